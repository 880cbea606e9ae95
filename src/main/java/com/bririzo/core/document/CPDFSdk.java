/*
 * Loads the native library, runs licence initialization through a single native call, and keeps a
 * few font settings. The public init overloads and initWithPath check their input, build a
 * CPDFLicenseInitRequest and pass it to startInitialization. startInitialization claims a
 * generation number under INIT_STATE_LOCK, then runs a LicenseInitTask either on the single daemon
 * executor or on the calling thread. The task prepares the font and cache directories, calls
 * nativeInit under NATIVE_INIT_LOCK if its generation is still current, and hands the code to
 * finishInitialization, which records it. destroy bumps the generation, so a run still in flight
 * is dropped, and listeners hear results through notifyResult.
 */
package com.bririzo.core.document;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.font.CPDFFont;
import com.bririzo.core.utils.TFileUtils;
import com.bririzo.core.utils.keyboard.SystemUiController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CPDFSdk {
    /**
     * These two codes match the literal 0 and -1 cases in getSDKInitialResultString.
     */
    public static final int LICENSE_ILLEGAL_ACCESS = 0;
    public static final int LICENSE_FILE_READ_FAILED = -1;
    /**
     * These are sentinels returned by beginInitialization. Real generations start at 1 because the
     * counter is incremented before it is returned, so they do not collide.
     */
    private static final long INIT_ALREADY_COMPLETED = 0;
    private static final long INIT_BUSY = -1;
    private static final String TAG = "CPDFSdk";
    private static final String licenseKey = "bririzo_key";
    private static final String licenseKeyOnline = "bririzo_key_online";
    /**
     * INIT_STATE_LOCK guards initialized, initializationInProgress and initializationGeneration.
     * NATIVE_INIT_LOCK keeps nativeInit and nativeDestroy from overlapping.
     */
    private static final Object INIT_STATE_LOCK = new Object();
    private static final Object NATIVE_INIT_LOCK = new Object();
    /**
     * Asynchronous runs are queued one at a time on a daemon thread, so a pending licence check
     * does not keep the process alive.
     */
    private static final ExecutorService LICENSE_INIT_EXECUTOR =
            Executors.newSingleThreadExecutor(
                    runnable -> newDaemonThread(runnable)
            );
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final String ONLINE_LICENSE_CACHE_DIR =
            "bririzo" + File.separator + "online_license";

    /**
     * Holds the directory last prepared by checkFontPaths. It stays empty until that has run.
     */
    private static StringBuffer fontPathSB = new StringBuffer();
    private static String defaultFontPath = "";

    private static String importFontDir = null;
    private static boolean addSystemFont = true;
    /**
     * This field is volatile so getSDKInitialResult can read it without the lock.
     * ERROE_OBTAIN_LICENSE doubles as the "nothing obtained yet" state.
     */
    private static volatile int initialResult = CPDFSdk.ERROE_OBTAIN_LICENSE;
    private static boolean initializationInProgress = false;
    private static boolean initialized = false;
    /**
     * This counter is bumped by each new run and by destroy. A task whose number no longer matches
     * is treated as stale.
     */
    private static long initializationGeneration = 0;

    /**
     * The codes fall into three ranges: 1001–1009 for online licence replies, 893–900 for licence
     * checks, and 2001–2011 for this class's own failures.
     */
    public static final int ERROE_OBTAIN_LICENSE = 2001;
    public static final int InvalidLicense = 1005;
    public static final int RequireLicense = 1001;
    public static final int SignatureVerificationFailed = 1004;
    public static final int LicenseExpired = 1006;
    public static final int licenseDisable = 1007;

    public static final int RequirePlatform = 1002;
    public static final int PlatformInvalid = 1003;

    public static final int InvalidDeviceId = 1008;
    public static final int InvalidAppId = 1009;

    public static final int ERROR_CODE_BASE = 1000;
    /**
     * This is the only code that makes finishInitialization set initialized to true.
     */
    public static final int VERIFY_SUCCESS = ERROR_CODE_BASE;
    public static final int Platform = 4;
    public static final int LICENSE_INVALID = 900;
    public static final int LICENSE_EXPIRE = 899;
    public static final int LICENSE_UNINITIALIZED = 894;
    public static final int LICENSE_NOT_SUPPORT_CURRENT_VERSION = 893;
    public static final int LICENSE_UNSUPPORTED_DEVICE = 896;
    public static final int LICENSE_UNSURPPORTED_ID = 897;
    public static final int LICENSE_UNSURPPORTED_PLATFORM = 898;
    public static final int LICENSE_PERMISSION_DENY = 895;
    public static final int VerifySuccess = 200;
    public static final int LICENSE_NETWORK_ERROR = 2002;
    public static final int LICENSE_SIGNATURE_VERIFICATION_FAIL = 2003;
    public static final int LICENSE_VERIFY_FAILED = 2004;
    public static final int LICENSE_ONLINE_INVALID_ARGUMENT = 2005;
    public static final int LICENSE_ONLINE_INVALID_XML = 2006;
    public static final int LICENSE_ONLINE_SERVER_REJECTED = 2007;
    public static final int LICENSE_ONLINE_RESPONSE_PARSE_ERROR = 2008;
    public static final int LICENSE_ONLINE_CACHE_ERROR = 2009;
    public static final int LICENSE_ONLINE_OFFLINE_VERIFY_FAILED = 2010;
    public static final int LICENSE_ONLINE_UNSUPPORTED = 2011;

    static {
        // The native library is loaded once, when the class initializes. Every native method below
        // depends on it.
        System.loadLibrary("compdf");
    }

    /**
     * errorMsg is the text getSDKInitialResultString gives for errorCode.
     */
    public interface OnVerifyLicenseListener {
        void onVerifyEnd(int errorCode, String errorMsg);
    }

    public static Thread newDaemonThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "bririzo-license-init");
        thread.setDaemon(true);
        return thread;
    }

    /**
     * An empty directory is ignored as a whole, so addSystemFont keeps its previous value as well.
     */
    public static void setImportFontDir(String fontDir, boolean addSystemFont) {
        if (TextUtils.isEmpty(fontDir)) {
            return;
        }
        CPDFSdk.importFontDir = fontDir;
        CPDFSdk.addSystemFont = addSystemFont;
    }

    private static void notifyResult(
            OnVerifyLicenseListener listener,
            int resultCode,
            boolean runOnMainThread
    ) {
        // A null listener makes every notification a no-op.
        if (listener == null) {
            return;
        }
        Runnable result = () -> reportVerifyEnd(listener, resultCode);
        // The result is posted only when main-thread delivery is requested and the caller is on
        // another thread. Otherwise the listener runs synchronously on the current thread.
        if (runOnMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(result);
        } else {
            result.run();
        }
    }

    private static void reportVerifyEnd(OnVerifyLicenseListener listener, int resultCode) {
        listener.onVerifyEnd(resultCode, getSDKInitialResultString(resultCode));
    }

    /**
     * Calls the listener at once on the caller's thread. Unlike notifyResult it has no null check,
     * so listener must be non-null.
     */
    public static void dispatchResult(OnVerifyLicenseListener listener, int resultCode) {
        reportVerifyEnd(listener, resultCode);
    }

    private static void printResultLog() {
        printResultLogForCode(initialResult);
    }

    private static void printResultLogForCode(int resultCode) {
        // The success code returns early. Any other code only has its message looked up.
        if (resultCode == VERIFY_SUCCESS) {
            return;
        }
        getSDKInitialResultString(resultCode);
    }

    /**
     * Copies the fonts bundled in the assets into the user font directory.
     *
     * @return absolute path of the custom font directory
     */
    private static String checkFontPaths(Context context) {
        // The directory is <filesDir>/UserFontDir. fontPathSB is reset only if that directory
        // exists or can be created, yet the path is returned either way.
        String fontDir = new StringBuilder()
                .append(context.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append("UserFontDir")
                .toString();
        File dir = new File(fontDir);
        if (dir.exists() || dir.mkdirs()) {
            fontPathSB.delete(0, fontPathSB.length());
            fontPathSB.append(fontDir);
            AssetManager assetManager = context.getAssets();
            try {
                String[] fontAssetNames = assetManager.list("fonts");
                // Each asset under "fonts" is copied over any file of the same name. An
                // IOException or CPDFDocumentException ends the loop, and the fonts copied so far
                // stay.
                for (String name : fontAssetNames) {
                    File fontFile = new File(fontDir, name);
                    InputStream in = assetManager.open("fonts" + File.separator + name);
                    OutputStream out = new FileOutputStream(fontFile);
                    TFileUtils.copyByStream(in, out);
                }
            } catch (IOException | CPDFDocumentException e) {
            }
        }
        return fontDir;
    }

    public static String getCustomFontPath() {
        // Before checkFontPaths has run, the buffer is empty, so this returns "".
        if (fontPathSB == null) {
            return "";
        }
        return fontPathSB.toString();
    }

    private static String getOnlineLicenseCachePath(Context context) {
        // The result of mkdirs is not checked, so the path is returned even if creating the
        // directory failed.
        File cacheDir = new File(context.getFilesDir(), ONLINE_LICENSE_CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public static void useDefaultFont(boolean addSystemFont) {
        nativeUseDefaultFont(addSystemFont);
    }

    public static String getSDKVersion() {
        return "3.0.1";
    }

    /**
     * Returns two slots: [0] from "bririzo_key" and [1] from "bririzo_key_online". A missing
     * key or missing meta-data leaves its slot null.
     */
    private static String[] getTPDFKitLicense(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String[] result = new String[2];
        try {
            ApplicationInfo appInfo =
                    packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // With no meta-data, both slots stay null, and CPDFManifestLicenseSelector receives
            // two nulls.
            if (appInfo == null || appInfo.metaData == null) {
                return result;
            }

            if (appInfo.metaData.containsKey(licenseKey)) {
                result[0] = (String) appInfo.metaData.get(licenseKey);
            }
            if (appInfo.metaData.containsKey(licenseKeyOnline)) {
                result[1] = (String) appInfo.metaData.get(licenseKeyOnline);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return result;
        }
        return result;
    }

    public static boolean isAddSystemFont() {
        return addSystemFont;
    }

    public static void setAddSystemFont(boolean addSystemFont) {
        CPDFSdk.addSystemFont = addSystemFont;
    }

    public static boolean isInitialized() {
        // Reads under the same lock that finishInitialization and destroy use to write this field.
        synchronized (INIT_STATE_LOCK) {
            return initialized;
        }
    }

    public static int getSDKInitialResult() {
        return initialResult;
    }

    public static String getSDKInitialResultString() {
        return getSDKInitialResultString(initialResult);
    }

    /**
     * Several codes share a text; for example, LICENSE_INVALID (900) and InvalidLicense (1005)
     * both give "License is invalid.". Codes with no case, such as VerifySuccess (200), fall to
     * the default.
     */
    private static String getSDKInitialResultString(int resultCode) {
        String result;
        switch (resultCode) {
            case CPDFSdk.VERIFY_SUCCESS:
                result = "SDK initial succeed.";
                break;
            case -1:
                result = "File read failed.";
                break;
            case 0:
                result = "Illegal access.";
                break;
            case LICENSE_INVALID:
                result = "License is invalid.";
                break;
            case LICENSE_EXPIRE:
                result = "License is expired.";
                break;
            case LICENSE_UNSUPPORTED_DEVICE:
                result = "License don't surpport the device.";
                break;
            case LICENSE_UNSURPPORTED_ID:
                result = "License don't surpport the id.";
                break;
            case LICENSE_UNSURPPORTED_PLATFORM:
                result = "License don't surpport the platform.";
                break;
            case LICENSE_NOT_SUPPORT_CURRENT_VERSION:
                result = "The license does not support the current version";
                break;
            case LICENSE_PERMISSION_DENY:
                result = "Permission deny.";
                break;
            case RequireLicense:
                result = "Online license parameter is required.";
                break;
            case RequirePlatform:
                result = "Online license platform parameter is required.";
                break;
            case PlatformInvalid:
                result = "Online license platform parameter is invalid.";
                break;
            case SignatureVerificationFailed:
                result = "Online license signature verification failed.";
                break;
            case InvalidLicense:
                result = "License is invalid.";
                break;
            case LicenseExpired:
                result = "License is expired.";
                break;
            case licenseDisable:
                result = "License is disabled.";
                break;
            case InvalidDeviceId:
                result = "License don't surpport the device.";
                break;
            case InvalidAppId:
                result = "License don't surpport the id.";
                break;
            case ERROE_OBTAIN_LICENSE:
                result = "Failed to obtain license.";
                break;
            case LICENSE_NETWORK_ERROR:
                result = "Online license network request failed.";
                break;
            case LICENSE_SIGNATURE_VERIFICATION_FAIL:
                result = "Online license decryption or signature verification failed.";
                break;
            case LICENSE_VERIFY_FAILED:
                result = "Online license verification failed.";
                break;
            case LICENSE_ONLINE_INVALID_ARGUMENT:
                result = "Online license verification has invalid arguments.";
                break;
            case LICENSE_ONLINE_INVALID_XML:
                result = "License XML is invalid or cannot be read.";
                break;
            case LICENSE_ONLINE_SERVER_REJECTED:
                result = "Online license was rejected by the server.";
                break;
            case LICENSE_ONLINE_RESPONSE_PARSE_ERROR:
                result = "Online license server response cannot be parsed.";
                break;
            case LICENSE_ONLINE_CACHE_ERROR:
                result = "Online license cache operation failed.";
                break;
            case LICENSE_ONLINE_OFFLINE_VERIFY_FAILED:
                result = "Decrypted offline license verification failed.";
                break;
            case LICENSE_ONLINE_UNSUPPORTED:
                result = "Online license verification is not supported by this build.";
                break;
            default:
                result = "The reason is unknown";
                break;
        }
        return result;
    }

    public static void init(Context context, String licenseFileOrContent) {
        // A string passed here is treated as a licence file (isFile = true).
        init(context, licenseFileOrContent, true);
    }

    public static void init(Context context, String licenseFileOrContent, boolean isFile) {
        init(context, licenseFileOrContent, isFile, null);
    }

    public static void init(
            Context context,
            String licenseFileOrContent,
            boolean isFile,
            OnVerifyLicenseListener listener
    ) {
        // When the SDK is already initialized, the listener gets VERIFY_SUCCESS without a new run.
        // Main-thread delivery is requested only for online keys (isFile false).
        if (isInitialized()) {
            notifyResult(listener, CPDFSdk.VERIFY_SUCCESS, !isFile);
            return;
        }
        // A null context or empty licence gives ERROE_OBTAIN_LICENSE (2001) without starting a
        // run.
        if (context == null || TextUtils.isEmpty(licenseFileOrContent)) {
            reportImmediateResult(ERROE_OBTAIN_LICENSE, listener, !isFile);
            return;
        }
        startInitialization(
                context,
                isFile
                        ? CPDFLicenseInitRequest.offlineLicense(licenseFileOrContent)
                        : CPDFLicenseInitRequest.onlineKey(licenseFileOrContent),
                listener
        );
    }

    public static void initWithPath(
            Context context,
            String licenseFilePath,
            OnVerifyLicenseListener listener
    ) {
        if (isInitialized()) {
            notifyResult(listener, CPDFSdk.VERIFY_SUCCESS, true);
            return;
        }
        // Here a missing path reports LICENSE_FILE_READ_FAILED (-1) rather than 2001.
        if (context == null || TextUtils.isEmpty(licenseFilePath)) {
            reportImmediateResult(LICENSE_FILE_READ_FAILED, listener, true);
            return;
        }
        String resolvedPath;
        LicenseType licenseType;
        // The licence type is read from the resolved file. An ONLINE type turns on online
        // verification in the request.
        try {
            resolvedPath = CPDFLicenseFileResolver.resolve(context, licenseFilePath);
            licenseType = CPDFLicenseTypeReader.read(resolvedPath);
        } catch (InvalidLicenseXmlException exception) {
            reportImmediateResult(CPDFSdk.LICENSE_ONLINE_INVALID_XML, listener, true);
            return;
        } catch (IOException | SecurityException exception) {
            reportImmediateResult(LICENSE_FILE_READ_FAILED, listener, true);
            return;
        }
        // Results of a path-based run are always delivered on the main thread when a listener is
        // given.
        startInitialization(
                context,
                CPDFLicenseInitRequest.licenseFile(resolvedPath, licenseType == LicenseType.ONLINE),
                listener
        );
    }

    @Deprecated
    public static void initOnline(
            Context context,
            String onlineLicense,
            OnVerifyLicenseListener listener
    ) {
        // Same as init with isFile = false, so the string is treated as an online key.
        init(context, onlineLicense, false, listener);
    }

    public static void init(Context context) {
        if (isInitialized()) {
            return;
        }
        if (context == null) {
            reportImmediateResult(ERROE_OBTAIN_LICENSE, null, false);
            return;
        }
        // SystemUiController is registered only when the context is the Application itself.
        if (context instanceof Application) {
            SystemUiController.getInstance().register((Application) context);
        }
        String[] licenses = getTPDFKitLicense(context);
        // getTPDFKitLicense always returns two slots, so in practice the outcome depends on
        // CPDFManifestLicenseSelector.
        CPDFManifestLicenseSelector.Selection selection =
                licenses.length == 2 ? CPDFManifestLicenseSelector.select(licenses[0], licenses[1]) : null;
        if (selection == null) {
            // This path has no listener, so failures here show only through getSDKInitialResult.
            reportImmediateResult(ERROE_OBTAIN_LICENSE, null, false);
            return;
        }
        // selection.offline becomes isFile. With the three-argument overload no listener is
        // attached.
        init(context, selection.key, selection.offline);
    }

    /**
     * For example, from a fresh state the first caller gets generation 1 and sets in-progress. A
     * second caller before it finishes gets INIT_BUSY. initialResult is reset to 2001 while the
     * run is pending.
     */
    private static long beginInitialization() {
        synchronized (INIT_STATE_LOCK) {
            if (initialized) {
                return INIT_ALREADY_COMPLETED;
            }
            if (initializationInProgress) {
                return INIT_BUSY;
            }
            initializationInProgress = true;
            initialResult = ERROE_OBTAIN_LICENSE;
            initializationGeneration++;
            return initializationGeneration;
        }
    }

    private static boolean isCurrentGeneration(long generation) {
        synchronized (INIT_STATE_LOCK) {
            // This is false both when a newer run or destroy has bumped the counter and when
            // destroy has cleared in-progress.
            return generation == initializationGeneration && initializationInProgress;
        }
    }

    private static void reportImmediateResult(
            int resultCode,
            OnVerifyLicenseListener listener,
            boolean runOnMainThread
    ) {
        synchronized (INIT_STATE_LOCK) {
            // An immediate result is stored only while the SDK is idle and not initialized, so an
            // argument error never overwrites a running or successful state. The listener is still
            // told.
            if (!initializationInProgress && !initialized) {
                initialResult = resultCode;
            }
        }
        printResultLogForCode(resultCode);
        notifyResult(listener, resultCode, runOnMainThread);
    }

    private static void startInitialization(
            Context context,
            CPDFLicenseInitRequest request,
            OnVerifyLicenseListener listener
    ) {
        long generation = beginInitialization();
        // A caller that loses the race to another run gets LICENSE_VERIFY_FAILED (2004), while the
        // run already started continues.
        if (generation == INIT_ALREADY_COMPLETED) {
            notifyResult(listener, CPDFSdk.VERIFY_SUCCESS, request.executeAsync);
            return;
        }
        if (generation == INIT_BUSY) {
            notifyResult(listener, LICENSE_VERIFY_FAILED, request.executeAsync);
            return;
        }
        // The task keeps the application context when there is one, and falls back to the given
        // context otherwise.
        Context appContext = context.getApplicationContext();
        Context initContext = appContext != null ? appContext : context;
        LicenseInitTask task =
                new LicenseInitTask(initContext, request, listener, generation);
        // The executor is used only when executeAsync is set. Otherwise the whole native check
        // runs on the caller's thread before this returns.
        if (request.executeAsync) {
            LICENSE_INIT_EXECUTOR.execute(task);
        } else {
            task.run();
        }
    }

    private static void runInitialization(
            Context context,
            CPDFLicenseInitRequest request,
            OnVerifyLicenseListener listener,
            long generation
    ) {
        int resultCode;
        try {
            // Directory setup happens outside the native lock, so it can overlap with a destroy in
            // progress.
            String customFontPath = checkFontPaths(context);
            String onlineLicenseCachePath = getOnlineLicenseCachePath(context);
            synchronized (NATIVE_INIT_LOCK) {
                // The generation is checked inside NATIVE_INIT_LOCK, the lock destroy takes for
                // nativeDestroy. A stale run returns here without calling finishInitialization, so
                // its listener is never called.
                if (!isCurrentGeneration(generation)) {
                    return;
                }
                resultCode = nativeInit(
                        context,
                        request.licenseOrPath,
                        request.isFile,
                        request.enableOnlineVerify,
                        customFontPath,
                        onlineLicenseCachePath
                );
            }
        } catch (RuntimeException exception) {
            // A RuntimeException from setup or the native call is reported as 2004.
            resultCode = LICENSE_VERIFY_FAILED;
        }
        finishInitialization(generation, resultCode, listener, request.executeAsync);
    }

    private static void finishInitialization(
            long generation,
            int resultCode,
            OnVerifyLicenseListener listener,
            boolean runOnMainThread
    ) {
        synchronized (INIT_STATE_LOCK) {
            // A result from a run superseded by destroy or a newer run is dropped, and its
            // listener is not called.
            if (generation != initializationGeneration) {
                return;
            }
            // For example, a native return of 899 stores 899 and leaves initialized false. The
            // listener gets "License is expired.", and because in-progress is cleared, a later
            // init can retry.
            initialResult = resultCode;
            initializationInProgress = false;
            initialized = resultCode == CPDFSdk.VERIFY_SUCCESS;
        }
        printResultLog();
        notifyResult(listener, resultCode, runOnMainThread);
    }

    public static void destroy() {
        synchronized (INIT_STATE_LOCK) {
            // The generation is bumped before the native teardown, so a task waiting for
            // NATIVE_INIT_LOCK sees itself as stale. destroy waits for any nativeInit already
            // running to finish.
            initializationGeneration++;
            initializationInProgress = false;
            initialized = false;
            initialResult = ERROE_OBTAIN_LICENSE;
        }
        synchronized (NATIVE_INIT_LOCK) {
            nativeDestroy();
        }
        CPDFFont.clearFontCache();
    }

    public static String getSDKBuildTag() {
        return "build_dev_c6b7dc667_202605091046";
    }

    /**
     * This package-private bridge lets LicenseInitTask reach the private runInitialization.
     */
    static void runInitializationTask(
            Context context,
            CPDFLicenseInitRequest request,
            OnVerifyLicenseListener listener,
            long generation
    ) {
        runInitialization(context, request, listener, generation);
    }

    private static native void nativeUseDefaultFont(boolean addSystemFont);

    /**
     * Returns the result code that finishInitialization stores; VERIFY_SUCCESS marks success.
     */
    private static native int nativeInit(
            Context context,
            String licenseFileOrContent,
            boolean isFile,
            boolean enableOnlineVerify,
            String userFontPath,
            String onlineLicenseCachePath
    );

    private static native void nativeDestroy();

    public static String getDefaultFontPath() {
        return defaultFontPath;
    }

    public static String getImportFontDir() {
        return importFontDir;
    }

    /**
     * Copies the font into <filesDir>/ImportFontDir under its own file name. For example,
     * "/sdcard/fonts/a.ttf" gives lastIndexOf('/') at the final slash and the target
     * ".../ImportFontDir/a.ttf".
     */
    public static void setDefaultFontPath(Context context, String defaultFontPath) {
        if (context == null || TextUtils.isEmpty(defaultFontPath)) {
            return;
        }
        File importFontPathDir = new File(new StringBuilder()
                .append(context.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append("ImportFontDir")
                .toString());
        if (importFontPathDir.exists() || importFontPathDir.mkdirs()) {
            int index = defaultFontPath.lastIndexOf('/');
            // A path with no '/' (such as "a.ttf") or one ending in '/' is ignored, and nothing
            // changes.
            if (index >= 0 && index != defaultFontPath.length() - 1) {
                File dir = new File(importFontPathDir.getAbsolutePath());
                File source = new File(defaultFontPath);
                String targetPath = new StringBuilder()
                        .append(importFontPathDir.getAbsolutePath())
                        .append(defaultFontPath.substring(index))
                        .toString();
                File target = new File(targetPath);
                InputStream in = null;
                OutputStream out = null;

                // A source that already is the target is kept as it is instead of being copied
                // onto itself.
                if (!target.getAbsolutePath().equals(source.getAbsolutePath())) {
                    try {
                        in = new FileInputStream(source);
                        out = new FileOutputStream(target);
                        TFileUtils.copyByStream(in, out);
                    } catch (Exception e) {
                        // Cleanup happens only if the output file was opened; a failure to open
                        // the source leaves the directory and defaultFontPath as they were.
                        if (out != null) {
                            target.delete();
                            // If the failed copy overwrote the current default font, the default
                            // is cleared.
                            if (targetPath.equals(CPDFSdk.defaultFontPath)) {
                                CPDFSdk.defaultFontPath = "";
                            }
                        }
                        return;
                    }
                }
                // Every other regular file in the directory is deleted after the copy, so only
                // one imported font is kept.
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null && file.isFile()
                                && !file.getAbsolutePath().equals(target.getAbsolutePath())) {
                            file.delete();
                        }
                    }
                }
                // This is set only after the copy has succeeded.
                CPDFSdk.defaultFontPath = targetPath;
            }
        }
    }
}
