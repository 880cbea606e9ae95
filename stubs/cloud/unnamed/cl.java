// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// cl: the client's exception.
package unnamed;

public class cl extends Exception
{
    public cl(String message)
    {
        super(message);
    }
}
