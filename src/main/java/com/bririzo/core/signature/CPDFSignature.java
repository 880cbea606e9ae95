package com.bririzo.core.signature;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bririzo.core.document.CPDFDocument;

import java.io.File;
import java.io.InputStream;

public class CPDFSignature {

    /**
     * Every native call in CPDFSignature, CPDFSigner and CPDFX509 is made while holding this lock,
     * so those calls never run at the same time as each other.
     */
    public static final Object lockObj = new Object();

    public enum CertUsage {

        PDFDigSig(1),    // digSig
        PDFDataEnc(2),       // dataEncipherment
        PDFAll(3);          // digSig和dataEncipherment

        /**
         * this is internal usage.
         */
        int id;

        CertUsage(int id) {
            this.id = id;
        }

        /**
         * Ids that are not listed here fall back to PDFDigSig rather than failing.
         */
        static public CertUsage toEnum(int id) {
            for (CertUsage e : CertUsage.values()) {
                if (e.id == id) {
                    return e;
                }
            }
            return PDFDigSig;
        }

    }

    /**
     * Get failed status if there is a problem.
     */
    public enum SignatureStatus {

        /**
         * Invalid status.
         */
        PDFUnknown,

        /**
         * This signature is valid.
         */
        PDFSignatureValid,

        /**
         * This signature is invalid.
         */
        PDFSignatureInvalid,
    }


    /**
     * The signature field name.
     */
    private String fieldName;

    /**
     * The rectangle for signature field in current PDF page.
     */
    private RectF bounds;

    /**
     * The name of signer.
     */
    private String name;

    /**
     * The signing time.
     */
    private String date;

    /**
     * The signature handler that was used to verify the signature.
     */
    private String filter;

    /**
     * A name that describes the encoding of the signature value and key
     * information in the signature dictionary.
     * <p>
     * CPDFSignature's sub-filter is <em>adbe.pkcs7.sha1</em>, <em>adbe.pkcs7.detached</em>, <em>adbe.x509.rsa_sha1</em>, <em>ETSI.RFC3161</em>, <em>ETSI.CAdES.detached</em>...;
     */
    private String subFilter;

    /**
     * The reason for signing.
     */
    private String reason;

    /**
     * Specifies a city or other name of a location in which signing occurred.
     */
    private String location;

    /**
     * The signature pointer instance.
     */
    private long signaturePtr;

    /**
     * The flag for verify status
     */
    private SignatureStatus verifyStatus = SignatureStatus.PDFUnknown;
    /**
     * Cached result of verifyDocument, kept apart from verifyStatus, which caches verify.
     * PDFUnknown means no decision has been reached yet.
     */
    private SignatureStatus verifyDocumentStatus = SignatureStatus.PDFUnknown;


    /**
     * The cached signers of this signature.
     */
    private CPDFSigner[] signers = null;


    /**
     * Only the pointer is set, so name, date, bounds and the other metadata getters return null
     * for instances built this way.
     */
    public CPDFSignature(long ptr) {
        signaturePtr = ptr;
    }

    public CPDFSignature(long ptr, String fieldName, RectF bounds, String name, String date,
                         String filter, String subFilter, String reason, String location) {
        this.signaturePtr = ptr;
        this.fieldName = fieldName;
        this.bounds = bounds;
        this.name = name;
        this.date = date;
        this.filter = filter;
        this.subFilter = subFilter;
        this.reason = reason;
        this.location = location;
    }

    /**
     * Check the password is valid of PKCS12 cert which is created in path.
     *
     * @param certPath PKCS12 cert path.
     * @param password The password for cert.
     * @return Return true if password is valid.
     */
    public static boolean checkPKCS12Password(String certPath, String password) {
        synchronized (lockObj) {

            // An empty path or an empty password returns false without reaching the native check.
            if (TextUtils.isEmpty(certPath) || TextUtils.isEmpty(password)) {
                return false;
            }

            return nativeCheckPKCS12Password(certPath, password);
        }
    }

    /**
     * Generates a PKCS12 cert whose distinguished name contains a variety of attributes such as common name (CN) and country (C).
     * To create a cert, the following attributes must be set to be valid.
     * <ul>
     *       <li> Country (C).  </li>
     *       <li> Organziation (0). </li>
     *       <li> Common Name (CN).  </li>
     *       <li> State Or Province (ST). </li>
     * </ul>
     *
     * @param info     The owner info for X509.
     * @return Return true if the cert is generated.
     */
    public static boolean generatePKCS12Cert(CPDFOwnerInfo info, String certPath, String password, CertUsage usage) {
        synchronized (lockObj) {
            // The owner info is passed to native code as its string form and the usage as its id.
            // The last argument is always true.
            return nativeGeneratePKCS12Cert(info.toString(), certPath, password, usage.id, true);
        }
    }

    /**
     * Get a X509 instance by specific cert path and password.
     *
     * @param certPath PKCS12 cert path.
     * @param password The password for cert.
     * @return Return null or X509 instance.
     */
    public static CPDFX509 getX509ByPKCS12Cert(String certPath, String password) {
        synchronized (lockObj) {
            return nativeGetX509ByPKCS12Cert(certPath, password);
        }
    }

    /**
     * Remove cert from path if cert exists.
     *
     * @param certPath PKCS12 cert path.
     * @param x509Cert  the ASN1 cert for x509.
     * @return Return true if cert is valid and successfully removed.
     */
    public static boolean removeCertFromPath(String certPath, CPDFX509 x509Cert) {
        synchronized (lockObj) {

            // A null or released certificate returns false without touching the path.
            if (x509Cert == null || !x509Cert.isValid()) {
                return false;
            }

            return nativeRemoveCertFromPath(certPath, x509Cert.getPsox509Ptr());
        }
    }

    /**
     * Check the current signature is valid.
     *
     * @return Return true if this signature is valid.
     */
    public boolean isValid() {
        // The pointer is zero once release has run. Most methods then return a default value
        // instead of calling native code.
        return signaturePtr != 0;
    }

    /**
     * Release this signature instance.
     */
    public void release() {
        synchronized (lockObj) {

            if (!isValid()) {
                return;
            }

            nativeRelease(signaturePtr);
            signaturePtr = 0;
        }
    }

    /**
     * Check whether the current signature is digitally signed.
     *
     * @return Returns true if a signature exists.
     */
    public boolean isDigitalSigned() {
        // True only when the signer array is non-null and has at least one entry.
        CPDFSigner[] signers = getSignerArr();
        return signers != null && signers.length > 0;
    }

    /**
     * Get the signature field name.
     *
     * @return Return the signature field name.
     */
    public String getFieldName() {
        synchronized (lockObj) {
            String fieldName = null;

            if (isValid()) {
                // Read from native code on every call, not from the fieldName given to the
                // constructor. Returns null once released.
                fieldName = nativeGetFieldName(signaturePtr);
            }

            return fieldName;
        }
    }

    public long getSignaturePtr() {
        return signaturePtr;
    }

    /**
     * Get signature rectangle in current PDF page.
     */
    public RectF getBounds() {
        return bounds;
    }

    /**
     * Get signer name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the signature reason.
     *
     * @return Returns the signature reason.
     */
    public String getReason() {
        return reason;
    }

    /**
     * Get the signature city info.
     *
     * @return Returns the signature city information.
     */
    public String getLocation() {
        return location;
    }

    /**
     * Get signature data.
     *
     * @return date string like D:20220511185343-05'00'
     */
    public String getDate() {
        return date;
    }

    /**
     * Get signature filter
     *
     * @return Signature filter.
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Get sub filter.
     *
     * @return CPDFSignature's sub-filter is "adbe.pkcs7.sha1", "adbe.pkcs7.detached", "adbe.x509.rsa_sha1", "ETSI.RFC3161", "ETSI.CAdES.detached"...
     */
    public String getSubFilter() {
        return subFilter;
    }

    /**
     * Get the signature permission type.
     *
     * @return Returns the signature permission.
     */
    public CPDFDocument.PDFDocMdpP getPermissionType() {
        synchronized (lockObj) {
            // A released signature reports PDFDocMdpPForbidAllModify instead of querying native
            // code.
            CPDFDocument.PDFDocMdpP permission = CPDFDocument.PDFDocMdpP.PDFDocMdpPForbidAllModify;

            if (isValid()) {
                permission = CPDFDocument.PDFDocMdpP.valueOf(nativeGetPermissionType(signaturePtr));
            }

            return permission;
        }
    }

    /**
     * Get the page index of the signature field.
     *
     * @param contenContector The document containing this signature.
     * @return Returns the page index.
     */
    public int getPageIndex(CPDFDocument contenContector) {
        synchronized (lockObj) {

            // Returns -1 when the document is null or when either this signature or the document
            // is released.
            if (!isValid() || contenContector == null || !contenContector.isValid()) {
                return -1;
            }

            return nativeGetPageIndex(signaturePtr, contenContector.getDocPtr());
        }
    }

    /**
     * Get signer array. Each signer contains X.509 certificate.
     *
     * @return Return the signer array for current signature.
     */
    public CPDFSigner[] getSignerArr() {
        synchronized (lockObj) {

            CPDFSigner[] signers = null;

            if (!isValid()) {
                return signers;
            }

            // A non-null result, even an empty array, is cached for the life of this instance. A
            // null result is not cached, so the native lookup repeats on the next call.
            if (this.signers != null) {
                return this.signers;
            }

            this.signers = nativeGetSignerArr(signaturePtr);

            return this.signers;
        }
    }

    /**
     * Verify the current signature document.
     *
     * @param contentProvider The document containing this signature.
     */
    public boolean verifyDocument(CPDFDocument contentProvider) {

        // A decided status is returned without verifying again, whatever document is passed on
        // later calls. This check runs before the lock is taken.
        if (verifyDocumentStatus != SignatureStatus.PDFUnknown) {
            return verifyDocumentStatus == SignatureStatus.PDFSignatureValid;
        }


        synchronized (lockObj) {

            boolean result = false;

            if (contentProvider == null || !contentProvider.isValid() || !isValid()) {
                return result;
            }

            // A content Uri takes precedence over an absolute path. If neither is available, the
            // status stays PDFUnknown and false is returned, so a later call tries again.
            if (contentProvider.getUri() != null) {
                int fd = getUriFd(contentProvider.getContext(), contentProvider.getUri());
                if (fd == 0) {
                    return false;
                }
                // Native code reports a valid result as 1. Any other value counts as invalid.
                result = nativeVerifyDocumentByFd(contentProvider.getDocPtr(), signaturePtr, fd) == 1;
                verifyDocumentStatus = result ? SignatureStatus.PDFSignatureValid : SignatureStatus.PDFSignatureInvalid;
            } else if (!TextUtils.isEmpty(contentProvider.getAbsolutePath())) {
                result = nativeVerifyDocumentByPath(contentProvider.getDocPtr(), signaturePtr, contentProvider.getAbsolutePath()) == 1;
                verifyDocumentStatus = result ? SignatureStatus.PDFSignatureValid : SignatureStatus.PDFSignatureInvalid;
            }

            return result;
        }
    }

    /**
     * Verify the time stamp whether is valid.
     *
     * @param context The context for certificate file.
     * @return Return true if result is valid.
     */
    public boolean veryfyTimestamp(Context context) {
        synchronized (lockObj) {
            if (!isValid()) {
                return false;
            }

            // Only the first signer's certificate and timestamp are checked.
            signers = getSignerArr();
            if (signers == null || signers.length == 0) {
                return false;
            }

            CPDFSigner signer = signers[0];

            if (signer == null || !signer.isValid()) {
                return false;
            }

            CPDFX509 x509 = signer.getCert();

            if (x509 == null || !x509.isValid()) {
                return false;
            }

            String certDirectory = getDirPath(context, "certificate");
            // Reuses a certificate already present in files/certificate/. Otherwise this one is
            // exported as PEM under a millisecond timestamp name, such as 1652291623000.pem.
            String certPath = x509.getCertPathInPath(certDirectory);
            if (TextUtils.isEmpty(certPath)) {
                certPath = certDirectory + System.currentTimeMillis() + ".pem";
                boolean success = x509.exportToFilePath(certPath, CPDFX509.CertFormatType.PEM);
                if (!success) {
                    certPath = "";
                }
            }

            // The path is empty here when the export failed, and in that case the native check is
            // skipped.
            if (TextUtils.isEmpty(certPath)) {
                return false;
            }

            return nativeVerifyTimestamp(signaturePtr, signer.getSignerPtr(), certPath) == 1;
        }
    }

    /**
     * Verify the current signature document.
     *
     * @param contentProvider The document containing this signature.
     */
    public boolean verify(CPDFDocument contentProvider) {
        synchronized (lockObj) {
            if (signers == null) {
                signers = getSignerArr();
            }

            if (signers == null || signers.length == 0) {
                return false;
            }

            boolean result = verifyStatus == SignatureStatus.PDFSignatureValid;


            // Once the status is valid or invalid, it is returned without reading the document
            // again. As in verifyDocument, a Uri is preferred over a path, and when neither exists
            // the status stays PDFUnknown.
            if (verifyStatus != SignatureStatus.PDFUnknown) {
                return result;
            }

            if (contentProvider.getUri() != null) {
                int fd = getUriFd(contentProvider.getContext(), contentProvider.getUri());
                if (fd == 0) {
                    return false;
                }
                // Only the first signer is passed to native verification.
                result = nativeVerifyByFd(signaturePtr, signers[0].getSignerPtr(), fd) == 1;
                verifyStatus = result ? SignatureStatus.PDFSignatureValid : SignatureStatus.PDFSignatureInvalid;
            } else if (!TextUtils.isEmpty(contentProvider.getAbsolutePath())) {
                result = nativeVerifyByPath(signaturePtr, signers[0].getSignerPtr(), contentProvider.getAbsolutePath()) == 1;
                verifyStatus = result ? SignatureStatus.PDFSignatureValid : SignatureStatus.PDFSignatureInvalid;
            }

            return result;
        }
    }

    /**
     * Returns the app files directory plus "/name/", with a trailing slash so callers can append a
     * file name directly. An empty name gives the files directory plus "/". The directory is
     * created if it is absent.
     */
    private String getDirPath(Context context, String exportCertificateDir) {
        String lastPath = "/";
        if (!TextUtils.isEmpty(exportCertificateDir)) {
            lastPath = "/" + exportCertificateDir + "/";
        }
        String dirPath = context.getFilesDir().getAbsoluteFile() + lastPath;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Returns a raw descriptor opened read-only, or 0 when the Uri cannot be opened.
     */
    private int getUriFd(Context context, Uri uri) {
        int fd = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            InputStream inputStream = contentResolver.openInputStream(uri);
            if (inputStream != null) {
                inputStream.close();
            }
            ParcelFileDescriptor documentParcelize = contentResolver.openFileDescriptor(uri, "r");
            // After detachFd the descriptor belongs to the caller, so closing the
            // ParcelFileDescriptor below leaves it open for native code.
            fd = documentParcelize.detachFd();
            documentParcelize.close();
        } catch (Exception e) {
            fd = 0;
        }
        return fd;
    }

    private native int nativeVerifyByFd(long certPrt, long signPtr, int docFileNum);

    private native int nativeVerifyByPath(long certPtr, long signPtr, String filePath);

    private native int nativeVerifyDocumentByFd(long docPtr, long certPtr, int docFileNum);

    private native int nativeVerifyDocumentByPath(long docPtr, long certPtr, String filePath);

    private native int nativeVerifyTimestamp(long certPtr, long signerPtr, String certPath);

    private static native boolean nativeCheckPKCS12Password(String certPath, String psw);

    private static native boolean nativeGeneratePKCS12Cert(String propty, String certPath, String psw, int usage, boolean ca);

    private static native CPDFX509 nativeGetX509ByPKCS12Cert(String certPath, String psw);

    private static native boolean nativeRemoveCertFromPath(String certPath, long cert);

    private static native boolean nativeRelease(long x509Ptr);

    private native String nativeGetFieldName(long signPtr);

    private native RectF nativeGetBounds(long instance);

    private native int nativeGetPermissionType(long signPtr);

    private native boolean nativeHaveDiffInfo(long signPtr);

    private native int nativeGetPageIndex(long signPtr, long documentPtr);

    private native CPDFSigner[] nativeGetSignerArr(long signPtr);


}
