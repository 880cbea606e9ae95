package com.task.ui.component.filecreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.task.ui.component.home.HomeTest;
import documents.excel.word.office.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateFileActivityTest {
  @Test
  public void theTextTabWritesATextFileInDocumentsAndOpensIt() throws Exception {
    HomeTest.forgetFileProviderRoots();
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    CreateFileActivity activity = Robolectric.buildActivity(CreateFileActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), CreateFileActivity.class).putExtra("CREATE_FILE", 0)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    View page = activity.getSupportFragmentManager().getFragments().get(0).requireView();
    assertTrue(page.isShown());

    ((EditText) page.findViewById(R.id.etFileName)).setText("Notes");
    ((EditText) page.findViewById(R.id.etFileContent)).setText("Shopping list");
    page.findViewById(R.id.btnCreateFile).performClick();

    File text = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Notes.txt");
    assertEquals("Shopping list", new String(Files.readAllBytes(text.toPath())));
    Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals("content", view.getData().getScheme());
    assertTrue(activity.isFinishing());
  }
}
