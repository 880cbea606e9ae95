/*
 * Wraps one native PDF action handle and records its kind as an ActionType. Subclasses expose
 * typed getters and setters; each checks isValid, calls a native method with actionPtr, and passes
 * a successful write through markDocumentChangedIf. A new action allocates a handle and asks the
 * native side to take the given type. The two-argument constructor instead adopts an existing
 * handle without any native call. close releases the handle once and zeroes it; after that,
 * subclass reads return empty defaults and writes return false.
 */
package com.bririzo.core.document.action;

import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;

public abstract class CPDFAction {

    public enum ActionType {

        PDFActionType_Unknown(0),
        PDFActionType_GoTo(1),
        PDFActionType_GoToR(2),
        PDFActionType_GoToE(3),
        PDFActionType_Launch(4),
        PDFActionType_Thread(5),
        PDFActionType_URI(6),
        PDFActionType_Sound(7),
        PDFActionType_Movie(8),
        PDFActionType_Hide(9),
        PDFActionType_Named(10),
        PDFActionType_SubmitForm(11),
        PDFActionType_ResetForm(12),
        PDFActionType_ImportData(13),
        PDFActionType_JavaScript(14),
        PDFActionType_SetOCGState(15),
        PDFActionType_Rendition(16),
        PDFActionType_Trans(17),
        PDFActionType_GoTo3DView(18),
        PDFActionType_UOP(19),
        PDFActionType_Error(255);
        /**
         * Integer code handed to nativeSetType; the codes run from 0 to 19, with
         * PDFActionType_Error set apart at 255.
         */
        public int id;

        ActionType(int id) {
            this.id = id;
        }
    }



    private ActionType actionType;
    protected long actionPtr;

    private CPDFDocument document;

    public CPDFAction(ActionType type) {
        actionPtr = nativeInit();
        // If the native side rejects the type, the handle is kept but actionType becomes
        // PDFActionType_Error, so isValid still reports true.
        boolean result = nativeSetType(actionPtr, type.id);
        if(result){
            this.actionType = type;
        }else{
            this.actionType = ActionType.PDFActionType_Error;
        }
    }

    /**
     * Adopts an existing handle as given, without any native call.
     */
    public CPDFAction(ActionType type, long ptr){
        this.actionType = type;
        this.actionPtr = ptr;
    }

    public void attachDocument(CPDFDocument document) {
        this.document = document;
    }

    /**
     * Returns changed unchanged so setters can return it directly; nothing is marked when no
     * document is attached.
     */
    public boolean markDocumentChangedIf(boolean changed) {
        if (changed && document != null) {
            document.markChanged();
        }
        return changed;
    }

    /**
     * The attached document takes precedence, and fallbackDocument is marked only when none is
     * attached; with neither present, the result is still returned.
     */
    public boolean markDocumentChangedIf(boolean changed, CPDFDocument fallbackDocument) {
        if (changed) {
            if (document != null) {
                document.markChanged();
            } else if (fallbackDocument != null) {
                fallbackDocument.markChanged();
            }
        }
        return changed;
    }

    public ActionType getActionType(){
        return this.actionType;
    }

    public boolean isValid(){
        return actionPtr != 0;
    }

    public void close(){
        // Zeroing the handle makes a second close do nothing and turns isValid false.
        if (actionPtr != 0) {
            nativeClose(actionPtr);
            actionPtr = 0;
        }
    }

    private native long nativeInit();

    private native boolean nativeClose(long actionPtr);

    public native boolean nativeSetType(long actionPtr, int type);

    public native int nativeGetType(long actionPtr);

    public native String nativeGetJavaScript(long actionPtr);

    public native boolean nativeSetNamedAction(long actionPtr, String namedAction);

    public native String nativeGetNamedAction(long actionPtr);

    public native String nativeGetFilePath(long actionPtr);

    public native boolean nativeSetFilePath(long actionPtr, String filePath);

    public native String nativeGetUriPath(long actionPtr);

    public native boolean nativeSetUriPath(long actionPtr, String uri);

    public native boolean nativeSetHideStatus(long actionPtr, boolean hide);

    public native boolean nativeGetHideStatus(long actionPtr);

    public native int nativeGetSubActionCount(long actionPtr);

    public native CPDFAction nativeGetSubAction(long actionPtr, int index);

    public native int nativeGetFlags(long actionPtr);

    public native boolean nativeSetFlags(long actionPtr, int flag);

    public native boolean nativeSetDestination(long actionPtr, CPDFDocument document, int pageIndex, float positionX, float positionY, float zoom);

    public native CPDFDestination nativeGetDestination(long actionPtr, CPDFDocument document);
}
