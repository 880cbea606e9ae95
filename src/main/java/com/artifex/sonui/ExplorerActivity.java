/*
 * Runs the document browser screen. It has a storage panel that lists locations and folder
 * contents, a recent-files grid, create-new and template grids, and a preview panel with copy,
 * delete, rename, share, print and slideshow actions. Startup goes from onCreate through
 * initActivity and checkStoragePermission into setupViews, which binds every view and builds the
 * Runnable mAction. refreshExplorer posts mAction, which either lists the top-level locations or
 * enumerates the static mBrowsePath, then filters and sorts the result into mFileMasterList before
 * refreshFileList applies the search text. Navigation state lives in mBrowsePath and the trail
 * mLastBrowsePaths, and breadcrumb buttons mirror that trail. Opening an item calls copyFromRemote
 * before the preview appears, and editors, templates and slideshows are launched with request code
 * 1.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.solib.ConfigOptions;
import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.NUIActivity;
import com.artifex.sonui.editor.PrintHelperPdf;
import com.artifex.sonui.editor.SODocSession;
import com.artifex.sonui.editor.SOEditText;
import com.artifex.sonui.editor.SOEditTextOnEditorActionListener;
import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.SOTextView;
import com.artifex.sonui.editor.SlideShowActivity;
import com.artifex.sonui.editor.ToolbarButton;
import com.artifex.sonui.editor.Utilities;
import com.artifex.sonui.ui.UXUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import unnamed.PreviewItemAnimator;
import unnamed.ResourceIds;

/**
 * Panel numbers used throughout: 1 is storage, 2 recent, 3 create new and 4 preview. Only 1 to 3
 * are ever stored in mCurrentPanel, so leaving the preview returns to whichever of those was last
 * shown.
 */
public class ExplorerActivity extends BaseActivity
{
    /**
     * Folder being listed, where null means the top level and the list shows storage locations
     * instead. It is static, so every instance of the activity shares it, and setupViews resets it
     * to null.
     */
    private static AppFile mBrowsePath;
    /**
     * initTemplates fills these six and twelve slots, and it must run before setupViews builds the
     * grid adapters from them, since until then every slot is null.
     */
    public static final FileTemplate[] NEW_FILE_ITEMS = new FileTemplate[6];
    public static final FileTemplate[] TEMPLATE_ITEMS = new FileTemplate[12];
    private ToolbarButton mRenameButton;
    private ToolbarButton mShareButton;
    private ToolbarButton mPresentButton;
    private ExplorerExtension mExtension;
    private AccessGate mAccessGate;
    SOTextView mPreviewPageCounter;
    List<AppFile> mLocations;
    private ExplorerListView mFileListView;
    private FileListAdapter mFileListAdapter;
    private Handler mHandler;
    private Runnable mAction;
    private SOFileGrid mRecentGrid;
    TemplateAdapter mRecentAdapter;
    /**
     * Last panel chosen among 1 to 3; setPanelMode(4) leaves it unchanged so back and go-back can
     * restore it.
     */
    private int mCurrentPanel;
    private RecyclerView mPreviewViewPager;
    private SOEditText mSearchText;
    private SOTextView mNoDocumentsFound;
    private SOTextView mNoRecentDocumentsFound;
    private SortOrderMenu mSortMenu;
    private ConfigOptions mOptions;
    private ArrayList<ToolbarButton> mToolbarItems;
    private ToolbarButton mCopyButton;
    private ToolbarButton mDeleteButton;
    private ToolbarButton mPrintButton;
    /**
     * Key read by compareFiles. 1 and any value without its own case fall to the default ascending
     * comparison; the sort menu listener replaces it and re-lists.
     */
    private int mSortOrder = 1;
    /**
     * Folders entered from the top level, oldest first. After a folder click its last entry equals
     * mBrowsePath, and each entry gets one breadcrumb button.
     */
    List<AppFile> mLastBrowsePaths = new ArrayList<AppFile>();
    /**
     * Index 0 is the root storage button with a null tag; index i from 1 up belongs to
     * mLastBrowsePaths entry i-1, so the second-to-last button is always the parent folder.
     */
    private ArrayList<Button> mBreadcrumbs = new ArrayList<Button>();
    /**
     * Set at the start of setupViews. Until then onResumeRefresh skips preview resets and
     * refreshes, for example while the storage permission request is still open.
     */
    private boolean mStarted = false;
    /**
     * True from the start of enumerateDir until its callback. mAction returns at once while it is
     * set, so refreshes posted during an enumeration are dropped, not queued.
     */
    private boolean mEnumerationInProgress = false;
    /**
     * Lets applyScreenLayout hide or show button text only once setupViews has looked the buttons
     * up and wrapped their labels.
     */
    private boolean mButtonsWrapped = false;
    private int mToolbarWidth = 0;
    /**
     * Full, filtered and sorted listing of the current folder. Search results are copied from it
     * into the adapter, so the list itself stays unchanged while the user types.
     */
    ArrayList<AppFile> mFileMasterList = new ArrayList<AppFile>();
    /**
     * Folder shown by the previous enumeration; when the same folder is listed again the scroll
     * position is kept.
     */
    private AppFile mLastBrowsePath = null;
    /**
     * When true, the app's internal files directory becomes a location, but only if it holds at
     * least one supported document whose name does not start with a dot.
     */
    protected boolean mShowFilesDir = true;
    /**
     * Despite its name, this is true while a list click is being handled. onFileItemClick ignores
     * further clicks until a callback sets it back to false.
     */
    private boolean mFileListEnabled = false;
    private AppFile mPreviewedFile = null;
    /**
     * Set when a preview session is handed to the editor. The next onResumeRefresh then redraws
     * the stored panel instead of the preview, and page-counter updates are ignored meanwhile.
     */
    private boolean mNeedResetPreview = false;
    private TextWatcher mSearchWatcher = null;
    /**
     * Kept so that showPreview can remove the previous listener before adding a new one; otherwise
     * every preview would stack another listener on the pager.
     */
    private RecyclerView.OnScrollListener mPreviewScrollListener = null;

    /**
     * Comparator for the listing, chosen by mSortOrder: 2 gives descending by getExtension value,
     * 3 and 4 give modification time ascending and descending, 5 and 6 give type ascending and
     * descending, 7 and 8 give size ascending and descending, and anything else gives ascending by
     * getExtension value, ignoring case.
     */
    private int compareFiles(AppFile appFile, AppFile appFile2) {
        switch (this.mSortOrder) {
            case 2:
                // Arguments swapped, so "b" sorts before "a".
                return appFile2.getExtension().compareToIgnoreCase(appFile.getExtension());
            case 3: {
                // Longs compared directly: modified 100 against 200 returns -1, so the older file
                // comes first.
                long modified1 = appFile.getModified();
                long modified2 = appFile2.getModified();
                if (modified1 > modified2) {
                    return 1;
                }
                else if (modified2 > modified1) {
                    return -1;
                }
                return 0;
            }
            case 4: {
                // Same test with the signs flipped, so the newest file comes first.
                long modified1 = appFile.getModified();
                long modified2 = appFile2.getModified();
                if (modified1 > modified2) {
                    return -1;
                }
                else if (modified2 > modified1) {
                    return 1;
                }
                return 0;
            }
            case 5: {
                // directories sort under the placeholder type "000"
                String p1 = !appFile.isFolder() ? FileUtils.getExtension(appFile.getExtension()) : "000";
                String p2 = !appFile2.isFolder() ? FileUtils.getExtension(appFile2.getExtension()) : "000";
                // A folder's "000" sorts before any type string that starts with a letter, because
                // digits come before letters; folders therefore lead in this order.
                return p1.compareToIgnoreCase(p2);
            }
            case 6: {
                String p1 = !appFile.isFolder() ? FileUtils.getExtension(appFile.getExtension()) : "000";
                String p2 = !appFile2.isFolder() ? FileUtils.getExtension(appFile2.getExtension()) : "000";
                // Reversed comparison, so folders fall to the end when the other types start with
                // letters.
                return p2.compareToIgnoreCase(p1);
            }
            case 7: {
                // Size 10 against 20 returns -1, putting the smaller file first.
                long size1 = appFile.getSize();
                long size2 = appFile2.getSize();
                if (size1 > size2) {
                    return 1;
                }
                else if (size2 > size1) {
                    return -1;
                }
                return 0;
            }
            case 8: {
                // Larger files first.
                long size1 = appFile.getSize();
                long size2 = appFile2.getSize();
                if (size1 > size2) {
                    return -1;
                }
                else if (size2 > size1) {
                    return 1;
                }
                return 0;
            }
            default:
                return appFile.getExtension().compareToIgnoreCase(appFile2.getExtension());
        }
    }

    /**
     * Builds the list that updateToolbarSizes uses to give every button the same width. Copy,
     * delete, rename and present are always included. Share and print are included and shown only
     * when ConfigOptions enables them, and are hidden otherwise. The method runs on every resume,
     * so a change in the options takes effect there.
     */
    private void buildToolbarList() {
        this.mToolbarItems = new ArrayList<ToolbarButton>();
        this.mToolbarItems.add(this.mCopyButton);
        this.mToolbarItems.add(this.mDeleteButton);
        this.mToolbarItems.add(this.mRenameButton);
        this.mToolbarItems.add(this.mPresentButton);
        if (this.mShareButton != null) {
            if (this.mOptions.isShareEnabled()) {
                this.mShareButton.setVisibility(View.VISIBLE);
                this.mToolbarItems.add(this.mShareButton);
            }
            else {
                this.mShareButton.setVisibility(View.GONE);
            }
        }
        if (this.mPrintButton != null) {
            if (this.mOptions.isPrintingEnabled() || this.mOptions.isSecurePrintingEnabled()) {
                this.mPrintButton.setVisibility(View.VISIBLE);
                this.mToolbarItems.add(this.mPrintButton);
            }
            else {
                this.mPrintButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the whole screen once storage access is settled. Its order matters: buttons are
     * wrapped before the toolbar list is built, the file database is initialised before recent
     * files are loaded, and templates are filled before their adapters are made. mSortMenu is
     * found before setPanel, and mAction exists before the first refresh is posted.
     */
    final void setupViews() {
        // Set first so that onResumeRefresh starts doing refresh work from this point on.
        this.mStarted = true;
        setContentView(ResourceIds.layout("sodk_explorer"));
        // The documents directory is the first location and is used to shorten preview paths, so
        // it is created when it is missing.
        File file = FileUtils.getDocumentsDir(this);
        if (!file.exists()) {
            file.mkdir();
        }
        this.mPreviewPageCounter = (SOTextView) this.findViewById(ResourceIds.id("preview_page_counter"));
        this.mCopyButton = (ToolbarButton) this.findViewById(ResourceIds.id("preview_copy_button"));
        this.mDeleteButton = (ToolbarButton) this.findViewById(ResourceIds.id("preview_delete_button"));
        this.mPrintButton = (ToolbarButton) this.findViewById(ResourceIds.id("preview_print_button"));
        this.mRenameButton = (ToolbarButton) this.findViewById(ResourceIds.id("preview_rename_button"));
        this.mShareButton = (ToolbarButton) this.findViewById(ResourceIds.id("preview_share_button"));
        this.mPresentButton = (ToolbarButton) this.findViewById(ResourceIds.id("preview_present_button"));
        // Each label gets one word per line; the flag lets applyScreenLayout switch the text off
        // on phones and back on elsewhere.
        this.mButtonsWrapped = true;
        wrapButtonText(this.mCopyButton);
        wrapButtonText(this.mDeleteButton);
        wrapButtonText(this.mPrintButton);
        wrapButtonText(this.mRenameButton);
        wrapButtonText(this.mShareButton);
        wrapButtonText(this.mPresentButton);

        // The extension is updated before the toolbar list is built.
        ExplorerExtension extension = this.mExtension;
        if (extension != null) {
            extension.update();
        }

        buildToolbarList();
        // Both must be initialised before loadRecentFiles, which reads
        // SOFileDatabase.getDatabase().
        FileUtils.init(this);
        SOFileDatabase.init(this);
        // Starts at the top level, so the first listing shows locations.
        ExplorerActivity.mBrowsePath = null;
        this.initTemplates();
        this.mSortMenu = (SortOrderMenu) this.findViewById(ResourceIds.id("sort_menu"));
        // A new order re-runs mAction, which enumerates the folder again and sorts it with the new
        // key.
        this.mSortMenu.setSortOrderListener(new SortOrderMenu.SortOrderListener() {
            @Override
            public void onSortOrderChanged(final int n) {
                ExplorerActivity.this.mSortOrder = n;
                ExplorerActivity.this.refreshExplorer();
            }
        });
        // mHandler is still null here, so the refreshExplorer inside setPanel posts nothing; the
        // first listing comes from the refreshExplorer call further down.
        this.setPanel(1);
        this.selectSidePanel(1);
        // A single text colour serves both the create-new grid and the template grid.
        final int c = ContextCompat.getColor(this, ResourceIds.color("sodk_filegrid_template_text"));
        SOFileGrid fileGrid = (SOFileGrid) this.findViewById(ResourceIds.id("create_new_grid"));
        final TemplateAdapter templateAdapter = new TemplateAdapter(this.getBaseContext(), ExplorerActivity.NEW_FILE_ITEMS, c);
        fileGrid.setAdapter(templateAdapter);
        fileGrid.setListener(new SOFileGrid.Listener() {
            @Override
            public void onItemClick(final int n) {
                final FileTemplate fileTemplate = (FileTemplate) templateAdapter.getItem(n);
                ExplorerActivity.this.openTemplate(fileTemplate);
            }
        });
        fileGrid = (SOFileGrid) this.findViewById(ResourceIds.id("templates_grid"));
        final TemplateAdapter templateAdapter2 = new TemplateAdapter(this.getBaseContext(), ExplorerActivity.TEMPLATE_ITEMS, c);
        fileGrid.setAdapter(templateAdapter2);
        fileGrid.setListener(new SOFileGrid.Listener() {
            @Override
            public void onItemClick(final int n) {
                final FileTemplate fileTemplate = (FileTemplate) templateAdapter2.getItem(n);
                ExplorerActivity.this.openTemplate(fileTemplate);
            }
        });
        // Initial recent list. The click listener below reads the mRecentAdapter field, not this
        // local array, because refreshRecent replaces the adapter later.
        final FileTemplate[] recent = this.loadRecentFiles();
        this.mRecentGrid = (SOFileGrid) this.findViewById(ResourceIds.id("recent_grid"));
        final int defaultTextColor = ContextCompat.getColor(this, ResourceIds.color("sodk_filegrid_default_text"));
        this.mRecentAdapter = new TemplateAdapter(this.getBaseContext(), recent, defaultTextColor);
        this.mRecentGrid.setAdapter(this.mRecentAdapter);
        this.mRecentGrid.setListener(new SOFileGrid.Listener() {
            @Override
            public void onItemClick(final int n) {
                // The position indexes mRecentAdapter, so it must come from the recent-files grid.
                final AppFile appFile = ((FileTemplate) ExplorerActivity.this.mRecentAdapter.getItem(n)).getAppFile();
                // The file is fetched before it is previewed. A cancelled fetch is ignored
                // quietly, and any other failure shows the copy error.
                appFile.copyFromRemote(ExplorerActivity.this, new AppFile.AppFileListener() {
                    @Override
                    public void onComplete(AppFile.OperationResult paramOperationResult) {
                        if (paramOperationResult == AppFile.OperationResult.Success) {
                            ExplorerActivity.this.showPreview(appFile);
                        } else if (paramOperationResult != AppFile.OperationResult.Cancel) {
                            Utilities.showMessage(ExplorerActivity.this, ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_error")), ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_error_copying_from_remote")));
                        }
                    }
                });
            }
        });
        // The storage icon works as "up one level" through the parent breadcrumb.
        this.findViewById(ResourceIds.id("storage_icon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ExplorerActivity.this.goBackBreadcrumb();
            }
        });
        final LinearLayoutManager layout = new MyLinearLayoutManager(this);
        // 0 is the horizontal orientation, so preview pages scroll sideways.
        layout.setOrientation(0);
        (this.mPreviewViewPager = (RecyclerView) this.findViewById(ResourceIds.id("preview_pager"))).setLayoutManager(layout);
        this.mPreviewViewPager.setItemAnimator(new PreviewItemAnimator());
        (this.mFileListView = (ExplorerListView) this.findViewById(ResourceIds.id("fileListView"))).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                ExplorerActivity.this.onFileItemClick(ExplorerActivity.this.mFileListView, view, n, n2);
            }
        });
        this.mFileListAdapter = new FileListAdapter(this.getLayoutInflater(), true);
        this.mFileListView.setAdapter(this.mFileListAdapter);
        this.mNoDocumentsFound = (SOTextView) this.findViewById(ResourceIds.id("explorer_no_documents_found"));
        this.mNoRecentDocumentsFound = (SOTextView) this.findViewById(ResourceIds.id("no_recent_documents_found"));
        // Created with no arguments, so it posts to the looper of the thread that runs setupViews;
        // mAction therefore runs there after the current event.
        this.mHandler = new Handler();
        final ExplorerActivity activity = this;
        // Does the listing work behind refreshExplorer, breadcrumb clicks and folder clicks. At
        // the top level it fills the adapter with mLocations. Otherwise it enumerates mBrowsePath
        // asynchronously, keeps folders and supported documents, sorts them and shows them through
        // refreshFileList.
        this.mAction = new Runnable() {
            @Override
            public void run() {
                if (ExplorerActivity.this.mEnumerationInProgress) {
                    return;
                }
                // AppFile.prepare runs on every listing, before any location or folder is touched.
                AppFile.prepare((Activity) activity);
                final int progressId = ResourceIds.id("enumerate_progress");
                // Progress and the empty message are cleared first; the enumeration branch shows
                // the progress again.
                ExplorerActivity.this.findViewById(progressId).setVisibility(View.GONE);
                ExplorerActivity.this.mNoDocumentsFound.setVisibility(View.GONE);
                if (ExplorerActivity.mBrowsePath == null) {
                    // at the top level the list shows the storage locations
                    ExplorerActivity.this.mFileMasterList.clear();
                    ExplorerActivity.this.buildLocations();
                    ExplorerActivity.this.mFileListAdapter.clearItems();
                    for (int i = 0; i < ExplorerActivity.this.mLocations.size(); ++i) {
                        ExplorerActivity.this.mFileListAdapter.addItem(new FileItem(ExplorerActivity.this.mLocations.get(i)));
                    }
                    // At the top level no enumeration is running, so the shared callback is
                    // cleared and the trail emptied.
                    AppFile.enumerateCallback = null;
                    ExplorerActivity.this.mLastBrowsePaths.clear();
                    ExplorerActivity.this.updateBreadcrumbs();
                }
                else {
                    // When the folder's service is gone, the listing falls back to the top level
                    // and posts itself again. mEnumerationInProgress is still false at this point,
                    // so that post does run.
                    if (!ExplorerActivity.mBrowsePath.serviceAvailable()) {
                        ExplorerActivity.mBrowsePath = null;
                        ExplorerActivity.this.refreshExplorer();
                        return;
                    }
                    // Set before the asynchronous call, so runs posted before the callback returns
                    // early.
                    ExplorerActivity.this.mEnumerationInProgress = true;
                    // Read before the adapter is cleared, because the callback uses it to restore
                    // the scroll position.
                    final int firstVisiblePosition = ExplorerActivity.this.mFileListView.getFirstVisiblePosition();
                    ExplorerActivity.this.findViewById(progressId).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.mNoDocumentsFound.setVisibility(View.GONE);
                    ExplorerActivity.this.mFileListAdapter.clearItems();
                    ExplorerActivity.mBrowsePath.enumerateDir(new AppFile.EnumerateListener() {
                        @Override
                        public void onEnumerated(final ArrayList<AppFile> list) {
                            final int g = ResourceIds.id("enumerate_progress");
                            // A null list means the enumeration failed: the state returns to the
                            // top level with an empty trail, and the next run of mAction lists the
                            // locations.
                            if (list != null) {
                                ExplorerActivity.this.mFileMasterList = new ArrayList<AppFile>();
                                for (final AppFile appFile : list) {
                                    // Folders are always kept; files only when their document type
                                    // is supported.
                                    if (appFile.isFolder() || appFile.isDocTypeSupported((Activity) activity)) {
                                        ExplorerActivity.this.mFileMasterList.add(appFile);
                                    }
                                }
                                // Sorted with the current mSortOrder, so a new order needs a fresh
                                // run of mAction.
                                Collections.sort(ExplorerActivity.this.mFileMasterList, new Comparator<AppFile>() {
                                    @Override
                                    public int compare(final AppFile appFile, final AppFile appFile2) {
                                        return ExplorerActivity.this.compareFiles(appFile, appFile2);
                                    }
                                });
                                // refreshFileList applies the current search text to the new
                                // master list.
                                ExplorerActivity.this.refreshFileList();
                                ExplorerActivity.this.findViewById(g).setVisibility(View.GONE);
                                // keep the scroll position when the same folder is listed again
                                if (ExplorerActivity.this.mLastBrowsePath != null && ExplorerActivity.mBrowsePath != null && ExplorerActivity.this.mLastBrowsePath.isSameAs(ExplorerActivity.mBrowsePath)) {
                                    ExplorerActivity.this.mFileListView.setSelection(firstVisiblePosition);
                                }
                                else {
                                    ExplorerActivity.this.mFileListView.setSelection(0);
                                }
                                // Remembered for the next enumeration's same-folder test.
                                ExplorerActivity.this.mLastBrowsePath = ExplorerActivity.mBrowsePath;
                            }
                            else {
                                ExplorerActivity.mBrowsePath = null;
                                ExplorerActivity.this.mLastBrowsePaths = new ArrayList<AppFile>();
                                ExplorerActivity.this.findViewById(g).setVisibility(View.GONE);
                                ExplorerActivity.this.mFileListView.setSelection(0);
                            }
                            // Cleared on both the success and failure paths, so later refreshes
                            // are accepted again.
                            ExplorerActivity.this.mEnumerationInProgress = false;
                        }
                    });
                }
                // Runs as soon as the listing has started, drawing breadcrumbs from
                // mLastBrowsePaths as the click left it.
                ExplorerActivity.this.updateBreadcrumbs();
            }
        };
        // Registers a one-shot layout listener; the phone or tablet arrangement is applied after
        // the first layout pass.
        this.applyScreenLayout();
        this.findViewById(ResourceIds.id("menu")).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // Returning true consumes the touch, so each of the three menu buttons opens the
                // panel on any touch event.
                ExplorerActivity.this.openMenuPanel();
                return true;
            }
        });
        this.findViewById(ResourceIds.id("menu2")).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                ExplorerActivity.this.openMenuPanel();
                return true;
            }
        });
        this.findViewById(ResourceIds.id("menu3")).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                ExplorerActivity.this.openMenuPanel();
                return true;
            }
        });
        this.mSearchText = (SOEditText) this.findViewById(ResourceIds.id("explorer_search_text_input"));
        // Paired with removeSearchWatcher in onPause.
        this.addSearchWatcher();
        this.mSearchText.setOnEditorActionListener(new SOEditTextOnEditorActionListener() {
            @Override
            public boolean onEditorAction(final SOEditText SOEditText, final int n, final KeyEvent keyEvent) {
                // 6 is the IME "done" action: it hides the keyboard and consumes the event; other
                // actions fall through to the default handling.
                if (n == 6) {
                    Utilities.hideKeyboard((Context)activity);
                    return true;
                }
                return false;
            }
        });
        ((ImageView) this.findViewById(ResourceIds.id("search_text_clear"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clearing the text restores the location list at the top level, or the unfiltered
                // master list inside a folder.
                ExplorerActivity.this.mSearchText.setText("");
                if (ExplorerActivity.mBrowsePath == null) {
                    ExplorerActivity.this.mFileMasterList.clear();
                    ExplorerActivity.this.mFileListAdapter.clearItems();
                    if (ExplorerActivity.this.mLocations != null) {
                        for (int i = 0; i < ExplorerActivity.this.mLocations.size(); ++i) {
                            ExplorerActivity.this.mFileListAdapter.addItem(new FileItem(ExplorerActivity.this.mLocations.get(i)));
                        }
                    }
                    ExplorerActivity.this.mNoDocumentsFound.setVisibility(View.GONE);
                }
                else {
                    ExplorerActivity.this.refreshFileList();
                }
            }
        });
        ((ImageView) this.findViewById(ResourceIds.id("search_icon"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ExplorerActivity.this.mSearchText.requestFocus();
                Utilities.showKeyboard(ExplorerActivity.this.getBaseContext());
            }
        });
        // First listing, now that mHandler and mAction both exist.
        this.refreshExplorer();
        this.refreshRecent();

        AccessGate gate = this.mAccessGate;
        // With no gate, or a gate that passes, the main layout is shown. Any pending auto-open
        // state is cleared before it is opened, so it opens only once.
        if (gate == null || gate.check(this)) {
            View v = findViewById(ResourceIds.id("main_explorer_layout"));
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            SOFileState autoOpen = SOFileState.getAutoOpen(this);
            if (autoOpen != null)
            {
                SOFileState.clearAutoOpen(this);
                // The auto-opened state starts at page 0.
                openState(autoOpen, 0);
            }
        }

        UXUtils.addExtraPadding(this, true);
    }

    /**
     * Slides the menu panel in and shows the cover that closes it when tapped. The right panel
     * gets a negative right margin equal to the menu width, for example -300 for a 300px menu, so
     * it extends past the layout's right edge by that amount instead of being squeezed.
     */
    private void openMenuPanel() {
        final View viewById = this.findViewById(ResourceIds.id("menu_panel"));
        final View viewById2 = this.findViewById(ResourceIds.id("right_panel"));
        this.findViewById(ResourceIds.id("menu_cover")).setVisibility(View.VISIBLE);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewById2.getLayoutParams();
        layoutParams.rightMargin = -viewById.getLayoutParams().width;
        viewById2.setLayoutParams(layoutParams);
        viewById.setTranslationX(0.0f);
        viewById.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the cover and the negative margin. The menu panel itself is hidden only on phones;
     * on larger devices it stays as a permanent side panel.
     */
    private void closeMenuPanel() {
        final View viewById = this.findViewById(ResourceIds.id("menu_panel"));
        final View viewById2 = this.findViewById(ResourceIds.id("right_panel"));
        this.findViewById(ResourceIds.id("menu_cover")).setVisibility(View.GONE);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewById2.getLayoutParams();
        layoutParams.rightMargin = 0;
        viewById2.setLayoutParams(layoutParams);
        if (Utilities.isPhoneDevice((Context) this)) {
            viewById.setVisibility(View.GONE);
        }
    }

    /**
     * Resizes the preview pager after the next layout pass and scrolls back to the page that was
     * showing. It does nothing when there is no pager or no adapter yet, for example before the
     * first preview.
     */
    private void updatePreviewLayout() {
        if (this.mPreviewViewPager == null) {
            return;
        }
        final PreviewAdapter previewAdapter = (PreviewAdapter) this.mPreviewViewPager.getAdapter();
        if (previewAdapter == null) {
            return;
        }
        // Captured now, because refreshLayout may rebuild the items before the scroll restores the
        // page.
        final int c = previewAdapter.getCurrentPage();
        final View viewById = this.findViewById(ResourceIds.id("preview_pager_container"));
        viewById.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so each updatePreviewLayout resizes exactly once.
                viewById.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewById.getWidth();
                final int height = viewById.getHeight();
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ExplorerActivity.this.mPreviewViewPager.getLayoutParams();
                // -2 is wrap-content width. The height is 80% of the container in integer maths:
                // 1000 gives 800, and 999 gives 799.
                layoutParams.width = -2;
                layoutParams.height = height * 8 / 10;
                ExplorerActivity.this.mPreviewViewPager.setLayoutParams(layoutParams);
                previewAdapter.refreshLayout();
                ExplorerActivity.this.mPreviewViewPager.scrollToPosition(c);
            }
        });
    }

    /**
     * Fills the two static arrays with asset file name, thumbnail asset and label. The last three
     * create-new entries, for the older formats, take a fourth argument. Each setupViews call
     * replaces the entries again.
     */
    private void initTemplates() {
        final FileTemplate[] newFileItems = ExplorerActivity.NEW_FILE_ITEMS;
        newFileItems[0] = new FileTemplate("document-blank.docx", "docx-2007.png", "Document.docx");
        newFileItems[1] = new FileTemplate("presentation-blank.pptx", "pptx-2007.png", "Presentation.pptx");
        newFileItems[2] = new FileTemplate("spreadsheet-blank.xlsx", "xlsx-2007.png", "Spreadsheet.xlsx");
        newFileItems[3] = new FileTemplate("document-office2003.doc", "doc-1997.png", "2003 document.doc", "Document.docx");
        newFileItems[4] = new FileTemplate("presentation-office2003.ppt", "ppt-1997.png", "2003 presentation.ppt", "Presentation.pptx");
        newFileItems[5] = new FileTemplate("spreadsheet-office2003.xls", "xls-1997.png", "2003 spreadsheet.xls", "Spreadsheet.xlsx");
        final FileTemplate[] b = ExplorerActivity.TEMPLATE_ITEMS;
        b[0] = new FileTemplate("template-docx-a.docx", "template-docx-a.png", "Resume.docx");
        b[1] = new FileTemplate("template-docx-b.docx", "template-docx-b.png", "Report II.docx");
        b[2] = new FileTemplate("template-pptx-a.pptx", "template-pptx-a.png", "Dark II.pptx");
        b[3] = new FileTemplate("template-pptx-b.pptx", "template-pptx-b.png", "Light II.pptx");
        b[4] = new FileTemplate("template-xlsx-a.xlsx", "template-xlsx-a.png", "Expenses II.xlsx");
        b[5] = new FileTemplate("template-xlsx-b.xlsx", "template-xlsx-b.png", "Invoice.xlsx");
        b[6] = new FileTemplate("document-letter.docx", "document-letter.png", "Letter.docx");
        b[7] = new FileTemplate("document-report.docx", "document-report.png", "Report I.docx");
        b[8] = new FileTemplate("presentation-dark-amber.pptx", "presentation-dark-amber.png", "Dark I.pptx");
        b[9] = new FileTemplate("presentation-light-bubbles.pptx", "presentation-light-bubbles.png", "Light I.pptx");
        b[10] = new FileTemplate("spreadsheet-chart-data.xlsx", "spreadsheet-chart-data.png", "Chart.xlsx");
        b[11] = new FileTemplate("spreadsheet-expense-budget.xlsx", "spreadsheet-expense-budget.png", "Expenses I.xlsx");
    }

    /**
     * Rebuilds the bar from scratch: the root storage button, then a slash separator and a button
     * for each trail entry. A trail of [A, B] gives Storage / A / B and leaves mBreadcrumbs
     * holding three buttons.
     */
    private void updateBreadcrumbs() {
        final LinearLayout linearLayout = (LinearLayout) this.findViewById(ResourceIds.id("names_bar"));
        linearLayout.removeAllViews();
        this.mBreadcrumbs = new ArrayList<Button>();
        this.addBreadcrumb(null, this.getString(ResourceIds.string("sodk_editor_storage")), linearLayout);
        for (final AppFile appFile : this.mLastBrowsePaths) {
            linearLayout.addView((SOTextView) LayoutInflater.from((Context)this).inflate(ResourceIds.layout("sodk_breadcrumb_slash"), null));
            this.addBreadcrumb(appFile, null, linearLayout);
        }
    }

    /**
     * Asks for a destination folder and file name, then copies there. The name is checked before
     * the source's type suffix is added. Copying onto the source itself is refused, and an
     * existing target needs a yes answer to be replaced.
     */
    private void pickCopyDestination(final AppFile appFile) {
        final Activity activity = this;
        ChoosePathActivity.show((Activity)this, 3, false, new ChoosePathActivity.PathChosenListener() {
            @Override
            public void onCancel() {}

            @Override
            public void onPathChosen(FileBrowser paramFileBrowser) {
                String str1 = paramFileBrowser.getFileName();
                // Only the typed name is checked; the suffix added below never affects validity.
                if (!Utilities.isValidFilename(str1))
                {
                    Utilities.showMessage(activity, "", ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_invalid_file_name")));
                    return;
                }
                // The copy always takes the source file's extension.
                str1 = str1 + "." + FileUtils.getExtension(appFile.getExtension());
                final AppFile localAppFile = paramFileBrowser.getFolderAppFile().child(str1);
                // Copying a file onto itself is refused before any existence check.
                if (appFile.isSameAs(localAppFile))
                {
                    Utilities.showMessage(activity, "", ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_copy_same_file")));
                    return;
                }
                // The existence check is asynchronous. Answering no passes a null action, so
                // nothing is copied.
                localAppFile.exists(new AppFile.ExistsListener() {
                    @Override
                    public void onExists(boolean paramBoolean) {
                        if (paramBoolean) {
                            Utilities.yesNoMessage(activity, activity.getString(ResourceIds.getStringId("sodk_editor_replace_file_title")), activity.getString(ResourceIds.getStringId("sodk_editor_replace_file_body")), activity.getString(ResourceIds.getStringId("sodk_editor_yes")), activity.getString(ResourceIds.getStringId("sodk_editor_no")), new Runnable() {
                                @Override
                                public void run() {
                                    ExplorerActivity.this.copyOrMove(appFile, localAppFile);
                                }
                            }, null);
                        } else {
                            ExplorerActivity.this.copyOrMove(appFile, localAppFile);
                        }
                    }
                });
            }
        }, appFile.getExtension());
    }

    /**
     * Builds the top-level locations in display order: the documents directory first; the internal
     * files directory when allowed and non-empty; then Download, the whole device and an SD card
     * only when storage access is granted; and last the cloud entries that the factory can create.
     */
    private void buildLocations() {
        (this.mLocations = new ArrayList<AppFile>()).add(new AppFileLocal(FileUtils.getDocumentsDir((Context)this).getAbsolutePath(), this.getString(ResourceIds.string("sodk_editor_my_documents"))));
        if (this.mShowFilesDir) {
            final File filesDir = this.getFilesDir();
            if (filesDir.exists()) {
                final ExplorerActivity activity = this;
                // The filter is used only to decide whether the internal directory is worth
                // offering; its listing is discarded.
                final File[] listFiles = filesDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(final File file) {
                        final String name = file.getName();
                        if (name.startsWith(".")) {
                            return false;
                        }
                        return Utilities.isDocTypeSupported((Context)activity, name);
                    }
                });
                if (listFiles != null && listFiles.length > 0) {
                    this.mLocations.add(new AppFileLocal(filesDir.getAbsolutePath(), this.getString(ResourceIds.string("sodk_editor_my_documents2"))));
                }
            }
        }
        if (FileUtils.hasStorageAccess((Context)this)) {
            this.mLocations.add(new AppFileLocal(Utilities.getDownloadDirectory((Context)this).getAbsolutePath(), this.getString(ResourceIds.string("sodk_editor_download"))));
            this.mLocations.add(new AppFileLocal(Utilities.getRootDirectory((Context) this).getAbsolutePath(), this.getString(ResourceIds.string("sodk_editor_all"))));
            // The SD card is added only when a path is found.
            final String sdCardPath = Utilities.getSDCardPath((Context) this);
            if (sdCardPath != null) {
                this.mLocations.add(new AppFileLocal(sdCardPath, "SD Card"));
            }
        }

        // Each factory call may return null, and only non-null results are added, so unavailable
        // services are left out.
        AppFile file = AppFileFactory.createGoogleDrive("root", "Google Drive", true, true);
        if (file != null)
            mLocations.add(file);

        file = AppFileFactory.createBox("0", "Box", true, true);
        if (file != null) {
            mLocations.add(file);
        }

        file = AppFileFactory.createDropbox("/", "Dropbox", true, true);
        if (file != null)
            mLocations.add(file);
    }

    /**
     * Sets every toolbar button to the width of the widest one, and makes the button row's weight
     * sum equal to the button count; six shown buttons give 6.0.
     */
    private void updateToolbarSizes() {
        final int size = this.mToolbarItems.size();
        final int mToolbarWidth = ToolbarButton.getMaxWidth(this.mToolbarItems.toArray(new ToolbarButton[size]));
        this.mToolbarWidth = mToolbarWidth;
        ToolbarButton.setAllSameSize(mToolbarWidth, this.mToolbarItems.toArray(new ToolbarButton[this.mToolbarItems.size()]));
        ((LinearLayout) this.findViewById(ResourceIds.id("box5"))).setWeightSum((float) size);
    }

    /**
     * Rebuilds the adapter from mFileMasterList, keeping only entries that match the search. The
     * empty message appears whenever nothing is left, whether the folder is empty or the search
     * excludes everything.
     */
    private void refreshFileList() {
        this.mFileListAdapter.clearItems();
        if (!this.mFileMasterList.isEmpty()) {
            for (final AppFile appFile : this.mFileMasterList) {
                if (this.matchesSearch(appFile)) {
                    this.mFileListAdapter.addItem(new FileItem(appFile));
                }
            }
        }
        // The visibility depends on the adapter count after filtering, not on the master list's
        // size.
        this.mNoDocumentsFound.setVisibility(this.mFileListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the phone or larger-device arrangement once the layout has a width. It runs at setup
     * and on every configuration change. On phones the menu becomes a slide-in panel, the labels
     * go, and margins, backgrounds and text sizes shrink. Elsewhere the menu stays visible beside
     * the content.
     */
    private void applyScreenLayout() {
        final View viewById = this.findViewById(ResourceIds.id("main_explorer_layout"));
        // The layout may lack this view, in which case no arrangement is applied.
        if (viewById == null) {
            return;
        }
        final ExplorerActivity activity = this;
        viewById.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot listener: removed first, so a later layout pass does not apply the
                // arrangement again.
                viewById.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final boolean phoneDevice = Utilities.isPhoneDevice((Context)activity);
                final int g = ResourceIds.id("device_files_header");
                final int g2 = ResourceIds.id("menu3");
                final int g3 = ResourceIds.id("menu2");
                final int g4 = ResourceIds.id("menu");
                final int g5 = ResourceIds.id("menu_and_search");
                final int g6 = ResourceIds.id("buy_pro_container");
                final int e = ResourceIds.dimen("sodk_recent_files_top_margin");
                final int g7 = ResourceIds.id("recent_file_container");
                final int g8 = ResourceIds.id("menu_panel");
                final int g9 = ResourceIds.id("create_new_container");
                // On phones the menu panel is hidden, the three menu buttons are shown and the
                // device-files header is hidden.
                if (phoneDevice) {
                    ExplorerActivity.this.findViewById(g8).getLayoutParams().width = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_menu_panel_width"));
                    ExplorerActivity.this.findViewById(g8).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(g4).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(g3).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(g2).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(g).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(ResourceIds.id("device_files_container")).setBackgroundResource(ResourceIds.drawable("sodk_explorer_my_documents_phone"));
                    final int n = 0;
                    final int n2 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_my_doc_padding_phone"));
                    ExplorerActivity.this.findViewById(ResourceIds.id("storage_panel")).setPadding(n2, n, n2, n);
                    ExplorerActivity.this.findViewById(ResourceIds.id("sort_menu")).setTranslationY((float)(int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_sort_menu_y_trans_phone")));
                    ExplorerActivity.this.findViewById(ResourceIds.id("recent_files_header")).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(ResourceIds.id("recent_file_grid")).setBackgroundResource(ResourceIds.drawable("sodk_explorer_recent_file_grid_wrapper_phone"));
                    final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(g7).getLayoutParams();
                    final int n3 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(e);
                    final ExplorerActivity this$0 = ExplorerActivity.this;
                    final int e2 = ResourceIds.dimen("sodk_recent_files_margin_phone");
                    final int n4 = (int)this$0.getBaseContext().getResources().getDimension(e2);
                    layoutParams.setMargins(n4, n3, n4, n4);
                    ExplorerActivity.this.findViewById(g7).setLayoutParams(layoutParams);
                    final LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ((LinearLayout) ExplorerActivity.this.findViewById(g6)).getLayoutParams();
                    final int n5 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(e);
                    final int n6 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(e2);
                    layoutParams2.setMargins(n6, n5, n6, n6);
                    ExplorerActivity.this.findViewById(g6).setLayoutParams(layoutParams2);
                    final LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(g9).getLayoutParams();
                    final int n7 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_create_new_top_margin"));
                    final int n8 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_create_new_margin_phone"));
                    layoutParams3.setMargins(n8, n7, n8, n8);
                    ExplorerActivity.this.findViewById(g9).setLayoutParams(layoutParams3);
                    ExplorerActivity.this.findViewById(ResourceIds.id("create_new_sub_panel")).setBackgroundResource(ResourceIds.drawable("sodk_explorer_file_grid_wrapper_phone"));
                    ExplorerActivity.this.findViewById(g9).setBackgroundResource(ResourceIds.drawable("sodk_explorer_create_panel_bg_phone"));
                    ExplorerActivity.this.findViewById(ResourceIds.id("create_new_header")).setBackgroundResource(ResourceIds.drawable("sodk_create_new_header_bg_phone"));
                    ExplorerActivity.this.findViewById(ResourceIds.id("templates_header")).setBackgroundResource(ResourceIds.drawable("sodk_templates_header_bg_phone"));
                    final LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(g5).getLayoutParams();
                    layoutParams4.gravity = 0;
                    ExplorerActivity.this.findViewById(g5).setLayoutParams(layoutParams4);
                    // Labels are hidden on phones, leaving the icons, but only once setupViews has
                    // wrapped them.
                    if (ExplorerActivity.this.mButtonsWrapped) {
                        ExplorerActivity.this.mCopyButton.hideText();
                        ExplorerActivity.this.mDeleteButton.hideText();
                        ExplorerActivity.this.mPrintButton.hideText();
                        ExplorerActivity.this.mRenameButton.hideText();
                        ExplorerActivity.this.mShareButton.hideText();
                        ExplorerActivity.this.mPresentButton.hideText();
                    }
                    ((SOTextView) ExplorerActivity.this.findViewById(ResourceIds.id("preview_short_name"))).setTextSize(2, 10.0f);
                    ((SOTextView) ExplorerActivity.this.findViewById(ResourceIds.id("preview_long_name"))).setTextSize(2, 10.0f);
                    ExplorerActivity.this.mPreviewPageCounter.setTextSize(2, 10.0f);
                    // The toolbar box gets 1dp padding on phones and 10dp elsewhere.
                    final int convertDpToPixel = Utilities.convertDpToPixel(1.0f);
                    ExplorerActivity.this.findViewById(ResourceIds.id("box2")).setPadding(convertDpToPixel, convertDpToPixel, convertDpToPixel, convertDpToPixel);
                }
                else {
                    // On larger devices the menu panel stays visible and the separate menu buttons
                    // are hidden.
                    ExplorerActivity.this.findViewById(g8).getLayoutParams().width = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_menu_panel_width_phone"));
                    ExplorerActivity.this.findViewById(g8).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(g4).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(g3).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(g2).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(g).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(ResourceIds.id("device_files_container")).setBackgroundResource(
                            ResourceIds.drawable("sodk_explorer_my_documents"));
                    final int n9 = 0;
                    final int n10 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_my_doc_padding"));
                    ExplorerActivity.this.findViewById(ResourceIds.id("storage_panel")).setPadding(n10, n9, n10, n9);
                    ExplorerActivity.this.findViewById(ResourceIds.id("sort_menu")).setTranslationY((float)(int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_sort_menu_y_trans")));
                    ExplorerActivity.this.findViewById(ResourceIds.id("recent_files_header")).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(ResourceIds.id("recent_file_grid")).setBackgroundResource(ResourceIds.drawable("sodk_explorer_recent_file_grid_wrapper"));
                    final LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(g7).getLayoutParams();
                    final int n11 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(e);
                    final ExplorerActivity this$2 = ExplorerActivity.this;
                    final int e3 = ResourceIds.dimen("sodk_recent_files_margin");
                    final int n12 = (int)this$2.getBaseContext().getResources().getDimension(e3);
                    layoutParams5.setMargins(n12, n11, n12, n12);
                    ExplorerActivity.this.findViewById(g7).setLayoutParams(layoutParams5);
                    final LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) ((LinearLayout) ExplorerActivity.this.findViewById(g6)).getLayoutParams();
                    final int n13 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(e);
                    final int n14 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(e3);
                    layoutParams6.setMargins(n14, n13, n14, n14);
                    ExplorerActivity.this.findViewById(g6).setLayoutParams(layoutParams6);
                    final LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(g9).getLayoutParams();
                    final int n15 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_create_new_top_margin"));
                    final int n16 = (int)ExplorerActivity.this.getBaseContext().getResources().getDimension(ResourceIds.dimen("sodk_create_new_margin"));
                    layoutParams7.setMargins(n16, n15, n16, n16);
                    ExplorerActivity.this.findViewById(g9).setLayoutParams(layoutParams7);
                    ExplorerActivity.this.findViewById(ResourceIds.id("create_new_sub_panel")).setBackgroundResource(ResourceIds.drawable("sodk_explorer_file_grid_wrapper"));
                    ExplorerActivity.this.findViewById(g9).setBackgroundResource(ResourceIds.drawable("sodk_explorer_create_panel_bg"));
                    ExplorerActivity.this.findViewById(ResourceIds.id("create_new_header")).setBackgroundResource(ResourceIds.drawable("sodk_create_new_header_bg"));
                    ExplorerActivity.this.findViewById(ResourceIds.id("templates_header")).setBackgroundResource(ResourceIds.drawable("sodk_templates_header_bg"));
                    final LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(g5).getLayoutParams();
                    // 5 is right gravity, so the menu-and-search row aligns right; the phone
                    // branch uses 0, no gravity.
                    layoutParams8.gravity = 5;
                    ExplorerActivity.this.findViewById(g5).setLayoutParams(layoutParams8);
                    if (ExplorerActivity.this.mButtonsWrapped) {
                        ExplorerActivity.this.mCopyButton.showText();
                        ExplorerActivity.this.mDeleteButton.showText();
                        ExplorerActivity.this.mPrintButton.showText();
                        ExplorerActivity.this.mRenameButton.showText();
                        ExplorerActivity.this.mShareButton.showText();
                        ExplorerActivity.this.mPresentButton.showText();
                    }
                    ((SOTextView) ExplorerActivity.this.findViewById(ResourceIds.id("preview_short_name"))).setTextSize(2, 18.0f);
                    ((SOTextView) ExplorerActivity.this.findViewById(ResourceIds.id("preview_long_name"))).setTextSize(2, 18.0f);
                    ExplorerActivity.this.mPreviewPageCounter.setTextSize(2, 18.0f);
                    final int convertDpToPixel2 = Utilities.convertDpToPixel(10.0f);
                    ExplorerActivity.this.findViewById(ResourceIds.id("box2")).setPadding(convertDpToPixel2, convertDpToPixel2, convertDpToPixel2, convertDpToPixel2);
                    // Clears any margin left over from a menu opened while in the phone
                    // arrangement.
                    ExplorerActivity.this.closeMenuPanel();
                }
                // The menu panel's width comes from an integer resource in dp, and the right panel
                // takes the rest: a 1200px layout with a 300px menu leaves 900px. This replaces
                // the width set earlier in either branch.
                final int width = ExplorerActivity.this.findViewById(ResourceIds.id("main_explorer_layout")).getWidth();
                final int dpToPixel = Utilities.convertDpToPixel(ExplorerActivity.this.getResources().getInteger(ResourceIds.integer("sodk_editor_explorer_left_width")));
                ((LinearLayout.LayoutParams)ExplorerActivity.this.findViewById(g8).getLayoutParams()).width = dpToPixel;
                ((LinearLayout.LayoutParams)ExplorerActivity.this.findViewById(ResourceIds.id("right_panel")).getLayoutParams()).width = width - dpToPixel;
                // Another one-shot listener resets the sort menu mode after the layout pass that
                // these changes cause.
                viewById.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewById.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ExplorerActivity.this.mSortMenu.setMode(0);
                    }
                });
                // Sizes are recalculated after the text was hidden or shown, since the widest
                // button depends on it.
                ExplorerActivity.this.updateToolbarSizes();
            }
        });
    }

    /**
     * Builds the recent-files grid from the file database, newest access first. Entries under the
     * temp path, entries with no foreign data and cloud entries are skipped but kept in the
     * database. An entry with no state, or whose document or thumbnail file is missing, is
     * deleted, along with its thumbnail.
     */
    private FileTemplate[] loadRecentFiles() {
        final SOFileDatabase database = SOFileDatabase.getDatabase();
        final ArrayList<SOFileDatabase.StateAndKey> statesAndKeys = database.getStatesAndKeys();
        // most recently accessed first
        Collections.sort(statesAndKeys, new Comparator<SOFileDatabase.StateAndKey>() {
            @Override
            public int compare(final SOFileDatabase.StateAndKey stateAndKey, final SOFileDatabase.StateAndKey stateAndKey2) {
                // A missing state counts as access time 0 and sorts last. Times 500 and 900 give
                // 900 first.
                final long lastAccess = stateAndKey.state == null ? 0 : stateAndKey.state.getLastAccess();
                final long lastAccess2 = stateAndKey2.state == null ? 0 : stateAndKey2.state.getLastAccess();
                if (lastAccess < lastAccess2) {
                    return 1;
                }
                if (lastAccess > lastAccess2) {
                    return -1;
                }
                return 0;
            }
        });
        final ArrayList<FileTemplate> list = new ArrayList<FileTemplate>();
        for (int i = 0; i < statesAndKeys.size(); ++i) {
            final SOFileDatabase.StateAndKey stateAndKey = statesAndKeys.get(i);
            final SOFileState state = stateAndKey.state;
            if (state != null) {
                // Files under the temp path never appear as recent, but their entries are kept.
                if (state.getUserPath().contains(FileUtils.getTempPath((Context)this))) {
                    continue;
                }
                final String foreignData = state.getForeignData();
                if (foreignData == null) {
                    continue;
                }
                // The AppFile is rebuilt from the stored foreign data, and cloud files are left
                // out of the grid.
                final AppFile restore = AppFile.restore(foreignData);
                if (restore.isCloud()) {
                    continue;
                }
                final String c = restore.getName();
                final String thumbnail = state.getThumbnail();
                // Both the document and its thumbnail must exist on disk; otherwise the loop falls
                // through to the deletion below.
                if (FileUtils.fileExists(c) && FileUtils.fileExists(thumbnail)) {
                    final String b = restore.getExtension();
                    // The AppFile itself is stored in the template, so the grid's click listener
                    // can fetch and preview it.
                    list.add(new FileTemplate(b, thumbnail, b, restore.getDisplayPath(), restore));
                    continue;
                }
            }
            // the document or its thumbnail is gone, so forget the entry
            database.deleteEntry(stateAndKey.key);
            // A null state reaches here too, and only its database entry is removed.
            if (state != null) {
                state.deleteThumbnailFile();
            }
        }
        // Empty when no entry qualifies; refreshRecent then shows the no-recent message.
        final FileTemplate[] array = new FileTemplate[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * Only onTextChanged does any work. When the text is empty at the top level, the location list
     * is restored; in every other case the master list is filtered again. At the top level
     * mFileMasterList is empty, so any non-empty search there shows the no-documents message.
     */
    private void createSearchWatcher() {
        this.mSearchWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
                try {
                    if (ExplorerActivity.this.getSearchText().isEmpty() && ExplorerActivity.mBrowsePath == null) {
                        ExplorerActivity.this.mFileMasterList.clear();
                        ExplorerActivity.this.mFileListAdapter.clearItems();
                        if (ExplorerActivity.this.mLocations != null) {
                            for (int i = 0; i < ExplorerActivity.this.mLocations.size(); ++i) {
                                ExplorerActivity.this.mFileListAdapter.addItem(new FileItem(ExplorerActivity.this.mLocations.get(i)));
                            }
                        }
                        ExplorerActivity.this.mNoDocumentsFound.setVisibility(View.GONE);
                    }
                    else {
                        ExplorerActivity.this.refreshFileList();
                    }
                }
                catch (Exception ex) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("onTextChanged: ");
                    sb.append(ex.getMessage());
                }
            }
        };
    }

    /**
     * Creates the watcher lazily and attaches it when the text field exists; onPause detaches it
     * again through removeSearchWatcher.
     */
    private void addSearchWatcher() {
        if (this.mSearchWatcher == null) {
            this.createSearchWatcher();
        }
        if (this.mSearchText != null) {
            this.mSearchText.addTextChangedListener(this.mSearchWatcher);
        }
    }

    /**
     * Both the view and the watcher must exist, so calls made before setupViews do nothing.
     */
    private void removeSearchWatcher() {
        if (this.mSearchText != null && this.mSearchWatcher != null) {
            this.mSearchText.removeTextChangedListener(this.mSearchWatcher);
        }
    }

    /**
     * Posts mAction, so the listing runs after the current event. Before setupViews creates
     * mHandler it does nothing.
     */
    final void refreshExplorer() {
        if (this.mHandler != null) {
            this.mHandler.post(this.mAction);
        }
    }

    /**
     * Reloads the recent entries and installs a new adapter each time; the click listener in
     * setupViews picks up the new one through the field.
     */
    private void refreshRecent() {
        final FileTemplate[] recent = this.loadRecentFiles();
        this.mRecentAdapter = new TemplateAdapter(this.getBaseContext(), recent, ContextCompat.getColor(this.getBaseContext(), ResourceIds.color("sodk_filegrid_default_text")));
        this.mRecentGrid.setAdapter(this.mRecentAdapter);
        this.mNoRecentDocumentsFound.setVisibility(recent.length == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Clicks the parent's breadcrumb, the second-to-last button. With buttons [Storage, A, B] it
     * clicks A. At the top level only the root exists, so nothing happens.
     */
    private void goBackBreadcrumb() {
        final int size = this.mBreadcrumbs.size();
        if (size >= 2) {
            final Button button = this.mBreadcrumbs.get(size - 2);
            if (button != null) {
                button.performClick();
            }
        }
    }

    /**
     * Returns "" when the field or its text is missing, so matchesSearch treats that as no filter.
     */
    private String getSearchText() {
        return (this.mSearchText != null && this.mSearchText.getText() != null) ? this.mSearchText.getText().toString() : "";
    }

    /**
     * Maps an AppFile name to the path that shareFile hands to FileProvider; here the name is
     * returned unchanged, and because the method is protected a subclass can override it.
     */
    protected String resolvePath(final String s) {
        return s;
    }

    /**
     * Runs on every resume. It re-attaches the search watcher, updates the extension and rebuilds
     * the toolbar list, and reloads the recent grid when that panel is showing. After setupViews,
     * it either leaves a preview handed to the editor or refreshes the storage listing.
     */
    protected void onResumeRefresh() {
        this.addSearchWatcher();
        ExplorerExtension extension = this.mExtension;
        if (extension != null) {
            extension.update();
        }
        this.buildToolbarList();
        if (this.mCurrentPanel == 2) {
            this.refreshRecent();
        }
        if (this.mStarted) {
            // The preview's session went to the editor, so the stored panel is redrawn, which also
            // hides the preview. The flag is cleared afterwards.
            if (this.mNeedResetPreview) {
                this.setPanelMode(this.mCurrentPanel, true);
                this.mNeedResetPreview = false;
            }
            else if (this.mCurrentPanel == 1) {
                this.refreshExplorer();
            }
        }
    }

    /**
     * Switches to the preview panel for a file that is already available locally. It fills in the
     * name, path, size and last-viewed time, then builds a new PreviewAdapter whose listeners
     * handle page changes, opening in the editor and load errors. Button visibility and the pager
     * size are updated only if the document loads at once.
     */
    private void showPreview(final AppFile file) {
        Utilities.hideKeyboard((Activity)this);
        // Cleared so that page-counter updates from the new adapter are shown.
        this.mNeedResetPreview = false;
        // Panel 4 does not change mCurrentPanel, so going back returns to the panel the preview
        // came from.
        this.setPanel(4);
        this.mPreviewedFile = file;
        final int c = file.getDocColor((Context)this.getBaseContext());
        final int j = file.getIcon();
        ((ImageView) this.findViewById(ResourceIds.id("preview_icon"))).setImageResource(j);
        ((ImageView) this.findViewById(ResourceIds.id("preview_file_size_icon"))).getDrawable().setColorFilter(c, PorterDuff.Mode.SRC_IN);
        ((ImageView) this.findViewById(ResourceIds.id("preview_last_viewed_icon"))).getDrawable().setColorFilter(c, PorterDuff.Mode.SRC_IN);
        final TextView textView = (SOTextView) this.findViewById(ResourceIds.id("preview_long_name"));
        String s = file.getDisplayPath();
        // Known directory prefixes are replaced by their labels: with the documents directory at
        // /d, a display path of /d/sub/a.docx shows as the my-documents label followed by
        // /sub/a.docx.
        final String absolutePath = FileUtils.getDocumentsDir((Context)this).getAbsolutePath();
        if (s.startsWith(absolutePath)) {
            s = this.getString(ResourceIds.string("sodk_editor_my_documents")) + s.substring(absolutePath.length());
        }
        final String absolutePath2 = this.getFilesDir().getAbsolutePath();
        if (s.startsWith(absolutePath2)) {
            s = this.getString(ResourceIds.string("sodk_editor_my_documents2")) + s.substring(absolutePath2.length());
        }
        textView.setText(s);
        textView.setTextColor(ContextCompat.getColor(this.getBaseContext(), ResourceIds.color("sodk_explorer_preview_text_color")));
        final TextView textView2 = (SOTextView)this.findViewById(ResourceIds.id("preview_short_name"));
        textView2.setText(file.getExtension());
        textView2.setTextColor(ContextCompat.getColor(this.getBaseContext(), ResourceIds.color("sodk_explorer_preview_text_color")));
        ((SOTextView) this.findViewById(ResourceIds.id("preview_file_size_string"))).setText(String.format("%.1f KB", file.getSize() / 1000.0f));
        long n = file.getModified();
        // The last access stored in the database takes priority over the file's modification time.
        final SOFileState value = SOFileDatabase.getDatabase().getValue(file.getName());
        if (value != null) {
            n = value.getLastAccess();
        }
        ((SOTextView) this.findViewById(ResourceIds.id("preview_last_viewed_string"))).setText(new SimpleDateFormat("d/M/yyyy HH:mm").format(new Date(n)));
        // Re-enabled for every new preview; onLoadError disables it again.
        this.mPrintButton.setEnabled(true);
        final RecyclerView recyclerView = mPreviewViewPager;
        recyclerView.setAdapter(new PreviewAdapter(recyclerView, new PreviewAdapter.SessionListener() {
            @Override
            public void onSessionSelected(final SODocSession mSODocSession, final int pageId) {
                ((PreviewAdapter)ExplorerActivity.this.mPreviewViewPager.getAdapter()).stop();
                ExplorerActivity.this.mNeedResetPreview = true;
                ExplorerActivity.this.openSession(mSODocSession, pageId, ExplorerActivity.this.mPreviewedFile);
            }
        }, new PreviewAdapter.PageListener() {
            @Override
            public void onPageChanged(final int n, final int n2, final int n3) {
                // Ignored once the session went to the editor. With arguments (3, 4, 5) the
                // counter gets 3 and 5; with (3, 5, 5) it gets 5 and 5.
                if (!ExplorerActivity.this.mNeedResetPreview) {
                    int n4 = n;
                    if (n2 == n3) {
                        n4 = n2;
                    }
                    final String format = String.format(ExplorerActivity.this.getString(ResourceIds.string("sodk_editor_page_d_of_d")), n4, n3);
                    ExplorerActivity.this.mPreviewPageCounter.setText(format);
                }
            }
        }, new PreviewAdapter.ErrorListener() {
            @Override
            public void onBack() {
                ExplorerActivity.this.onClickPreviewGoBack(null);
            }

            @Override
            public void onLoadError(final int n, final int n2) {
                // On a load error, printing is disabled, the error description is shown, and once
                // it is dismissed the preview closes.
                ExplorerActivity.this.mPrintButton.setEnabled(false);
                final Context currentActivity = BaseActivity.getCurrentActivity();
                final String u = currentActivity.getString(ResourceIds.string("sodk_editor_unable_to_load_document_title"));
                final String offsOpenErrorDescription = Utilities.getOpenErrorDescription(currentActivity, n);
                Utilities.showMessageAndWait(BaseActivity.getCurrentActivity(), u, offsOpenErrorDescription, new Runnable() {
                    @Override
                    public void run() {
                        ExplorerActivity.this.onClickPreviewGoBack(null);
                    }
                });
            }
        }));
        // Only one scroll listener stays attached; each scroll tells the current adapter which
        // items are visible.
        if (this.mPreviewScrollListener != null) {
            this.mPreviewViewPager.removeOnScrollListener(this.mPreviewScrollListener);
        }
        this.mPreviewScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
                super.onScrolled(recyclerView, n, n2);
                ((PreviewAdapter) ExplorerActivity.this.mPreviewViewPager.getAdapter()).updateVisibleItems();
            }
        };
        this.mPreviewViewPager.addOnScrollListener(this.mPreviewScrollListener);
        final PreviewAdapter previewAdapter2 = (PreviewAdapter) this.mPreviewViewPager.getAdapter();
        // Loading is keyed by the file's name. If it has not loaded yet, the method returns with
        // the buttons and pager size left as they were.
        previewAdapter2.load(this, file.getName());
        if (!previewAdapter2.isLoaded()) {
            return;
        }
        final String g = FileUtils.getExtension(file.getName());
        // Present is offered only for ppt and pptx, in any letter case.
        if (g.equalsIgnoreCase("ppt") || g.equalsIgnoreCase("pptx")) {
            this.mPresentButton.setVisibility(View.VISIBLE);
        }
        else {
            this.mPresentButton.setVisibility(View.GONE);
        }
        // Print needs both a printable document and printing enabled in ConfigOptions.
        if (((PreviewAdapter) this.mPreviewViewPager.getAdapter()).getSession().getDoc().canPrint() && (this.mOptions.isPrintingEnabled() || this.mOptions.isSecurePrintingEnabled())) {
            this.mPrintButton.setVisibility(View.VISIBLE);
        }
        else {
            this.mPrintButton.setVisibility(View.GONE);
        }
        this.updatePreviewLayout();
    }

    /**
     * Shares a local file through a FileProvider content URI and a system chooser. If the file
     * does not exist by its name, or no URI can be made, an error message is shown instead.
     */
    private void shareFile(final AppFile appFile) {
        final boolean b = FileUtils.fileExists(appFile.getName());
        final int j = ResourceIds.string("sodk_editor_no_documents_found");
        final int j2 = ResourceIds.string("sodk_editor_share_error_title");
        if (b) {
            final File file = new File(this.resolvePath(appFile.getName()));
            final Uri c2;
            try {
                // The authority is the package name plus ".provider". FileProvider throws for a
                // file its configuration does not cover, and that case shows the same error.
                c2 = FileProvider.getUriForFile((Context)this, this.getPackageName() + ".provider", file);
            }
            catch (Exception ex) {
                Utilities.showMessage((Context)this, this.getString(j2), this.getString(j));
                return;
            }
            // The MIME type is worked out from the content URI's string.
            final String mimeType = Utilities.getMimeType(c2.toString());
            final Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", c2);
            intent.setType(mimeType);
            // Flag 1 grants the receiving app read access to the URI.
            intent.addFlags(1);
            startActivitySafely(this, Intent.createChooser(intent, this.getString(ResourceIds.string("sodk_editor_share_with"))));
        }
        else {
            Utilities.showMessage((Context)this, this.getString(j2), this.getString(j));
        }
    }

    /**
     * Calls setupViews directly when write-storage permission is already held. Otherwise it
     * registers a one-time result handler and asks for the permission with request code 1. A
     * denial either explains and offers to ask again, or finishes the activity.
     */
    protected void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission((Context)this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            final Activity activity = this;
            BaseActivity.setPermissionResultHandler(new BaseActivity.PermissionResultHandler() {
                @Override
                public boolean handle(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
                    // The handler removes itself, so it handles only this one result.
                    BaseActivity.setPermissionResultHandler(null);
                    if (paramInt == 1)
                    {
                        // 0 means granted; an empty result array counts as a denial.
                        if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0)) {
                            ExplorerActivity.this.setupViews();
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            // Yes runs this check again, which asks again; no shows a final
                            // message and finishes once it is dismissed.
                            Utilities.yesNoMessage(activity, ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_permission_denied")), ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_permission_why")), ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_yes")), ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_no")), new Runnable() {
                                @Override
                                public void run() {
                                    ExplorerActivity.this.checkStoragePermission();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    Utilities.showMessageAndWait(activity, ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_permission_denied")), ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_permission_final")), new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.finish();
                                        }
                                    });
                                }
                            });
                        } else {
                            // A denial with no rationale to show, as after a "don't ask again"
                            // choice, finishes at once.
                            activity.finish();
                        }
                        return true;
                    }
                    // Other request codes are left for other handlers.
                    return false;
                }
            });
            ActivityCompat.requestPermissions((Activity)this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
            return;
        }
        this.setupViews();
    }

    /**
     * Toggles the side panel between create-new (1) and templates (2), selecting its header and
     * showing only its sub-panel; any other value changes nothing.
     */
    private void selectSidePanel(final int mSelectedIndex) {
        final int g = ResourceIds.id("templates_sub_panel");
        final int g2 = ResourceIds.id("templates_header");
        final int g3 = ResourceIds.id("create_new_sub_panel");
        final int g4 = ResourceIds.id("create_new_header");
        if (mSelectedIndex == 1) {
            this.findViewById(g4).setSelected(true);
            this.findViewById(g3).setVisibility(View.VISIBLE);
            this.findViewById(g2).setSelected(false);
            this.findViewById(g).setVisibility(View.GONE);
        }
        else if (mSelectedIndex == 2) {
            this.findViewById(g4).setSelected(false);
            this.findViewById(g3).setVisibility(View.GONE);
            this.findViewById(g2).setSelected(true);
            this.findViewById(g).setVisibility(View.VISIBLE);
        }
    }

    // Turns a wildcard pattern into a regular expression; without '*' it matches anywhere in the name.
    public static String globToRegex(final String str) {
        String str2 = "";
        final boolean contains = str.contains("*");
        for (int i = 0; i < str.length(); ++i) {
            final char char1 = str.charAt(i);
            // Each '*' becomes ".*", matching any run of characters.
            if (char1 == '*') {
                final StringBuilder sb = new StringBuilder();
                sb.append(str2);
                sb.append(".*");
                str2 = sb.toString();
            }
            else if (char1 == '\\') {
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(str2);
                // A backslash is emitted as an escaped backslash, so it matches itself literally.
                sb2.append("\\\\");
                str2 = sb2.toString();
            }
            else {
                // These regex metacharacters get a leading backslash so that they match literally:
                // "a.b" becomes "a\.b".
                if ("?.+[{}()^$|/".indexOf(char1) >= 0) {
                    final StringBuilder sb3 = new StringBuilder();
                    sb3.append(str2);
                    sb3.append("\\");
                    str2 = sb3.toString();
                }
                final StringBuilder sb4 = new StringBuilder();
                sb4.append(str2);
                sb4.append(char1);
                str2 = sb4.toString();
            }
        }
        // With a '*' the pattern is used as given: "*.pdf" gives ".*\.pdf", which String.matches
        // treats as ends-with. Without one the result is wrapped, so "rep" gives ".*rep.*" and
        // matches anywhere.
        if (contains) {
            return str2;
        }
        final StringBuilder sb5 = new StringBuilder();
        sb5.append(".*");
        sb5.append(str2);
        sb5.append(".*");
        return sb5.toString();
    }

    /**
     * Copies one AppFile to another. When neither is cloud, the copy is a direct file copy. When
     * either is cloud, a duplicate of the source is fetched, the destination's duplicate takes the
     * fetched name, and that duplicate is uploaded. The listing refreshes after the local copy, or
     * after the upload whatever its result.
     */
    private void copyOrMove(final AppFile appFile, final AppFile appFile2) {
        if (!appFile.isCloud() && !appFile2.isCloud()) {
            FileUtils.copyFile(appFile.getName(), appFile2.getName(), true);
            this.refreshExplorer();
        }
        else {
            final AppFile duplicate = appFile.duplicate();
            final AppFile duplicate2 = appFile2.duplicate();
            final ExplorerActivity activity = this;
            duplicate.copyFromRemote(this, new AppFile.AppFileListener() {
                @Override
                public void onComplete(final AppFile.OperationResult operationResult) {
                    // A failed fetch stops here; only a result other than Cancel shows the error.
                    if (operationResult != AppFile.OperationResult.Success) {
                        if (operationResult != AppFile.OperationResult.Cancel) {
                            Utilities.showMessage((Activity) activity, ExplorerActivity.this.getString(ResourceIds.string("sodk_editor_error")), ExplorerActivity.this.getString(ResourceIds.string("sodk_editor_error_copying_from_remote")));
                        }
                        return;
                    }
                    // The destination takes the name the fetch produced before copyToRemote runs.
                    duplicate2.name = duplicate.name;
                    duplicate2.copyToRemote((Activity)activity, new AppFile.AppFileListener() {
                        @Override
                        public void onComplete(final AppFile.OperationResult operationResult) {
                            ExplorerActivity.this.refreshExplorer();
                        }
                    });
                }
            });
        }
    }

    /**
     * Extracts the named asset and opens the extracted copy at start page 1; when extraction
     * returns null it shows an error naming the asset.
     */
    private void openAssetDocument(final String s) {
        final String b = FileUtils.extractAsset(this.getBaseContext(), s);
        if (b != null) {
            this.openFile(b, 1);
        }
        else {
            Utilities.showMessage((Context)this, "", this.getString(ResourceIds.string("sodk_editor_error_opening")) + s);
        }
    }

    /**
     * When the flag is true the file is fetched first and shared only if the fetch succeeds; when
     * it is false it is shared directly.
     */
    private void shareOrDownload(final AppFile appFile, final boolean b) {
        if (!b) {
            this.shareFile(appFile);
        }
        else {
            final ExplorerActivity activity = this;
            appFile.copyFromRemote(this, new AppFile.AppFileListener() {
                @Override
                public void onComplete(final AppFile.OperationResult operationResult) {
                    if (operationResult == AppFile.OperationResult.Success) {
                        ExplorerActivity.this.shareFile(appFile);
                    }
                    else if (operationResult != AppFile.OperationResult.Cancel) {
                        Utilities.showMessage((Activity) activity, ((Activity) activity).getString(ResourceIds.string("sodk_editor_share_error_title")), ((Activity) activity).getString(ResourceIds.string("sodk_editor_share_error_body")));
                    }
                }
            });
        }
    }

    /**
     * Handlers and mOptions are set before the permission check because that check may call
     * setupViews straight away, and buildToolbarList reads mOptions.
     */
    protected void initActivity() {
        AppNUIActivity.initHandlers();
        this.mOptions = ConfigOptions.getInstance();
        this.getIntent().getExtras();
        this.checkStoragePermission();
        UXUtils.addExtraPadding(this, true);
    }

    /**
     * Always asks for the storage listing to be refreshed when panel 1 is chosen.
     */
    private void setPanel(final int n) {
        this.setPanelMode(n, true);
    }

    /**
     * Shows one content panel and selects its side button. The sort menu is visible only on the
     * storage panel, and the flag only controls whether panel 1 triggers a refresh. Panel 4 swaps
     * content panels but keeps the header selection and mCurrentPanel, which is what lets back and
     * go-back return to the earlier panel.
     */
    private void setPanelMode(final int n, final boolean b) {
        Utilities.hideKeyboard((Activity)this);
        this.mSortMenu.setVisibility(View.INVISIBLE);
        final int g = ResourceIds.id("gettingStarted");
        final int g2 = ResourceIds.id("create_new");
        final int g3 = ResourceIds.id("recent");
        final int g4 = ResourceIds.id("storage");
        final int g5 = ResourceIds.id("buy_pro_panel");
        final int g6 = ResourceIds.id("create_new_panel");
        final int g7 = ResourceIds.id("recent_panel");
        final int g8 = ResourceIds.id("preview_panel");
        final int g9 = ResourceIds.id("storage_panel");
        if (n == 1) {
            this.mSortMenu.setMode(0);
            this.mSortMenu.setVisibility(View.VISIBLE);
            this.findViewById(g4).setSelected(true);
            this.findViewById(g3).setSelected(false);
            this.findViewById(g2).setSelected(false);
            this.findViewById(g9).setVisibility(View.VISIBLE);
            this.findViewById(g8).setVisibility(View.GONE);
            this.findViewById(g7).setVisibility(View.GONE);
            this.findViewById(g6).setVisibility(View.GONE);
            this.findViewById(g5).setVisibility(View.GONE);
            this.findViewById(g).setVisibility(View.VISIBLE);
            this.mCurrentPanel = n;
            if (b) {
                this.refreshExplorer();
            }
        }
        else if (n == 2) {
            this.findViewById(g4).setSelected(false);
            this.findViewById(g3).setSelected(true);
            this.findViewById(g2).setSelected(false);
            this.findViewById(g9).setVisibility(View.GONE);
            this.findViewById(g8).setVisibility(View.GONE);
            this.findViewById(g7).setVisibility(View.VISIBLE);
            this.findViewById(g6).setVisibility(View.GONE);
            this.findViewById(g5).setVisibility(View.GONE);
            this.findViewById(g).setVisibility(View.VISIBLE);
            this.mCurrentPanel = n;
            // The recent panel reloads from the database every time it is chosen.
            this.refreshRecent();
        }
        else if (n == 3) {
            this.findViewById(g4).setSelected(false);
            this.findViewById(g3).setSelected(false);
            this.findViewById(g2).setSelected(true);
            this.findViewById(g9).setVisibility(View.GONE);
            this.findViewById(g8).setVisibility(View.GONE);
            this.findViewById(g7).setVisibility(View.GONE);
            this.findViewById(g6).setVisibility(View.VISIBLE);
            this.findViewById(g5).setVisibility(View.GONE);
            this.findViewById(g).setVisibility(View.VISIBLE);
            this.mCurrentPanel = n;
        }
        else if (n == 4) {
            this.findViewById(g9).setVisibility(View.GONE);
            this.findViewById(g8).setVisibility(View.VISIBLE);
            this.findViewById(g7).setVisibility(View.GONE);
            this.findViewById(g6).setVisibility(View.GONE);
            this.findViewById(g5).setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap in the file list. The flag blocks further taps until this one's asynchronous
     * work completes. Cloud items need a network connection. A folder needs its cloud permission
     * check to pass before it is entered, and a file is fetched before it is previewed.
     */
    private void onFileItemClick(final ListView listView, final View view, final int n, final long n2) {
        if (this.mFileListEnabled) {
            return;
        }
        this.mFileListEnabled = true;
        final FileItem fileItem = (FileItem) this.mFileListAdapter.getItem(n);
        if (fileItem != null) {
            // With no network the tap is rejected at once and the flag is cleared.
            if (fileItem.file.isCloud() && !AppFile.isNetworkAvailable()) {
                Utilities.showMessage((Context)this, this.getString(ResourceIds.string("sodk_editor_connection_error_title")), this.getString(ResourceIds.string("sodk_editor_connection_error_body")));
                this.mFileListEnabled = false;
                return;
            }
            final boolean isDir = fileItem.file.isFolder();
            final AppFile file = fileItem.file;
            if (isDir) {
                AppFile.checkCloudPermission(this, file, new AppFile.CloudPermissionChecked() {
                    @Override
                    public void onChecked(final boolean b) {
                        if (b) {
                            // The folder is appended to the trail and made current, and then the
                            // listing is posted; a failed check changes nothing.
                            ExplorerActivity.this.mLastBrowsePaths.add(file);
                            ExplorerActivity.mBrowsePath = file;
                            ExplorerActivity.this.mHandler.post(ExplorerActivity.this.mAction);
                        }
                        ExplorerActivity.this.mFileListEnabled = false;
                    }
                });
            }
            else {
                final ExplorerActivity activity = this;
                file.copyFromRemote(this, new AppFile.AppFileListener() {
                    @Override
                    public void onComplete(final AppFile.OperationResult operationResult) {
                        if (operationResult == AppFile.OperationResult.Success) {
                            ExplorerActivity.this.showPreview(file);
                        }
                        else if (operationResult != AppFile.OperationResult.Cancel) {
                            Utilities.showMessage((Activity) activity, ExplorerActivity.this.getString(ResourceIds.string("sodk_editor_error")), ExplorerActivity.this.getString(ResourceIds.string("sodk_editor_error_copying_from_remote")));
                        }
                        // The flag is cleared whatever the fetch result.
                        ExplorerActivity.this.mFileListEnabled = false;
                    }
                });
            }
        }
    }

    /**
     * Adds one breadcrumb button that holds its AppFile as its tag, null for the root. With no
     * text given, the label is the AppFile's getExtension value. A click cuts the trail back to
     * the clicked folder and lists it again.
     */
    private void addBreadcrumb(final AppFile userData, final String text, final LinearLayout linearLayout) {
        final Button breadcrumb = (Button) LayoutInflater.from((Context)this).inflate(ResourceIds.layout("sodk_breadcrumb_button"), null);
        if (text == null) {
            breadcrumb.setText(userData.getExtension());
        }
        else {
            breadcrumb.setText(text);
        }
        breadcrumb.setTag(userData);
        breadcrumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AppFile appFile = (AppFile)view.getTag();
                if (appFile != null) {
                    // drop the path entries below the clicked one
                    final ArrayList<AppFile> list = new ArrayList<AppFile>();
                    // With the trail [A, B, C], a click on B leaves [A, B]. A folder missing from
                    // the trail leaves the trail unchanged.
                    for (final AppFile appFile2 : ExplorerActivity.this.mLastBrowsePaths) {
                        list.add(appFile2);
                        if (appFile2.isSameAs(appFile)) {
                            break;
                        }
                    }
                    ExplorerActivity.this.mLastBrowsePaths = list;
                }
                else {
                    // The root button empties the trail and returns to the top level.
                    ExplorerActivity.this.mLastBrowsePaths = new ArrayList<AppFile>();
                    appFile = null;
                }
                ExplorerActivity.mBrowsePath = appFile;
                ExplorerActivity.this.mHandler.post(ExplorerActivity.this.mAction);
            }
        });
        linearLayout.addView(breadcrumb);
        this.mBreadcrumbs.add(breadcrumb);
    }

    /**
     * Both the name and the pattern are lower-cased, and String.matches needs the whole name to
     * match: "Rep" becomes ".*rep.*", which matches "Report.docx". An empty search matches
     * everything.
     */
    private boolean matchesSearch(final AppFile appFile) {
        final String s;
        return (s = this.getSearchText()).isEmpty() || appFile.getExtension().toLowerCase().matches(globToRegex(s.toLowerCase()));
    }

    /**
     * Looked up before the rename, while the file still has its old path. The database is keyed by
     * path, so after a successful rename the state is removed under that key. Its paths and foreign data are then updated,
     * and the thumbnail is copied to a new unique file. fileCallback runs whatever the rename
     * result was.
     */
    private void renameFile(final AppFile appFile, final String s, final FileCallback fileCallback) {
        final SOFileDatabase database = SOFileDatabase.getDatabase();
        final String oldPath = appFile.getName();
        final SOFileState value = database.getValue(oldPath);
        appFile.rename(s, this, new AppFile.AppFileListener() {
            @Override
            public void onComplete(final AppFile.OperationResult operationResult) {
                // Runs only when a state existed and the rename succeeded; otherwise the database
                // is left as it was.
                if (value != null && operationResult == AppFile.OperationResult.Success) {
                    final String thumbnail = value.getThumbnail();
                    database.deleteEntry(oldPath);
                    // appFile.extension takes the new name s, and the getName calls that follow
                    // supply the stored paths and the new key.
                    appFile.extension = s;
                    value.setUserPath(appFile.getName());
                    value.setOpenedPath(appFile.getName());
                    final String uniqueThumbFilePath = SOFileDatabase.uniqueThumbFilePath();
                    FileUtils.copyFile(thumbnail, uniqueThumbFilePath);
                    value.setThumbnail(uniqueThumbFilePath);
                    value.setForeignData(appFile.toString());
                    database.setValue(appFile.getName(), value);
                }
                // The callback receives the same AppFile object, changed only when the database
                // branch above ran.
                fileCallback.onFileReady(appFile);
            }
        });
    }

    /**
     * Offers the name without its type suffix for editing, then adds the suffix back before
     * renaming. If FileUtils.getExtension yields "docx" for "Report.docx", the field shows
     * "Report", and typing "Summary" renames to "Summary.docx". The flag reopens the preview on
     * the renamed file afterwards.
     */
    private void showRenameDialog(final AppFile appFile, final boolean b) {
        String substring = appFile.getExtension();
        final String g = FileUtils.getExtension(substring);
        if (g != null && !g.isEmpty()) {
            // The suffix is removed together with the dot before it: its length plus one
            // characters.
            substring = substring.substring(0, substring.length() - g.length() - 1);
        }
        final SOEditText soEditText = new SOEditText((Context)this);
        soEditText.setText(substring);
        soEditText.setSelection(substring.length());
        soEditText.setSingleLine();
        // The prompt shows the name without its suffix.
        final String format = String.format(this.getString(ResourceIds.string("sodk_editor_enter_a_new_name")), substring);
        final AlertDialog.Builder builder = new AlertDialog.Builder((Context)this, ResourceIds.style("sodk_dialog_style"));
        final int renameId = ResourceIds.string("sodk_editor_rename");
        final ExplorerActivity activity = this;
        builder.setTitle(this.getString(renameId)).setMessage(format).setView(soEditText).setPositiveButton(renameId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                String str = soEditText.getText().toString();
                // An invalid name shows a message and then opens the dialog again, without
                // renaming.
                if (!Utilities.isValidFilename(str))
                {
                    Utilities.showMessageAndWait(activity, "", ExplorerActivity.this.getString(ResourceIds.getStringId("sodk_editor_invalid_file_name")), new Runnable() {
                        @Override
                        public void run() {
                            // passes on the original file and openWhenDone unchanged
                            ExplorerActivity.this.showRenameDialog(appFile, b);
                        }
                    });
                    return;
                }
                String fileName;
                // With no suffix, the typed name is used as it is.
                if ((g != null) && (!g.isEmpty())) {
                    fileName = str + "." + g;
                } else {
                    fileName = str;
                }
                Utilities.hideKeyboard(activity, soEditText);
                ExplorerActivity.this.renameFile(appFile, fileName, new FileCallback() {
                    @Override
                    public void onFileReady(final AppFile renamed) {
                        // The listing refreshes after every rename attempt, successful or not.
                        ExplorerActivity.this.refreshExplorer();
                        if (b && renamed != null) {
                            ExplorerActivity.this.showPreview(renamed);
                        }
                    }
                });
            }
        }).setNegativeButton(this.getString(ResourceIds.string("sodk_editor_cancel")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                Utilities.hideKeyboard((Activity)activity, soEditText);
            }
        }).show();
    }

    /**
     * Hands an already open preview session to the editor. The session goes through a static
     * setter, because the intent only carries the SESSION flag, start page and foreign data
     * string. Request code 1 is shared by all of the editor launches.
     */
    private void openSession(final SODocSession session, final int n, final AppFile appFile) {
        Utilities.hideKeyboard((Activity)this);
        final Intent intent = new Intent((Context)this, AppNUIActivity.class);
        intent.putExtra("SESSION", true);
        NUIActivity.setSession(session);
        intent.putExtra("STARTED_FROM_EXPLORER", true);
        intent.putExtra("START_PAGE", n);
        intent.putExtra("FOREIGN_DATA", appFile.toString());
        ExplorerExtension extension = this.mExtension;
        if (extension != null) {
            extension.update();
        }
        startActivityForResultSafely(this, intent, 1);
    }

    /**
     * Opens a saved file state in the editor. Nothing happens unless the state is a template or
     * its user path still exists.
     */
    private void openState(final SOFileState soFileState, final int n) {
        if (soFileState.isTemplate() || FileUtils.fileExists(soFileState.getUserPath())) {
            Utilities.hideKeyboard((Activity)this);
            final Intent intent = new Intent((Context)this, AppNUIActivity.class);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("STARTED_FROM_EXPLORER", true);
            intent.putExtra("START_PAGE", n);
            intent.putExtra("STATE", SOFileState.toString(soFileState));
            ExplorerExtension extension = this.mExtension;
            if (extension != null) {
                extension.update();
            }
            startActivityForResultSafely(this, intent, 1);
        }
    }

    // Puts each word of the button label on its own line.
    private void wrapButtonText(final ToolbarButton toolbarButton) {
        // Runs of whitespace collapse into one newline: "Save As" becomes "Save\nAs", and "a  b"
        // gets a single newline. Leading or trailing whitespace also turns into a newline.
        final String string = toolbarButton.getText().toString();
        String string2 = new String();
        boolean b = false;
        for (int i = 0; i < string.length(); ++i) {
            final char char1 = string.charAt(i);
            if (Character.isWhitespace(char1)) {
                if (!b) {
                    string2 += "\n";
                }
                b = true;
            }
            else {
                string2 += char1;
                b = false;
            }
        }
        toolbarButton.setText(string2);
    }

    /**
     * The template asset is extracted to a file and opened at start page 1; when extraction fails,
     * an error naming the asset is shown.
     */
    private void openTemplate(final FileTemplate fileTemplate) {
        final String b = FileUtils.extractAsset(this.getBaseContext(), fileTemplate.fileName);
        if (b != null) {
            this.openFile(b, 1);
        }
        else {
            Utilities.showMessage((Context)this, "", this.getString(ResourceIds.string("sodk_editor_error_opening")) + fileTemplate.fileName);
        }
    }

    /**
     * Opens a local path in the editor through a VIEW intent with a file URI.
     */
    private void openFile(final String s, final int n) {
        Utilities.hideKeyboard((Activity)this);
        final Uri fromFile = Uri.fromFile(new File(s));
        final Intent intent = new Intent((Context)this, AppNUIActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setData(fromFile);
        intent.putExtra("STARTED_FROM_EXPLORER", true);
        intent.putExtra("START_PAGE", n);
        ExplorerExtension extension = this.mExtension;
        if (extension != null) {
            extension.update();
        }
        startActivityForResultSafely(this, intent, 1);
    }

    /**
     * Logs the call and then starts the activity for a result; a null intent is ignored.
     */
    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCode) {
        Log.d("SafeDK-Special", "SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Logs the call and then starts the activity; a null intent is ignored.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Log.d("SafeDK-Special", "SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        final AccessGate gate = this.mAccessGate;
        if (gate != null && n == gate.getRequestCode()) {
            final boolean granted = this.mAccessGate.handleResult(n, n2, intent, this);
            final View view = this.findViewById(ResourceIds.id("main_explorer_layout"));
            final int visibility;
            if (granted) {
                final SOFileState autoOpen = SOFileState.getAutoOpen(this);
                visibility = View.VISIBLE;
                if (autoOpen != null) {
                    SOFileState.clearAutoOpen(this);
                    this.openState(autoOpen, 0);
                }
            }
            else {
                visibility = View.INVISIBLE;
            }
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        else {
            super.onActivityResult(n, n2, intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.findViewById(ResourceIds.id("preview_panel")).getVisibility() == View.VISIBLE) {
            final PreviewAdapter previewAdapter = (PreviewAdapter) this.mPreviewViewPager.getAdapter();
            previewAdapter.stop();
            previewAdapter.clear();
            this.setPanel(this.mCurrentPanel);
        }
        else {
            final View viewById = this.findViewById(ResourceIds.id("menu_panel"));
            if (Utilities.isPhoneDevice((Context)this) && viewById.getVisibility() == View.VISIBLE) {
                this.closeMenuPanel();
            }
            else if (this.findViewById(ResourceIds.id("storage_panel")).getVisibility() == View.VISIBLE && this.mBreadcrumbs.size() > 1) {
                this.mBreadcrumbs.get(this.mBreadcrumbs.size() - 2).performClick();
            }
            else {
                this.moveTaskToBack(true);
            }
        }
    }

    public void onClickBuyPro(final View view) {
    }

    public void onClickControlCopy(final View view) {
        // The row's tag holds its FileItem, and the copy starts from that item's file.
        this.pickCopyDestination(((FileItem)view.getTag()).file);
    }

    /**
     * Folders cannot be deleted from here; they get a message. Files need confirmation, and the
     * listing refreshes whatever the delete result.
     */
    public void onClickControlDelete(final View view) {
        final AppFile $appFile = ((FileItem)view.getTag()).file;
        final String b = $appFile.getExtension();
        final boolean d = $appFile.isFolder();
        final int j = ResourceIds.string("sodk_editor_delete");
        if (d) {
            String s = String.format(this.getString(ResourceIds.string("sodk_editor_is_a_directory")), b);
            Utilities.showMessage((Context) this, this.getString(j), s);
        } else {
            String s = String.format(this.getString(ResourceIds.string("sodk_editor_do_you_really_want_to_delete")), b);
            final ExplorerActivity activity = this;
            Utilities.yesNoMessage((Context)this, this.getString(j), s, this.getString(j), this.getString(ResourceIds.string("sodk_editor_cancel")), new Runnable() {
                @Override
                public void run() {
                    $appFile.deleteFile((Activity)activity, new AppFile.AppFileListener() {
                        @Override
                        public void onComplete(final AppFile.OperationResult operationResult) {
                            ExplorerActivity.this.refreshExplorer();
                        }
                    });
                }
            }, null);
        }
    }

    public void onClickControlLogout(final View view) {
        final AppFile appFile;
        String m;
        String t;
        appFile = ((FileItem)view.getTag()).file;
        // The message has no format arguments; only the title is filled with the item's
        // getExtension value.
        m = String.format(this.getString(ResourceIds.string("sodk_editor_confirm_logout_message")), new Object[0]);
        t = this.getString(ResourceIds.string("sodk_editor_confirm_logout_title"));

        Utilities.yesNoMessage(this,
                String.format(t, appFile.getExtension()),
                m,
                getString(ResourceIds.string("sodk_editor_log_out")),
                getString(ResourceIds.string("sodk_editor_cancel")),
                new Runnable() {
                    @Override
                    public void run() {
                        // Both the logout and the cancel paths reset the list's row views.
                        appFile.Logout(new AppFile.LogoutListener() {
                            @Override
                            public void onLogout() {
                                ChooseDocListItemView.resetAll(ExplorerActivity.this.mFileListView);
                            }
                        });
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        ChooseDocListItemView.resetAll(ExplorerActivity.this.mFileListView);
                    }
                });
    }

    public void onClickControlRename(final View view) {
        this.showRenameDialog(((FileItem)view.getTag()).file, false);
    }

    public void onClickControlShare(final View view) {
        // Row sharing fetches the file first, since rows may be cloud entries.
        this.shareOrDownload(((FileItem)view.getTag()).file, true);
    }

    public void onClickCreateHeader(final View view) {
        this.selectSidePanel(1);
    }

    public void onClickCreateNew(final View view) {
        this.closeMenuPanel();
        this.setPanel(3);
    }

    public void onClickGettingStarted(final View view) {
        this.openAssetDocument(this.getString(2131623936));
    }

    public void onClickMenuCover(final View view) {
        this.closeMenuPanel();
    }

    public void onClickPreviewGoBack(final View view) {
        final PreviewAdapter previewAdapter = (PreviewAdapter) this.mPreviewViewPager.getAdapter();
        previewAdapter.stop();
        previewAdapter.clear();
        this.setPanel(this.mCurrentPanel);
    }

    public void onClickRecent(final View view) {
        this.closeMenuPanel();
        this.refreshRecent();
        this.setPanel(2);
    }

    public void onClickRestorePurchase(final View view) {
    }

    public void onClickStorage(final View view) {
        this.closeMenuPanel();
        this.setPanel(1);
        this.refreshExplorer();
    }

    public void onClickSubscribeMonth(final View view) {
    }

    public void onClickSubscribeYear(final View view) {
    }

    /**
     * Looks up a static show(Activity) method by reflection. Any linkage, lookup, access or
     * invocation failure is ignored, so the click then does nothing.
     */
    public void onClickSupport(final View view) {
        try {
            DoSupportActivity.class.getMethod("show", Activity.class).invoke(null, this);
        }
        catch (LinkageError | NoSuchMethodException | SecurityException | IllegalAccessException | InvocationTargetException ex) {}
    }

    public void onClickTemplatesHeader(final View view) {
        this.selectSidePanel(2);
    }

    public void onClickUserGuide(final View view) {
        this.openAssetDocument(this.getString(ResourceIds.string("USER_GUIDE")));
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // The preview is resized before the screen arrangement is applied again for the new
        // configuration.
        super.onConfigurationChanged(configuration);
        this.updatePreviewLayout();
        this.applyScreenLayout();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.initActivity();
    }

    @Override
    protected void onDestroy() {
        // The extension is released before the superclass is destroyed.
        ExplorerExtension extension = this.mExtension;
        if (extension != null) {
            extension.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // On Chromebooks the printing flag is cleared whenever the activity pauses.
        if (Utilities.isChromebook((Context)this)) {
            PrintHelperPdf.setPrinting(false);
        }
        // Detached here and attached again by onResumeRefresh.
        this.removeSearchWatcher();
        super.onPause();
    }

    public void onPreviewCopy(final View view) {
        this.pickCopyDestination(this.mPreviewedFile);
    }

    /**
     * Asks before deleting the previewed file. On yes, the preview stops and its session is
     * aborted before the file is deleted, then the listing refreshes and the stored panel replaces
     * the preview.
     */
    public void onPreviewDelete(final View view) {
        final String b = this.mPreviewedFile.getExtension();
        final String string = String.format(this.getString(ResourceIds.string("sodk_editor_do_you_really_want_to_delete")), b);
        final int j = ResourceIds.string("sodk_editor_delete");
        final ExplorerActivity activity = this;
        Utilities.yesNoMessage((Context)this, this.getString(j), string, this.getString(j), this.getString(ResourceIds.string("sodk_editor_cancel")), new Runnable() {
            @Override
            public void run() {
                ((PreviewAdapter) ExplorerActivity.this.mPreviewViewPager.getAdapter()).stop();
                final SODocSession session = ((PreviewAdapter) ExplorerActivity.this.mPreviewViewPager.getAdapter()).getSession();
                if (session != null) {
                    session.abort();
                }
                ExplorerActivity.this.mPreviewedFile.deleteFile((Activity)activity, new AppFile.AppFileListener() {
                    @Override
                    public void onComplete(final AppFile.OperationResult operationResult) {
                        ExplorerActivity.this.refreshExplorer();
                        ExplorerActivity.this.setPanel(ExplorerActivity.this.mCurrentPanel);
                    }
                });
            }
        }, null);
    }

    /**
     * Does nothing when printing is disabled and throws when no data-leak handler is present.
     * Otherwise it stores the previewed file's database state for printing and passes the document
     * to the print handler, and any exception from those steps is ignored.
     */
    public void onPreviewPrint(final View view) {
        if (!this.mOptions.isPrintingEnabled() && !this.mOptions.isSecurePrintingEnabled()) {
            return;
        }
        final DataLeakHandler dataLeakHandlers = (DataLeakHandler) Utilities.getDataLeakHandlers();
        if (dataLeakHandlers == null) {
            throw new UnsupportedOperationException();
        }
        try {
            Utilities.setFileStateForPrint(SOFileState.toString(SOFileDatabase.getDatabase().getValue(this.mPreviewedFile.getName())));
            dataLeakHandlers.initDataLeakHandlers((Activity)this);
            dataLeakHandlers.printHandler(((PreviewAdapter) this.mPreviewViewPager.getAdapter()).getDocument());
        }
        catch (Exception ex) {}
    }

    public void onPreviewRename(final View view) {
        this.showRenameDialog(this.mPreviewedFile, true);
    }

    public void onPreviewShare(final View view) {
        if (!this.mOptions.isShareEnabled()) {
            return;
        }
        // No fetch here: the previewed file reached showPreview after a successful fetch or a
        // rename.
        this.shareOrDownload(this.mPreviewedFile, false);
    }

    public void onPreviewSlideshow(final View view) {
        Utilities.hideKeyboard((Activity)this);
        // The preview's session goes to the slideshow through a static setter, and the intent only
        // carries the SESSION flag.
        SlideShowActivity.setSession(((PreviewAdapter) this.mPreviewViewPager.getAdapter()).getSession());
        final Intent intent = new Intent((Context)this, SlideShowActivity.class);
        intent.putExtra("SESSION", true);
        startActivityForResultSafely(this, intent, 1);
    }

    @Override
    protected void onResume() {
        // All of the resume work happens in onResumeRefresh, after the superclass.
        super.onResume();
        this.onResumeRefresh();
    }

    /**
     * Receives the AppFile once renameFile's rename attempt completes, whatever the result.
     */
    public interface FileCallback
    {
        void onFileReady(AppFile p0);
    }
}
