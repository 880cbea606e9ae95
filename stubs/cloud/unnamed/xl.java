// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// xl: an upload of a new file; F() names it, B() sets the progress listener, s() sends it.
package unnamed;

public class xl
{
    public xl F(String name)
    {
        return this;
    }

    public xl B(t05 listener)
    {
        return this;
    }

    public void s() throws cl
    {
        throw new cl("No cloud is reachable");
    }
}
