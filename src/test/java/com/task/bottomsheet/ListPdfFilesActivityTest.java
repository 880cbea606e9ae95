/*
 * Puts one PDF and one text file in the Download folder of external storage, opens the list
 * activity and taps the only row. The tap must start the PDF viewer with that file's path and
 * finish the list activity.
 */
package com.task.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.os.Environment;
import android.widget.ListView;
import com.task.ui.component.pdf.PDFViewerActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListPdfFilesActivityTest {
  @Test
  public void tappingAPdfOpensItInTheViewer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Grants the all-files storage permission so the activity can list the folder.
    shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    // The app's uid is mapped to its package and an external volume is registered, both looked up
    // by storage-access checks.
    shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
    ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    File dir = new File(Environment.getExternalStorageDirectory(), "Download");
    dir.mkdirs();
    File pdf = new File(dir, "Invoice.pdf");
    // Empty files are enough; listing goes by file name.
    pdf.createNewFile();
    // A non-PDF file in the same folder must not be listed.
    new File(dir, "Notes.txt").createNewFile();
    ListPdfFilesActivity activity = Robolectric.setupActivity(ListPdfFilesActivity.class);

    // The activity's first fragment uses a ListView as its root view.
    ListView list = (ListView) activity.getSupportFragmentManager().getFragments().get(0).requireView();
    // Only Invoice.pdf is listed; Notes.txt is left out.
    assertEquals(1, list.getCount());
    shadowOf(list).performItemClick(0);

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(PDFViewerActivity.class.getName(), started.getComponent().getClassName());
    // The viewer gets the tapped file's path in the "file_path" extra.
    assertEquals(pdf.getPath(), started.getStringExtra("file_path"));
    // The list screen closes after handing over to the viewer.
    assertTrue(activity.isFinishing());
  }
}
