// Stand-in for the Box Android client (minified name kept as the app calls it), which no registry
// serves here. No cloud is reachable from this app: authentication fails and every request throws.
// cm: a session; o() authenticates, G() logs out.
package unnamed;

import android.content.Context;

public class cm
{
    private rk.e listener;

    public cm(Context context)
    {
    }

    public void f(rk.e listener)
    {
        this.listener = listener;
    }

    public void o(Context context)
    {
        listener.a(null, new cl("No cloud is reachable"));
    }

    public void G()
    {
        listener.b(null, null);
    }
}
