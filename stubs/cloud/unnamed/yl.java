// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// yl: an upload of a new version; B() sets the progress listener, s() sends it.
package unnamed;

public class yl
{
    public yl B(t05 listener)
    {
        return this;
    }

    public void s() throws cl
    {
        throw new cl("No cloud is reachable");
    }
}
