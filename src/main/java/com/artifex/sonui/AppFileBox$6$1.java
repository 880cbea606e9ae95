package com.artifex.sonui;

import android.os.AsyncTask;

import java.util.ArrayList;

// this class gets instanciated from another place
class AppFileBox$6$1 extends AsyncTask<Void, String, Void>
{
    /**
     * owner supplies the file being checked and the listener that receives the result.
     */
    final AppFileBox$6 owner;

    boolean found = false;

    @Override
    protected Void doInBackground(Void... params)
    {
        ArrayList<AppFile> children = new ArrayList<>();
        // The item exists when listing parentId for the name yields at least one child. A listing
        // error leaves found false.
        AppFileBox.access$66500(owner.this$0, owner.this$0.parentId, owner.this$0.extension, children);
        if (children.size() > 0)
            found = true;
        return null;
    }

    protected void onProgressUpdate(String... progress)
    {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Void unused)
    {
        super.onPostExecute(unused);
        owner.listener.onResult(found);
    }

    AppFileBox$6$1(AppFileBox$6 outer)
    {
        super();
        owner = outer;
    }
}
