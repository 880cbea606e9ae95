/*
 * A go-to action pointing at a destination in a document: the page index, x and y position and
 * zoom go to and from the native handle. The last destination read or written is cached in a field
 * that alone drives equals and hashCode.
 */
package com.bririzo.core.document.action;

import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;

import java.util.Objects;

public class CPDFGoToAction extends CPDFAction {

    private CPDFDestination destination;

    public CPDFGoToAction(){
        super(ActionType.PDFActionType_GoTo);
    }

    private CPDFGoToAction(long ptr){
        super(ActionType.PDFActionType_GoTo, ptr);
    }

    public CPDFDestination getDestination(CPDFDocument document){
        if(!isValid()){
            return null;
        }
        destination = nativeGetDestination(actionPtr, document);
        return destination;
    }

    public boolean setDestination(CPDFDocument document, CPDFDestination destination){
        if(!isValid()){
            return false;
        }
        // Cached before the native write, so it keeps the new value even if the write fails; a
        // null destination is cached, then throws on getPageIndex.
        this.destination = destination;
        boolean result =  nativeSetDestination(actionPtr, document, destination.getPageIndex(), destination.getPosition_x(), destination.getPosition_y(), destination.getZoom());
        return markDocumentChangedIf(result, document);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFGoToAction that = (CPDFGoToAction) o;
        return Objects.equals(destination, that.destination);
    }

    @Override
    public int hashCode() {
        return Objects.hash(destination);
    }
}
