/*
 * Gives the app's generic file model a Box cloud backend, where each instance names one remote
 * item by folderId and, for a child not yet created, by its parent's parentId plus a name held in
 * extension. Every remote operation first calls authenticate, which starts a fresh session and
 * reports a status code on the UI thread; only code 0 moves on. The Box work then runs in an
 * AsyncTask, and its result reaches the caller's listener from onPostExecute, or from onCancelled
 * when the user cancels. A static activity and a task field are shared between the calls, and
 * toString and fromString add the three Box ids to the base serialization.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ao0;
import unnamed.b65;
import unnamed.bc5;
import unnamed.cl;
import unnamed.cm;
import unnamed.rk;
import unnamed.s05;
import unnamed.t05;
import unnamed.t45;
import unnamed.xk;
import unnamed.xl;
import unnamed.yl;
import unnamed.ResourceIds;
import unnamed.zl;

/**
 * Uses type code 3 for every instance built here, and getType compares that code in isSameAs
 * before the cast to AppFileBox.
 */
class AppFileBox extends AppFile
{

    /**
     * Id of the containing folder; child sets it to this object's folderId, and copyToRemote and
     * exists list that folder to find the item by name.
     */
    String parentId;
    private String parentName;
    /**
     * Id of the remote item itself, used by download, delete and rename, and by isSameAs as the
     * only identity check.
     */
    private String folderId;
    /**
     * The most recently started cancellable AsyncTask; each progress dialog's cancel callback
     * reads this field when the user cancels, not when the dialog is built.
     */
    private AsyncTask task;

    /**
     * Replaced with a new session on each authenticate call; Logout acts on whichever one was made
     * last.
     */
    private cm session = null;
    /**
     * Static, so it is shared by all instances and holds the activity that was current at the
     * latest authenticate call; copyFromRemote uses it to build the cache path.
     */
    private static Activity activity = null;

    /**
     * These three clients are built from the session only in the auth-created branch of
     * authenticate, so the background tasks depend on that branch having run first.
     */
    private t45 apiClient;
    private s05 fileService;
    private b65 sharedLinkService;

    @Override
    String getRemoteId()
    {
        // Builds "Box/<extension>|<folderId>|<parentId>|<extension>" and writes "null" for missing
        // parts; for example, extension "a.docx", folderId "123" and no parent give
        // "Box/a.docx|123|null|a.docx".
        String id;
        id = "Box/"+extension;
        if (folderId == null)
            id += "|null";
        else
            id += "|"+folderId;
        if (parentId == null)
            id += "|null";
        else
            id +=  "|"+parentId;
        if (extension == null)
            id += "|null";
        else
            id += "|"+extension;
        return id;
    }


    /**
     * Calls initialize before setting the name and flags, because initialize clears extension and
     * folder to null and false.
     */
    public AppFileBox(String folderId, String name, boolean isFolder, boolean isCancelled)
    {
        type = 3;
        initialize(folderId);
        this.extension = name;
        this.folder = isFolder;
        this.cancelled = isCancelled;
    }

    /**
     * Leaves every Box id null, so fromString or the caller must fill them in.
     */
    public AppFileBox()
    {
        type = 3;
    }

    /**
     * Resets the base fields (size and modified to 0, names and remoteId to null), sets the item
     * id, and clears both parent fields.
     */
    private void initialize(String folderId)
    {
        this.extension = null;
        this.folder = false;
        this.name = null;
        this.remoteId = null;
        this.size = 0;
        this.modified = 0;

        this.folderId = folderId;
        this.parentId = null;
        this.parentName = null;
    }

    /**
     * Puts each item in its own directory under the cache root; for example, parentId "9" and
     * folderId "123" with name "a.docx" give "<cache>/Box-9-123/a.docx", and a missing id appears
     * as "null" in the directory name.
     */
    @Override
    protected String newCachePath(Context context, String extension)
    {
        String outputDir = getCacheDir(context);
        return outputDir + File.separator +  "Box-" + this.parentId + "-" + this.folderId  + File.separator + extension;
    }

    /**
     * Reports through the callback 0 when the session's auth is created and the clients are built,
     * 1 on refresh, 2 on failure and 3 on logout, each delivered on the activity's UI thread by
     * postIntResult.
     */
    private void authenticate(final IntCallback callback)
    {
        bc5.c = "YOUR_BOX_CLIENT_ID";
        bc5.d = "YOUR_BOX_CLIENT_SECRET";

        // Captured before the session is built because both the session constructor and every
        // postIntResult below use it.
        activity = BaseActivity.getCurrentActivity();

        // authenticate us to Box
        session = new cm(activity);
        // The listener has to be registered before session.o(activity) is called below, or the
        // first auth event could be missed.
        session.f(new rk.e()
        {
            @Override
            public void a(rk.d authMethod)
            {
                ignore("auth listener: onRefreshed");
                postIntResult(activity, callback, 1);
            }

            @Override
            public void b(rk.d authMethod)
            {
                ignore("auth listener: onAuthCreated");
                apiClient = new t45(session);
                fileService = new s05(session);
                sharedLinkService = new b65(session);
                // Only this branch creates apiClient, fileService and sharedLinkService, so code 0
                // is the only result that makes the later Box calls usable.
                postIntResult(activity, callback, 0);
            }

            @Override
            public void a(rk.d authMethod, Exception ex)
            {
                ignore("auth listener: onAuthFailure");
                postIntResult(activity, callback, 2);
            }

            @Override
            public void b(rk.d authMethod, Exception ex)
            {
                ignore("auth listener: onLoggedOut");
                postIntResult(activity, callback, 3);
            }
        });


        // Starts the session with the listener already in place; the callback then fires from one
        // of the four branches above.
        session.o(activity);
    }


    /**
     * Asks only for the name, modified_at, id and size fields of folderId's items. A cl error is
     * rethrown as an IllegalStateException.
     */
    private void listChildren(String folderId, String filterExtension, ArrayList<AppFile> children)
    {
        try
        {
            zl builder = apiClient.e(folderId);
            builder.z("name", "modified_at", "id", "size");
            ao0.a(builder.s());
        } catch (cl e)
        {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        throw null;
    }

    /**
     * Calls onLogout even when no session was ever created.
     */
    @Override
    public void Logout(LogoutListener callback)
    {
        if (session != null)
            session.G();
        callback.onLogout();
    }

    /**
     * Returns null for a non-folder; otherwise it returns a new item that has only a name and
     * parentId set to this folder's id, and its own folderId stays null until the item is found or
     * uploaded.
     */
    @Override
    public AppFile child(String name)
    {
        if (!folder)
            return null;

        // Uses the no-argument constructor so the child keeps type code 3 and all other ids stay
        // null.
        AppFileBox fm = new AppFileBox();
        fm.extension = name;
        fm.parentId = folderId;
        fm.remoteId = null;
        fm.name = null;
        return fm;
    }

    /**
     * Downloads the item named by folderId into the local cache path and, on success, stores that
     * path in name so that later copyToRemote reads from the same file.
     */
    @Override
    public void copyFromRemote(final Context context, final AppFileListener listener)
    {
        authenticate(new IntCallback()
        {
            @Override
            public void onResult(int i)
            {
                // Any code other than 0, including 1 from a refresh, is reported as Fail before a
                // dialog or task is made.
                if (i != 0)
                {
                    ignore("copyFromRemote error, code = "+i);
                    dismissProgress();
                    listener.onComplete(OperationResult.Fail);
                    return;
                }

                // we need to download the file
                showStyledProgressDialog(context, context.getString(ResourceIds.getStringId("sodk_editor_downloading")), new CancelCallback()
                {
                    @Override
                    public void onCancel()
                    {
                        task.cancel(true);
                    }
                }, ProgressDialog.STYLE_HORIZONTAL, true);

                // Assigned to task so the cancel callback above can reach it; AsyncTask then calls
                // onCancelled instead of onPostExecute, and the listener gets Cancel.
                task = new AsyncTask<Void, String, Void>()
                {
                    boolean succeeded = false;

                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        try
                        {
                            // Uses the static activity captured in authenticate rather than the
                            // context passed in.
                            String outputPath = newCachePath(activity, extension);
                            File ofc = new File(outputPath);
                            // mkdirs creates the per-item Box-<parentId>-<folderId> directory; its
                            // result is ignored because the directory may already exist.
                            File ofd = ofc.getParentFile();
                            //noinspection ResultOfMethodCallIgnored
                            ofd.mkdirs();
                            if (!ofc.exists())
                            {
                                if (!ofc.createNewFile())
                                    throw new IOException("copyFromRemote: can't create file");
                            }

                            // The progress callback writes totalBytes and numBytes into the dialog
                            // after an int cast, so sizes past Integer.MAX_VALUE do not fit the
                            // dialog's range.
                            xk resp = fileService.i(ofc, folderId).z(new t05()
                            {
                                @Override
                                public void a(long numBytes, long totalBytes)
                                {
                                    if (progressDialog != null) {
                                        progressDialog.setMax((int) totalBytes);
                                        progressDialog.setProgress((int) numBytes);
                                    }
                                }
                            }).s();

                            // Set only after the transfer call returns, so on failure name keeps
                            // its earlier value.
                            name = outputPath;
                            succeeded = true;
                        }
                        catch (IOException | cl e)
                        {
                            // IOException and cl are caught here and leave succeeded false, which
                            // onPostExecute turns into Fail.
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected void onProgressUpdate(String... progress)
                    {
                        super.onProgressUpdate(progress);
                    }

                    @Override
                    protected void onPostExecute(Void unused)
                    {
                        super.onPostExecute(unused);
                        dismissProgress();
                        listener.onComplete(succeeded ? OperationResult.Success : OperationResult.Fail);
                    }

                    // Called in place of onPostExecute after task.cancel(true), so this branch
                    // skips dismissProgress.
                    @Override
                    protected void onCancelled()
                    {
                        listener.onComplete(OperationResult.Cancel);
                    }
                }.execute();
            }
        });
    }

    /**
     * Sends the local file at name to Box; it first checks whether parentId already has an item
     * called extension, and the result decides which fileService call is used.
     */
    @Override
    public void copyToRemote(final Context context, final AppFileListener listener)
    {
        authenticate(new IntCallback()
        {
            @Override
            public void onResult(int i)
            {
                // Unlike the other operations, this failure branch has no dismissProgress call,
                // since no dialog has been shown yet.
                if (i != 0)
                {
                    ignore(String.format("AppFileBox copyToRemote connection failed %d", i));
                    listener.onComplete(OperationResult.Fail);
                    return;
                }

                // upload progress
                showStyledProgressDialog(context, context.getString(ResourceIds.getStringId("sodk_editor_uploading")), new CancelCallback()
                {
                    @Override
                    public void onCancel()
                    {
                        task.cancel(true);
                    }
                }, ProgressDialog.STYLE_HORIZONTAL, false);

                task = new AsyncTask<Void, Integer, Void>()
                {
                    boolean succeeded = false;

                    protected void onProgressUpdate(Integer... progress)
                    {
                        progressDialog.setProgress(progress[0]);
                        super.onProgressUpdate(progress);
                    }


                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        try
                        {
                            // name must hold a local path, as set by copyFromRemote; a missing
                            // file raises IOException and ends in Fail.
                            File fi = new File(name);
                            if (!fi.exists())
                                throw new IOException();

                            ArrayList<AppFile> children = new ArrayList<>();
                            // Its IllegalStateException is caught below together with IOException
                            // and cl, so a listing failure is reported as Fail.
                            listChildren(parentId, extension, children);
                            if (children.size() > 0)
                            {
                                // Only the first match is used; its folderId is the id passed to
                                // fileService.g.
                                AppFileBox fm = (AppFileBox) children.get(0);
                                yl upplr = fileService.g(fi, fm.folderId).B(new t05()
                                {
                                    @Override
                                    public void a(long numBytes, long totalBytes)
                                    {
                                        if (progressDialog != null) {
                                            progressDialog.setMax((int) totalBytes);
                                            progressDialog.setProgress((int) numBytes);
                                        }
                                    }
                                });
                                upplr.s();
                            } else
                            {
                                // With no match, the file goes to the parent folder id through
                                // fileService.d, and extension is passed to F as the name.
                                xl upplr = fileService.d(fi, parentId).F(extension).B(new t05()
                                {
                                    @Override
                                    public void a(long numBytes, long totalBytes)
                                    {
                                        if (progressDialog != null) {
                                            progressDialog.setMax((int) totalBytes);
                                            progressDialog.setProgress((int) numBytes);
                                        }
                                    }
                                });
                                upplr.s();
                            }

                            succeeded = true;
                        } catch (IOException | cl | IllegalStateException e)
                        {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void unused)
                    {
                        super.onPostExecute(unused);
                        dismissProgress();
                        listener.onComplete(succeeded ? OperationResult.Success : OperationResult.Fail);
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

    /**
     * Removes the remote item named by folderId with a single fileService call and reports Success
     * only if that call returns without throwing cl.
     */
    @Override
    public void deleteFile(final Context context, final AppFileListener listener)
    {
        authenticate(new IntCallback()
        {
            @Override
            public void onResult(int i)
            {
                if (i != 0)
                {
                    ignore("deleteFile error, code = "+i);
                    dismissProgress();
                    listener.onComplete(OperationResult.Fail);
                    return;
                }

                showProgressDialog(context, context.getString(ResourceIds.getStringId("sodk_editor_deleting")), new CancelCallback()
                {
                    @Override
                    public void onCancel()
                    {
                        task.cancel(true);
                    }
                });
                task = new AsyncTask<Void, String, Void>()
                {
                    boolean succeeded = false;

                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        try
                        {
                            // s() runs the request on this background thread; a cl thrown here
                            // leaves succeeded false.
                            fileService.l(folderId).s();
                            succeeded = true;
                        }
                        catch (cl e)
                        {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected void onProgressUpdate(String... progress)
                    {
                        super.onProgressUpdate(progress);
                    }

                    @Override
                    protected void onPostExecute(Void unused)
                    {
                        super.onPostExecute(unused);
                        dismissProgress();
                        listener.onComplete(succeeded ? OperationResult.Success : OperationResult.Fail);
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

    /**
     * cloneFile is followed by explicit copies of the three Box ids, which it does not copy
     * itself.
     */
    @Override
    public AppFile duplicate()
    {
        AppFileBox df = (AppFileBox) cloneFile(this);
        df.folderId = folderId;
        df.parentId = parentId;
        df.parentName = parentName;
        return df;
    }

    // enumerate contents of this AppFile, which is expected to be a dir
    // and create a list of AppFile objects representing its contents.
    // results will be called back on main thread with a list of AppFiles, or null on error.
    // returns this AppFile.
    @Override
    public AppFile enumerateDir(final EnumerateListener listener)
    {
        // Stored in a static field shared by all AppFile instances, so a later enumerateDir call
        // replaces this listener before the earlier one delivers.
        AppFile.enumerateCallback = listener;

        // Returns this at once; the listing arrives later through the callback, as null on auth or
        // listing failure.
        authenticate(new IntCallback()
        {
            @Override
            public void onResult(int result)
            {
                // Created outside the task so doInBackground fills it and onPostExecute hands the
                // same list to the callback.
                final ArrayList<AppFile> b = new ArrayList<>();

                if (result != 0)
                {
                    ignore("enumerateDir error, code = "+result);
                    if (AppFile.enumerateCallback != null)
                        AppFile.enumerateCallback.onEnumerated(null);
                    return;
                }

                // we're connected
                new AsyncTask<Void, String, Void>()
                {
                    boolean found = false;

                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        try
                        {
                            listChildren(folderId, null, b);
                            found = true;
                        }
                        catch (IllegalStateException e)
                        {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected void onProgressUpdate(String... progress)
                    {
                        super.onProgressUpdate(progress);
                    }

                    @Override
                    protected void onPostExecute(Void unused)
                    {
                        super.onPostExecute(unused);
                        if (!found) {
                            // The static callback is read again at delivery time, so the result
                            // goes to whichever listener is stored then, and a null there drops
                            // the result.
                            if (AppFile.enumerateCallback != null)
                                AppFile.enumerateCallback.onEnumerated(null);
                        } else {
                            if (AppFile.enumerateCallback != null)
                                AppFile.enumerateCallback.onEnumerated(b);
                        }
                    }
                }.execute();
            }
        });

        return this;
    }

    /**
     * Reports false both on auth failure and on a listing failure; found is true only when the
     * name lookup under parentId returns at least one item.
     */
    @Override
    public void exists(final ExistsListener listener)
    {
        authenticate(new IntCallback()
        {
            @Override
            public void onResult(int i)
            {
                if (i != 0)
                {
                    ignore("exists error, code = "+i);
                    listener.onExists(false);
                    return;
                }

                new AsyncTask<Void, String, Void>()
                {
                    boolean found = false;

                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        ArrayList<AppFile> children = new ArrayList<>();
                        try
                        {
                            listChildren(parentId, extension, children);
                            if (children.size() > 0)
                                found = true;
                        }
                        catch (IllegalStateException e)
                        {
                            e.printStackTrace();
                        }
                        return null;
                    }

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

    /**
     * deserialize reads the base fields, and the Box ids are read at fields 7, 8 and 9, so the
     * base serialization must fill exactly fields 0 to 6 for toString and fromString to agree.
     */
    @Override
    public AppFile fromString(String buff)
    {
        AppFileBox box = (AppFileBox) deserialize(buff);
        // The separator is escaped because split takes a regular expression, in which a bare |
        // would split between every character.
        String[] fields = buff.split("\\|");
        box.folderId = decodeField(fields[7]);
        box.parentId = decodeField(fields[8]);
        box.parentName = decodeField(fields[9]);
        return box;
    }

    @Override
    public String getDisplayPath()
    {
        // Returns the first field of remoteId split on "|", such as "Box/a.docx" for
        // "Box/a.docx|123|null|a.docx"; the extension fallback is used only when the split gives
        // no fields, as for a remoteId made up only of separators.
        String[] f = remoteId.split("\\|");
        if (f.length >= 1)
            return f[0];
        return extension;
    }

    @Override
    public int getFolderResourceId()
    {
        // A folderId equal to "0" selects the Box cloud icon; any other id gets the plain folder
        // icon.
        return ResourceIds.getDrawableId(folderId.equalsIgnoreCase("0")?"sodk_icon_cloud_box":"sodk_editor_icon_folder");
    }

    @Override
    public boolean isCloud()
    {
        return true;
    }

    /**
     * Two Box items count as the same only when their type codes match and their folderId strings
     * are equal; name and parent are not compared.
     */
    @Override
    public boolean isSameAs(AppFile tb)
    {
        if(tb == null)
            return false;
        if(this.getType() != tb.getType())
            return false;
        AppFileBox fd = (AppFileBox) tb;
        if(this.folderId.compareTo(fd.folderId) == 0)
            return true;
        return false;
    }

    @Override
    public boolean serviceAvailable() {
        return true;
    }

    @Override
    public void rename(String fileName, final Context context, final AppFileListener listener)
    {
        // The extension is taken from the current name in extension, not from the local path in
        // name.
        final String oldName = getExtension();
        String oldExt = FileUtils.getExtension(oldName);
        String newExt = FileUtils.getExtension(fileName);
        // For example, with old name "report.docx", "summary.pdf" is rejected with Fail,
        // "summary.DOCX" is accepted as is, and "summary" becomes "summary.docx".
        if (newExt != null && !newExt.isEmpty()) {
            // changing the extension is not allowed
            if (!newExt.equalsIgnoreCase(oldExt)) {
                String msg = String.format(context.getString(ResourceIds.getStringId("sodk_editor_cant_change_extension")), oldExt, newExt);
                final String title = context.getString(ResourceIds.getStringId("sodk_editor_error"));
                Utilities.showMessage((Activity)context, title, msg);
                if (listener != null)
                    listener.onComplete(OperationResult.Fail);
                return;
            }
        } else if (!oldExt.isEmpty()) {
            // The old extension is appended only when the new name has none and the old name had
            // one, so a name without an extension stays without one.
            fileName += "." + oldExt;
        }
        // Copied into a final local so the anonymous callback and task below can capture the
        // adjusted name.
        final String newName = fileName;

        authenticate(new IntCallback()
        {
            @Override
            public void onResult(int i)
            {
                if (i != 0) {
                    ignore("rename error, code = " + i);
                    dismissProgress();
                    listener.onComplete(OperationResult.Fail);
                    return;
                }

                showProgressDialog(context, context.getString(ResourceIds.getStringId("sodk_editor_renaming")), new CancelCallback()
                {
                    @Override
                    public void onCancel() {
                        task.cancel(true);
                    }
                });
                task = new AsyncTask<Void, String, Void>()
                {
                    boolean succeeded = false;

                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        try
                        {
                            // Sends folderId and the new name in one call; the local extension
                            // field is not updated here after success.
                            fileService.c(folderId, newName).s();
                            succeeded = true;
                        }
                        catch (cl e)
                        {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected void onProgressUpdate(String... progress)
                    {
                        super.onProgressUpdate(progress);
                    }

                    @Override
                    protected void onPostExecute(Void unused)
                    {
                        super.onPostExecute(unused);
                        dismissProgress();
                        listener.onComplete(succeeded ? OperationResult.Success : OperationResult.Fail);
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
    public String toString()
    {
        String buff;
        buff = serialize(this);
        // Each Box id is written through encodeField with a trailing "|", so the string ends with
        // a separator and fromString can split it back into the same field positions.
        buff += encodeField(folderId)+"|";
        buff += encodeField(parentId)+"|";
        buff += encodeField(parentName)+"|";
        return buff;
    }
}
