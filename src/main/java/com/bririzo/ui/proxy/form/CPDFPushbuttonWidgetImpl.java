/*
 * Handles taps on a PDF push-button form field, using the core widget stored by onInit. A tap
 * inside the widget's area is routed by the reader's focus type. In form-edit mode it falls back
 * to the base class tap handling once the widget may be edited. In form-fill mode it reads the
 * button's action into a field and runs it through doAction against the reader's document.
 * doAction handles go-to destinations, URIs opened through the shared utility with failures
 * reported to the reader's error callback, and four named page jumps, and ignores every other
 * action type.
 */
package com.bririzo.ui.proxy.form;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.action.CPDFAction;
import com.bririzo.core.document.action.CPDFGoToAction;
import com.bririzo.core.document.action.CPDFNamedAction;
import com.bririzo.core.document.action.CPDFUriAction;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFCommomUtils;

public class CPDFPushbuttonWidgetImpl extends CPDFWidgetDefaultImpl {
    /**
     * Named-action strings that doAction maps to page jumps; they must match exactly, so any other
     * name leaves the displayed page unchanged.
     */
    public static final String FirstPage = "FirstPage";
    public static final String LastPage = "LastPage";
    public static final String NextPage = "NextPage";
    public static final String PrevPage = "PrevPage";

    private CPDFPushbuttonWidget pushbuttonWidget;
    /**
     * Filled from the button on each form-fill tap and read by doAction, which does nothing while
     * it is still null.
     */
    private CPDFAction action;
    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        // The cast assumes the annotation passed in is a push-button widget; any other type throws
        // ClassCastException here.
        this.pushbuttonWidget = (CPDFPushbuttonWidget) annotation;
    }


    @Override
    public boolean onSingleTapUp(float x, float y) {
        // Taps outside the widget's area, or before any area exists, fall through to return false
        // as unhandled.
        if (area != null && area.contains(x, y)) {
            CPDFReaderView.CheckFocusType checkFocusEnum = checkFocusType();
            if (checkFocusEnum == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                // 编辑模式下 编辑表单元素
                if (pushbuttonWidget == null || readerView == null || !(readerView instanceof CPDFReaderView) || !canEditWidget()) {
                    // Edit-mode taps are refused when the widget or a CPDFReaderView is missing or
                    // canEditWidget says no.
                    return false;
                }
                // Otherwise editing is left to the base class tap handler.
                return super.onSingleTapUp(x, y);
            } else if (checkFocusEnum == CPDFReaderView.CheckFocusType.FORM_FILL) {
               // The action is re-read on every fill-mode tap and kept in the field because
               // doAction takes only the document and reads the action from there.
               action = pushbuttonWidget.getButtonAction();
               // A missing or invalid action leaves the tap unhandled and nothing runs.
               if(action == null || !action.isValid()){
                   return false;
               }
                if (readerView == null || !(readerView instanceof CPDFReaderView)) {
                    return false;
                }
                // The document is needed to resolve a go-to action's destination into a page
                // index.
                doAction(((CPDFReaderView) readerView).getPDFDocument());
                // Reported as handled once dispatched, even when doAction ends up changing
                // nothing, such as for an unrecognised named action.
                return true;
            }
        }

        return false;

    }

    @Override
    public CPDFPushbuttonWidget onGetAnnotation() {
        return pushbuttonWidget;
    }

    /**
     * Runs the action stored by the last fill-mode tap, switching on its type and casting it to
     * the matching subclass.
     */
    public void doAction(CPDFDocument document){
        if(action != null) {
            switch (action.getActionType()) {
                case PDFActionType_GoTo:
                    // A null destination leaves the displayed page unchanged.
                    CPDFDestination destination = ((CPDFGoToAction) action).getDestination(document);
                    if (destination != null) {
                        readerView.setDisplayPageIndex(destination.getPageIndex());
                    }
                    break;
                case PDFActionType_URI:
                    CPDFUriAction uriAction = (CPDFUriAction) action;
                    String uri = uriAction.getUri();
                    // A null URI skips the launcher and reports INVALID_LINK instead.
                    if (uri != null) {
                        // The utility reports back through four callbacks. Only the failure paths
                        // do work, mapping the website failure to NO_BROWSE_APP and the email
                        // failure to NO_EMAIL_APP.
                        CPDFCommomUtils.doUriAction(readerView.getContext(), uri, new CPDFCommomUtils.OnUriActionCallback() {
                            @Override
                            public void onGotoWebsiteSucc() {

                            }

                            @Override
                            public void onGotoWebsiteFailed() {
                                // Errors are reported only when the reader is a CPDFReaderView
                                // with an error callback registered; otherwise the failure is
                                // dropped silently.
                                if (readerView != null && readerView instanceof CPDFReaderView) {
                                    IPDFErrorMessageCallback pdfErrorMessageCallback = ((CPDFReaderView) readerView).getPdfErrorMessageCallback();
                                    if (pdfErrorMessageCallback != null) {
                                        pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.NO_BROWSE_APP);
                                    }
                                }
                            }

                            @Override
                            public void onGotoEmailSucc() {

                            }

                            @Override
                            public void onGotoEmailFailed() {
                                if (readerView != null && readerView instanceof CPDFReaderView) {
                                    IPDFErrorMessageCallback pdfErrorMessageCallback = ((CPDFReaderView) readerView).getPdfErrorMessageCallback();
                                    if (pdfErrorMessageCallback != null) {
                                        pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.NO_EMAIL_APP);
                                    }
                                }
                            }
                        });
                    } else {
                        if (readerView != null) {
                            if (readerView instanceof CPDFReaderView) {
                                IPDFErrorMessageCallback pdfErrorMessageCallback = ((CPDFReaderView) readerView).getPdfErrorMessageCallback();
                                if (pdfErrorMessageCallback != null) {
                                    pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.INVALID_LINK);
                                }
                            }
                        }
                    }
                    break;
                case PDFActionType_Named:
                    String namedAction = ((CPDFNamedAction) action).getNamedAction();
                    switch (namedAction) {
                        // Targets are page indices: with a page count of 10, LastPage asks for
                        // index 9 and FirstPage for 0.
                        case LastPage:
                            readerView.setDisplayPageIndex(readerView.getPageCount() - 1);
                            break;
                        case PrevPage:
                            // Previous and next are taken relative to the page view this widget
                            // sits on, not the page being displayed; if getPageNum returns 4 they
                            // request 3 and 5.
                            readerView.setDisplayPageIndex(pageView.getPageNum() - 1);
                            break;
                        case NextPage:
                            readerView.setDisplayPageIndex(pageView.getPageNum() + 1);
                            break;
                        case FirstPage:
                            readerView.setDisplayPageIndex(0);
                            break;
                    }
                    break;
                // All other action types are ignored.
                default:
                    break;
            }
        }
    }
}
