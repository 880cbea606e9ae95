/*
 * Captures an annotation's shared properties when it is constructed and writes them back later
 * through applyAnnotationAttr, so an annotation can be returned to an earlier state. The
 * constructor calls each getter once. It copies the border style and the rectangle, and keeps the
 * color arrays, strings and date as the getters return them. Widget-only fields are read only when
 * the source is a CPDFWidget; otherwise they hold zero or null. Subclasses add fields for their
 * own type and call the base apply first. Two hook methods, which return true and false by
 * default, tell callers whether to refresh the appearance or rebuild the annotation after
 * applying.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.common.CPDFDate;

public abstract class CPDFAnnotationUndoAttr {
    private final float[] bgRGBColor;
    private CPDFBorderStyle borderStyle;
    private final float borderWidth;
    private final float[] borderRGBColor;
    private final String content;
    private final CPDFDate creationDate;
    private final float[] filledRGBColor;
    private final float filledTransparency;
    private final int flag;
    private final String name;
    private final String overLayText;
    /**
     * Allocated up front so it is never null; it stays empty (all zero) when the annotation
     * reports no rectangle.
     */
    private final RectF rect = new RectF();
    private final float[] rgbColor;
    private final boolean hasTransparency;
    private final String title;
    private final float transparency;
    private final CPDFAnnotation.Type type;

    private final CPDFWidget.WidgetType widgetType;
    private final int widgetFillColor;
    private final int widgetBorderColor;
    private final CPDFWidget.BorderStyle widgetBorderStyle;
    private final CPDFWidget.CheckStyle widgetCheckStyle;
    private final float widgetBorderWidth;


    public CPDFAnnotationUndoAttr(CPDFAnnotation annotation) {
        bgRGBColor = annotation.getBgRGBColor();
        // Cloned so that later edits to the live border style cannot change the snapshot; it stays
        // null when the annotation has no border style.
        if (annotation.getBorderStyle() != null) {
            borderStyle = annotation.getBorderStyle().clone();
        }
        borderWidth = annotation.getBorderWidth();
        borderRGBColor = annotation.getBorderRGBColor();
        content = annotation.getContent();
        creationDate = annotation.getCreationDate();
        filledRGBColor = annotation.getFilledRGBColor();
        filledTransparency = annotation.getFilledTransparency();
        flag = annotation.getFlags();
        name = annotation.getName();
        overLayText = annotation.getOverLayText();
        if (annotation.getRect() != null) {
            rect.set(annotation.getRect());
        }
        rgbColor = annotation.getRGBColor();
        hasTransparency = annotation.hasTransparency();
        title = annotation.getTitle();
        transparency = annotation.getTransparency();
        type = annotation.getType();
        // Null for any annotation that is not a CPDFWidget.
        widgetType = annotation instanceof CPDFWidget ? ((CPDFWidget) annotation).getWidgetType() : null;
        if (annotation instanceof CPDFWidget) {
            widgetFillColor = ((CPDFWidget) annotation).getFillColor();
            widgetBorderColor = ((CPDFWidget) annotation).getBorderColor();
            widgetBorderStyle = ((CPDFWidget) annotation).getBorderStyles();
            widgetCheckStyle = ((CPDFWidget) annotation).getCheckStyle();
            widgetBorderWidth = ((CPDFWidget) annotation).getBorderWidth();
        } else {
            widgetFillColor = 0;
            widgetBorderColor = 0;
            widgetBorderStyle = null;
            widgetCheckStyle = null;
            widgetBorderWidth = 0;
        }
    }


    /**
     * Replays the snapshot through the annotation's setters: scalar properties first, then each
     * color only when its array was captured (a null array leaves that color untouched), then the
     * widget fields when the target is a widget.
     */
    public void applyAnnotationAttr(CPDFAnnotation annotation) {
        annotation.setBorderStyle(borderStyle);
        annotation.setBorderWidth(borderWidth);
        annotation.setContent(content);
        annotation.setCreationDate(creationDate);
        annotation.setFilledTransparency(filledTransparency);
        annotation.setFlags(flag);
        annotation.setName(name);
        annotation.setOverLayText(overLayText);
        annotation.setRect(rect);
        if (rgbColor != null) {
            annotation.setRGBColor(rgbColor[0], rgbColor[1], rgbColor[2]);
        }
        annotation.setTitle(title);
        // The captured transparency is written only when the source reported one.
        if (hasTransparency) {
            annotation.setTransparency(transparency);
        }
        if (bgRGBColor != null) {
            annotation.setBgRGBColor(bgRGBColor[0], bgRGBColor[1], bgRGBColor[2]);
        }
        if (borderRGBColor != null) {
            annotation.setBorderRGBColor(borderRGBColor[0], borderRGBColor[1], borderRGBColor[2]);
        }
        if (filledRGBColor != null) {
            annotation.setFilledRGBColor(filledRGBColor[0], filledRGBColor[1], filledRGBColor[2]);
        }

        // Widget fields are written only to widget targets; a snapshot taken from a non-widget
        // would carry zeros and nulls here.
        if (annotation instanceof CPDFWidget) {
            ((CPDFWidget) annotation).setFillColor(widgetFillColor);
            ((CPDFWidget) annotation).setBorderColor(widgetBorderColor);
            ((CPDFWidget) annotation).setBorderStyles(widgetBorderStyle);
            ((CPDFWidget) annotation).setCheckStyle(widgetCheckStyle);
            ((CPDFWidget) annotation).setBorderWidth(widgetBorderWidth);
        }
    }

    public RectF getRect() {
        // Returns a copy so that callers cannot change the stored rectangle.
        return new RectF(rect);
    }

    public CPDFAnnotation.Type getType() {
        return type;
    }

    public CPDFWidget.WidgetType getWidgetType() {
        return widgetType;
    }

    /**
     * 应用属性 - 如果需要重新设置AP
     */
    public boolean shouldUpdateApAfterApply(CPDFAnnotation targetAnnot) {
        return true;
    }

    /**
     * By default the existing annotation is kept when attributes are applied; subclasses can
     * return true to ask for a new annotation.
     */
    public boolean shouldRecreateAnnotationOnApply(CPDFAnnotation targetAnnot) { return false; }
}
