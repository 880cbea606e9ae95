/*
 * Base type for a document location, either local or on a cloud provider, holding its name, remote
 * id, extension, folder flag, size and modification time. Subclasses are picked by a numeric type
 * code and do the listing, copying, renaming and deletion, reporting back through listener
 * callbacks. The base class provides a pipe-delimited text form, written by serialize and read
 * back by deserialize. It also provides a cache area under the external cache directory for
 * downloaded copies, a progress dialog and a byte-counting output stream. Before a Google Drive
 * file is used, checkCloudPermission runs and keeps its callback and grant flag in static fields
 * for the resume handler to finish.
 */
package com.artifex.sonui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;

import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import unnamed.ResourceIds;

abstract class AppFile
{

	/**
	 * Provider code used by createOfType: 1 is local, 2 is Google Drive, and 3 and 4 are the other
	 * factory providers. serialize writes it as the first token.
	 */
	int type;
	protected ProgressDialog progressDialog;

	/**
	 * Resolves a public host name on a worker thread and waits at most 3 seconds. A timeout, a
	 * failed lookup or any other exception leaves the address null, which gives false.
	 */
	static boolean isNetworkAvailable() {
		InetAddress inetAddress = null;
		try {
			ExecutorService service = Executors.newSingleThreadExecutor();
			Callable<InetAddress> callable = new Callable<InetAddress>() {
				@Override
				public InetAddress call() throws Exception {
					InetAddress inetAddress2 = null;
					try {
						inetAddress2 = InetAddress.getByName("google.com");
					} catch (UnknownHostException e1) {
					}
					return inetAddress2;
				}
			};

			Future<InetAddress> futureTask = service.submit(callable);
			// Lets the worker thread end once the lookup finishes or is interrupted.
			service.shutdown();
			// Throws TimeoutException if the lookup takes longer than 3000 ms, and the catch below
			// turns that into a false result.
			inetAddress = futureTask.get(3000, TimeUnit.MILLISECONDS);
			futureTask.cancel(true);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		if (inetAddress == null || inetAddress.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	boolean cancelled = false;

	int getType() {
		return type;
	}

	String name;
	String extension;
	boolean folder;
	long size;
	long modified;
	String remoteId;

	protected int getIcon() {
			return Utilities.iconForDocType(getExtension());
	}

	protected int getDocColor(Context context) {
		return Utilities.colorForDocType(context, getExtension());
	}

	long getSize() {
		return size;
	}

	long getModified() {
		return modified;
	}

	/**
	 * Deletes everything inside the cloud cache directory but keeps the directory itself. If the
	 * directory is missing, the listing is null and nothing happens.
	 */
	static void clearCacheDir(Context context) {
		File cacheDir = new File(getCacheDir(context));
		File files[] = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteRecursive(file);
			}
		}
	}

	/**
	 * Works depth-first, removing children before their parent, because File.delete fails on a
	 * non-empty directory.
	 */
	private static void deleteRecursive(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	/**
	 * deserialize fills the common fields and picks the subclass from the type token. That
	 * instance's fromString then reads the same string for any provider-specific data.
	 */
	static AppFile restore(String buf) {
		return deserialize(buf).fromString(buf);
	}

	static void ignore(String buf) {
	}

	/**
	 * Makes the cloud cache directory ready before a listing.
	 */
	static void prepare(Activity activity) {
		new File(getCacheDir(activity)).mkdirs();
	}

	String getExtension() {
		return extension;
	}

	String getName() {
		return name;
	}

	interface EnumerateListener {
		void onEnumerated(ArrayList<AppFile> folder);
	}

	/**
	 * Maps the type token to a new empty instance. Any code other than 1 to 4 gives null, which
	 * makes deserialize return null.
	 */
	private static AppFile createOfType(int type) {
		AppFile f = null;
		if (type == 1)
			f = new AppFileLocal();
		if (type == 2)
			f = AppFileFactory.createGoogleDrive();
		if (type == 3)
			f = AppFileFactory.createProvider3();
		if (type == 4)
			f = AppFileFactory.createProvider4();

		return f;
	}

	/**
	 * Reads the format written by serialize. split drops the empty token after the final pipe,
	 * leaving seven tokens: type, name, remoteId, extension, folder flag, size and modified.
	 * Base64 output never contains a pipe, so encoded fields cannot break the split. For example,
	 * "1|--null--|--null--|--empty--|TRUE|0|0|" gives a local folder with a null name and remote
	 * id, an empty extension and size 0.
	 */
	static AppFile deserialize(String buf) {
		if (buf == null)
			return null;
		if (buf.isEmpty())
			return null;
		String[] tok = buf.split("\\|");
		int type = Integer.parseInt(tok[0]);
		AppFile f = AppFile.createOfType(type);
		if (f == null)
			return null;
		f.name = AppFile.decodeField(tok[1]);
		f.remoteId = AppFile.decodeField(tok[2]);
		f.extension = AppFile.decodeField(tok[3]);
		// Only the exact text TRUE counts as a folder; anything else means a file.
		f.folder = (tok[4].equals("TRUE")) ? true : false;
		f.size = Long.parseLong(tok[5], 10);
		f.modified = Long.parseLong(tok[6], 10);
		return f;
	}

	/**
	 * Null and empty values are written as marker words, because an empty field would leave
	 * nothing between two pipes. Any other text becomes Base64 of its UTF-8 bytes, which
	 * decodeField reverses.
	 */
	static String encodeField(String field) {
		if (field == null)
			return "--null--";
		if (field.isEmpty())
			return "--empty--";
		String out;
		try {
			out = Base64.encodeToString(field.getBytes("UTF-8"),
					Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			out = "";
		}
		return out;
	}

	/**
	 * Inverse of encodeField: the two marker words map back to null and the empty string, and
	 * anything else is Base64-decoded as UTF-8.
	 */
	static String decodeField(String field) {
		if (field.equals("--null--"))
			return null;
		if (field.equals("--empty--"))
			return "";
		String out;
		try {
			out = new String(Base64.decode(field, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			out = "";
		}
		return out;
	}

	/**
	 * Writes each field followed by a pipe, so the result always ends in one. The type code and
	 * numbers are plain decimal, and text fields go through encodeField. Subclass-only state is
	 * not included.
	 */
	static String serialize(AppFile f) {
		String buf = "";
		buf += String.valueOf(f.type) + "|";
		buf += encodeField(f.name) + "|";
		buf += encodeField(f.remoteId) + "|";
		buf += encodeField(f.extension) + "|";
		buf += (f.folder ? "TRUE" : "FALSE") + "|";
		buf += String.valueOf(f.size) + "|";
		buf += String.valueOf(f.modified) + "|";
		return buf;
	}

	boolean isFolder() {
		return folder;
	}

	/**
	 * Cloud downloads live in a cloud folder under the app's external cache; prepare creates this
	 * folder and clearCacheDir empties it.
	 */
	static String getCacheDir(Context context) {
		return context.getExternalCacheDir() + File.separator + "cloud";
	}

	protected boolean isDocTypeSupported(Context context) {
		return Utilities.isDocTypeSupported(context, getExtension());
	}

	/**
	 * Each call adds a fresh random UUID folder, so two downloads with the same file name never
	 * overwrite each other, e.g. cache/cloud/<uuid>/report.docx. The folders are not created here.
	 */
	protected String newCachePath(Context context, String name) {
		return getCacheDir(context) + File.separator + UUID.randomUUID()
				+ File.separator + name;
	}

	// delivers the value to the callback on the activity's UI thread
	static void postIntResult(Activity activity, final IntCallback callback, final int value) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(value);
			}
		});
	}

	public abstract void Logout(LogoutListener listener);

	public abstract AppFile child(String name);

	public abstract AppFile duplicate();

	public abstract boolean serviceAvailable();


	interface LogoutListener {
		void onLogout();
	}

	public abstract boolean isSameAs(AppFile file);

	public abstract AppFile enumerateDir(EnumerateListener listener);

	enum OperationResult {
		Success, Fail, Cancel
	}

	protected interface CancelCallback {
		void onCancel();
	}
	interface IntCallback {
		void onResult(int i);
	}

	/**
	 * Process-wide state for the permission and enumeration flows. checkCloudPermission sets
	 * cloudPermissionCallback and cloudPermissionGranted, and CloudPermissionResumeHandler
	 * consumes and clears them.
	 */
	static EnumerateListener enumerateCallback;

	static CloudPermissionChecked cloudPermissionCallback;
	static boolean cloudPermissionGranted;

	public interface ProgressListener {
		void onProgress(long bytesWritten, long bytesTotal);
	}

	/**
	 * Wraps another stream and reports the running byte count to the listener after every write.
	 * total is only passed through, so after a 256-byte buffer with total 1000 the listener gets
	 * (256, 1000). The listener must be non-null, because every write calls it.
	 */
	public static class ProgressOutputStream extends OutputStream {
		// Progress listener
		private ProgressListener listener;

		// Bytes written until now and total bytes to be written
		private long written;
		private long total;

		// Writing takes place here
		private OutputStream out;

		public ProgressOutputStream(long total, OutputStream out,
				ProgressListener listener) {
			this.out = out;
			this.listener = listener;
			this.written = 0;
			this.total = total;
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			addWritten(1);
		}

		@Override
		public void write(byte[] buffer) throws IOException {
			out.write(buffer);
			addWritten(buffer.length);
		}

		@Override
		public void write(byte[] buffer, int offset, int count)
				throws IOException {
			out.write(buffer, offset, count);
			addWritten(count);
		}

		@Override
		public void close() throws IOException {
			out.close();
		}

		private void addWritten(int add) {
			written += add;
			listener.onProgress(written, total);
		}
	}

	public abstract String getDisplayPath();

	public abstract int getFolderResourceId();

	public abstract String toString();

	public abstract AppFile fromString(String str);

	/**
	 * Spinner style with a cancel button. The Cancel callback runs after that button has dismissed
	 * the dialog.
	 */
	protected void showProgressDialog(Context context, String title, CancelCallback Cancel)
	{
		int progressStyle = ProgressDialog.STYLE_SPINNER;
		boolean addCancelButton = true;
		showStyledProgressDialog(context, title, Cancel, progressStyle, addCancelButton);
	}

	protected void showStyledProgressDialog(Context context,
											String title,
											final CancelCallback Cancel,
											int progressStyle,
											boolean addCancelButton)
	{
		// Kept in the field so dismissProgress can close it later. Showing another dialog replaces
		// the reference to the first.
		progressDialog = new ProgressDialog(context, ResourceIds.getStyleId("sodk_dialog_style"));


		progressDialog.setMessage(title);
		progressDialog.setProgressStyle(progressStyle);
		// The back key and outside taps cannot close it, so the cancel button is the only way for
		// the user to exit.
		progressDialog.setCancelable(false);

		// An empty format hides the numeric progress counter.
		progressDialog.setProgressNumberFormat("");

		if (addCancelButton)
		{
			String cancelString = progressDialog.getContext().getString(ResourceIds.getStringId("sodk_editor_cancel"));
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelString,

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							Cancel.onCancel();
						}
					});
		}

		progressDialog.show();

		// Dialog buttons only exist once show() has built the dialog, so this styling must come
		// after that call.
		Button btnCancel = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		btnCancel.setBackground(null);
		btnCancel.setTextSize(16);
	}

	/**
	 * Needs an earlier showProgressDialog or showStyledProgressDialog call, because it uses the
	 * stored dialog.
	 */
	protected void dismissProgress()
	{
		progressDialog.dismiss();
	}

	public abstract void exists(final ExistsListener listener);

	public abstract void copyFromRemote(Context context, final AppFileListener listener);

	public abstract void copyToRemote(final Context context, final AppFileListener listener);

	public abstract void rename(String name, Context context, AppFileListener listener);

	public abstract void deleteFile(Context context, AppFileListener listener);

	public abstract boolean isCloud();

	String getRemoteId() {
		return remoteId;
	}

	void setName(String newname) {
		name = newname;
	}

	boolean isCancelled() {
		return cancelled;
	}

	static void logError(Throwable err) {
		String stack = Log.getStackTraceString(err);
	}

	/**
	 * Only the Google Drive provider needs GET_ACCOUNTS. Any other file, or a permission already
	 * granted, gets true at once; otherwise the outcome reaches the callback later through the
	 * resume handler.
	 */
	public static void checkCloudPermission(final BaseActivity activity,
											AppFile file,
											final CloudPermissionChecked callback) {

		if (!AppFileFactory.matchesProvider("AppFileGoogleDrive",file) ||
				(ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)) {
			// cloud perms not needed or already allowed...
			callback.onChecked(true);
		}
		else {

			activity.setResumeHandler(new CloudPermissionResumeHandler(activity, file, callback));

			// For request code 2, records the grant in cloudPermissionGranted and removes itself,
			// so only the next permission result is examined. Other codes return false so they are
			// left for other handling.
			BaseActivity.setPermissionResultHandler(new BaseActivity.PermissionResultHandler() {
				@Override
				public boolean handle(int requestCode, String[] permissions, int[] grantResults) {
					BaseActivity.setPermissionResultHandler(null);// one shot

					if (requestCode == 2 /* ACCOUNTS_PERM */) {
						cloudPermissionGranted = false;
						if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
							cloudPermissionGranted = true;
						return true;
					}
					return false;
				}
			});
			// Stored statically so CloudPermissionResumeHandler can answer it after the system
			// dialog closes. The handlers and this field are set before the request because the
			// result arrives asynchronously.
			cloudPermissionCallback = callback;
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, 2);
		}

	}

	public interface CloudPermissionChecked {
		void onChecked(boolean allowed);
	}

	interface ExistsListener {
		void onExists(boolean exists);
	}

	interface AppFileListener {
		void onComplete(AppFile.OperationResult result);
	}

	/**
	 * Copies through the text form, so the result is a new instance of the same provider type
	 * carrying only the common fields. Provider-specific state is not carried over.
	 */
	static AppFile cloneFile(AppFile f) {
		return deserialize(serialize(f));
	}

}
