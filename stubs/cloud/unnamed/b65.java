// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// b65: the shared-link API.
package unnamed;

public class b65
{
    public b65(cm session)
    {
    }
}
