/*
 * Opens the screen a pinned file shortcut uses when storage access is missing, answers its dialog
 * and follows the result. The positive button sends the user to the all-files-access settings
 * page. Once the permission is granted and that page returns, the screen must start the viewer
 * with the pinned file's path and finish.
 */
package com.task.ui.component.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortCutPermissionActivityTest {
  @Test
  public void thePinnedFileOpensOnceStorageAccessIsGranted() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Maps this process's uid to the app package, so package lookups by uid succeed.
    shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
    // Registers the storage root as an external directory, so the file created there counts as
    // external storage.
    ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    File pdf = new File(Environment.getExternalStorageDirectory(), "Pinned.pdf");
    pdf.createNewFile();
    ShortCutPermissionActivity activity = Robolectric.buildActivity(ShortCutPermissionActivity.class,
        new Intent(app, ShortCutPermissionActivity.class).putExtra("fileName", pdf.getPath())).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
    // The permission is granted before the result arrives, and the code is RESULT_CANCELED as when
    // the user backs out of settings, so the screen has to decide from the permission itself
    // rather than the result code.
    shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);

    assertEquals(pdf.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("file_path"));
    assertTrue(activity.isFinishing());
  }
}
