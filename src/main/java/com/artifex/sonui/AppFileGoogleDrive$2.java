package com.artifex.sonui;

import android.os.AsyncTask;

/**
 * Syncs the remote drive in the background, then announces the connection or reports why it
 * failed.
 */
final class AppFileGoogleDrive$2 extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Exception> {


    //instance variables
    boolean failed = false;

    // Actual lifecycle methods
    protected java.lang.Exception syncDrive(java.lang.Void... nothing) {
        // An IOException leaves failed false, so it ends like a success.
        try {
            com.artifex.sonui.AppFileGoogleDrive.syncRemoteSelf();
        }
        catch (java.io.IOException e) {
            // sync errors can be ignored
        }
        catch (final java.lang.Exception e) {
            com.artifex.sonui.AppFile.logError(e);
            failed = true;
            return null;
        }

        return null;
    }

    /**
     * error is always null, since syncDrive never returns an exception. Being authorized wins over
     * any failure.
     */
    protected void onSyncResult(java.lang.Exception error) {
        super.onPostExecute(error);

        if (com.artifex.sonui.AppFileGoogleDrive.authorized) {
            AppFileGoogleDrive.announceConnected();
        }
        else {
            if (failed) {
                AppFileGoogleDrive.setAccountName(null);
                AppFileGoogleDrive.displayUnableToLoad();
            }
            else {
                AppFileGoogleDrive.reportError(error);
            }
        }
    }


    // AsyncTask callbacks, delegating to the methods above
    @Override
    protected java.lang.Exception doInBackground(java.lang.Void... params0) {
        return syncDrive(params0);
    }

    @Override
    protected void onPostExecute(java.lang.Exception error)  {
        onSyncResult(error);
    }


}
