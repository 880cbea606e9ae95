// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// s05: the file API (i: download, g: new version, d: upload, l: delete, c: rename).
package unnamed;

import java.io.File;

public class s05
{
    public s05(cm session)
    {
    }

    public xk i(File target, String fileId)
    {
        return new xk();
    }

    public yl g(File file, String fileId)
    {
        return new yl();
    }

    public xl d(File file, String folderId)
    {
        return new xl();
    }

    public xk l(String fileId)
    {
        return new xk();
    }

    public xk c(String fileId, String newName)
    {
        return new xk();
    }
}
