// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// rk: authentication; rk.d an auth method, rk.e the listener (refreshed, created, failed, logged out).
package unnamed;

public class rk
{
    public static class d
    {
    }

    public interface e
    {
        void a(d authMethod);

        void b(d authMethod);

        void a(d authMethod, Exception ex);

        void b(d authMethod, Exception ex);
    }
}
