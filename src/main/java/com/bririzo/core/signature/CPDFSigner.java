/*
 * Wraps a native signer handle, where a nonzero pointer means valid, and fetches the signer's
 * certificate or its time-stamp signature from native code while holding the shared signature
 * lock.
 */
package com.bririzo.core.signature;

public class CPDFSigner {

    private long signerPtr;

    public CPDFSigner(long ptr) {
        this.signerPtr = ptr;
    }

    public boolean isValid() {
        return this.signerPtr != 0;
    }

    public long getSignerPtr() {
        return signerPtr;
    }

    /**
     * Returns null for a released or zero handle instead of passing 0 to native code.
     */
    public CPDFX509 getCert() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }
            return nativeGetCert(signerPtr);
        }
    }

    public CPDFSignature getTimeStampSignature() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }
            return nativeGetTimeStampSignature(signerPtr);
        }
    }

    private native CPDFX509 nativeGetCert(long ptr);

    private native CPDFSignature nativeGetTimeStampSignature(long ptr);


    
}
