/*
 * Wraps a native free-text annotation. The constructor reads its text attributes, alignment,
 * rectangle, content and border style once, and later reads are served from these Java caches. If
 * the native text attribute comes back null, the constructor sets annotPtr to zero and returns
 * early, leaving the other caches unset. The setters follow one pattern: call onAnnotationChanged
 * when the value differs and needListener is set, write through the base or native setter, and
 * update the cache only on success. The native alignment and text attribute writes also mark the
 * document as changed. CPDFFreetextAnnotationAttr snapshots these caches and replays them with the
 * callbacks switched off.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.utils.RectUtils;

public class CPDFFreetextAnnotation extends CPDFAnnotation {
    private String content = "";
    /**
     * Runs after the super constructor and rounds transparency to 0–255; for example, 1.0 gives
     * 255.
     */
    private int alpha = (int) (getTransparency() * 255 + 0.5f);
    private CPDFTextAttribute textAttribute;
    private Alignment alignment;
    private RectF area;
    private CPDFBorderStyle borderStyle;

    private CPDFFreetextAnnotation(long annotPtr) {
        super(annotPtr, Type.FREETEXT);
        textAttribute = nativeGetFreetextDa(annotPtr);
        if (textAttribute == null) {
            // With annotPtr at zero, alignment, area and borderStyle stay null and content stays
            // "".
            this.annotPtr = 0;
            return;
        }
        // Any id outside -1 to 2 maps to ALIGNMENT_UNKNOW.
        alignment = Alignment.valueOf(nativeGetFreetextAlignment(annotPtr));
        area = super.getRect();
        content = super.getContent();
        borderStyle = super.getBorderStyle();
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public CPDFBorderStyle getBorderStyle() {
        return borderStyle;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public RectF getRect() {
        // Returns the cached instance, which the setters update in place.
        return area;
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFFreetextAnnotationAttr(this);
    }

    public Alignment getFreetextAlignment() {
        return alignment;
    }

    public CPDFTextAttribute getFreetextDa() {
        return textAttribute;
    }

    public boolean setAlpha(int alpha) {
        if (alpha != this.alpha && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        float fAlpha = alpha / 255.0f;
        boolean b = setTransparency(fAlpha);
        if (b) {
            this.alpha = alpha;
        }
        return b;
    }

    @Override
    public boolean setBorderStyle(CPDFBorderStyle borderStyle) {
        if (borderStyle == null) {
            return false;
        }
        boolean result;
        // Compares against the cached style rather than reading the native one again.
        if (!borderStyle.equals(this.borderStyle) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        result = super.setBorderStyle(borderStyle);
        if (result) {
            // Keeps the caller's object itself, so later changes the caller makes to it show up
            // here.
            this.borderStyle = borderStyle;
        }
        return result;
    }

    @Override
    public boolean setContent(String content) {
        if (content == null) {
            return false;
        }
        boolean changed;
        // The callback fires only for new text; the base write still runs when the text is equal.
        if (!content.equals(this.content)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        changed = super.setContent(content);
        if (changed) {
            this.content = content;
        }
        return changed;

    }

    /**
     * 同时设置内容和area
     */
    public boolean setContentAndRect(String content, RectF area) {
        boolean b =false;
        // 决定是否需要修改
        if ((area != null && !area.equals(this.area)) || (content != null && !content.equals(this.content))) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }

        // 修改RECT
        b = super.setRect(area);
        if (b) {
            this.area.set(area);
        }
        // 修改content
        b = super.setContent(content);
        if (b) {
            this.content = content;
        }

        // Returns only the result of the content write, so a failed rectangle write is not
        // reported here.
        return b;
    }

    public boolean setFreetextAlignment(Alignment alignment) {
        if (!isValid() || alignment == Alignment.ALIGNMENT_UNKNOW) {
            //alignment不能是ALIGNMENT_UNKNOW
            return false;
        } else {
            if (alignment != null && alignment != this.alignment && onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        // Sends the enum's id to native code; for example, ALIGNMENT_CENTER sends 1.
        boolean changed = nativeSetFreetextAlignment(annotPtr, alignment.id);
        if (changed) {
            this.alignment = alignment;
            markDocumentChanged();
        }
        return changed;
    }

    public boolean setFreetextDa(CPDFTextAttribute textAttribute) {
        if (!isValid() || textAttribute == null) {
            return false;
        } else if (this.textAttribute != null && !textAttribute.equals(this.textAttribute)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean changed = nativeSetFreetextDa(annotPtr, textAttribute);
        if (changed) {
            // Updates the existing object in place, so references already returned by
            // getFreetextDa see the new font, size and color; otherwise it builds a separate copy
            // of the caller's values.
            if (this.textAttribute != null) {
                this.textAttribute.setFontName(textAttribute.getFontName());
                this.textAttribute.setFontSize(textAttribute.getFontSize());
                this.textAttribute.setColor(textAttribute.getColor());
            } else {
                this.textAttribute = new CPDFTextAttribute(textAttribute.getFontName(), textAttribute.getFontSize(), textAttribute.getColor());
            }
            markDocumentChanged();
        }
        return changed;
    }

    @Override
    public boolean setRect(RectF area) {
        if (area != null && !RectUtils.compareInteger(area, this.area)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean changed = super.setRect(area);
        if (changed) {
            this.area.set(area);
        }
        return changed;
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
    }

    private native CPDFTextAttribute nativeGetFreetextDa(long annotPtr);

    private native int nativeGetFreetextAlignment(long annotPtr);

    private native boolean nativeSetFreetextAlignment(long annotPtr, int alignment);

    private native boolean nativeSetFreetextDa(long annotPtr, CPDFTextAttribute da);

    public enum Alignment {
        ALIGNMENT_UNKNOW(-1), ALIGNMENT_LEFT(0),
        ALIGNMENT_CENTER(1), ALIGNMENT_RIGHT(2);
        public final int id;

        Alignment(int id) {
            this.id = id;
        }

        /**
         * Linear search by id; for example, 2 gives ALIGNMENT_RIGHT and 5 gives ALIGNMENT_UNKNOW.
         */
        public static Alignment valueOf(int id) {
            for (Alignment alignment : values()
            ) {
                if (alignment.id == id)
                    return alignment;
            }
            return ALIGNMENT_UNKNOW;
        }
    }

    public static class CPDFFreetextAnnotationAttr extends CPDFAnnotationUndoAttr {

        private int alpha;
        private CPDFTextAttribute textAttribute;
        private CPDFFreetextAnnotation.Alignment alignment;
        private RectF area = new RectF();
        private String content = "";
        private CPDFBorderStyle borderStyle;

        public CPDFFreetextAnnotationAttr(CPDFFreetextAnnotation annotation) {
            super(annotation);
            alpha = annotation.getAlpha();
            // Cloned because setFreetextDa later changes the cached attribute in place, which
            // would otherwise alter this snapshot.
            textAttribute = annotation.getFreetextDa().clone();
            alignment = annotation.getFreetextAlignment();
            // Copies the rectangle rather than sharing the annotation's cached RectF.
            area.set(annotation.getRect());
            content = annotation.getContent();
            if (annotation.getBorderStyle() != null) {
                borderStyle = annotation.getBorderStyle().clone();
            }
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // Turns off the change callbacks while the snapshot is replayed.
            annotation.needListener = false;
            super.applyAnnotationAttr(annotation);
            // After the base fields, the free-text values are written in order: alpha, text
            // attribute, alignment, content, rectangle, border style.
            if (annotation instanceof CPDFFreetextAnnotation) {
                ((CPDFFreetextAnnotation) annotation).setAlpha(alpha);
                ((CPDFFreetextAnnotation) annotation).setFreetextDa(textAttribute);
                ((CPDFFreetextAnnotation) annotation).setFreetextAlignment(alignment);
                ((CPDFFreetextAnnotation) annotation).setContent(content);
                ((CPDFFreetextAnnotation) annotation).setRect(area);
                ((CPDFFreetextAnnotation) annotation).setBorderStyle(borderStyle);
            }
            annotation.needListener = true;
        }
    }
}
