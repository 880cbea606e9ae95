/*
 * Launches the home screen over a Downloads folder holding one PDF and one Word file, then checks
 * what it does with them. This covers the per-type counts and the recent-file rows stored in the
 * database, the search field's filter and Send key, opening each file type, sharing through a
 * content URI, and a pinned shortcut that goes through the splash screen to the viewer. The
 * @Before method creates the files and only then launches MainActivity, which scans at start. The
 * @After method deletes the files so later tests do not count them. forgetFileProviderRoots is
 * also called from other test classes that redirect storage.
 */
package com.task.ui.component.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import com.task.ui.component.pdf.PDFViewerActivity;
import com.task.ui.component.splash.SplashActivity;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import android.os.Environment;
import androidx.core.content.FileProvider;
import androidx.work.WorkManager;
import com.task.AppRunner;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import unnamed.FileEntityViewModel;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  /**
   * Created in setup and deleted afterwards, and passed straight to the activity's click and share
   * handlers.
   */
  private File pdf;
  private File docx;
  /**
   * Cast from the first launched activity because the tests call MainActivity's handlers and read
   * its binding directly.
   */
  private MainActivity main;

  /** FileProvider keeps the roots it read for the whole JVM; each test has new storage folders. */
  public static void forgetFileProviderRoots() throws Exception {
    // sCache is FileProvider's private static map from authority to path strategy, and emptying it
    // makes the next getUriForFile build its roots again from the current storage directory.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    // The field is private, so access is opened first, and get(null) works because the field is
    // static.
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
  }

  @Before
  public void startWithTwoDownloads() throws Exception {
    // Must come before the storage redirect below, since a cached root would still point at the
    // old location.
    forgetFileProviderRoots();
    // Granted before launch because MainActivity scans on start and the counts checked below
    // depend on that scan.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    // On a phone the public folders sit in the external storage's root.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    // The redirected Downloads folder may not exist in a fresh storage root, and mkdirs returns
    // false without throwing if it does.
    downloads.mkdirs();
    // The content is only a PDF header, and no test here parses it.
    pdf = Files.write(new File(downloads, "Report.pdf").toPath(), "%PDF-1.4\n".getBytes()).toFile();
    // Holds just two bytes, since the tests need the name and the .docx extension, not a readable
    // document.
    docx = Files.write(new File(downloads, "Letter.docx").toPath(), new byte[] {'P', 'K'}).toFile();
    // launch returns the started activities in order, so index 0 is the home screen launched here.
    main = (MainActivity) AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 2000).get(0);
  }

  /** Storage folders outlive a test, and the stored scan (a process-wide database) names them. */
  @After
  public void removeTheDownloads() {
    // delete returns false rather than throwing if the file is already gone.
    pdf.delete();
    docx.delete();
  }

  @Test
  public void scanCountsThePdfAndTheDocxByType() throws Exception {
    // One file per type and 2 under All, so a leftover file from another test would turn these
    // into 2 and 3.
    assertTrue(AppRunner.texts(main).contains("PDF (1)"));
    assertTrue(AppRunner.texts(main).contains("Word (1)"));
    assertTrue(AppRunner.texts(main).contains("All (2)"));
    // The DAO is queried on a worker thread and awaited with get(), and two rows means both
    // scanned files were stored.
    assertEquals(2, Executors.newSingleThreadExecutor().submit(() -> FileEntityViewModel.Companion
        .database(RuntimeEnvironment.getApplication()).getRecentFileDao().getAll()).get().size());
    // Exactly one entry under this unique name shows the notification work was enqueued once, not
    // twice.
    assertEquals(1, WorkManager.getInstance(main).getWorkInfosForUniqueWork("notification_worker").get().size());
  }

  @Test
  public void searchNarrowsTheListAndSendSearchesOrAsksForAName() {
    // "rep" can only match Report.pdf if matching ignores case, since the name starts with a
    // capital R, and it does not match Letter.docx, so one row is expected.
    main.binding.edtActivityMainSearch2.setText("rep");
    // Drains the main looper so any filtering posted by the text change has run.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(View.VISIBLE, main.binding.llSearch.getVisibility());
    assertEquals(1, main.binding.rvSearchResults.getAdapter().getItemCount());

    // The keyboard's Send key hands in no KeyEvent.
    main.binding.edtActivityMainSearch2.setText("report");
    // Send with "report" still matches only Report.pdf, so the count stays at 1.
    main.binding.edtActivityMainSearch2.onEditorAction(EditorInfo.IME_ACTION_SEND);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, main.binding.rvSearchResults.getAdapter().getItemCount());
    // With empty text, Send shows a toast instead of searching, and no idling is needed because
    // the toast is read right after the call.
    main.binding.edtActivityMainSearch2.setText("");
    main.binding.edtActivityMainSearch2.onEditorAction(EditorInfo.IME_ACTION_SEND);
    assertEquals("Please enter a file name to search", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void openingThePdfStartsTheViewerWithItsPath() {
    // A PDF goes to the in-app viewer with its path in file_path.
    main.onFileClick(pdf);

    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(PDFViewerActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(pdf.getPath(), started.getStringExtra("file_path"));
    // A .docx is handed to a chooser instead, whose wrapped view intent must carry a FileProvider
    // content URI, which is why the provider cache was cleared in setup.
    main.onFileClick(docx);
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("content", view.getData().getScheme());
  }

  @Test
  public void sharingBuildsAContentUri() {
    // Sharing also goes through a chooser, and the file travels as a content URI in EXTRA_STREAM.
    main.onShareFile(docx);

    Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    assertEquals("content", uri.getScheme());
    // The authority is the app package followed by ".provider".
    assertEquals("documents.excel.word.office.provider", uri.getAuthority());
  }

  @Test
  public void aPinnedShortcutReopensTheFileThroughSplash() throws Exception {
    main.onCreateShortcut(pdf);

    // get(0) is the shortcut just requested, as nothing else is pinned in this fresh application.
    ShortcutInfo shortcut = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
    Intent reopen = shortcut.getIntent();
    assertEquals(SplashActivity.class.getName(), reopen.getComponent().getClassName());
    // The shortcut goes through the splash screen, so the last activity in the started chain must
    // be the viewer, carrying the same path.
    List<Activity> started = AppRunner.launch(reopen, 3000);
    Activity viewer = started.get(started.size() - 1);
    assertTrue(viewer instanceof PDFViewerActivity);
    assertEquals(pdf.getPath(), viewer.getIntent().getStringExtra("file_path"));
  }
}
