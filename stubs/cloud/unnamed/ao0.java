// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// ao0: reads a folder listing.
package unnamed;

public class ao0
{
    public static void a(Object items)
    {
    }
}
