// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// bc5: the client configuration (c: client id, d: client secret).
package unnamed;

public class bc5
{
    public static String c;
    public static String d;
}
