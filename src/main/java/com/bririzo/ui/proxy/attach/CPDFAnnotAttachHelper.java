/*
 * Routes drawing, touch and page updates for a reader page to one of many per-type helpers, chosen
 * by which annotation or form widget the reader currently has focused. The constructor asks the
 * reader's annotation registry for a helper class for each annotation and widget class, and
 * creates one instance of each class it finds. onInit must run before the other calls, because it
 * stores the reader and page view and passes them on to every helper; until then onDraw,
 * onTouchEvent and setPDFPage do nothing. Each later call reads the reader's focused type, and for
 * widgets also its focused form type, and forwards to the matching helper only if that helper
 * exists.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFCircleAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.annotation.CPDFLineAnnotation;
import com.bririzo.core.annotation.CPDFLinkAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.annotation.CPDFSoundAnnotation;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.annotation.CPDFTextAnnotation;
import com.bririzo.core.annotation.CPDFUnderlineAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFUnkownWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.ReaderView;

/**
 * Composite that implements the same interface as the helpers it holds, so callers can treat it as
 * one helper; it has no drawing or touch logic of its own and only selects a delegate.
 */
public class CPDFAnnotAttachHelper implements IAnnotAttachHelper{


    /**
     * Reader passed to onInit; it stays null until then, and each dispatch method checks it first
     * so calls made before onInit return without effect. It is also the source of the focused type
     * and form type that pick a delegate.
     */
    private CPDFReaderView readerView;
    /**
     * Page view passed to onInit and handed to every delegate there; the dispatch methods in this
     * class do not read it.
     */
    private CPDFPageView pageView;

    /**
     * Last page given to setPDFPage after onInit; a page passed earlier is not stored, because
     * setPDFPage returns first while readerView is null.
     */
    private CPDFPage tpdfPage;


    /**
     * One slot per annotation type, filled in the constructor only when the registry has a class
     * for that type; a null slot makes every dispatch method skip that type.
     */
    private IAnnotAttachHelper squareAnnotAttachHelper;
    private IAnnotAttachHelper circleAnnotAttachHelper;
    private IAnnotAttachHelper lineAnnotAttachHelper;
    private IAnnotAttachHelper freetextAnnotAttachHelper;
    private IAnnotAttachHelper highlightAnnotAttachHelper;
    private IAnnotAttachHelper underlineAnnotAttachHelper;
    private IAnnotAttachHelper strikeoutAnnotAttachHelper;
    private IAnnotAttachHelper squigglyAnnotAttachHelper;
    private IAnnotAttachHelper inkAnnotAttachHelper;
    private IAnnotAttachHelper stampAnnotAttachHelper;
    private IAnnotAttachHelper linkAnnotAttachHelper;
    private IAnnotAttachHelper textAnnotAttachHelper;
    private IAnnotAttachHelper soundAnnotAttachHelper;
    /**
     * Widget slots are chosen by the focused form type when the focused type is WIDGET, not by the
     * focused type itself.
     */
    private IAnnotAttachHelper checkboxWidgetAttachHelper;
    private IAnnotAttachHelper radiobuttonWidgetAttachHelper;
    /**
     * Filled from the class registered for CPDFTextWidget and used for the Widget_TextField form
     * type.
     */
    private IAnnotAttachHelper textfieldWidgetAttachHelper;
    private IAnnotAttachHelper signatureWidgetAttachHelper;
    private IAnnotAttachHelper listboxWidgetAttachHelper;
    private IAnnotAttachHelper comboboxWidgetAttachHelper;
    private IAnnotAttachHelper pushButtonWidgetAttachHelper;
    /**
     * Redact is an annotation type dispatched at the top level like the others, even though its
     * slot is declared among the widget slots.
     */
    private IAnnotAttachHelper redactAnnotAttachHelper;
    /**
     * Filled from the class registered for CPDFUnkownWidget and used for the Widget_Unknown form
     * type.
     */
    private IAnnotAttachHelper unknowWidgetAttachHelper;

    // Instantiates the attach helper registered for each annotation and widget type.
    public CPDFAnnotAttachHelper(ReaderView readerView) {
        // The cast needs a CPDFReaderView instance; any other ReaderView throws ClassCastException
        // here, before any helper is created. The reader is used only to reach its registry and is
        // not kept, since readerView is set later by onInit.
        CPDFReaderView reader = (CPDFReaderView) readerView;
        CPDFAnnotImplRegistry implRegistry = reader.getAnnotImplRegistry();
        // All lookups share one try block. If creating one helper throws, the lookups after it do
        // not run and their slots stay null, while slots filled before it keep their instances.
        try{
            // Lookups are keyed by the core annotation or widget class; a null result means no
            // helper is registered, and the slot stays null.
            Class<? extends IAnnotAttachHelper> clazz = implRegistry.getAnnotAttachHelper(CPDFSquareAnnotation.class);
            if (clazz != null){
                // Class.newInstance calls the no-argument constructor, so each registered helper
                // class needs an accessible one; otherwise it throws one of the exceptions caught
                // below.
                squareAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFCircleAnnotation.class);
            if (clazz != null){
                circleAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFLineAnnotation.class);
            if (clazz != null){
                lineAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFFreetextAnnotation.class);
            if (clazz != null){
                freetextAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFHighlightAnnotation.class);
            if (clazz != null){
                highlightAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFUnderlineAnnotation.class);
            if (clazz != null){
                underlineAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFStrikeoutAnnotation.class);
            if (clazz != null){
                strikeoutAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFSquigglyAnnotation.class);
            if (clazz != null){
                squigglyAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFInkAnnotation.class);
            if (clazz != null){
                inkAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFStampAnnotation.class);
            if (clazz != null){
                stampAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFLinkAnnotation.class);
            if (clazz != null){
                linkAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFTextAnnotation.class);
            if (clazz != null){
                textAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFSoundAnnotation.class);
            if (clazz != null){
                soundAnnotAttachHelper = clazz.newInstance();
            }
            // Widget lookups use the form widget classes; the helpers found from here on are
            // reached only when the focused type is WIDGET.
            clazz = implRegistry.getAnnotAttachHelper(CPDFCheckboxWidget.class);
            if (clazz != null){
                checkboxWidgetAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFRadiobuttonWidget.class);
            if (clazz != null){
                radiobuttonWidgetAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFTextWidget.class);
            if (clazz != null){
                textfieldWidgetAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFSignatureWidget.class);
            if (clazz != null){
                signatureWidgetAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFListboxWidget.class);
            if (clazz != null){
                listboxWidgetAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFComboboxWidget.class);
            if (clazz != null){
                comboboxWidgetAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFPushbuttonWidget.class);
            if (clazz != null){
                pushButtonWidgetAttachHelper = clazz.newInstance();
            }
            // Redact is looked up after the widgets but dispatched with the annotation types.
            clazz = implRegistry.getAnnotAttachHelper(CPDFRedactAnnotation.class);
            if (clazz != null){
                redactAnnotAttachHelper = clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFUnkownWidget.class);
            if (clazz != null){
                unknowWidgetAttachHelper = clazz.newInstance();
            }
        }catch (IllegalAccessException e){
            // The stack trace is the only record of the failure; no slot records that its creation
            // was attempted.
            e.printStackTrace();
        }catch (InstantiationException e){
            e.printStackTrace();
        }

    }

    /**
     * Draws only through the delegate for the focused type, so at most one helper draws per call.
     * A focused type with no case here, or whose slot is null, draws nothing. Focus is read again
     * on every call, so a change of focus takes effect on the next draw without this object being
     * told.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Before onInit there is no reader to ask for the focus, so nothing is drawn.
        if (readerView == null){
            return;
        }
        // The focused type is read once per call; the switch covers fourteen annotation types plus
        // WIDGET, and any other value falls through with no drawing.
        switch (readerView.getCurrentFocusedType()){
            case SQUARE:
                if (squareAnnotAttachHelper != null){
                    squareAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case CIRCLE:
                if (circleAnnotAttachHelper != null){
                    circleAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case LINE:
                if (lineAnnotAttachHelper != null){
                    lineAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case FREETEXT:
                if (freetextAnnotAttachHelper != null){
                    freetextAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case HIGHLIGHT:
                if (highlightAnnotAttachHelper != null){
                    highlightAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case UNDERLINE:
                if (underlineAnnotAttachHelper != null){
                    underlineAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case STRIKEOUT:
                if (strikeoutAnnotAttachHelper != null){
                    strikeoutAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case SQUIGGLY:
                if (squigglyAnnotAttachHelper != null){
                    squigglyAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case INK:
                if (inkAnnotAttachHelper != null){
                    inkAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case STAMP:
                if (stampAnnotAttachHelper != null){
                    stampAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case LINK:
                if (linkAnnotAttachHelper != null){
                    linkAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case TEXT:
                if (textAnnotAttachHelper != null){
                    textAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case SOUND:
                if (soundAnnotAttachHelper != null){
                    soundAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case REDACT:
                if (redactAnnotAttachHelper != null){
                    redactAnnotAttachHelper.onDraw(canvas);
                }
                break;
            // WIDGET is the only case that needs a second lookup: the form type picks among the
            // eight widget helpers. For example, focused type WIDGET with form type Widget_ListBox
            // draws through listboxWidgetAttachHelper.
            case WIDGET:
                switch (readerView.getCurrentFocusedFormType()){
                    case Widget_CheckBox:
                        if (checkboxWidgetAttachHelper != null){
                            checkboxWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_RadioButton:
                        if (radiobuttonWidgetAttachHelper != null){
                            radiobuttonWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_TextField:
                        if (textfieldWidgetAttachHelper != null){
                            textfieldWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_SignatureFields:
                        if (signatureWidgetAttachHelper != null){
                            signatureWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_ListBox:
                        if (listboxWidgetAttachHelper != null){
                            listboxWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_ComboBox:
                        if (comboboxWidgetAttachHelper != null){
                            comboboxWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_PushButton:
                        if (pushButtonWidgetAttachHelper != null){
                            pushButtonWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_Unknown:
                        if (unknowWidgetAttachHelper != null){
                            unknowWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                }
                // Ends the WIDGET case; a form type not listed in the inner switch draws nothing.
                break;
        }
    }

    /**
     * Unlike the other methods, this forwards to every non-null helper regardless of focus, so
     * each delegate already has the reader and page view when focus later moves to its type. It
     * must run before onDraw, onTouchEvent and setPDFPage, which all return early while readerView
     * is null.
     */
    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        // Storing the reader here is what turns on the dispatch methods; the helpers then get the
        // same pair of views below.
        this.readerView = readerView;
        this.pageView = pageView;
        // Each delegate is checked separately, so a missing registration for one type does not
        // stop the others from being initialised.
        if (squareAnnotAttachHelper != null){
            squareAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (circleAnnotAttachHelper != null){
            circleAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (lineAnnotAttachHelper != null){
            lineAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (freetextAnnotAttachHelper != null){
            freetextAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (highlightAnnotAttachHelper != null){
            highlightAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (underlineAnnotAttachHelper != null){
            underlineAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (strikeoutAnnotAttachHelper != null){
            strikeoutAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (squigglyAnnotAttachHelper != null){
            squigglyAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (inkAnnotAttachHelper != null){
            inkAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (stampAnnotAttachHelper != null){
            stampAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (linkAnnotAttachHelper != null){
            linkAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (textAnnotAttachHelper != null){
            textAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (soundAnnotAttachHelper != null){
            soundAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (checkboxWidgetAttachHelper != null){
            checkboxWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (radiobuttonWidgetAttachHelper != null){
            radiobuttonWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (textfieldWidgetAttachHelper != null){
            textfieldWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (signatureWidgetAttachHelper != null){
            signatureWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (listboxWidgetAttachHelper != null){
            listboxWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (comboboxWidgetAttachHelper != null){
            comboboxWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (pushButtonWidgetAttachHelper != null){
            pushButtonWidgetAttachHelper.onInit(readerView, pageView);
        }
        // The redact and unknown-widget helpers are initialised last, in the same order the
        // constructor created them.
        if (redactAnnotAttachHelper != null){
            redactAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (unknowWidgetAttachHelper != null){
            unknowWidgetAttachHelper.onInit(readerView, pageView);
        }
    }

    /**
     * Returns the focused delegate's own result, so that helper decides whether the event counts
     * as consumed. It returns false when onInit has not run, when the focused type or form type
     * has no case, or when the matching slot is null.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readerView == null){
            return false;
        }
        // Each case returns directly from inside its null check; the break after it runs only when
        // the slot is null, and it leads to the final return false.
        switch (readerView.getCurrentFocusedType()){
            case SQUARE:
                if (squareAnnotAttachHelper != null){
                    return squareAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case CIRCLE:
                if (circleAnnotAttachHelper != null){
                    return circleAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case LINE:
                if (lineAnnotAttachHelper != null){
                    return lineAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case FREETEXT:
                if (freetextAnnotAttachHelper != null){
                    return freetextAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case HIGHLIGHT:
                if (highlightAnnotAttachHelper != null){
                    return highlightAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case UNDERLINE:
                if (underlineAnnotAttachHelper != null){
                    return underlineAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case STRIKEOUT:
                if (strikeoutAnnotAttachHelper != null){
                    return strikeoutAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case SQUIGGLY:
                if (squigglyAnnotAttachHelper != null){
                    return squigglyAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case INK:
                if (inkAnnotAttachHelper != null){
                    return inkAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case STAMP:
                if (stampAnnotAttachHelper != null){
                    return stampAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case LINK:
                if (linkAnnotAttachHelper != null){
                    return linkAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case TEXT:
                if (textAnnotAttachHelper != null){
                    return textAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case SOUND:
                if (soundAnnotAttachHelper != null){
                    return soundAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case REDACT:
                if (redactAnnotAttachHelper != null){
                    return redactAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            // For example, with focused type WIDGET and form type Widget_CheckBox, the result is
            // whatever checkboxWidgetAttachHelper.onTouchEvent returns; with Widget_CheckBox but
            // no registered checkbox helper, the result is false.
            case WIDGET:
                switch (readerView.getCurrentFocusedFormType()){
                    case Widget_CheckBox:
                        if (checkboxWidgetAttachHelper != null){
                            return checkboxWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_RadioButton:
                        if (radiobuttonWidgetAttachHelper != null){
                            return radiobuttonWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_TextField:
                        if (textfieldWidgetAttachHelper != null){
                            return textfieldWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_SignatureFields:
                        if (signatureWidgetAttachHelper != null){
                            return signatureWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_ListBox:
                        if (listboxWidgetAttachHelper != null){
                            return listboxWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_ComboBox:
                        if (comboboxWidgetAttachHelper != null){
                            return comboboxWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_PushButton:
                        if (pushButtonWidgetAttachHelper != null){
                            return pushButtonWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_Unknown:
                        if (unknowWidgetAttachHelper != null){
                            return unknowWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                }
                break;
        }
        // Reached for any unmatched case or null slot, telling the caller the event was not
        // handled here.
        return false;
    }

    /**
     * Passes the page only to the delegate for the focused type. The other helpers keep whatever
     * page they had before, so a helper that gains focus later has received no page from this
     * call.
     */
    @Override
    public void setPDFPage(CPDFPage pdfPage) {
        // A page set before onInit is dropped entirely, not even stored in tpdfPage, because there
        // is no reader yet to read the focus from.
        if (readerView == null){
            return;
        }
        // Stored before dispatch, so it is recorded even when the focused type has no delegate.
        this.tpdfPage = pdfPage;
        switch (readerView.getCurrentFocusedType()){
            case SQUARE:
                if (squareAnnotAttachHelper != null){
                    squareAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case CIRCLE:
                if (circleAnnotAttachHelper != null){
                    circleAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case LINE:
                if (lineAnnotAttachHelper != null){
                    lineAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case FREETEXT:
                if (freetextAnnotAttachHelper != null){
                    freetextAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case HIGHLIGHT:
                if (highlightAnnotAttachHelper != null){
                    highlightAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case UNDERLINE:
                if (underlineAnnotAttachHelper != null){
                    underlineAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case STRIKEOUT:
                if (strikeoutAnnotAttachHelper != null){
                    strikeoutAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case SQUIGGLY:
                if (squigglyAnnotAttachHelper != null){
                    squigglyAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case INK:
                if (inkAnnotAttachHelper != null){
                    inkAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case STAMP:
                if (stampAnnotAttachHelper != null){
                    stampAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case LINK:
                if (linkAnnotAttachHelper != null){
                    linkAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case TEXT:
                if (textAnnotAttachHelper != null){
                    textAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case SOUND:
                if (soundAnnotAttachHelper != null){
                    soundAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            case REDACT:
                if (redactAnnotAttachHelper != null){
                    redactAnnotAttachHelper.setPDFPage(pdfPage);
                }
                break;
            // Widget pages follow the same two-level choice as drawing and touch, with the form
            // type picking the helper.
            case WIDGET:
                switch (readerView.getCurrentFocusedFormType()){
                    case Widget_CheckBox:
                        if (checkboxWidgetAttachHelper != null){
                            checkboxWidgetAttachHelper.setPDFPage(pdfPage);
                        }
                        break;
                    case Widget_RadioButton:
                        if (radiobuttonWidgetAttachHelper != null){
                            radiobuttonWidgetAttachHelper.setPDFPage(pdfPage);
                        }
                        break;
                    case Widget_TextField:
                        if (textfieldWidgetAttachHelper != null){
                            textfieldWidgetAttachHelper.setPDFPage(pdfPage);
                        }
                        break;
                    case Widget_SignatureFields:
                        if (signatureWidgetAttachHelper != null){
                            signatureWidgetAttachHelper.setPDFPage(pdfPage);
                        }
                        break;
                    case Widget_ListBox:
                        if (listboxWidgetAttachHelper != null){
                            listboxWidgetAttachHelper.setPDFPage(pdfPage);
                        }
                        break;
                    case Widget_ComboBox:
                        if (comboboxWidgetAttachHelper != null){
                            comboboxWidgetAttachHelper.setPDFPage(pdfPage);
                        }
                        break;
                    case Widget_PushButton:
                        if (pushButtonWidgetAttachHelper != null){
                            pushButtonWidgetAttachHelper.setPDFPage(pdfPage);
                        }
                        break;
                    case Widget_Unknown:
                        if (unknowWidgetAttachHelper != null){
                            unknowWidgetAttachHelper.setPDFPage(pdfPage);
                        }
                        break;
                }
                // An unlisted focused type passes the page to no helper, although tpdfPage was
                // still updated above.
                break;
        }
    }
}
