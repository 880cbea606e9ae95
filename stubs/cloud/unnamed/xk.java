// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// xk: a download, or a delete or rename request; z() sets the progress listener, s() sends it.
package unnamed;

public class xk
{
    public xk z(t05 listener)
    {
        return this;
    }

    public xk s() throws cl
    {
        throw new cl("No cloud is reachable");
    }
}
