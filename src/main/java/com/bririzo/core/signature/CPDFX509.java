/*
 * Wraps a native X.509 certificate handle and its parsed certificate info, and offers export,
 * chain, trust and revocation checks. Every native call here runs under CPDFSignature.lockObj, so
 * certificate and signature operations are serialized across threads, and each first checks that
 * the handle is nonzero. Trusted certificates are kept as PEM files in a trust_certificate folder
 * under the app's files directory, and exported copies go to a certificate folder there. OCSP
 * checking builds a request natively, posts it over HTTP and hands the raw reply back to native
 * code.
 */
package com.bririzo.core.signature;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CPDFX509 {
    /**
     * Subfolder of the app files directory whose PEM files form the trusted set, used by both the
     * native trust check and the Java-side listing and removal.
     */
    private static final String trustCertificateDir = "trust_certificate";
    /**
     * Subfolder that receives PEM exports, since the native chain check takes a certificate file
     * path rather than a handle.
     */
    public static final String exportCertificateDir = "certificate";

    public enum CertFormatType {
        UNKNOWN(-1),    ///< unknown cert file format
        ASN1(0),        ///< ASN1 format
        PEM(1);        ///< PEM format

        int id;

        CertFormatType(int id) {
            this.id = id;
        }

        /**
         * Maps a native format id back to a constant; any id other than -1, 0 or 1 yields UNKNOWN
         * rather than an exception, so 7 gives UNKNOWN.
         */
        public static CertFormatType valueOf(int id) {
            for (CertFormatType e : CertFormatType.values()) {
                if (e.id == id) {
                    return e;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Native certificate handle; 0 marks an invalid instance, and every native-backed method then
     * returns a failure value instead of calling native code.
     */
    private long psox509Ptr;

    /**
     * Parsed fields supplied at construction; isExpired reads the validity dates and verifyOCSP
     * reads the responder URLs from it.
     */
    private CPDFCertInfo certInfo;
    /**
     * Cached PEM path for verifyGetChain; empty until the first successful lookup or export, then
     * reused so later calls write no new file.
     */
    private String exportPath = "";

    public CPDFX509(long ptr, CPDFCertInfo certInfo) {
        this.psox509Ptr = ptr;
        this.certInfo = certInfo;
    }


    public long getPsox509Ptr() {
        return psox509Ptr;
    }

    public boolean isValid() {
        return psox509Ptr != 0;
    }

    public boolean exportToFilePath(String certPath, CertFormatType formatType) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return false;
            }
            return nativeExportToFilePath(psox509Ptr, certPath, formatType.id);
        }
    }

    /**
     * Asks native code for an existing file of this certificate inside dir; an empty result, also
     * given for an invalid handle or empty dir, is what callers treat as the signal to export a
     * fresh copy.
     */
    public String getCertPathInPath(String dir) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return "";
            }

            if (TextUtils.isEmpty(dir)) {
                return "";
            }

            return nativeGetCertPathInPath(psox509Ptr, dir);
        }
    }

    public String getBasicConstraints() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }

            return nativeGetBasicConstraints(psox509Ptr);
        }
    }

    /**
     * Treats missing info or unreadable dates as expired, so any doubt yields true. Each date is
     * read as fixed-width digits yyyyMMddHHmmss at its start: 20220511185343Z gives 2022-05-11
     * 18:53:43, with month 5 set as 4 because Calendar months start at zero. Both times are built
     * in the device's default zone, and the result is true when now lies before the start or after
     * the end.
     */
    public boolean isExpired() {
        synchronized (CPDFSignature.lockObj) {
            if (certInfo == null) {
                return true;
            }

            String validDateBegin = certInfo.getValidDateBegin();
            String validDateEnd = certInfo.getValidDateEnd();
            if (isTimeInvalid(validDateBegin)) {
                return true;
            }

            if (isTimeInvalid(validDateEnd)) {
                return true;
            }

            int year, month, day, hourOfDay, minute, second;
            int endYear, endMonth, endDay, endHourOfDay, endMinute, endSecond;
            try {
                year = Integer.parseInt(validDateBegin.substring(0, 4));
                month = Integer.parseInt(validDateBegin.substring(4, 6));
                day = Integer.parseInt(validDateBegin.substring(6, 8));
                hourOfDay = Integer.parseInt(validDateBegin.substring(8, 10));
                minute = Integer.parseInt(validDateBegin.substring(10, 12));
                second = Integer.parseInt(validDateBegin.substring(12, 14));

                endYear = Integer.parseInt(validDateEnd.substring(0, 4));
                endMonth = Integer.parseInt(validDateEnd.substring(4, 6));
                endDay = Integer.parseInt(validDateEnd.substring(6, 8));
                endHourOfDay = Integer.parseInt(validDateEnd.substring(8, 10));
                endMinute = Integer.parseInt(validDateEnd.substring(10, 12));
                endSecond = Integer.parseInt(validDateEnd.substring(12, 14));
            } catch (NumberFormatException e) {
                return true;
            }

            long currentTime = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day, hourOfDay, minute, second);
            long begin = calendar.getTimeInMillis();

            calendar.set(endYear, endMonth - 1, endDay, endHourOfDay, endMinute, endSecond);
            long end = calendar.getTimeInMillis();

            return currentTime < begin || currentTime > end;
        }
    }

    /**
     * Only dates of at least 15 characters pass, so the 14 parsed digits need at least one
     * trailing character; 20220511185343 alone counts as invalid.
     */
    private static boolean isTimeInvalid(String date) {
        return date == null || date.length() < 15;
    }

    public CPDFX509[] getChain() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }

            return nativeGetChanin(psox509Ptr);
        }
    }

    public CPDFCertInfo getCertInfo() {
        return certInfo;
    }

    /**
     * Passes the trust folder path, created if absent, to native code, which decides trust against
     * the certificates stored there.
     */
    public boolean checkCertificateIsTrusted(Context context) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return false;
            }

            String certDirectory = getDirPath(context, trustCertificateDir);

            return nativeCheckCertificateIsTrusted(psox509Ptr, certDirectory);
        }
    }

    public boolean addToTrustedCertificates(Context context) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return false;
            }

            String certDirectory = getDirPath(context, trustCertificateDir);
            // Names the file by the current millisecond count, so a count of 12345 gives 12345.pem
            // and repeated adds create distinct files instead of overwriting.
            String certName = System.currentTimeMillis() + ".pem";

            return nativeAddToTrustedCertificates(psox509Ptr, certDirectory, certName);
        }
    }

    /**
     * Verifies the signature's certificate chain using a PEM copy of this certificate on disk; a
     * null or invalid signature, invalid handle or null context returns false.
     */
    public boolean verifyGetChain(Context context, CPDFSignature signature) {
        synchronized (CPDFSignature.lockObj) {
            if (signature == null || !signature.isValid()) {
                return false;
            }

            if (!isValid()) {
                return false;
            }

            if (context == null) {
                return false;
            }

            boolean success = false;
            // Resolves the PEM path once: reuse a copy native code finds in the export folder,
            // else write a new time-named file; a failed export leaves exportPath empty and the
            // method returns false.
            if (TextUtils.isEmpty(exportPath)) {
                String certDirectory = getDirPath(context, exportCertificateDir);
                String certPath = nativeGetCertPathInPath(psox509Ptr, certDirectory);
                if (TextUtils.isEmpty(certPath)) {
                    certPath = certDirectory + System.currentTimeMillis() + ".pem";
                    success = nativeExportToFilePath(psox509Ptr, certPath, CertFormatType.PEM.id);
                    if (success) {
                        exportPath = certPath;
                    }
                } else {
                    exportPath = certPath;
                }
            }
            if (!TextUtils.isEmpty(exportPath)) {
                // A native result of 1 means the chain verified; any other value gives false.
                return nativeVerifyGetChain(signature.getSignaturePtr(), psox509Ptr, exportPath) == 1;
            }

            return success;
        }
    }

    // Posts the OCSP request to the first responder URL of the cert and verifies the reply.
    public boolean verifyOCSP() {
        synchronized (CPDFSignature.lockObj) {
            // A null or empty request, which an invalid handle also produces, ends the check
            // before any network access.
            byte[] ocspRequest = getOCSPRequest();
            if (ocspRequest == null || ocspRequest.length == 0) {
                return false;
            }

            CPDFCertInfo certInfo = getCertInfo();
            if (certInfo == null) {
                return false;
            }

            String[] urls = certInfo.getOcspURL();
            if (urls == null || urls.length == 0) {
                return false;
            }

            // Only the first responder URL is tried; if it fails the method returns false without
            // trying the others.
            String url = urls[0];
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/ocsp-request");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(ocspRequest);
                outputStream.flush();
                outputStream.close();

                // Buffers the whole reply in memory in 4096-byte chunks before verifying it; any
                // connection, HTTP or read exception yields false.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    response.write(buffer, 0, read);
                }
                in.close();
                connection.disconnect();

                return verifyOCSPResponse(response.toByteArray());
            } catch (Exception e) {
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private boolean verifyOCSPResponse(byte[] bytes) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return false;
            }
            return nativeVerifyOCSPResponse(psox509Ptr, bytes);
        }
    }

    private byte[] getOCSPRequest() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }
            return nativeGetOCSPRequest(psox509Ptr);
        }
    }

    /**
     * Builds filesDir/name/ with a trailing slash so callers can append a file name directly, or
     * filesDir/ for an empty name, and creates the folder if missing without checking whether
     * mkdirs succeeds.
     */
    private static String getDirPath(Context context, String exportCertificateDir) {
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
     * Parses every file in the trust folder as a PEM certificate; files that fail to read or parse
     * are skipped, so the list can be shorter than the folder.
     */
    public static List<X509Certificate> getTrustedCertificates(Context context) {
        String dir = getDirPath(context, trustCertificateDir);
        File[] files = new File(dir).listFiles();

        List<X509Certificate> list = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    try {
                        X509Certificate certificate = loadCertificateFromPem(file.getAbsolutePath());
                        list.add(certificate);
                    } catch (Exception ignored) {

                    }
                }
            }
        }
        return list;
    }

    /**
     * Drops armor lines beginning with five dashes, joins the remaining Base64 body lines, decodes
     * them and parses the bytes with the platform X.509 CertificateFactory; read, decode and parse
     * errors propagate to the caller.
     */
    private static X509Certificate loadCertificateFromPem(String pemFilePath) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (
                BufferedReader reader = new BufferedReader(new FileReader(pemFilePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("-----")) {
                    sb.append(line);
                }
            }
        }

        byte[] certBytes = Base64.decode(sb.toString(), Base64.DEFAULT);
        InputStream inputStream = new ByteArrayInputStream(certBytes);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) certificateFactory.generateCertificate(inputStream);
    }

    /**
     * Deletes every trust-folder file whose parsed certificate equals the given one, so a
     * certificate added twice is removed from both files; unreadable files are skipped, and any
     * non-null certificate returns true even when nothing matched or a delete failed.
     */
    public static boolean removeTrustedCertificate(Context context, X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        String dir = getDirPath(context, trustCertificateDir);
        File[] files = new File(dir).listFiles();

        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    try {
                        X509Certificate certificate = loadCertificateFromPem(file.getAbsolutePath());

                        if (x509Certificate.equals(certificate)) {
                            file.delete();
                        }

                    } catch (Exception ignored) {

                    }
                }
            }
        }

        return true;
    }

    /**
     * Native bridges that take the handle from psox509Ptr; the methods above invoke them only
     * while holding CPDFSignature.lockObj.
     */
    private native boolean nativeCheckCertificateIsTrusted(long psox509Ptr, String path);

    private native boolean nativeAddToTrustedCertificates(long psox509Ptr, String dirPath, String path);

    private native CPDFCertInfo nativeGetCertInfo(long psox509Ptr);

    private native CPDFX509[] nativeGetChanin(long psox509Ptr);

    private native boolean nativeExportToFilePath(long psox509Ptr, String filePath, int exportType);

    private native int nativeVerifyGetChain(long signPtr, long psox509Ptr, String certChainPath);

    private native String nativeGetCertPathInPath(long psox509Ptr, String certDir);

    private native boolean nativeVerifyOCSPResponse(long psox509Ptr, byte[] ocspResp);

    private native byte[] nativeGetOCSPRequest(long psox509Ptr);

    private native String nativeGetBasicConstraints(long ptr);

}
