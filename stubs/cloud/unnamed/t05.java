// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// t05: a progress listener (bytes done, bytes in all).
package unnamed;

public interface t05
{
    void a(long numBytes, long totalBytes);
}
