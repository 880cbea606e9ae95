package com.artifex.sonui;

import java.util.ArrayList;

import unnamed.MediaDownloader;

/**
 * Download progress listener holding its parent task and a list; any progress callback throws.
 */
class AppFileGoogleDrive$8$2$1 {
    public void progressChanged(MediaDownloader mediaHttpDownloader) throws java.io.IOException {
        // Always fails with a NullPointerException.
        throw null;
    }


    final com.artifex.sonui.AppFileGoogleDrive$8$2 parent;
    final ArrayList list;

    AppFileGoogleDrive$8$2$1(AppFileGoogleDrive$8$2 parent, ArrayList list) {
        super();
        this.parent = parent;
        this.list = list;
    }
}
