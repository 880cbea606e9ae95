/*
 * A launch action whose only exposed property is a file path, read and written through the same
 * native calls as the remote go-to action; an invalid handle yields an empty string or false.
 */
package com.bririzo.core.document.action;

public class CPDFLaunchAction extends CPDFAction {
    public CPDFLaunchAction() {
        super(ActionType.PDFActionType_Launch);
    }

    private CPDFLaunchAction(long ptr){
        super(ActionType.PDFActionType_Launch, ptr);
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
        return markDocumentChangedIf(result);
    }

}
