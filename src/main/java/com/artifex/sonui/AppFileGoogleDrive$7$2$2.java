package com.artifex.sonui;

import unnamed.MediaUploader;

/**
 * Upload progress listener holding its parent task, the progress stream and path; any progress
 * callback throws.
 */
class AppFileGoogleDrive$7$2$2 {
    public void progressChanged(MediaUploader mediaHttpUploader) throws java.io.IOException {
        // Always fails with a NullPointerException.
        throw null;
    }


    final com.artifex.sonui.AppFileGoogleDrive$7$2 parent;
    final com.artifex.sonui.AppFile.ProgressOutputStream stream;
    final String path;

    AppFileGoogleDrive$7$2$2(AppFileGoogleDrive$7$2 parent, AppFile.ProgressOutputStream stream, String path) {
        super();
        this.parent = parent;
        this.stream = stream;
        this.path = path;
    }
}
