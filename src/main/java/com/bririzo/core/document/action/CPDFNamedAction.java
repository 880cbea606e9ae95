/*
 * A named action carrying a single name string held by the native handle; on an invalid handle
 * reads give an empty string and writes give false, and the attached document is marked only when
 * a write succeeds.
 */
package com.bririzo.core.document.action;

public class CPDFNamedAction extends CPDFAction {
    public CPDFNamedAction() {
        super(ActionType.PDFActionType_Named);
    }

    private CPDFNamedAction(long ptr){
        super(ActionType.PDFActionType_Named, ptr);
    }

    public String getNamedAction(){
        if(!isValid()){
            return "";
        }
        return nativeGetNamedAction(actionPtr);
    }

    public boolean setNamedAction(String namedAction){
        if(!isValid()){
            return false;
        }
        boolean result = nativeSetNamedAction(actionPtr, namedAction);
        return markDocumentChangedIf(result);
    }


}
