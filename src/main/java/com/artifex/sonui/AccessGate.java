package com.artifex.sonui;

import android.app.Activity;
import android.content.Intent;

/**
 * Decides whether the explorer may show its contents; a false check is answered later through an
 * activity result with the gate's request code.
 */
interface AccessGate
{
    boolean check(Activity activity);

    int getRequestCode();

    boolean handleResult(int requestCode, int resultCode, Intent data, Activity activity);
}
