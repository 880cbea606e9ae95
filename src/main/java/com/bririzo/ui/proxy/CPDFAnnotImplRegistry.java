/*
 * Maps each annotation class to the class that shows and handles it and, for some kinds, to an
 * attach helper class. Both tables are filled once in the constructor and only read afterwards
 * through the two getters, which return classes, not instances, so the caller creates the objects.
 * Lookups use the exact class as key.
 */
package com.bririzo.ui.proxy;

import com.bririzo.core.annotation.CPDF3DAnnotation;
import com.bririzo.core.annotation.CPDFAnnotation;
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
import com.bririzo.ui.proxy.attach.CPDFInkAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFRedactAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFSoundAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFSquareAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFSquigglyAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFStampAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFStrikeoutAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFTextAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.proxy.form.CPDFCheckboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFComboboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFListboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFPushbuttonWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFRadiobuttonWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFSignatureWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFTextWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFWidgetDefaultImpl;

import java.util.HashMap;

/**
 * Which implementation class draws and handles each annotation class, and which attach helper
 * creates it; filled with the reader's own classes.
 */
public class CPDFAnnotImplRegistry {
    /**
     * Holds 23 entries: highlight, underline, strikeout, squiggly, ink, stamp, text, sound and 3D
     * annotations have their own implementations, six further annotation kinds share
     * CPDFAnnotDefaultImpl, and each form widget kind has its own, with CPDFUnkownWidget on
     * CPDFWidgetDefaultImpl.
     */
    private final HashMap<Class<? extends CPDFAnnotation>, Class<? extends CPDFBaseAnnotImpl>> annotImpls = new HashMap<>();
    /**
     * Holds 8 entries; kinds without one, such as highlight and underline, get null from
     * getAnnotAttachHelper.
     */
    private final HashMap<Class<? extends CPDFAnnotation>, Class<? extends IAnnotAttachHelper>> attachHelpers = new HashMap<>();

    /**
     * Nothing adds or removes entries after construction, so every instance holds the same tables.
     */
    public CPDFAnnotImplRegistry() {
        // put replaces an earlier entry for the same key, so if a class were listed twice the
        // later line would win.
        annotImpls.put(CPDFHighlightAnnotation.class, CPDFHighlightAnnotImpl.class);
        annotImpls.put(CPDFUnderlineAnnotation.class, CPDFUnderlineAnnotImpl.class);
        annotImpls.put(CPDFStrikeoutAnnotation.class, CPDFStrikeoutAnnotImpl.class);
        annotImpls.put(CPDFSquigglyAnnotation.class, CPDFSquigglyAnnotImpl.class);
        annotImpls.put(CPDFInkAnnotation.class, CPDFInkAnnotImpl.class);
        annotImpls.put(CPDFStampAnnotation.class, CPDFStampAnnotImpl.class);
        annotImpls.put(CPDFTextAnnotation.class, CPDFTextAnnotImpl.class);
        annotImpls.put(CPDFSoundAnnotation.class, CPDFSoundAnnotImpl.class);
        annotImpls.put(CPDF3DAnnotation.class, CPDF3DAnnotImpl.class);
        // Square, circle, line, free text, link and redact annotations have no implementation of
        // their own and fall back to this shared class.
        annotImpls.put(CPDFSquareAnnotation.class, CPDFAnnotDefaultImpl.class);
        annotImpls.put(CPDFCircleAnnotation.class, CPDFAnnotDefaultImpl.class);
        annotImpls.put(CPDFLineAnnotation.class, CPDFAnnotDefaultImpl.class);
        annotImpls.put(CPDFFreetextAnnotation.class, CPDFAnnotDefaultImpl.class);
        annotImpls.put(CPDFLinkAnnotation.class, CPDFAnnotDefaultImpl.class);
        annotImpls.put(CPDFRedactAnnotation.class, CPDFAnnotDefaultImpl.class);
        annotImpls.put(CPDFCheckboxWidget.class, CPDFCheckboxWidgetImpl.class);
        annotImpls.put(CPDFRadiobuttonWidget.class, CPDFRadiobuttonWidgetImpl.class);
        annotImpls.put(CPDFTextWidget.class, CPDFTextWidgetImpl.class);
        annotImpls.put(CPDFSignatureWidget.class, CPDFSignatureWidgetImpl.class);
        annotImpls.put(CPDFListboxWidget.class, CPDFListboxWidgetImpl.class);
        annotImpls.put(CPDFComboboxWidget.class, CPDFComboboxWidgetImpl.class);
        annotImpls.put(CPDFPushbuttonWidget.class, CPDFPushbuttonWidgetImpl.class);
        // CPDFUnkownWidget maps to the widget default class, so it too gets an implementation.
        annotImpls.put(CPDFUnkownWidget.class, CPDFWidgetDefaultImpl.class);

        // A kind can have an attach helper without its own implementation: square and redact use
        // CPDFAnnotDefaultImpl above yet have dedicated helpers here.
        attachHelpers.put(CPDFSquareAnnotation.class, CPDFSquareAnnotAttachHelper.class);
        attachHelpers.put(CPDFStrikeoutAnnotation.class, CPDFStrikeoutAnnotAttachHelper.class);
        attachHelpers.put(CPDFSquigglyAnnotation.class, CPDFSquigglyAnnotAttachHelper.class);
        attachHelpers.put(CPDFInkAnnotation.class, CPDFInkAnnotAttachHelper.class);
        attachHelpers.put(CPDFStampAnnotation.class, CPDFStampAnnotAttachHelper.class);
        attachHelpers.put(CPDFTextAnnotation.class, CPDFTextAnnotAttachHelper.class);
        attachHelpers.put(CPDFSoundAnnotation.class, CPDFSoundAnnotAttachHelper.class);
        attachHelpers.put(CPDFRedactAnnotation.class, CPDFRedactAnnotAttachHelper.class);
    }

    /**
     * The implementation class of an annotation class, or null when none is registered.
     */
    public Class<? extends CPDFBaseAnnotImpl> getAnnotImpl(Class<? extends CPDFAnnotation> annotationClass) {
        // HashMap.get matches the key class exactly, so a subclass of a registered annotation
        // class that is not itself put here gets null, and callers must handle that.
        return annotImpls.get(annotationClass);
    }

    /**
     * The attach helper class of an annotation class, or null when none is registered.
     */
    public Class<? extends IAnnotAttachHelper> getAnnotAttachHelper(Class<? extends CPDFAnnotation> annotationClass) {
        // For example, CPDFHighlightAnnotation.class is in annotImpls but not here, so this
        // returns null for it.
        return attachHelpers.get(annotationClass);
    }
}
