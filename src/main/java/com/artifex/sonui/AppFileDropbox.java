/*
 * Gives the file explorer access to Dropbox: listing folders, checking whether an item exists,
 * downloading to a local cache, uploading, renaming and deleting. Each remote operation first
 * calls authenticate, which builds the shared static client from the stored token. It then runs
 * its Dropbox call in an AsyncTask and reports back through the caller's listener. runJob wraps
 * the transfer and edit operations in a cancellable progress dialog and turns their outcome into
 * Success, Fail or Cancel. Files are addressed by parentId plus extension and folders by
 * folderPath; toString and fromString carry both paths through the shared serialized form.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.Utilities;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.ResourceIds;

/**
 * A Dropbox file or folder; type 4 marks it. As in AppFileBox, extension holds the item's name and
 * name the local copy's path; parentId is the path of the folder that holds it, ending in "/", and
 * folderPath a folder's own path, ending in "/" too. The client is made from the access token that
 * a sign-in left in the preferences; without one the connection fails.
 */
class AppFileDropbox extends AppFile
{
    /**
     * Shared by every Dropbox item and built only once; Logout clears it so the next authenticate
     * builds it again from a new token.
     */
    static DbxClientV2 dropboxClient;

    String parentId;
    private String folderPath;
    private AsyncTask task;

    AppFileDropbox()
    {
        type = 4;
    }

    /**
     * Used for listed entries: path is the entry's display path plus "/", and it is set for files
     * and folders alike, but remotePath reads it only for folders.
     */
    AppFileDropbox(String path, String name, boolean isFolder, boolean isCancelled)
    {
        type = 4;
        folderPath = path;
        extension = name;
        folder = isFolder;
        cancelled = isCancelled;
    }

    /**
     * Folders are addressed by folderPath and files by parentId + extension; a folder path keeps
     * its trailing "/", as in "/docs/".
     */
    private String remotePath()
    {
        return folder ? folderPath : parentId + extension;
    }

    // 0 when a client is there, 1 when no account has signed in.
    private void authenticate(IntCallback callback)
    {
        Activity activity = BaseActivity.getCurrentActivity();
        String token = Utilities.getStringPreference(
                Utilities.getPreferencesObject(activity, "office_dropbox"), "access_token", null);
        // The token is read only while no client exists; once the client is built it is reused,
        // even if the stored token changes, until Logout clears it.
        if (dropboxClient == null && token != null)
            dropboxClient = new DbxClientV2(DbxRequestConfig.newBuilder("office-documents").build(), token);
        // The result goes back through postIntResult, so callers carry on in the callback and not
        // after this call returns.
        postIntResult(activity, callback, dropboxClient != null ? 0 : 1);
    }

    // Runs job off the main thread once connected, and reports its result to listener.
    private interface Job
    {
        void run() throws DbxException, IOException;
    }

    /**
     * The order is authenticate, then the progress dialog, then the task; a failed connection
     * reports Fail without ever showing the dialog.
     */
    private void runJob(final Context context, String title, final Job job, final AppFileListener listener)
    {
        authenticate(new IntCallback()
        {
            @Override
            public void onResult(int i)
            {
                if (i != 0) {
                    ignore("AppFileDropbox connection failed " + i);
                    listener.onComplete(OperationResult.Fail);
                    return;
                }
                showProgressDialog(context, title, new CancelCallback()
                {
                    @Override
                    public void onCancel()
                    {
                        // Cancelling the task sends control to onCancelled, which reports Cancel,
                        // instead of onPostExecute.
                        task.cancel(true);
                    }
                });
                task = new AsyncTask<Void, Void, Boolean>()
                {
                    @Override
                    protected Boolean doInBackground(Void... params)
                    {
                        try {
                            // Any DbxException or IOException the job throws, including those from
                            // its try-with-resources streams, becomes Fail; other exceptions are
                            // not caught here.
                            job.run();
                            return true;
                        } catch (DbxException | IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean ok)
                    {
                        dismissProgress();
                        listener.onComplete(ok ? OperationResult.Success : OperationResult.Fail);
                    }

                    @Override
                    protected void onCancelled()
                    {
                        listener.onComplete(OperationResult.Cancel);
                    }
                }.execute();
            }
        });
    }

    @Override
    public void Logout(LogoutListener listener)
    {
        // Clearing both the client and the token makes the next authenticate report 1 until
        // another sign-in stores a token.
        dropboxClient = null;
        Utilities.setStringPreference(Utilities.getPreferencesObject(BaseActivity.getCurrentActivity(), "office_dropbox"),
                "access_token", null);
        listener.onLogout();
    }

    @Override
    public AppFile child(String name)
    {
        // Only folders have children; the child is a file under this folder with folderPath unset,
        // so its remote path is this folderPath plus the name.
        if (!folder)
            return null;
        AppFileDropbox f = new AppFileDropbox();
        f.extension = name;
        f.parentId = folderPath;
        return f;
    }

    @Override
    public AppFile duplicate()
    {
        // cloneFile copies the shared fields; the two Dropbox paths are copied here, and the
        // running task is not.
        AppFileDropbox f = (AppFileDropbox) cloneFile(this);
        f.parentId = parentId;
        f.folderPath = folderPath;
        return f;
    }

    @Override
    public boolean serviceAvailable()
    {
        return true;
    }

    @Override
    public boolean isSameAs(AppFile file)
    {
        // Items match by remote path; the cast relies on type 4 being carried only by
        // AppFileDropbox.
        return file != null && file.getType() == type && remotePath().equals(((AppFileDropbox) file).remotePath());
    }

    // The folder's entries, on the main thread; null when it can't be listed.
    @Override
    public AppFile enumerateDir(final EnumerateListener listener)
    {
        authenticate(new IntCallback()
        {
            @Override
            public void onResult(int i)
            {
                if (i != 0) {
                    listener.onEnumerated(null);
                    return;
                }
                new AsyncTask<Void, Void, ArrayList<AppFile>>()
                {
                    @Override
                    protected ArrayList<AppFile> doInBackground(Void... params)
                    {
                        try {
                            ArrayList<AppFile> list = new ArrayList<>();
                            // The API names the root "", not "/".
                            String path = folderPath.equals("/") ? "" : folderPath.substring(0, folderPath.length() - 1);
                            // Each entry gets its display path plus "/" as folderPath and this
                            // folder's path as parentId, so a file entry's remote path becomes,
                            // for example, "/docs/" + "a.pdf".
                            for (Metadata m : dropboxClient.files().listFolder(path).getEntries()) {
                                boolean isFolder = m instanceof FolderMetadata;
                                AppFileDropbox f = new AppFileDropbox(m.getPathDisplay() + "/", m.getName(), isFolder, false);
                                f.parentId = folderPath;
                                list.add(f);
                            }
                            return list;
                        } catch (DbxException e) {
                            e.printStackTrace();
                            // Null tells the listener that the folder could not be listed, the
                            // same answer a failed connection gives.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(ArrayList<AppFile> list)
                    {
                        listener.onEnumerated(list);
                    }
                }.execute();
            }
        });
        // Returns at once; the entries arrive later through the listener.
        return this;
    }

    @Override
    public String getDisplayPath()
    {
        // For example, a folder at "/docs/" shows as "Dropbox/docs/".
        return "Dropbox" + remotePath();
    }

    @Override
    public int getFolderResourceId()
    {
        // Only the root, whose folderPath is "/", gets the Dropbox cloud icon.
        return ResourceIds.getDrawableId("/".equals(folderPath) ? "sodk_icon_cloud_dropbox" : "sodk_editor_icon_folder");
    }

    @Override
    public String toString()
    {
        // The two Dropbox paths are appended after the shared fields, each closed by "|".
        // fromString reads them back as fields 7 and 8, so the shared part must be exactly seven
        // fields.
        return serialize(this) + encodeField(parentId) + "|" + encodeField(folderPath) + "|";
    }

    @Override
    public AppFile fromString(String str)
    {
        AppFileDropbox f = (AppFileDropbox) deserialize(str);
        String[] fields = str.split("\\|");
        f.parentId = decodeField(fields[7]);
        f.folderPath = decodeField(fields[8]);
        return f;
    }

    @Override
    public void exists(final ExistsListener listener)
    {
        authenticate(new IntCallback()
        {
            @Override
            public void onResult(int i)
            {
                if (i != 0) {
                    listener.onExists(false);
                    return;
                }
                new AsyncTask<Void, String, Void>()
                {
                    // Written in the background and read in onPostExecute, which runs after
                    // doInBackground finishes.
                    boolean found = false;

                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        // The path is parentId and the name joined directly, so parentId must
                        // already end with "/", as in "/docs/" + "a.pdf".
                        String path = parentId + extension;
                        try
                        {
                            Object metadata = AppFileDropbox.dropboxClient.files().getMetadata(path);
                            // Non-null metadata means the path exists. An error leaves found
                            // false.
                            if (metadata != null)
                                found = true;
                        }
                        catch (DbxException e)
                        {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(String... progress)
                    {
                        super.onProgressUpdate(progress);
                    }

                    @Override
                    protected void onPostExecute(Void unused)
                    {
                        super.onPostExecute(unused);
                        listener.onExists(found);
                    }
                }.execute();
            }
        });
    }

    // Downloads the file into the cache; name then holds the local copy's path.
    @Override
    public void copyFromRemote(final Context context, AppFileListener listener)
    {
        // The cache path is chosen before the job runs, but name is set only after the download
        // completes, so a failed download leaves name unchanged.
        final String path = newCachePath(context, extension);
        runJob(context, context.getString(ResourceIds.getStringId("sodk_editor_downloading")), () -> {
            // Creates the cache folders the path needs; try-with-resources closes the stream even
            // when the download throws.
            new File(path).getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(path)) {
                dropboxClient.files().download(remotePath()).download(out);
            }
            name = path;
        }, listener);
    }

    // Uploads the local file at name to parentId under extension, replacing one already there.
    @Override
    public void copyToRemote(Context context, AppFileListener listener)
    {
        runJob(context, context.getString(ResourceIds.getStringId("sodk_editor_uploading")), () -> {
            try (InputStream in = new FileInputStream(name)) {
                // Overwrite mode replaces a file of the same name instead of failing on the
                // conflict.
                dropboxClient.files().uploadBuilder(parentId + extension).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
            }
        }, listener);
    }

    // The extension may not change; a new name without one keeps the old extension.
    @Override
    public void rename(String newName, Context context, AppFileListener listener)
    {
        // For example, renaming "report.pdf" to "summary" gives "summary.pdf"; "summary.PDF" is
        // accepted because case is ignored; "summary.docx" fails with a message and makes no
        // remote call.
        String oldExt = FileUtils.getExtension(extension);
        String newExt = FileUtils.getExtension(newName);
        if (newExt.isEmpty() && !oldExt.isEmpty())
            newName += "." + oldExt;
        else if (!newExt.equalsIgnoreCase(oldExt)) {
            Utilities.showMessage(context, context.getString(ResourceIds.getStringId("sodk_editor_error")),
                    String.format(context.getString(ResourceIds.getStringId("sodk_editor_cant_change_extension")), oldExt, newExt));
            listener.onComplete(OperationResult.Fail);
            return;
        }
        final String target = newName;
        runJob(context, context.getString(ResourceIds.getStringId("sodk_editor_renaming")), () -> {
            // Moves the item within the same folder. The local fields change only after the move
            // returns without throwing, and a folder's folderPath is rebuilt with its trailing
            // "/".
            dropboxClient.files().moveV2(parentId + extension, parentId + target);
            extension = target;
            if (folder)
                folderPath = parentId + target + "/";
        }, listener);
    }

    @Override
    public void deleteFile(Context context, AppFileListener listener)
    {
        // Deletes whatever remotePath names, so a folder is deleted by its folderPath.
        runJob(context, context.getString(ResourceIds.getStringId("sodk_editor_deleting")),
                () -> dropboxClient.files().deleteV2(remotePath()), listener);
    }

    @Override
    public boolean isCloud()
    {
        return true;
    }
}
