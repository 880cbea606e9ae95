/*
 * Represents one file or folder in a Google Drive account as an AppFile, and carries out listing,
 * existence checks, upload, download, delete and rename through the Drive client held in
 * driveService. Every remote operation first calls withConnection, which records the current
 * activity, routes activity results 1001 and 1002 to onActivityResult and runs connect. The
 * operation's callback then gets status 0 on success or 1 on failure. On success the operation
 * does its network work in an AsyncTask and reports to its listener from onPostExecute, or with
 * Cancel from onCancelled. The Drive client, account name, preferences, current activity, connect
 * listener and authorized flag are static, so all instances share one connection state and a later
 * connect replaces the listener of an earlier one.
 */
package com.artifex.sonui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.artifex.solib.FileUtils;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.ResourceIds;

class AppFileGoogleDrive extends AppFile
{
    /**
     * Drive id of the containing folder. It is filled from the "prnt" value in a listing, or from
     * the parent's driveId in child. It is the upload parent in copyToRemote and part of the cache
     * folder name in newCachePath.
     */
    String parentId;

    /**
     * Drive id of this item. isSameAs compares it, and delete, rename and download address the
     * remote file by it. The id "root" selects the Drive icon in getFolderResourceId.
     */
    private String driveId;
    /**
     * Drive MIME type from a listing. copyFromRemote exports when it contains "vnd.google-apps"
     * and downloads the raw file otherwise.
     */
    private String mimeType;
    /**
     * Extension found for mimeType in extensionByMime, or null when the type is not in the table.
     * When set, it overrides the name's extension for icon, colour, support check and cache file
     * name.
     */
    private String extension2;

    /**
     * Set by withConnection and Logout. displayUnableToLoad uses it for its dialog, and
     * copyFromRemote uses it for the cache path, so both need one of those calls to have run
     * first.
     */
    private static Activity currentActivity;

    /**
     * The AsyncTask most recently started by an operation on this instance. The progress dialog's
     * cancel callback reads it at cancel time and calls cancel(true), which makes AsyncTask run
     * onCancelled instead of onPostExecute.
     */
    private AsyncTask task;

    // The Drive client of a signed-in account. No account can sign in here (no cloud is
    // reachable), so it stays null and the sync reports the failure.
    private static Drive driveService;
    /**
     * Preferences handle passed to Utilities when the account name is read or written. Within this
     * class it is assigned only in Logout.
     */
    private static Object prefs = null;
    /**
     * Cached account name. null means it is not loaded yet or was cleared, and getAccountName then
     * reads preferences again.
     */
    private static String accountName = null;

    /**
     * Maps Drive MIME types to the extension used locally. The three Google-native types map to
     * docx, xlsx and pptx, which matches the Office types toOfficeMime asks for on export. Other
     * Office variants map to their own extensions. enumerateDir copies the result into extension2.
     */
    private static final Map<String,String> extensionByMime = new HashMap<String,String>();
    static
    {
        extensionByMime.put("application/vnd.google-apps.document", "docx");
        extensionByMime.put("application/vnd.google-apps.spreadsheet", "xlsx");
        extensionByMime.put("application/vnd.google-apps.presentation", "pptx");
        extensionByMime.put("application/vnd.ms-word.document.macroenabled.12", "docm");
        extensionByMime.put("application/vnd.openxmlformats-officedocument.wordprocessingml.template", "dotx");
        extensionByMime.put("application/vnd.ms-word.template.macroenabled.12", "dotm");
        extensionByMime.put("application/vnd.ms-excel.sheet.macroenabled.12", "xlsm");
        extensionByMime.put("application/vnd.openxmlformats-officedocument.spreadsheetml.template", "xltx");
        extensionByMime.put("application/vnd.ms-excel.template.macroenabled.12", "xltm");
        extensionByMime.put("application/vnd.ms-powerpoint", "pps");
        extensionByMime.put("application/vnd.ms-powerpoint.presentation.macroenabled.12", "pptm");
        extensionByMime.put("application/vnd.openxmlformats-officedocument.presentationml.template", "potx");
        extensionByMime.put("application/vnd.ms-powerpoint.template.macroenabled.12", "potm");
        extensionByMime.put("application/vnd.openxmlformats-officedocument.presentationml.slideshow", "ppsx");
        extensionByMime.put("application/vnd.ms-powerpoint.slideshow.macroenabled.12", "ppsm");
    }

    /**
     * Sets only the type code that isSameAs compares through getType. The Drive fields of this
     * class stay null until a caller fills them, as child and enumerateDir do.
     */
    public AppFileGoogleDrive()
    {
        type = 2;
    }

    /**
     * Set true by syncRemoteSelf once a Drive request answers, and by onActivityResult when a
     * client exists. In connect's onPostExecute it takes priority over any failure.
     */
    static boolean authorized = false;

    /**
     * Listener of the latest connect. announceConnected, reportConnectionFailure and
     * onActivityResult call it without a null check, so connect must have stored one first.
     */
    static private ConnectListener connectListener = null;
    /**
     * Outcome of a connection attempt. withConnection's implementation turns onConnected into
     * status 0 and onConnectFailed into status 1.
     */
    interface ConnectListener
    {
        void onConnected();
        void onConnectFailed( Exception e );
    }


    /*************************************************************************/


    private String toOfficeMime(String mime)
    {
        // Swaps a Google-native type for the matching Office Open XML type so the export produces
        // a file the editor opens. For example "application/vnd.google-apps.spreadsheet" becomes
        // the spreadsheetml.sheet type. Any other type, including Office types, is returned
        // unchanged.
        if (mime.equalsIgnoreCase("application/vnd.google-apps.document"))
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        else if (mime.equalsIgnoreCase("application/vnd.google-apps.spreadsheet"))
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        else if (mime.equalsIgnoreCase("application/vnd.google-apps.presentation"))
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        return mime;
    }


    /****************************************************************************/


    static void setAccountName(String name)
    {
        // Updates both the in-memory cache and the stored preference, so a later getAccountName
        // sees the same value either way. Passing null clears both.
        accountName = name;
        Utilities.setStringPreference(prefs,"account_name",name);
    }

    static private String getAccountName()
    {
        // Loads from preferences only while the cache is null. Once a name is found it is served
        // from memory. When the stored value is absent it stays null, and preferences are read
        // again on the next call.
        if (accountName == null)
            accountName = Utilities.getStringPreference(prefs,"account_name",null);
        return accountName;
    }


    /****************************************************************************/


    static boolean isConnected()
    {
        // Connected once a signed-in account gave a Drive client.
        return driveService != null;
    }


    /****************************************************************************/


    static void announceConnected()
    {
        // Logs the account name and passes success to the listener that connect stored. It runs
        // from connect's onPostExecute on the main thread.
        String an = getAccountName();
        ignore("CONNECTED TO: " + an);
        connectListener.onConnected();
    }


    /****************************************************************************/


    static private void reportConnectionFailure(Exception e)
    {
        // Both branches pass the exception, possibly null, to the stored listener. They differ
        // only in the logged text.
        if (e == null) {
            ignore("connFail - UNSPECD 1");
            connectListener.onConnectFailed( e );
        } else {
            ignore("connFail - UNSPECD 2");
            connectListener.onConnectFailed( e );
        }
    }


    /****************************************************************************/


    static void reportError(Exception e)
    {
        // Entry point used by connect's onPostExecute. It forwards to reportConnectionFailure, so
        // the waiting caller receives onConnectFailed.
        reportConnectionFailure(e);
    }


    /****************************************************************************/


    static private void loadAccount()
    {
        // The only lasting effect is getAccountName caching the stored account name. The
        // isConnected result is not used.
        isConnected();
        getAccountName();
    }


    /****************************************************************************/


    static private void connect(ConnectListener cl)
    {
        // Stored statically so that onActivityResult, which the result handler calls later, can
        // reach the same caller.
        connectListener = cl;

        loadAccount();

        // Probes Drive off the main thread, because syncRemoteSelf makes a network request. The
        // outcome is handled in onPostExecute on the main thread, where the listener and dialogs
        // may be used.
        new AsyncTask<java.lang.Void, java.lang.Void, java.lang.Exception>() {
            // Set only when the probe throws something other than an IOException.
            boolean failed = false;

            @Override
            protected java.lang.Exception doInBackground(java.lang.Void... nothing) {
                // An IOException leaves failed false, so it ends in reportError.
                try {
                    syncRemoteSelf();
                }
                catch (java.io.IOException e) {
                    // sync errors can be ignored
                }
                catch (final java.lang.Exception e) {
                    logError(e);
                    failed = true;
                    return null;
                }

                return null;
            }

            /**
             * error is always null, since doInBackground never returns an exception. Being
             * authorized wins over any failure.
             */
            @Override
            protected void onPostExecute(java.lang.Exception error) {
                super.onPostExecute(error);

                // authorized is static, so a success recorded earlier, by this probe or a previous
                // one, also counts here.
                if (authorized) {
                    announceConnected();
                }
                else {
                    // A non-IO failure clears the stored account name, so the next connect starts
                    // without it, and shows the connection error dialog on currentActivity.
                    if (failed) {
                        setAccountName(null);
                        displayUnableToLoad();
                    }
                    else {
                        reportError(error);
                    }
                }
            }
        }.execute();
    }


    /****************************************************************************/


    // Asks Drive for one file of the account; an answer means the account is authorized.
    static void syncRemoteSelf() throws IOException
    {
        if (driveService == null)
            throw new IOException("no Drive client: no cloud is reachable");
        // Requests a single entry with setPageSize(1) because only the success of the request
        // matters here. Any failure surfaces as the IOException the request throws, and authorized
        // is then left unchanged.
        driveService.files().list().setPageSize(1).execute();
        authorized = true;
    }


    static void displayUnableToLoad()
    {
        // Requires currentActivity to have been set by withConnection or Logout, since both the
        // dialog and its strings come from it.
        Utilities.showMessage(currentActivity, currentActivity.getString(ResourceIds.getStringId("sodk_editor_error")),
                currentActivity.getString(ResourceIds.getStringId("sodk_editor_connection_error_body")));
    }


    /****************************************************************************/


    private void withConnection(final IntCallback callback)
    {
        // Captured before connecting so that dialogs and cache paths started by this operation use
        // the activity in front now.
        currentActivity = BaseActivity.getCurrentActivity();

        // While connecting, activity results with request codes 1001 and 1002 go to
        // onActivityResult, and any other code is left to other handlers by returning false.
        BaseActivity.setResultHandler(new BaseActivity.ResultHandler() {
            @Override
            public boolean handle( int request, int result, Intent data ) {
                if (request == 1001 || request == 1002) {
                    onActivityResult(request, result, data);
                    return true;
                }
                return false;
            }
        });

        // Both outcomes remove the result handler before calling back, so results of later
        // activities no longer reach onActivityResult.
        connect(new ConnectListener() {
            @Override
            public void onConnected() {
                BaseActivity.setResultHandler(null);
                callback.onResult(0);
            }

            @Override
            public void onConnectFailed(Exception e) {
                BaseActivity.setResultHandler(null);
                callback.onResult(1);
            }
        });
    }


    /****************************************************************************/


    static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Codes other than 1001 and 1002 fall through without effect. withConnection's handler
        // forwards only those two.
        switch (requestCode) {

            case 1001:
                // A missing Intent counts as failure and is reported to the waiting caller with a
                // null exception.
                if (data == null) {
                    ignore("connFail - UNSPECD 1");
                    connectListener.onConnectFailed( null );
                    break;
                }

                // When the Intent carries an account name, it is stored in both the cache and
                // preferences before the connection is judged.
                if (data.getStringExtra( AccountManager.KEY_ACCOUNT_NAME) != null)
                {
                    String accountName =
                            data.getStringExtra( AccountManager.KEY_ACCOUNT_NAME);
                    setAccountName(accountName);
                }

                // Success is decided by whether a Drive client exists, not by the account name
                // just stored. Without a client, the caller gets onConnectFailed.
                if (!isConnected()) {
                    ignore("act result - NO ACCOUNT");
                    connectListener.onConnectFailed( null );
                }
                else {
                    authorized = true;
                    connectListener.onConnected();
                }
                break;

            case 1002:
                // Only RESULT_OK starts a new attempt. Any other result is logged, and the waiting
                // listener is not called.
                if (resultCode == Activity.RESULT_OK) {
                    // This reconnects with the current connectListener, so the waiting caller is notified.
                    connect(connectListener);
                }
                else {
                    ignore("act result - NO AUTH");
                }
                break;
        }
    }


    /****************************************************************************/


    @Override
    public void Logout(final LogoutListener listener)
    {
        // Uses the application context so that the preferences object does not depend on the
        // activity's lifetime.
        currentActivity = BaseActivity.getCurrentActivity();
        Context context = currentActivity.getApplicationContext();

        // prefs is assigned before clearing the account, so the cleared name is written to the
        // default shared preferences.
        prefs = Utilities.getPreferencesObject(context,PreferenceManager.getDefaultSharedPreferencesName(context));
        setAccountName(null);

        listener.onLogout();
    }

    /****************************************************************************/


    @Override
    public boolean serviceAvailable()
    {
        // Both answers are constant. Whether an operation can actually reach Drive is found out
        // later, through withConnection.
        return true;
    }


    /****************************************************************************/


    @Override
    public boolean isCloud()
    {
        return true;
    }


    /****************************************************************************
     *
     * determine if two appFiles refer to the same file.
     *
     ****************************************************************************/


    @Override
    public boolean isSameAs(AppFile app)
    {
        // A null argument or a different type code rules out a match. Checking the type code first
        // keeps the cast below from meeting another AppFile subclass.
        if (app == null)
            return false;

        if (getType() != app.getType())
            return false;

        AppFileGoogleDrive other = (AppFileGoogleDrive) app;

        // Identity is the Drive id alone. Two entries with different names but the same driveId
        // count as the same file.
        if (driveId.compareTo(other.driveId) == 0)
            return true;

        return false;
    }


    /****************************************************************************/


    @Override
    public String getDisplayPath()
    {
        // remoteId has the form built by getRemoteId, so the text before the first "|" is the
        // display path, for example "Google Drive/Report.docx". The extension field is the
        // fallback when the split yields no parts.
        String []parts = remoteId.split("\\|");
        if (parts.length >= 1)
            return parts[0];

        return extension;
    }


    /****************************************************************************/


    @Override
    public int getFolderResourceId()
    {
        // "root" is compared ignoring case. Every other id, including a child's, gets the plain
        // folder icon.
        if (driveId.equalsIgnoreCase("root"))
            return ResourceIds.getDrawableId( "sodk_icon_cloud_googledrive" );
        else
            return ResourceIds.getDrawableId( "sodk_editor_icon_folder" );
    }


    /****************************************************************************/


    @Override
    protected int getIcon()
    {
        // A type found from the Drive MIME type takes priority. For example, a Google-native
        // document named "Notes" gets the docx icon even though its name has no extension.
        if (extension2 == null)
            return Utilities.iconForDocType(getExtension());
        else
            return Utilities.iconForDocExt(extension2);
    }

    @Override
    protected int getDocColor(Context context)
    {
        // Same rule as getIcon: extension2 when known, otherwise the type derived from the name.
        if (extension2 == null)
            return Utilities.colorForDocType(context, getExtension());
        else
            return Utilities.colorForDocExt(context, extension2);
    }

    @Override
    protected boolean isDocTypeSupported(Context context)
    {
        // Appends extension2 so the check sees a full file name. For example, "Notes" with
        // extension2 "docx" is checked as "Notes.docx".
        String name = getExtension();
        if (extension2 != null)
            name += "." + extension2;
        return Utilities.isDocTypeSupported(context,name);
    }


    /****************************************************************************/


    public static String getMimeType(String url)
    {
        // Finds the type from the extension in the path through MimeTypeMap. It returns null when
        // there is no extension or the platform has no type for it.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (fileExtension != null)
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        return null;
    }


    /****************************************************************************/


    private void init(String id)
    {
        // Resets every base field and Drive field to empty values before the constructor fills in
        // the few it knows. cancelled is not touched here.
        type = 2;
        extension = null;
        folder = false;
        name = null;
        remoteId = null;
        size = 0;
        modified = 0;

        // The id passed in is the only Drive field kept. The parent, MIME type and mapped
        // extension start as null.
        driveId = id;
        parentId = null;
        mimeType = null;
        extension2 = null;
    }


    /****************************************************************************/


    public AppFileGoogleDrive(String id, String name, boolean isFolder, boolean isCancelled)
    {
        // The name passed in is stored in extension, which is the field getRemoteId and the upload
        // use as the remote file name.
        init(id);
        extension = name;
        folder = isFolder;
        cancelled = isCancelled;
    }


    /****************************************************************************/


    @Override
    public AppFile duplicate()
    {
        // cloneFile builds the copy of the base fields, and the four fields this class adds are
        // copied by hand so the duplicate addresses the same Drive item.
        AppFileGoogleDrive dup = (AppFileGoogleDrive) cloneFile(this);

        dup.driveId = driveId;
        dup.parentId = parentId;
        dup.mimeType = mimeType;
        dup.extension2 = extension2;

        return dup;
    }


    /****************************************************************************/


    @Override
    public AppFile child(String name)
    {
        AppFileGoogleDrive f;

        // Only folders have children, so a plain file returns null.
        if (!folder)
            return null;

        // The child carries only what exists and copyToRemote read: the name in extension and this
        // folder's id as parentId. Its driveId stays null until a listing supplies one.
        f = new AppFileGoogleDrive();
        f.extension = name;
        f.parentId = driveId;
        f.remoteId = null;
        f.name = null;

        return f;
    }


    /****************************************************************************/


    @Override
    public AppFile fromString(String string)
    {
        AppFileGoogleDrive f;
        // deserialize restores the base fields. This class's four fields are then read back at
        // positions 7 to 10 of the "|"-split string, the order toString writes them in, so they
        // line up only while the base record fills positions 0 to 6.
        f = (AppFileGoogleDrive) deserialize(string);
        String[] parts = string.split("\\|");
        f.driveId = decodeField(parts[7]);
        f.parentId = decodeField(parts[8]);
        f.mimeType = decodeField(parts[9]);
        f.extension2 = decodeField(parts[10]);
        return f;
    }


    /****************************************************************************/


    @Override
    public String toString()
    {
        // Appends the four Drive fields, each followed by "|", after the base record. fromString
        // reads them back in this same order.
        String out = serialize(this);
        out += encodeField(driveId) + "|";
        out += encodeField(parentId) + "|";
        out += encodeField(mimeType) + "|";
        out += encodeField(extension2) + "|";

        return out;
    }


    /****************************************************************************/


    @Override
    String getRemoteId()
    {
        // Nulls are written as the text "null". For example, extension "Report.docx", driveId
        // "abc" and no parent give "Google Drive/Report.docx|abc|null|Report.docx". getDisplayPath
        // keeps only the first part.
        String rid = "Google Drive/" + extension;
        if (driveId == null)
            rid += "|null";
        else
            rid += "|" + driveId;
        if (parentId == null)
            rid += "|null";
        else
            rid += "|" + parentId;
        if (extension == null)
            rid += "|null";
        else
            rid += "|" + extension;

        return rid;
    }


    /****************************************************************************/

    static ArrayList<ContentValues> queryFiles(String parent, String filter) {
        ArrayList<ContentValues> ret = new ArrayList<ContentValues>();
        return ret;
    }


    /****************************************************************************/

    private static ArrayList<ContentValues> queryChildren( String parentId )
    {
        return queryFiles(parentId,null);
    }

    private static boolean isFolder( ContentValues cv )
    {
        // A folder is recognised solely by the Drive folder MIME type. A missing "mime" value
        // counts as a file.
        String mime = cv.getAsString("mime");

        if (mime != null && mime.equalsIgnoreCase("application/vnd.google-apps.folder"))
            return true;

        return false;
    }

    /****************************************************************************/


    @Override
    public AppFile enumerateDir(final EnumerateListener callback)
    {
        // Stored before connecting so the asynchronous steps below can deliver to it. The method
        // returns this at once, and results arrive later through the callback.
        enumerateCallback = callback;
        withConnection(new IntCallback() {
            @Override
            public void onResult(int status) {
                // On status 0 the listing runs off the main thread. The finished list is handed
                // over in onPostExecute on the main thread.
                if (status == 0) {
                    final ArrayList<AppFile> results = new ArrayList<AppFile>();
                    new AsyncTask<Void, String, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Lists the children of this item's own driveId, so it is meaningful
                            // only when called on a folder entry.
                            ArrayList<ContentValues> children = queryChildren(driveId);
                            for (ContentValues cv : children) {
                                String childId = cv.getAsString("gdid");
                                String fileName = cv.getAsString("name");
                                String mime = cv.getAsString("mime");
                                String prnt = cv.getAsString("prnt");
                                // Size and date default to 0 when a row lacks them, so a missing
                                // value never unboxes a null Long.
                                Long size1 = cv.getAsLong("size");
                                long size2 = 0;
                                if (size1 != null)
                                    size2 = cv.getAsLong("size");
                                boolean folder = isFolder(cv);
                                long date = 0;
                                if (cv.getAsLong("date") != null)
                                    date = cv.getAsLong("date");

                                AppFileGoogleDrive f = new AppFileGoogleDrive();
                                f.extension = fileName;
                                f.folder = folder;
                                f.driveId = childId;
                                f.size = size2;
                                f.modified = date;
                                f.mimeType = mime;
                                f.parentId = prnt;
                                // null when the MIME type is not in extensionByMime, for example
                                // for ordinary PDFs or folders.
                                f.extension2 = extensionByMime.get(mime);

                                // Computed after every field is set, because getRemoteId reads
                                // extension, driveId and parentId.
                                f.remoteId = f.getRemoteId();

                                results.add(f);
                            }
                            return null;
                        }

                        protected void onProgressUpdate(String... tick) {
                            super.onProgressUpdate(tick);
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            // An empty list means the folder has no entries, while the null sent
                            // on connection failure below lets the listener tell that apart.
                            if (enumerateCallback != null)
                                enumerateCallback.onEnumerated(results);
                        }
                    }.execute();
                } else {
                    // Status 1 from withConnection lands here. The callback gets null rather than
                    // an empty list.
                    ignore(String.format("AppFileGoogleDrive enumerateDir connection failed %d", status));
                    if (enumerateCallback != null)
                        enumerateCallback.onEnumerated(null);
                }
            }
        });

        return this;
    }


    /****************************************************************************/


    @Override
    public void exists(final ExistsListener callback)
    {
        withConnection(new IntCallback() {
            public void onResult(int status)
            {
                if (status == 0) {
                    // Checks off the main thread whether a file of this name is already in the
                    // parent, then hands the answer to the callback on the main thread.
                    new AsyncTask<java.lang.Void, java.lang.String, java.lang.Void>() {
                        boolean found = false;

                        @Override
                        protected java.lang.Void doInBackground(java.lang.Void... nothing) {
                            // The match is by parentId and by the name held in extension, so it
                            // works for an entry made by child, which has no driveId yet.
                            if (queryFiles(parentId, extension).size() > 0) {
                                // there is at least one already in there
                                found = true;
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(java.lang.Void nothing) {
                            super.onPostExecute(nothing);
                            callback.onExists(found);
                        }
                    }.execute();
                } else {
                    ignore(String.format("AppFileGoogleDrive exists connection failed %d", status));
                    // A failed connection is reported as "not found", so the caller cannot tell it
                    // from a real absence.
                    callback.onExists(false);
                }
            }
        });
    }


    /****************************************************************************/


    @Override
    public void copyToRemote(final Context context, final AppFileListener listener)
    {
        withConnection(new IntCallback() {
            @Override
            public void onResult(int status) {
                if (status == 0) {

                    // The progress dialog must be showing before the task starts, because the
                    // upload listener writes progress into progressDialog.
                    showStyledProgressDialog(context, context.getString(ResourceIds.getStringId("sodk_editor_uploading")), new CancelCallback() {
                        @Override
                        public void onCancel() {
                            task.cancel(true);
                        }
                    }, 1, false);

                    // Assigned to the field so the dialog's cancel callback can reach it.
                    task = new AsyncTask<Void, Integer, Void>() {
                        boolean success = false;

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // Here name holds the local file path, for example the cache path
                                // copyFromRemote stored, while extension holds the remote name.
                                java.io.File file = new java.io.File(name);
                                if (!file.exists())
                                    throw new IOException();

                                // If a file of this name is already listed in the parent, its
                                // Drive MIME type is used for the new file's metadata. Otherwise
                                // the type found from the local path's extension is used.
                                ArrayList<ContentValues> data = queryFiles(parentId, extension);
                                String fileMimeType = getMimeType(name);
                                String contentType = fileMimeType;
                                if (data != null && data.size() > 0)
                                    contentType = data.get(0).getAsString("mime");

                                // The metadata sets the remote name, a single parent folder and
                                // the chosen type. The local file is sent with the MIME type of
                                // its own extension.
                                com.google.api.services.drive.model.File gc = new com.google.api.services.drive.model.File();
                                gc.setName(extension);
                                gc.setParents(Collections.singletonList(parentId));
                                gc.setMimeType(contentType);
                                Drive.Files.Create create = driveService.files().create(gc, new FileContent(fileMimeType, file));
                                create.getMediaHttpUploader().setProgressListener(new MediaHttpUploaderProgressListener() {
                                    @Override
                                    public void progressChanged(MediaHttpUploader mediaHttpUploader) throws java.io.IOException {
                                        // getProgress is a fraction from 0 to 1, so 0.42 becomes
                                        // 42 on the dialog.
                                        if (progressDialog != null)
                                            progressDialog.setProgress((int) (mediaHttpUploader.getProgress() * 100));
                                    }
                                });
                                // Blocks this background thread until the upload finishes. An
                                // IOException skips the success flag, so onPostExecute reports
                                // Fail.
                                create.execute();
                                success = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        protected void onProgressUpdate(Integer... tick) {
                            super.onProgressUpdate(tick);
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            dismissProgress();
                            listener.onComplete(success ? OperationResult.Success : OperationResult.Fail);
                        }

                        @Override
                        protected void onCancelled() {
                            // AsyncTask calls this instead of onPostExecute after cancel, so the
                            // listener gets Cancel.
                            listener.onComplete(OperationResult.Cancel);
                        }

                    }.execute();


                } else {
                    ignore(String.format("AppFileGoogleDrive copyToRemote connection failed %d", status));
                    listener.onComplete(OperationResult.Fail);
                }
            }
        });
    }


    /****************************************************************************/


    @Override
    public void copyFromRemote(final Context ctxt, final AppFileListener listener)
    {
        withConnection(new IntCallback() {
            @Override
            public void onResult(int status) {
                if (status == 0) {

                    showStyledProgressDialog(ctxt, ctxt.getString(ResourceIds.getStringId("sodk_editor_downloading")), new CancelCallback() {
                        @Override
                        public void onCancel() {
                            task.cancel(true);
                        }
                    }, ProgressDialog.STYLE_HORIZONTAL, true);

                    task = new AsyncTask<Void, Integer, Void>() {
                        boolean success = false;

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // The cache path depends on parentId, driveId and extension2, so
                                // different Drive items with the same name get separate local
                                // files.
                                String s = newCachePath(currentActivity, extension);
                                java.io.File file = new java.io.File(s);
                                // Creates the per-item cache folder, because FileOutputStream does
                                // not create missing directories.
                                file.getParentFile().mkdirs();
                                // Uses the listed size as the total. The stream reports bytes
                                // written against that total to the dialog.
                                ProgressOutputStream out = new ProgressOutputStream( size, new FileOutputStream(file),  new ProgressListener() {
                                    public void onProgress(long num, long total) {
                                        if (progressDialog != null) {
                                            progressDialog.setMax((int)total);
                                            progressDialog.setProgress((int)num);
                                        }
                                    }
                                });

                                // google-apps documents are exported as their Office type; other
                                // files are downloaded as they are.
                                try {
                                    // Google-native documents have no stored file, so they are
                                    // exported through toOfficeMime. For example, a Drive
                                    // spreadsheet arrives as xlsx, matching the ".xlsx"
                                    // newCachePath appended from extension2.
                                    if (mimeType.contains("vnd.google-apps")) {
                                        driveService.files().export(driveId, toOfficeMime(mimeType)).executeMediaAndDownloadTo(out);
                                    } else {
                                        Drive.Files.Get get = driveService.files().get(driveId);
                                        get.getMediaHttpDownloader().setProgressListener(new MediaHttpDownloaderProgressListener() {
                                            @Override
                                            public void progressChanged(MediaHttpDownloader mediaHttpDownloader) throws java.io.IOException {
                                                // Shows raw byte counts, which fit the maximum the
                                                // output stream's listener set from the file size.
                                                if (progressDialog != null)
                                                    progressDialog.setProgress((int) mediaHttpDownloader.getNumBytesDownloaded());
                                            }
                                        });
                                        get.executeMediaAndDownloadTo(out);
                                    }
                                } finally {
                                    // The stream is closed even when the download throws, so the
                                    // file handle is released before the failure is reported.
                                    out.close();
                                }
                                // Only a completed download points name at the local copy, which
                                // the editor then opens and copyToRemote later uploads.
                                name = s;
                                success = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        protected void onProgressUpdate(Integer... tick) {
                            super.onProgressUpdate(tick);
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            dismissProgress();
                            listener.onComplete(success ? OperationResult.Success : OperationResult.Fail);
                        }

                        @Override
                        protected void onCancelled() {
                            listener.onComplete(OperationResult.Cancel);
                        }

                    }.execute();


                } else {
                    ignore(String.format("AppFileGoogleDrive copyFromRemote connection failed %d", status));
                    listener.onComplete(OperationResult.Fail);
                }
            }
        });

    }


    /****************************************************************************/


    @Override
    protected String newCachePath(Context context, String name)
    {
        // For example, cache dir "/c", parentId "p1", driveId "d9" and name "Sheet" give
        // "/c/GoogleDrive-p1-d9/Sheet". A null id is written as the text "null".
        String fn = getCacheDir(context) + File.separator + "GoogleDrive" + "-" + parentId + "-" + driveId + File.separator + name;
        // A mapped type adds its extension, so "Sheet" with extension2 "xlsx" becomes "Sheet.xlsx"
        // and the editor can tell the format from the file name.
        if (extension2 != null)
            fn += "." + extension2;
        return fn;
    }


    /****************************************************************************/


    @Override
    public void deleteFile(Context context, final AppFileListener listener)
    {
        withConnection(new IntCallback() {
            @Override
            public void onResult(int status) {
                if (status == 0) {

                    showProgressDialog(context, context.getString(ResourceIds.getStringId("sodk_editor_deleting")), new CancelCallback() {
                        @Override
                        public void onCancel() {
                            task.cancel(true);
                        }
                    });

                    task = new AsyncTask<Void, Integer, Void>() {
                        boolean success = false;

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // Deletes by driveId only, so the entry must come from a listing,
                                // since an object made by child has no driveId.
                                driveService.files().delete(driveId).execute();
                                success = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        protected void onProgressUpdate(Integer... tick) {
                            progressDialog.setProgress(tick[0]);
                            super.onProgressUpdate(tick);
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            dismissProgress();
                            listener.onComplete(success ? OperationResult.Success : OperationResult.Fail);
                        }

                        @Override
                        protected void onCancelled() {
                            listener.onComplete(OperationResult.Cancel);
                        }

                    }.execute();


                } else {
                    ignore(String.format("AppFileGoogleDrive deleteFile connection failed %d", status));
                    listener.onComplete(OperationResult.Fail);
                }
            }
        });
    }


    /****************************************************************************/


    @Override
    public void rename(final String destName, final Context context, final AppFileListener listener)
    {
        // Renaming keeps the file type. The source extension comes from the current name and the
        // target extension from destName.
        String sourceExtension = FileUtils.getExtension(getExtension());
        String targetExtension = FileUtils.getExtension(destName);

        final String target;
        // A name typed without an extension inherits the current one. For example, with a source
        // extension of docx, "Plan" becomes "Plan.docx". A source with no extension keeps destName
        // as typed.
        if (targetExtension == null || targetExtension.isEmpty()) {
            target = sourceExtension.isEmpty() ? destName : destName + "." + sourceExtension;
            targetExtension = sourceExtension;
        }
        else
            target = destName;

        // A different extension is refused before any connection. For example, docx renamed to
        // "Plan.pdf" shows an error and reports Fail.
        if (!targetExtension.equalsIgnoreCase(sourceExtension)) {
            String error = String.format(context.getString(ResourceIds.getStringId("sodk_editor_cant_change_extension")), sourceExtension, targetExtension);
            Utilities.showMessage((Activity)context, context.getString(ResourceIds.getStringId("sodk_editor_error")), error);
            if (listener != null)
                listener.onComplete(OperationResult.Fail);

            return;
        }

        // Validation has already passed here, so only the connection or the remote update can
        // still fail.
        withConnection(new IntCallback() {
            @Override
            public void onResult(int status) {
                if (status == 0) {

                    showProgressDialog(context, context.getString(ResourceIds.getStringId("sodk_editor_renaming")), new CancelCallback() {
                        @Override
                        public void onCancel() {
                            task.cancel(true);
                        }
                    });

                    task = new AsyncTask<Void, Integer, Void>() {
                        boolean success = false;

                        @Override
                        protected Void doInBackground(Void... params) {
                            // The metadata object carries only the new name, so the update leaves
                            // every other field of the remote file as it is.
                            com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();
                            file.setName(target);

                            try {
                                // Addresses the file by driveId. The local object's name fields
                                // are not updated here, so callers have to list again to see the
                                // new name.
                                driveService.files().update(driveId, file).execute();
                                success = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        protected void onProgressUpdate(Integer... tick) {
                            progressDialog.setProgress(tick[0]);
                            super.onProgressUpdate(tick);
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            dismissProgress();
                            listener.onComplete(success ? OperationResult.Success : OperationResult.Fail);
                        }

                        @Override
                        protected void onCancelled() {
                            listener.onComplete(OperationResult.Cancel);
                        }

                    }.execute();


                } else {
                    // A failed connection reports Fail without showing a dialog. Only the
                    // extension check above shows a message.
                    ignore(String.format("AppFileGoogleDrive rename connection failed %d", status));
                    listener.onComplete(OperationResult.Fail);
                }
            }
        });
    }


}
