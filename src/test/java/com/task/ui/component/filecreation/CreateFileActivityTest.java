/*
 * Drives the file creation screen: the create helper opens the activity on a chosen tab, types a
 * name and text into that tab's page and presses its create button, and each test then inspects
 * the file written to the public Documents folder or the intent the screen started. The text tab
 * is checked for a .txt file and a content-scheme view intent. The PDF tab is checked for page
 * count, A4 size and rendered ink. A third test checks that after recreation the two tab pages
 * still switch visibility.
 */
package com.task.ui.component.filecreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;
import com.task.ui.component.home.HomeTest;
import documents.excel.word.office.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateFileActivityTest {
  /** Opens the given tab of the screen, fills in the name and text, and saves. */
  private static CreateFileActivity create(int tab, String name, String content) throws Exception {
    // Cleared before the public directory is redirected, so a content URI built later resolves
    // against this test's storage and not a previous one.
    HomeTest.forgetFileProviderRoots();
    // Redirects the public directories into the external storage root, so DIRECTORY_DOCUMENTS
    // resolves to a folder inside it.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    // The CREATE_FILE extra picks the tab, and the same number is used as the fragment index
    // below, so tab order and fragment order must agree.
    CreateFileActivity activity = Robolectric.buildActivity(CreateFileActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), CreateFileActivity.class).putExtra("CREATE_FILE", tab)).setup().get();
    // Drains pending main-looper work so the selected page's view exists before it is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    View page = activity.getSupportFragmentManager().getFragments().get(tab).requireView();
    // Proves the extra selected this page, not just that the page was created.
    assertTrue(page.isShown());

    ((EditText) page.findViewById(R.id.etFileName)).setText(name);
    ((EditText) page.findViewById(R.id.etFileContent)).setText(content);
    // No looper idling follows the click, so the tests rely on the file being written inside the
    // click itself.
    page.findViewById(R.id.btnCreateFile).performClick();
    return activity;
  }

  @Test
  public void theTextTabWritesATextFileInDocumentsAndOpensIt() throws Exception {
    // Tab 0 is the text tab, and the name "Notes" must come back as Notes.txt in Documents.
    CreateFileActivity activity = create(0, "Notes", "Shopping list");

    File text = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Notes.txt");
    assertEquals("Shopping list", new String(Files.readAllBytes(text.toPath())));
    // The started intent wraps the viewing intent in EXTRA_INTENT, and that inner intent's data
    // must be a content URI rather than a file path.
    Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals("content", view.getData().getScheme());
    assertTrue(activity.isFinishing());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void thePdfTabWritesTheTextOnA4PagesOfAPdf() throws Exception {
    // 80 lines of 12 px text fill more than one page of 762 points and less than two
    create(1, "Letter", "Dear reader\n".repeat(80));

    // The saved file is loaded with PDFBox, independently of the app's own writer.
    try (PDDocument pdf = Loader.loadPDF(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Letter.pdf"))) {
      assertEquals(2, pdf.getNumberOfPages());
      // 595 by 842 points is the A4 media box, and a delta of 0 demands the exact values.
      assertEquals(595, pdf.getPage(0).getMediaBox().getWidth(), 0);
      assertEquals(842, pdf.getPage(0).getMediaBox().getHeight(), 0);
      // Renders page 0 at scale 1, so one pixel is one point and the coordinates below count from
      // the top-left corner.
      BufferedImage image = new PDFRenderer(pdf).renderImage(0);
      // Scans a 60 by 16 pixel box near the top-left margin, and any pixel whose low byte (blue)
      // is under 100 counts as ink where the first line should begin.
      boolean dark = false;
      for (int x = 40; x < 100; x++)
        for (int y = 40; y < 56; y++)
          dark |= (image.getRGB(x, y) & 0xff) < 100;
      assertTrue(dark);
      // A point to the right of the short text lines must be untouched opaque white, so stray
      // drawing or a tinted background fails.
      assertEquals(0xffffffff, image.getRGB(300, 400));
    }
  }

  @Test
  public void afterRotationTheTabsSwitchBetweenTwoPages() {
    // Built without a tab extra.
    ActivityController<CreateFileActivity> controller = Robolectric.buildActivity(CreateFileActivity.class).setup();
    // recreate() destroys and rebuilds the activity as a rotation does, and the fragment manager
    // restores the old pages, so any pages added again on recreate would raise the count below.
    controller.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    CreateFileActivity activity = controller.get();
    List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
    // Exactly two pages means the restored fragments were reused, not duplicated.
    assertEquals(2, pages.size());

    ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
    shadowOf(Looper.getMainLooper()).idle();
    // Selecting tab 1 must hide page 0 and show page 1, which shows the tabs are wired to the
    // rebuilt pages.
    assertFalse(pages.get(0).requireView().isShown());
    assertTrue(pages.get(1).requireView().isShown());
  }
}
