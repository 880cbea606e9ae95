// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// t45: the folder API; e() lists a folder.
package unnamed;

public class t45
{
    public t45(cm session)
    {
    }

    public zl e(String folderId)
    {
        return new zl();
    }
}
