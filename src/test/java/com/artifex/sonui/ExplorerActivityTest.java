/*
 * Exercises the file explorer end to end under Robolectric. setUp fills the Documents folder with
 * a three-page PDF and three zero-filled files, starts the explorer and selects its first
 * location, so the list shows that folder. Tests act on rows through item clicks or the
 * onClickControl handlers, answer the dialogs these raise, drain the main looper so queued work
 * lands, and read the list back through names(). Several tests follow the intent the explorer
 * started into the editor, slideshow or path chooser and check what that activity shows. The docs,
 * activity and list fields are rebuilt by setUp for each test.
 */
package com.artifex.sonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.SlideShowActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExplorerActivityTest
{
    /**
     * The Documents folder that FileUtils gives for the application; setUp fills it and tests
     * assert on the files in it.
     */
    private File docs;
    private ExplorerActivity activity;
    private ListView list;

    /**
     * Writes size zero bytes to the named file in docs, replacing any earlier content. The sizes
     * give files distinct lengths for the sort test, e.g. 100 for a.docx and 200 for c.xlsx.
     */
    private void write(String name, int size) throws IOException
    {
        try (FileOutputStream out = new FileOutputStream(new File(docs, name))) {
            out.write(new byte[size]);
        }
    }

    @Before
    public void setUp() throws IOException
    {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is granted before the activity is built, so the activity's startup
        // runs with it already held.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        docs = FileUtils.getDocumentsDir(app);
        // FileOutputStream and PDFBox's save both fail when the parent folder is missing, so it is
        // created first.
        docs.mkdirs();
        // three pages, saved as PDFBox saves by default: in compressed object streams
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < 3; i++)
                pdf.addPage(new PDPage());
            pdf.save(new File(docs, "b.pdf"));
        }
        write("a.docx", 100);
        write("c.xlsx", 200);
        // notes.bin is never expected in names(), so the listing must leave out files with this
        // extension.
        write("notes.bin", 10);
        activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
        // Draining the looper runs work posted during startup, so the list and its locations exist
        // before the first click.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(ResourceIds.id("fileListView"));
        // the first location is My Documents
        list.performItemClick(null, 0, 0);
        // A second drain lets the folder's listing reach the adapter before any test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects, in adapter order, what getExtension returns for each row's file. The assertions
     * expect whole names such as "a.docx", so both the order and the members of the list are
     * checked.
     */
    private List<String> names()
    {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((FileItem) list.getAdapter().getItem(i)).file.getExtension());
        return names;
    }

    /**
     * The onClickControl handlers read the clicked view's tag. This view carries the named file's
     * adapter item as its tag, so the handlers can be called directly without finding the row's
     * real control.
     */
    private View control(String name)
    {
        View v = new View(activity);
        v.setTag(list.getAdapter().getItem(names().indexOf(name)));
        return v;
    }

    // Previews the document and lays out its pages.
    private RecyclerView preview(String name)
    {
        // Clicking a row opens its preview rather than the editor; the editor starts only when a
        // page in the pager is clicked.
        list.performItemClick(null, names().indexOf(name), 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = activity.findViewById(ResourceIds.id("preview_pager"));
        // An explicit 400 by 400 px measure and layout gives the pager's page views their bounds.
        // Tests can then fetch and click them with getChildAt.
        pages.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 400, 400);
        return pages;
    }

    // The pages shown by the editor that the explorer started.
    private ViewGroup editorPages()
    {
        // Takes the intent last started for a result and launches the editor with it. Each call
        // consumes one started intent, so successive calls read successive starts in order.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AppNUIActivity editor = Robolectric.buildActivity(AppNUIActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor's content frame holds a ScrollView whose single child has one view per page.
        ScrollView scroll = (ScrollView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }

    @Test
    public void listsTheDocumentsInStorageByName()
    {
        // Names sort ascending, and notes.bin is left out.
        assertEquals(List.of("a.docx", "b.pdf", "c.xlsx"), names());
    }

    @Test
    public void sortsLargestFirst()
    {
        activity.findViewById(ResourceIds.id("sort_menu")).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The expected order follows file size. The saved three-page PDF must be larger than
        // c.xlsx at 200 bytes, which is larger than a.docx at 100.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("b.pdf", "c.xlsx", "a.docx"), names());
    }

    @Test
    public void renamesADocumentKeepingItsExtension()
    {
        activity.onClickControlRename(control("a.docx"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("report");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(docs, "report.docx").exists());
        assertEquals(List.of("b.pdf", "c.xlsx", "report.docx"), names());
    }

    @Test
    public void deletesADocumentOnceConfirmed()
    {
        activity.onClickControlDelete(control("b.pdf"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(docs, "b.pdf").exists());
        assertEquals(List.of("a.docx", "c.xlsx"), names());
    }

    @Test
    public void anInvalidNameRenamesNothing()
    {
        activity.onClickControlRename(control("a.docx"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("a/b");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(docs, "a.docx").exists());
    }

    @Test
    public void aFailedRenameLeavesTheRecentEntryAsItWas() throws IOException
    {
        // report.docx already exists, so renaming a.docx to report must fail.
        write("report.docx", 10);
        String path = new File(docs, "a.docx").getAbsolutePath();
        // Seeds a recent entry for a.docx, with its FileItem's file string as foreign data and
        // notes.bin as the thumbnail. The failed rename must leave this record restoring to
        // "a.docx".
        SOFileState state = new SOFileState(path, ((FileItem) control("a.docx").getTag()).file.toString(), false);
        state.setThumbnail(new File(docs, "notes.bin").getAbsolutePath());
        SOFileDatabase.getDatabase().setValue(path, state);
        activity.onClickControlRename(control("a.docx"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("report");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a.docx", AppFile.restore(SOFileDatabase.getDatabase().getValue(path).getForeignData()).getExtension());
    }

    @Test
    public void unreadableRecentEntriesAreDroppedOnStart()
    {
        // The recent-file database lives in the "office_file_database" preferences. commit writes
        // synchronously, so both unparsable values are in place before a second explorer starts
        // and must remove them.
        SharedPreferences prefs = activity.getSharedPreferences("office_file_database", Context.MODE_PRIVATE);
        prefs.edit().putString("x", "not json").putString("y", "not json").commit();
        Robolectric.buildActivity(ExplorerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void openingAPreviewedDocumentStartsTheEditorWithIt()
    {
        RecyclerView pages = preview("a.docx");
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.id("preview_panel")).getVisibility());
        // Clicking the first page view starts the editor for a result. Its FOREIGN_DATA restores
        // to an AppFile named by the document's absolute path.
        pages.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AppNUIActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(docs, "a.docx").getAbsolutePath(),
                AppFile.restore(intent.getStringExtra("FOREIGN_DATA")).getName());
    }

    @Test
    public void gettingStartedOpensItsGuideInTheEditor()
    {
        // The handler is called with a null view; the guide it opens must show exactly one page in
        // the editor.
        activity.onClickGettingStarted(null);
        assertEquals(1, editorPages().getChildCount());
    }

    @Test
    public void onAPhoneTheOpenMenuTakesItsTapsAndATapBesideItClosesIt()
    {
        View menu = activity.findViewById(ResourceIds.id("menu_panel"));
        // The menu button makes the panel visible. A tap on the first getting-started entry while
        // the panel is open must reach that entry and start the editor on getting-started.docx.
        com.task.AppRunner.tap(activity.findViewById(ResourceIds.id("menu")));
        assertEquals(View.VISIBLE, menu.getVisibility());
        ViewGroup guides = activity.findViewById(ResourceIds.id("gettingStarted"));
        com.task.AppRunner.tap(guides.getChildAt(0));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("getting-started.docx", intent.getData().getLastPathSegment());

        // beside the menu: between its edge and the screen's (the pushed right panel runs past it)
        View beside = activity.findViewById(ResourceIds.id("menu_cover"));
        // The touch x is halfway between the cover's left edge and the window's right edge, and y
        // is 10 px below the cover's top. For example, a cover starting at x 300 in a 1080 px
        // window gives x 690, beside the menu, which must then hide.
        int[] at = new int[2];
        beside.getLocationInWindow(at);
        com.task.AppRunner.touch(beside.getRootView(), (at[0] + beside.getRootView().getWidth()) / 2f, at[1] + 10, 0);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void eachNewDocumentTemplateAndTheUserGuideOpenInTheEditor()
    {
        // Every item of both grids is clicked in turn. Each must open a one-page document, and
        // editorPages consumes each start, so the next pass reads the next intent.
        for (String name : List.of("create_new_grid", "templates_grid")) {
            GridView grid = activity.findViewById(ResourceIds.id(name));
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                grid.performItemClick(null, i, 0);
                assertEquals(1, editorPages().getChildCount());
            }
        }
        activity.onClickUserGuide(null);
        assertEquals(1, editorPages().getChildCount());
    }

    @Test
    public void aMissingTemplateIsNamedInTheError()
    {
        // TEMPLATE_ITEMS is a static array, so its first entry is replaced before the grid is
        // clicked. The error message must quote the entry's first argument, gone.docx.
        ExplorerActivity.TEMPLATE_ITEMS[0] = new FileTemplate("gone.docx", "gone.png", "Gone.docx");
        ((GridView) activity.findViewById(ResourceIds.id("templates_grid"))).performItemClick(null, 0, 0);
        assertEquals("Error opening gone.docx",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aPreviewedPageOpensTheEditorAtThatPage()
    {
        // Clicking the second page view must open the editor scrolled so that page's top meets the
        // top of the ScrollView. Requiring top > 0 rules out a pass where the page sits at 0 and
        // nothing scrolled.
        preview("b.pdf").getChildAt(1).performClick();
        ViewGroup pages = editorPages();
        int top = pages.getChildAt(1).getTop();
        assertTrue(top > 0);
        assertEquals(top, ((ScrollView) pages.getParent()).getScrollY());
    }

    @Test
    public void pagesOfACompressedPdfAndSlidesOfAPresentationAreCounted() throws IOException
    {
        preview("b.pdf");
        // The count comes from a PDF whose objects sit in compressed object streams and must still
        // read as three pages.
        assertEquals("Page 1 of 3", ((TextView) activity.findViewById(ResourceIds.id("preview_page_counter"))).getText().toString());
        // The pptx is a ZIP with three empty entries, ppt/slides/slide1.xml to slide3.xml, so the
        // slide count can only come from those entry names.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(docs, "d.pptx")))) {
            for (int i = 1; i <= 3; i++)
                zip.putNextEntry(new ZipEntry("ppt/slides/slide" + i + ".xml"));
        }
        // The list is refreshed so the new file has a row before preview looks it up.
        activity.refreshExplorer();
        shadowOf(Looper.getMainLooper()).idle();
        preview("d.pptx");
        activity.onPreviewSlideshow(null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
        View slide = ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0);
        // With three slides, the first two taps advance and keep the show open, and the tap on the
        // last slide finishes it.
        slide.performClick();
        slide.performClick();
        assertFalse(show.isFinishing());
        slide.performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void searchKeepsTheMatchingNames()
    {
        ((EditText) activity.findViewById(ResourceIds.id("explorer_search_text_input"))).setText("*.xlsx");
        assertEquals(List.of("c.xlsx"), names());
    }

    @Test
    public void copiesADocumentToTheChosenFolderAndName()
    {
        // Copy starts the chooser with a plain start, not for a result. In its layout the first
        // child takes the new name and the fourth child is clicked to confirm; the copy keeps
        // .docx.
        activity.onClickControlCopy(control("a.docx"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChoosePathActivity chooser = Robolectric.buildActivity(ChoosePathActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("copy");
        layout.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(docs, "copy.docx").exists());
        assertEquals(List.of("a.docx", "b.pdf", "c.xlsx", "copy.docx"), names());
    }

    @Test
    public void aChooserRecreatedByARotationStillCopies()
    {
        activity.onClickControlCopy(control("a.docx"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // recreate destroys and rebuilds the chooser as a configuration change would, so the copy
        // must still work from the restored state.
        ChoosePathActivity chooser = Robolectric.buildActivity(ChoosePathActivity.class, intent).setup().recreate().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("copy");
        layout.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(docs, "copy.docx").exists());
    }

    @Test
    public void printsThePreviewedDocumentToAPdfOfItsPages() throws Exception
    {
        // The print service: it keeps the job's document adapter, and the test then lays it out and writes it.
        Object[] job = new Object[1];
        // A dynamic proxy implements the print manager's binder interface and returns null from
        // every call. On print it keeps the second argument, whose mDocumentAdapter field holds
        // the adapter the activity passed.
        IPrintManager service = (IPrintManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print"))
                        job[0] = args[1];
                    return null;
                });
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext()))
                .setSystemService(Context.PRINT_SERVICE, new PrintManager(activity, service, 0, 0));
        preview("b.pdf");
        activity.onPreviewPrint(null);

        PrintDocumentAdapter adapter = ReflectionHelpers.getField(job[0], "mDocumentAdapter");
        // Lays the job out on ISO A4 at 72 dpi with no margins. The layout callback is an empty
        // subclass, so its results are ignored.
        adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("72", "72 dpi", 72, 72))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {}, new Bundle());
        File pdf = new File(activity.getCacheDir(), "printed.pdf");
        CountDownLatch written = new CountDownLatch(1);
        // Writes all pages to printed.pdf. The await returns false, failing the test, if
        // onWriteFinished is not called within 60 seconds.
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written.countDown();
                    }
                });
        assertTrue(written.await(60, TimeUnit.SECONDS));
        try (PDDocument printed = Loader.loadPDF(pdf)) {
            // The printed file must hold one page per page of b.pdf, which is three.
            assertEquals(3, printed.getNumberOfPages());
        }
    }
}
