/*
 * Maps file extensions to a document kind, and from that kind to icon and colour resources and a
 * support check. The other helpers show modal dialogs that run callbacks, hide or show the soft
 * keyboard, read device traits, find storage folders and wrap SharedPreferences behind Object.
 * Static fields hold handlers for the whole process and stay null until set.
 */
package com.artifex.sonui.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.DataLeakHandler;
import com.artifex.sonui.PersistentStorage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.ResourceIds;

/**
 * Helpers of the explorer and editor: document types, messages, keyboard, preferences, folders.
 */
public class Utilities
{
    /**
     * Extension groups used by kindOfExt, all in lower case, because lookups lower-case the
     * extension first.
     */
    private static final List<String> WORD = Arrays.asList("doc", "docx", "docm", "dot", "dotx", "dotm", "odt", "rtf");
    private static final List<String> EXCEL = Arrays.asList("xls", "xlsx", "xlsm", "xlt", "xltx", "xltm", "csv", "ods");
    private static final List<String> POWERPOINT = Arrays.asList("ppt", "pptx", "pptm", "pps", "ppsx", "ppsm", "pot", "potx", "potm", "odp");
    private static final List<String> OTHER = Arrays.asList("pdf", "txt");

    private static PersistentStorage persistentStorage;
    private static DataLeakHandler dataLeakHandlers;
    private static String fileStateForPrint;

    // The kind of a document extension: "doc", "xls", "ppt", "pdf", "txt" or "other".
    private static String kindOfExt(String ext)
    {
        // A null extension becomes empty, which matches no group and gives "other"; for example
        // "PPSX" lowers to "ppsx" and gives "ppt".
        ext = ext == null ? "" : ext.toLowerCase();
        if (WORD.contains(ext))
            return "doc";
        if (EXCEL.contains(ext))
            return "xls";
        if (POWERPOINT.contains(ext))
            return "ppt";
        // pdf and txt are kinds of their own, so the extension itself is returned as the kind.
        if (OTHER.contains(ext))
            return ext;
        return "other";
    }

    public static int iconForDocExt(String ext)
    {
        // The resource name is built from the kind, so "DOCX" gives "office_icon_doc"; a drawable
        // is looked up for every kind, "other" included.
        return ResourceIds.drawable("office_icon_" + kindOfExt(ext));
    }

    public static int iconForDocType(String name)
    {
        return iconForDocExt(FileUtils.getExtension(name));
    }

    public static int colorForDocExt(Context context, String ext)
    {
        // Uses the same naming with the colour prefix, so "xlsx" gives "office_doc_xls".
        return ContextCompat.getColor(context, ResourceIds.color("office_doc_" + kindOfExt(ext)));
    }

    public static int colorForDocType(Context context, String name)
    {
        return colorForDocExt(context, FileUtils.getExtension(name));
    }

    public static boolean isDocTypeSupported(Context context, String name)
    {
        // True for the word, spreadsheet and presentation groups and for pdf and txt; any other
        // extension is unsupported.
        return !kindOfExt(FileUtils.getExtension(name)).equals("other");
    }

    public static String getMimeType(String url)
    {
        // The extension is lower-cased first, so "a.PDF" resolves like "a.pdf"; when no MIME type
        // is known, the generic binary type is returned.
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return mime != null ? mime : "application/octet-stream";
    }

    public static boolean isValidFilename(String name)
    {
        // Rejects null, empty or whitespace-only names, and any name containing / \ : * ? " < > |;
        // for example "notes:v2" fails and "notes v2" passes.
        return name != null && !name.trim().isEmpty() && !name.matches(".*[/\\\\:*?\"<>|].*");
    }

    public static void showMessage(Context context, String title, String body)
    {
        new AlertDialog.Builder(context, ResourceIds.style("sodk_dialog_style")).setTitle(title).setMessage(body)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    // Shows a message and runs whenDone once it is closed.
    public static void showMessageAndWait(Context context, String title, String body, final Runnable whenDone)
    {
        // The dialog can't be cancelled, so back or an outside touch can't close it and skip
        // whenDone; only OK closes it.
        new AlertDialog.Builder(context, ResourceIds.style("sodk_dialog_style")).setTitle(title).setMessage(body)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (whenDone != null)
                        whenDone.run();
                }).show();
    }

    // Asks a question; yes or no runs the matching runnable, if any.
    public static void yesNoMessage(Context context, String title, String body, String yesLabel, String noLabel,
                                    final Runnable yes, final Runnable no)
    {
        // This one can't be cancelled either, so it closes only through a button, which runs its
        // runnable when that runnable isn't null.
        new AlertDialog.Builder(context, ResourceIds.style("sodk_dialog_style")).setTitle(title).setMessage(body)
                .setCancelable(false)
                .setPositiveButton(yesLabel, (dialog, which) -> {
                    dialog.dismiss();
                    if (yes != null)
                        yes.run();
                })
                .setNegativeButton(noLabel, (dialog, which) -> {
                    dialog.dismiss();
                    if (no != null)
                        no.run();
                }).show();
    }

    public static String getOpenErrorDescription(Context context, int error)
    {
        return context.getString(ResourceIds.string("sodk_editor_doc_open_error"));
    }

    public static void hideKeyboard(Context context)
    {
        // Works only for an activity with a focused view; any other context, or no focus, does
        // nothing.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null)
                hideKeyboard(context, view);
        }
    }

    public static void hideKeyboard(Context context, View view)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A forced request toggles the keyboard rather than only showing it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static boolean isPhoneDevice(Context context)
    {
        // smallestScreenWidthDp does not change with rotation, so a 411 dp phone counts as a phone
        // in both orientations and a 600 dp tablet never does.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isChromebook(Context context)
    {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    public static int convertDpToPixel(float dp)
    {
        // Uses the system display density and truncates toward zero: 10 dp at density 2.625 is
        // 26.25, so 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static File getDownloadDirectory(Context context)
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getRootDirectory(Context context)
    {
        return Environment.getExternalStorageDirectory();
    }

    // The root of a removable card, or null when there is none.
    public static String getSDCardPath(Context context)
    {
        // There is one entry per storage volume, and an entry can be null for a volume that isn't
        // available, hence the null check.
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getAbsolutePath();
                // The card root is the path before "/Android/", so
                // "/storage/card/Android/data/app/files" gives "/storage/card"; when the marker is
                // missing or at the start, the full path is returned.
                int i = path.indexOf("/Android/");
                return i > 0 ? path.substring(0, i) : path;
            }
        }
        return null;
    }

    public static Object getPreferencesObject(Context context, String name)
    {
        // Returned as Object; the preference helpers below cast it back, so pass them only values
        // made here.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory value at once and writes to disk in the background.
     */
    public static void setStringPreference(Object prefs, String key, String value)
    {
        ((SharedPreferences) prefs).edit().putString(key, value).apply();
    }

    public static String getStringPreference(Object prefs, String key, String defValue)
    {
        return ((SharedPreferences) prefs).getString(key, defValue);
    }

    public static void setPersistentStorage(PersistentStorage storage)
    {
        persistentStorage = storage;
    }

    public static void setDataLeakHandlers(DataLeakHandler handlers)
    {
        dataLeakHandlers = handlers;
    }

    public static DataLeakHandler getDataLeakHandlers()
    {
        return dataLeakHandlers;
    }

    public static void setFileStateForPrint(String state)
    {
        fileStateForPrint = state;
    }
}
