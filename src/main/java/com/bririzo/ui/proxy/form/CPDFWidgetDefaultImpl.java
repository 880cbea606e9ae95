/*
 * Runs form-field widgets in the reader: it decides how a tap on a widget is handled, tints field
 * backgrounds when the reader has form-field highlighting on, and writes an edited rectangle back
 * to the PDF page in a background job. onInit must run before onDraw, because it builds the two
 * paints that onDrawBg uses. Focus decisions ask the click-behavior provider first and fall back
 * to the reader's view mode only when the provider gives null. updateAnnotAttr cancels the
 * previous pending job before it queues a new one.
 */
package com.bririzo.ui.proxy.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.proxy.CPDFAnnotDefaultImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFWorker;

public class CPDFWidgetDefaultImpl extends CPDFAnnotDefaultImpl {
    /**
     * Multiply-blended fill, used when the widget has no fill color of its own; it stays null
     * until onInit runs.
     */
    private Paint paint;
    /**
     * Source-over fill, used instead when the widget has its own fill color.
     */
    private Paint paintHighlight;


    /**
     * Returns the provider's behavior, except that ANNOTATION_EDIT becomes NONE for widgets; a
     * null from the provider passes through and tells callers to decide by view mode.
     */
    private CPDFReaderView.CheckFocusType getWidgetClickBehaviorFromProvider(final CPDFReaderView view) {
        CPDFReaderView.CheckFocusType type = getClickBehaviorFromProvider(view);
        if (type == CPDFReaderView.CheckFocusType.ANNOTATION_EDIT) {
            type = CPDFReaderView.CheckFocusType.NONE;
        }
        return type;
    }


    /**
     * A color int of 0 (fully transparent) counts as no background.
     */
    private boolean haveBg() {
        CPDFWidget pdfAnnotation = (CPDFWidget) this.pdfAnnotation;
        return pdfAnnotation.getFillColor() != 0;
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        paint.setXfermode(porterDuffXfermode);
        // compositeColors lays the preset color over white to give an opaque color; with MULTIPLY
        // it darkens the content below rather than covering it.
        paint.setColor(ColorUtils.compositeColors(context.getColor(R.color.reader_form_pre_bg), Color.WHITE));

        paintHighlight = new Paint();
        paintHighlight.setStyle(Paint.Style.FILL);
        paintHighlight.setAntiAlias(true);
        PorterDuffXfermode porterDuffXfermode2 = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        paintHighlight.setXfermode(porterDuffXfermode2);
        paintHighlight.setColor(context.getColor(R.color.reader_form_pre_bg_highlight));
    }


    private boolean isNoBorderAndNoBg() {
        CPDFWidget pdfAnnotation = (CPDFWidget) this.pdfAnnotation;
        int fillColor = pdfAnnotation.getFillColor();
        int borderColor = pdfAnnotation.getBorderColor();
        return fillColor == 0 && borderColor == 0;
    }

    /**
     * True only in the ADD_ANNOT and BROWSE touch modes, and false when there is no reader view.
     */
    public boolean canEditWidget() {
        if (readerView == null) {
            return false;
        }
        CPDFReaderView view = (CPDFReaderView) readerView;
        if (view.getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT || view.getTouchMode() == CPDFReaderView.TouchMode.BROWSE) {
            return true;
        }
        return false;
    }

    @Override
    public CPDFReaderView.CheckFocusType checkFocusType() {
        if (readerView == null) {
            return CPDFReaderView.CheckFocusType.NONE;
        }
        CPDFReaderView view = (CPDFReaderView) readerView;
        CPDFReaderView.CheckFocusType behavior = getWidgetClickBehaviorFromProvider(view);
        if (behavior != null) {
            return behavior;
        }
        if (view.getViewMode() == CPDFReaderView.ViewMode.FORM || view.getViewMode() == CPDFReaderView.ViewMode.ALL) {
            return CPDFReaderView.CheckFocusType.FORM_EDIT;

        } else if (view.getViewMode() == CPDFReaderView.ViewMode.VIEW) {
            return CPDFReaderView.CheckFocusType.FORM_FILL;

        } else if (view.getViewMode() == CPDFReaderView.ViewMode.ANNOT) {
            if (view.getCurrentFocusedType() == CPDFAnnotation.Type.UNKNOWN) {
                return CPDFReaderView.CheckFocusType.FORM_FILL;
            } else {
                return CPDFReaderView.CheckFocusType.NONE;
            }

        } else {
            onErrorWarn(IPDFErrorMessageCallback.ErrorId.CANNOT_EDIT_FORM);
            return CPDFReaderView.CheckFocusType.NONE;
        }
    }

    @Override
    public boolean checkFocusable() {
        if (readerView == null) {
            return false;
        }
        CPDFReaderView view = (CPDFReaderView) readerView;
        CPDFReaderView.CheckFocusType behavior = getWidgetClickBehaviorFromProvider(view);
        if (behavior != null) {
            return behavior == CPDFReaderView.CheckFocusType.FORM_EDIT;
        }
        if (view.getViewMode() == CPDFReaderView.ViewMode.FORM || view.getViewMode() == CPDFReaderView.ViewMode.ALL) {
            return true;
        } else {
            onErrorWarn(IPDFErrorMessageCallback.ErrorId.CANNOT_EDIT_FORM);
            return false;
        }
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float zoom) {
        super.onDraw(context, canvas, zoom);
        // Drawn after the base drawing, so the tint lies over what super.onDraw painted.
        onDrawBg(canvas, zoom);
    }

    public void onDrawBg(Canvas canvas, float zoom) {
        // Focused or read-only widgets get no tint.
        if(isFocused() || pdfAnnotation.isReadOnly()) {
            return;
        }

        // Both branches draw only while the reader has form-field highlighting on; they differ
        // only in which paint they use.
        if(haveBg()) {
            if(((CPDFReaderView)readerView).isFormFieldHighlight()) {
                RectF drawRectF = new RectF();
                // area is scaled by zoom into drawRectF, so the tint follows the current zoom.
                TMathUtils.scaleRectF(area, drawRectF, zoom);
                canvas.drawRect(drawRectF, paintHighlight);
            }
        }else {
            if(((CPDFReaderView)readerView).isFormFieldHighlight()) {
                RectF drawRectF = new RectF();
                TMathUtils.scaleRectF(area, drawRectF, zoom);
                canvas.drawRect(drawRectF, paint);
            }
        }
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation pdfAnnotation) {
        super.onInit(readerView, pageView, pdfPage, pdfAnnotation);
        // The paints depend on the reader's context, so they are built here rather than at
        // construction.
        initPaint(readerView.getContext());
    }

    /**
     * A radio button with no field name belongs to no group, so only its own appearance is
     * regenerated. Otherwise each CPDFPageView among the reader's children refreshes the buttons
     * that share that field name, which updates all visible siblings together.
     */
    public void refreshRadioGroupWidgets(CPDFRadiobuttonWidget widget) {
        if (null == widget || null == readerView) {
            return;
        }
        String fieldName = widget.getFieldName();
        if (fieldName == null || fieldName.length() == 0) {
            widget.updateAp();
            return;
        }
        for (int i = 0; i < readerView.getChildCount(); i++) {
            View view = readerView.getChildAt(i);
            if (view instanceof CPDFPageView) {
                CPDFPageView pageView = (CPDFPageView) view;
                pageView.refreshRadioGroupWidgets(fieldName);

            }
        }
    }

    @Override
    public void updateAnnotAttr() {
        if (readerView == null) {
            return;
        }
        // Drops the earlier pending job, so a burst of edits writes only the latest rectangle.
        readerView.cancelJob(updateAnnotAttrTask);
        CPDFWorker.Job task = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // These are checked again on the worker because the job runs some time after it
                // was queued; a null or empty area leaves nothing to write.
                if (readerView == null || pageView == null || pdfPage == null
                        || area == null || area.isEmpty() || pdfAnnotation == null) {
                    return false;
                } else {
                    // Uses the unzoomed page size; if that size is empty there is nothing to
                    // convert against, so the job fails.
                    RectF formSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (formSize.isEmpty()) {
                        return false;
                    }
                    // Maps area into page space using the unzoomed width and height and the
                    // crop-mode flag.
                    RectF widgetFormRect = pdfPage.convertRectToPage(
                            readerView.isCropMode(), formSize.width(), formSize.height(), area);
                    CPDFWidget widget = (CPDFWidget) pdfAnnotation;
                    if (widget.setRect(widgetFormRect)) {
                        // For a signature field, the appearance is regenerated only while the
                        // field is unsigned, but the change is reported either way; other widgets
                        // report the change only when updateAp succeeds.
                        if (widget.getWidgetType() == CPDFWidget.WidgetType.Widget_SignatureFields) {
                            CPDFSignatureWidget signatureWidget = (CPDFSignatureWidget) widget;
                            if (!signatureWidget.isSigned()) {
                                widget.updateAp();
                            }
                            onAnnotAttrChange();
                        } else if (widget.updateAp()) {
                            onAnnotAttrChange();
                        }
                        // Returns true whenever setRect succeeds, even if updateAp failed, so the
                        // page is still redrawn.
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            @Override
            public void onPostExecute(Boolean result) {
                // Redraws only on success and only if the page view is still attached.
                if (result && pageView != null) {
                    pageView.invalidate();
                }
            }
        };

        readerView.equeueJob(task);
        // Kept so that the next call can cancel it.
        updateAnnotAttrTask = task;
    }
}
