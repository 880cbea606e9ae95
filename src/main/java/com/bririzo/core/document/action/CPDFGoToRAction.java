/*
 * A remote go-to action holding a file specification and a destination, each read and written
 * straight through the native handle. No Java-side value is cached, so it keeps Object identity
 * equality.
 */
package com.bririzo.core.document.action;

import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;

public class CPDFGoToRAction extends CPDFAction {
    public CPDFGoToRAction() {
        super(ActionType.PDFActionType_GoToR);
    }

    private CPDFGoToRAction(long ptr){
        super(ActionType.PDFActionType_GoToR, ptr);
    }

    public String getFileSpec(){
        if(!isValid()){
            return "";
        }
        return nativeGetFilePath(actionPtr);
    }

    public boolean setFileSpec(String filePath){
        if(!isValid()){
            return false;
        }
        boolean result = nativeSetFilePath(actionPtr, filePath);
        // Only an attached document is marked here, while setDestination below also marks the
        // passed document when none is attached.
        return markDocumentChangedIf(result);
    }

    public CPDFDestination getDestination(CPDFDocument document){
        if(!isValid()){
            return null;
        }
        return nativeGetDestination(actionPtr, document);
    }

    public boolean setDestination(CPDFDocument document, CPDFDestination destination){
        if(!isValid()){
            return false;
        }
        // A null destination throws here before any native call is made.
        boolean result =  nativeSetDestination(actionPtr, document, destination.getPageIndex(), destination.getPosition_x(), destination.getPosition_y(), destination.getZoom());
        return markDocumentChangedIf(result, document);
    }


}
