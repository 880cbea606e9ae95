/*
 * Finishes the GET_ACCOUNTS request that AppFile.checkCloudPermission starts, once the activity
 * resumes after the system dialog. It reads the grant flag that the permission result handler
 * stored in AppFile. It then either reports the outcome to the stored callback or, when Android
 * says a rationale should be shown, asks the user whether to try again. Every reporting path posts
 * the callback through a Handler and then clears the shared field, so it is called at most once
 * per request.
 */
package com.artifex.sonui;

import android.Manifest;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.Utilities;

import unnamed.ResourceIds;

final class CloudPermissionResumeHandler implements BaseActivity.ResumeHandler {

    final BaseActivity activity;
    final AppFile file;
    final AppFile.CloudPermissionChecked callback;

    CloudPermissionResumeHandler(BaseActivity _activity, AppFile _file, AppFile.CloudPermissionChecked _callback) {
        activity = _activity;
        file = _file;
        callback = _callback;
    }

    public void handle() {

        // Cleared first so later resumes of the activity do not run this check again.
        activity.setResumeHandler(null);// one shot

        if (!AppFile.cloudPermissionGranted) {
            // True after a denial where "don't ask again" was not chosen, so one explanation and
            // retry is offered. False means no further explanation is offered, and false is
            // reported directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS)) {

                // explain why the account permission is needed,
                // then give them another chance...
                String message = activity.getString(ResourceIds.getStringId("sodk_editor_permission_google_why"));
                String title = activity.getString(ResourceIds.getStringId("sodk_editor_permission_denied"));
                // Yes passes this handler to CloudPermissionRetry; no shows a final notice and
                // then reports false.
                Utilities.yesNoMessage(activity, title, message,
                        activity.getString(ResourceIds.getStringId("sodk_editor_yes")),
                        activity.getString(ResourceIds.getStringId("sodk_editor_no")),
                        new CloudPermissionRetry( this),
                        new Runnable() {
                            @Override
                            public void run() {
                                String denied = activity.getString(ResourceIds.getStringId("sodk_editor_permission_denied"));
                                String final1 = activity.getString(ResourceIds.getStringId("sodk_editor_permission_google_final"));
                                Utilities.showMessageAndWait(activity, denied, final1, new Runnable() {
                                    @Override
                                    public void run() {
                                        // denied a second time, have to just go through the failed path
                                        if (AppFile.cloudPermissionCallback != null) {
                                            // A Handler created here is bound to the current
                                            // thread's looper, so the callback runs after the
                                            // dialog's own click handling has returned.
                                            Handler handler = new Handler();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppFile.cloudPermissionCallback.onChecked(false);
                                                    AppFile.cloudPermissionCallback = null;
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
            } else {
                // With no rationale to show, the denial is treated as final and false is reported.
                if (AppFile.cloudPermissionCallback != null) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppFile.cloudPermissionCallback.onChecked(false);
                            AppFile.cloudPermissionCallback = null;
                        }
                    });
                }
            }
        } else {
            if (AppFile.cloudPermissionCallback != null) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is true on this path, since the not-granted case was handled
                        // above.
                        AppFile.cloudPermissionCallback.onChecked(AppFile.cloudPermissionGranted);
                        AppFile.cloudPermissionCallback = null;
                    }
                });
            }
        }
    }
}
