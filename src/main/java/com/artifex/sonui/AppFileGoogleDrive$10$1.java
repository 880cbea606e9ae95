package com.artifex.sonui;

import android.os.AsyncTask;

/**
 * Checks off the main thread whether the drive query already matches any file, then hands the
 * answer to the parent's callback on the main thread.
 */
class AppFileGoogleDrive$10$1 extends AsyncTask<java.lang.Void, java.lang.String, java.lang.Void> {


  //instance variables
  boolean found = false;

  // Actual lifecycle methods
  protected java.lang.Void hasExistingFiles(java.lang.Void... nothing) {
      // found stays false when the query returns an empty list.
      if (AppFileGoogleDrive.queryFiles(parent.drive.parentId, parent.drive.query).size() > 0) {
          // there is at least one already in there
          found = true;
      }
      return null;
  }

  protected void deliverResult(java.lang.Void nothing) {
      super.onPostExecute(nothing);

      parent.callback.onResult(found);
  }

  protected void publishProgressResult(java.lang.String... strings) {
      super.onProgressUpdate(strings);

  }


  // AsyncTask callbacks, delegating to the methods above
  @Override
  protected java.lang.Void doInBackground(java.lang.Void... params0) {
      return hasExistingFiles(params0);
  }

  @Override
  protected void onPostExecute(java.lang.Void nothing) {
      deliverResult(nothing);
  }

  @Override
  protected void onProgressUpdate(java.lang.String... values) {
      publishProgressResult(values);
  }

  // reference to its parent
  final com.artifex.sonui.AppFileGoogleDrive$10 parent;

  AppFileGoogleDrive$10$1(AppFileGoogleDrive$10 parent) {
      super();
      this.parent = parent;
  }
}
