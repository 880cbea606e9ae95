/*
 * Wraps a native push-button form widget and caches its action, title, font size, font name and
 * font colour in Java fields. The constructor fills these caches only when the widget is valid.
 * Most getters reread from native code only when their cache is null, or negative for the font
 * size. Setters write to native code first and, on success, notify the listener if the value
 * differs, update the cache and mark the document changed. TPDFPushButtonAttr snapshots these
 * values plus the rectangle for undo, and replays them with listening turned off.
 */
package com.bririzo.core.annotation.form;

import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.document.action.CPDFAction;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.ColorUtils;

public class CPDFPushbuttonWidget extends CPDFWidget {

    public static class TPDFPushButtonAttr extends CPDFAnnotationUndoAttr {
        private final RectF area = new RectF();
        private final CPDFAction action;
        private final String title;
        private final float fontSize;
        private final String fontName;
        /**
         * Holds the packed int returned by getFontColor, not separate float components.
         */
        private final int fontRGBColor;

        public TPDFPushButtonAttr(CPDFPushbuttonWidget annotation) {
            super(annotation);
            area.set(annotation.getRect());
            this.action = annotation.getButtonAction();
            this.title = annotation.getButtonTitle();
            this.fontSize = annotation.getFontSize();
            this.fontName = annotation.getFontName();
            this.fontRGBColor = annotation.getFontColor();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            if (annotation instanceof CPDFPushbuttonWidget) {
                CPDFPushbuttonWidget widget = (CPDFPushbuttonWidget) annotation;
                // Listening is suppressed so the replayed setters raise no change callbacks; the
                // base attributes go first, then the rectangle, action, title and font settings.
                widget.setNeedListen(false);
                super.applyAnnotationAttr(annotation);
                widget.setRect(area);
                widget.setButtonAction(action);
                widget.setButtonTitle(title);
                widget.setFontSize(fontSize);
                widget.setFontName(fontName);
                widget.setFontColor(fontRGBColor);
                widget.setNeedListen(true);
            }
        }

    }

    /**
     * Cached copies of native values. A cache that is already set is returned without a native
     * call.
     */
    private int color;
    private float fontSize;
    private String fontName;
    private CPDFAction action;
    private String title;

    private CPDFPushbuttonWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_PushButton);
        // Caches are filled only for a valid widget. A null font name or title becomes an empty
        // string, so the lazy refetch in getFontName and getButtonTitle is skipped for them.
        if (isValid()) {
            action = nativeGetButtonAction(annotPtr);
            float[] c = nativeGetFontRGBColor(annotPtr);
            this.color = ColorUtils.parseColor(c);
            this.fontSize = nativeGetFontSize(annotPtr);
            this.fontName = nativeGetFontName(annotPtr);
            if (fontName == null) {
                fontName = "";
            }
            this.title = nativeGetButtonTitle(annotPtr);
            if (title == null) {
                title = "";
            }
        }
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new TPDFPushButtonAttr(this);
    }

    public CPDFAction getButtonAction() {
        if (!isValid()) {
            return null;
        }
        if (action == null) {
            action = nativeGetButtonAction(annotPtr);
        }
        // The action is attached to the page's document on every call, not just the first, and
        // only when the widget has a page.
        if (action != null && pdfPage != null) {
            action.attachDocument(pdfPage.getDocument());
        }
        return action;
    }

    public boolean setButtonAction(CPDFAction action) {
        // A null action is refused, so an action can't be cleared through this method.
        if (!isValid() || action == null) {
            return false;
        }
        boolean ok = nativeSetButtonAction(annotPtr, action);
        if (ok) {
            this.action = action;
            if (pdfPage != null) {
                action.attachDocument(pdfPage.getDocument());
            }
            markDocumentChanged();
        }
        return ok;
    }

    public String getButtonTitle() {
        if (!isValid()) {
            return null;
        }
        if (title == null) {
            title = nativeGetButtonTitle(annotPtr);
        }
        return title;
    }

    public boolean setButtonTitle(String title) {
        // TextUtils.isEmpty rejects both null and the empty string, so a snapshot holding an empty
        // title leaves the current title as it is when replayed.
        if (!isValid() || TextUtils.isEmpty(title)) {
            return false;
        }
        boolean ok = nativeSetButtonTitle(annotPtr, title);
        if (ok) {
            // Unlike the checkbox setters, the callback fires only after native code accepted the
            // title, and only when it differs from the cached one.
            if(!title.equals(this.title)){
                if (onAnnotationChanged != null && needListener) {
                    onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
                }
            }
            this.title = title;
            markDocumentChanged();
        }

        return ok;
    }

    @Override
    public void close() {
        // The cached action is closed before the base close runs.
        if (action != null) {
            action.close();
        }
        super.close();
    }

    public int getFontColor() {
        if (!isValid()) {
            return 0;
        }
        return color;
    }

    public boolean setFontColor(int color) {
        if (!isValid()) {
            return false;
        }
        // The packed colour is split into float components, and c[0] to c[2] are passed as red,
        // green and blue.
        float[] c = ColorUtils.toFloatArray(color);
        boolean ok = nativeSetFontRGBColor(annotPtr, c[0], c[1], c[2]);
        if (ok) {
            if(color != this.color){
                if (onAnnotationChanged != null && needListener) {
                    onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
                }
            }
            // The cache is rebuilt from the same float array that was written, rather than copied
            // from the argument. The change test above compares the argument itself.
            this.color = ColorUtils.parseColor(c);
            markDocumentChanged();
        }
        return ok;
    }

    public float getFontSize() {
        if (!isValid()) {
            // An invalid widget reports a size of 10 rather than 0.
            return 10.f;
        }
        // A negative cache is treated as unknown and read from native code; zero or positive
        // values are returned as cached.
        if (fontSize < 0) {
            fontSize = nativeGetFontSize(annotPtr);
        }
        return fontSize;
    }

    public String getFontName() {
        if (!isValid()) {
            return null;
        }
        if (fontName == null) {
            fontName = nativeGetFontName(annotPtr);
        }
        return fontName;
    }

    public boolean setFontName(String font) {
        if (!isValid() || TextUtils.isEmpty(font)) {
            return false;
        }
        boolean ok = nativeSetFontName(annotPtr, font);
        if (ok) {
            if(!font.equals(this.fontName)){
                if (onAnnotationChanged != null && needListener) {
                    onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
                }
            }
            this.fontName = font;
            markDocumentChanged();
        }
        return ok;
    }

    public boolean setFontSize(float size) {
        // Sizes of zero or below are refused: setFontSize(0f) returns false without touching
        // native code.
        if (!isValid() || size <= 0) {
            return false;
        }

        boolean ok = nativeSetFontSize(annotPtr, size);
        if (ok) {
            if(Float.compare(size, this.fontSize) != 0){
                if (onAnnotationChanged != null && needListener) {
                    onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
                }
            }
            this.fontSize = size;
            markDocumentChanged();
        }
        return ok;
    }

    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        // Only native state is reset here. Unlike the checkbox's resetForm, the cached title,
        // font, colour and action are not reread.
        return markDocumentChangedIf(nativeResetForm(annotPtr));
    }

    private native String nativeGetButtonTitle(long annotPtr);

    private native boolean nativeSetButtonTitle(long annotPtr, String title);

    private native CPDFAction nativeGetButtonAction(long annotPtr);

    private native boolean nativeSetButtonAction(long annotPtr, CPDFAction action);

    private native float[] nativeGetFontRGBColor(long annotPtr);

    private native float nativeGetFontSize(long annotPtr);

    private native String nativeGetFontName(long annotPtr);

    private native boolean nativeSetFontRGBColor(long annotPtr, float r, float g, float b);

    private native boolean nativeSetFontSize(long annotPtr, float size);

    private native boolean nativeSetFontName(long annotPtr, String name);

    private native boolean nativeResetForm(long annotPtr);
}
