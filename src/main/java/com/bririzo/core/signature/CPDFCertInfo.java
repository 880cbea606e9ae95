/*
 * Holds a certificate's validity start, validity end and OCSP responder addresses, set once
 * through the constructor and read back through getters.
 */
package com.bririzo.core.signature;

/**
 * Certificate details read by nativeGetCertInfo.
 */
public class CPDFCertInfo {

    private final String validDateBegin;
    private final String validDateEnd;
    /**
     * The getter returns this same array, so changing its elements changes what later callers see.
     */
    private final String[] ocspURL;

    public CPDFCertInfo(String validDateBegin, String validDateEnd, String[] ocspURL) {
        this.validDateBegin = validDateBegin;
        this.validDateEnd = validDateEnd;
        this.ocspURL = ocspURL;
    }

    public String getValidDateBegin() {
        return validDateBegin;
    }

    public String getValidDateEnd() {
        return validDateEnd;
    }

    public String[] getOcspURL() {
        return ocspURL;
    }
}
