package com.bririzo.core.document;

/**
 * What nativeInit is given, and whether the check runs on the license thread (its result then
 * reaches the listener on the main thread).
 */
final class CPDFLicenseInitRequest {

    final String licenseOrPath;
    final boolean isFile;
    final boolean enableOnlineVerify;
    final boolean executeAsync;

    private CPDFLicenseInitRequest(String licenseOrPath, boolean isFile, boolean enableOnlineVerify, boolean executeAsync) {
        this.licenseOrPath = licenseOrPath;
        this.isFile = isFile;
        this.enableOnlineVerify = enableOnlineVerify;
        this.executeAsync = executeAsync;
    }

    static CPDFLicenseInitRequest offlineLicense(String license) {
        return new CPDFLicenseInitRequest(license, true, false, false);
    }

    static CPDFLicenseInitRequest onlineKey(String key) {
        return new CPDFLicenseInitRequest(key, false, true, true);
    }

    static CPDFLicenseInitRequest licenseFile(String path, boolean online) {
        return new CPDFLicenseInitRequest(path, true, online, true);
    }
}
