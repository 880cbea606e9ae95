package com.artifex.sonui;

import android.os.AsyncTask;

import unnamed.ud5;

// this class gets instanciated from another place
class AppFileDropbox$6$1 extends AsyncTask<Void, String, Void>
{
    final AppFileDropbox$6 owner;

    boolean found = false;

    @Override
    protected Void doInBackground(Void... params)
    {
        // The path is parentId and the name joined directly, so parentId must already end with
        // "/", as in "/docs/" + "a.pdf".
        String path = owner.this$0.parentId + owner.this$0.extension;
        try
        {
            Object metadata = AppFileDropbox.dropboxClient.a().o(path);
            // Non-null metadata means the path exists. A ud5 error leaves found false.
            if (metadata != null)
                found = true;
        }
        catch (ud5 e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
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

    AppFileDropbox$6$1(AppFileDropbox$6 outer)
    {
        super();
        owner = outer;
    }
}
