/*
 * Runs the tools screen end to end against a converter server started once for the class on a free
 * port, with its URL passed through the converter.url system property. Before each test, setup
 * grants storage and network access and registers the Picker provider so picked content URIs map
 * to real files. Inputs are written to the app's files folder. The helpers open a tool directly or
 * through its row on the home screen's tools tab, pick files by answering the chooser, and run
 * presses the action button and waits for the converted-files screen. Outputs are checked through
 * PDFBox page counts, file names and the converted-files list, and refusals through toasts, a
 * premium offer and the server's counters.
 */
package com.task.ui.component.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.OpenableColumns;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import com.task.AppRunner;
import com.task.ui.component.home.MainActivity;
import converter.ConverterServer;
import documents.excel.word.office.R;
import unnamed.ActivityToolsDetailBinding;

/** The tools screen against the converter stand-in on localhost. */
@RunWith(RobolectricTestRunner.class)
public class ToolsDetailActivityTest {

    /**
     * Static because one server serves the whole class, so its converted map and uploads counter
     * keep counting across tests and are read relative to a saved value.
     */
    private static ConverterServer server;
    private File dir;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConverterServer.start(0);
        // Set before any activity is built, since the converter calls go to the URL in this
        // property.
        System.setProperty("converter.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Registers Picker under the authority "picker", the host of the URIs that pick builds.
        Robolectric.setupContentProvider(Picker.class, "picker");
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        // Inputs go into the app's files folder, which is fresh for each test.
        dir = app.getFilesDir();
    }

    private ToolsDetailActivity open(String tool, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolsDetailActivity.class)
                .putExtra("eventName", tool).putExtra("type", type);
        return Robolectric.buildActivity(ToolsDetailActivity.class, intent).setup().get();
    }

    /** The rows of the home screen's tools tab. */
    private ViewGroup toolsTab() throws Exception {
        MainActivity main = (MainActivity) AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 2000).get(0);
        // Switches the home screen to the tools list, then idles so its rows are laid out.
        main.selectToolsTab();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.toolList);
    }

    /** Taps a row of the tools tab; the tools screen it starts shows the row's title. */
    private ToolsDetailActivity tap(View row) {
        row.performClick();
        // The row starts the tool from the home activity, so the intent is read from that
        // activity's shadow and the tool is built by hand.
        Intent started = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        ToolsDetailActivity tool = Robolectric.buildActivity(ToolsDetailActivity.class, started).setup().get();
        // Each row's label must reappear as the tool's title, which shows the row passed the right
        // tool.
        assertEquals(((TextView) row).getText().toString(), binding(tool).tvTitle.getText().toString());
        return tool;
    }

    /** Opens a tool as a user does, through its row in the tools tab. */
    private ToolsDetailActivity fromTab(String title) throws Exception {
        ViewGroup rows = toolsTab();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(title)) return tap(rows.getChildAt(i));
        }
        // Fails naming the missing title when no row matches.
        throw new AssertionError("no row " + title);
    }

    private ActivityToolsDetailBinding binding(ToolsDetailActivity activity) {
        return activity.binding;
    }

    /** The system's document picker: content://picker/PATH is the file at PATH. */
    public static class Picker extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Reports only a display name, the URI's last segment, which is the picked file's name.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * The remaining operations return empty values, and the screen reads only the name and the
         * file stream.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks the file through the screen's chooser. */
    private void pick(ToolsDetailActivity activity, File file) {
        // getAbsolutePath starts with a slash, so it serves as the URI path right after the
        // authority.
        pick(activity, Uri.parse("content://picker" + file.getAbsolutePath()));
    }

    /** Picks the file the chooser answers with as uri, e.g. a file-scheme one. */
    private void pick(ToolsDetailActivity activity, Uri uri) {
        // The add button starts a chooser for a result, and that intent is answered with RESULT_OK
        // and the URI as its data, as a picker would.
        binding(activity).btnAddFile.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the action button and waits for the converted files screen; returns its files, or
     *  null when the screen offers the button again (a refusal). */
    private File[] run(ToolsDetailActivity activity) throws Exception {
        binding(activity).btnAction.performClick();
        // Polls up to 600 times with 50 ms sleeps, about 30 seconds, because the conversion
        // finishes later and may go through the server.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without an explicit component are skipped, so only the converted-files
            // screen ends the wait.
            if (next != null && next.getComponent() != null) {
                assertEquals(ViewConvertedFilesActivity.class.getName(), next.getComponent().getClassName());
                File[] files = new File(next.getStringExtra("filePath")).listFiles();
                // listFiles has no defined order, so the files are sorted by path to keep indexes
                // 0 and 1 stable.
                java.util.Arrays.sort(files);
                return files;
            }
            // Checked only after looking for a started screen, so a success that also shows the
            // button again still returns its files.
            if (binding(activity).btnAction.getVisibility() == View.VISIBLE) return null;
            Thread.sleep(50);
        }
        // With neither outcome after about 30 seconds, the result is also null.
        return null;
    }

    private File pdf(String name, int pages) throws Exception {
        File file = new File(dir, name);
        try (PDDocument pdf = new PDDocument()) {
            // Blank pages are enough, since only page counts are checked.
            for (int i = 0; i < pages; i++) pdf.addPage(new PDPage());
            pdf.save(file);
        }
        return file;
    }

    private int pages(File file, String password) throws Exception {
        // An empty password opens unencrypted files, and a protected one throws
        // InvalidPasswordException.
        try (PDDocument pdf = Loader.loadPDF(file, password)) {
            return pdf.getNumberOfPages();
        }
    }

    /**
     * A 360 by 640 dp phone screen, small enough that the last rows start off screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachRowOfTheToolsTabOpensItsTool() throws Exception {
        ViewGroup rows = toolsTab();
        // The tab holds 18 rows, and each is tapped once so every tool's title is checked.
        assertEquals(18, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) tap(rows.getChildAt(i));
        // On a phone the last rows lie below the screen: a finger scrolls the list up to them.
        View extract = rows.getChildAt(17);
        View list = (View) rows.getParent();
        Rect shown = new Rect();
        // Up to 10 upward drags, each starting 10 px above the list's bottom with an offset of 20
        // minus the list height, until the last row is fully visible.
        for (int i = 0; i < 10 && !(extract.getGlobalVisibleRect(shown) && shown.height() == extract.getHeight()); i++) {
            AppRunner.touch(list, list.getWidth() / 2f, list.getHeight() - 10, 20 - list.getHeight());
        }
        AppRunner.tap(extract);
        Intent started = shadowOf((Activity) extract.getContext()).getNextStartedActivity();
        // The last row's intent names the zip extraction tool.
        assertEquals("tools_extract_zip", started.getStringExtra("eventName"));
    }

    @Test
    public void imagesToPdfGivesOnePagePerImage() throws Exception {
        ToolsDetailActivity activity = open("tools_generate_pdf_from_png", 2);
        // Three 40 by 30 PNGs are picked one at a time, and one output with three pages means one
        // page per image.
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            File image = new File(dir, name);
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
            pick(activity, image);
        }
        File[] out = run(activity);
        assertEquals(1, out.length);
        assertEquals(3, pages(out[0], ""));
    }

    @Test
    public void mergeGivesTheSumOfPages() throws Exception {
        // Opened through the tab, so the row's own extras are used.
        ToolsDetailActivity activity = fromTab("Merge PDF");
        pick(activity, pdf("one.pdf", 2));
        pick(activity, pdf("two.pdf", 3));
        // 2 + 3 pages must give 5 in the single merged output.
        assertEquals(5, pages(run(activity)[0], ""));
    }

    @Test
    public void splitByRangesGivesAFilePerRange() throws Exception {
        ToolsDetailActivity activity = open("tools_pdftools_split_pdf", 1);
        pick(activity, pdf("three.pdf", 3));
        // The list starts with one range row, and the add button makes the second one filled in
        // below.
        binding(activity).btnAddRange.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ranges = binding(activity).rvRanges;
        // Ranges 1 to 2 and 3 to 3 of a 3-page file give outputs of 2 and 1 pages, in that order
        // after the sort in run.
        String[][] values = {{"1", "2"}, {"3", "3"}};
        for (int i = 0; i < 2; i++) {
            ((EditText) ranges.getChildAt(i).findViewById(documents.excel.word.office.R.id.etRangeStart)).setText(values[i][0]);
            ((EditText) ranges.getChildAt(i).findViewById(documents.excel.word.office.R.id.etRangeEnd)).setText(values[i][1]);
        }
        File[] out = run(activity);
        assertEquals(2, out.length);
        assertEquals(2, pages(out[0], ""));
        assertEquals(1, pages(out[1], ""));
    }

    @Test
    public void splitOfAPdfGivenAsAFileUriUsesItsPageCount() throws Exception {
        ToolsDetailActivity activity = open("tools_pdftools_split_pdf", 1);
        // A file-scheme URI bypasses the Picker provider, so the page count must come from the
        // file itself.
        pick(activity, Uri.fromFile(pdf("plain.pdf", 3)));
        RecyclerView ranges = binding(activity).rvRanges;
        ((EditText) ranges.getChildAt(0).findViewById(documents.excel.word.office.R.id.etRangeStart)).setText("1");
        ((EditText) ranges.getChildAt(0).findViewById(documents.excel.word.office.R.id.etRangeEnd)).setText("3");
        File[] out = run(activity);
        assertEquals(1, out.length);
        assertEquals(3, pages(out[0], ""));
    }

    private File zip(String name, String entry) throws Exception {
        File file = new File(dir, name);
        // One entry holding four bytes of text is enough, since only the extracted file's name is
        // checked.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry(entry));
            zip.write("text".getBytes());
        }
        return file;
    }

    @Test
    public void extractCountsOneConversionAndTakesAFileUri() throws Exception {
        // The server's counter is shared by the whole class, so its starting value is saved first.
        int before = server.converted.getOrDefault("extractImages", 0);
        ToolsDetailActivity picked = open("tools_extract_zip", 4);
        pick(picked, zip("notes.zip", "a.txt"));
        // The output folder holds the entry under its name from inside the zip.
        assertEquals("a.txt", run(picked)[0].getName());
        // The count may land after the result arrives, so it is polled for up to about 5 seconds.
        for (int i = 0; i < 100 && server.converted.getOrDefault("extractImages", 0) == before; i++) Thread.sleep(50);
        assertEquals(before + 1, (int) server.converted.get("extractImages"));

        // A second extraction, from a file-scheme URI, must also produce the entry.
        ToolsDetailActivity local = open("tools_extract_zip", 4);
        pick(local, Uri.fromFile(zip("local.zip", "b.txt")));
        assertEquals("b.txt", run(local)[0].getName());
    }

    @Test
    public void lockThenUnlockRoundTripsAndAWrongPasswordIsRefused() throws Exception {
        ToolsDetailActivity lock = open("tools_secure_encrypt_pdf", 1);
        pick(lock, pdf("secret.pdf", 2));
        binding(lock).etPassword.setText("pw");
        binding(lock).etConfirmPassword.setText("pw");
        File locked = run(lock)[0];
        // Opening with an empty password must throw, so reaching the next line fails the test.
        try {
            pages(locked, "");
            throw new AssertionError("opened without the password");
        } catch (InvalidPasswordException expected) {
        }

        ToolsDetailActivity wrong = open("tools_secure_decrypt_pdf", 1);
        pick(wrong, locked);
        binding(wrong).etPassword.setText("bad");
        // A wrong password produces no output and offers the button again.
        assertNull(run(wrong));
        assertEquals("The password is incorrect", ShadowToast.getTextOfLatestToast());

        ToolsDetailActivity unlock = open("tools_secure_decrypt_pdf", 1);
        pick(unlock, locked);
        binding(unlock).etPassword.setText("pw");
        assertEquals(2, pages(run(unlock)[0], ""));
    }

    private File sized(String name, long bytes) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its exact size without writing content, and the bytes are
            // no valid PDF because the size alone is tested.
            data.setLength(bytes);
        }
        return file;
    }

    @Test
    public void aFileOver15MbIsRefusedBeforeUploadAndOver5MbOffersPremium() throws Exception {
        ToolsDetailActivity activity = open("tools_pdftools_merge_pdf", 8);
        int uploads = server.uploads;
        // 16 MB is over the 15 MB limit named in the toast.
        pick(activity, sized("big.pdf", 16L * 1024 * 1024));
        assertEquals("Please select a file less than 15 MB", ShadowToast.getTextOfLatestToast());
        // 6 MB passes the hard limit but is over 5 MB, so the removeAds fragment must be shown.
        pick(activity, sized("mid.pdf", 6L * 1024 * 1024));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("removeAds") != null);
        // Pressing the action with the offer showing must upload nothing, leaving the counter at
        // its saved value.
        binding(activity).btnAction.performClick();
        assertEquals(uploads, server.uploads);
    }

    @Test
    public void convertedFilesListShowsTheResult() throws Exception {
        ToolsDetailActivity activity = fromTab("PDF to PNG");
        pick(activity, pdf("pages.pdf", 2));
        File[] out = run(activity);
        // The list screen is opened on the output folder, the parent of the first output file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewConvertedFilesActivity.class)
                .putExtra("filePath", out[0].getParent());
        ViewConvertedFilesActivity list = Robolectric.buildActivity(ViewConvertedFilesActivity.class, intent).setup().get();
        RecyclerView view = list.binding.recyclerView;
        // A two-page PDF gives two PNGs, and the first row shown is pages_1.png.
        assertEquals(2, view.getAdapter().getItemCount());
        assertEquals("pages_1.png", ((TextView) view.getChildAt(0).findViewById(documents.excel.word.office.R.id.tvConvertedFileName)).getText().toString());
    }
}
