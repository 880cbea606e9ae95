// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// zl: a folder listing request; z() picks the fields, s() sends it.
package unnamed;

public class zl
{
    public zl z(String... fields)
    {
        return this;
    }

    public Object s() throws cl
    {
        throw new cl("No cloud is reachable");
    }
}
