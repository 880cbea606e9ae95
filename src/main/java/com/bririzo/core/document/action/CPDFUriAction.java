/*
 * A URI action whose address lives in the native handle and is mirrored in a Java field that
 * equals and hashCode compare.
 */
package com.bririzo.core.document.action;

import java.util.Objects;

public class CPDFUriAction extends CPDFAction {
    public CPDFUriAction() {
        super(ActionType.PDFActionType_URI);
    }

    private CPDFUriAction(long ptr){
        super(ActionType.PDFActionType_URI, ptr);
    }

    private String uri;

    public String getUri(){
        if(!isValid()){
            return "";
        }
        // Each read refreshes the cached value that equality depends on.
        uri = nativeGetUriPath(actionPtr);
        return uri;
    }

    public boolean setUri(String uri){
        if(!isValid()){
            return false;
        }
        // Cached before the native write, so it holds the new value even if the write fails.
        this.uri = uri;
        boolean result = nativeSetUriPath(actionPtr, uri);
        return markDocumentChangedIf(result);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFUriAction that = (CPDFUriAction) o;
        return Objects.equals(uri, that.uri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri);
    }
}
