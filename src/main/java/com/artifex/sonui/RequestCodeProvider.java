package com.artifex.sonui;

import android.app.Activity;
import android.content.Intent;

/**
 * Owns one activity request code and handles its result; true means the document may be shown.
 */
interface RequestCodeProvider
{
    int getRequestCode();

    boolean handleResult(int requestCode, int resultCode, Intent data, Activity activity);
}
