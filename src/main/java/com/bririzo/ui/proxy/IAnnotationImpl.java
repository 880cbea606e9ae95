package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

/**
 * The view-side object of one annotation on a page view: set up, drawn, touched and released.
 */
public interface IAnnotationImpl<Annotation extends CPDFAnnotation> {
    void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, Annotation annotation);

    Annotation onGetAnnotation();

    void onAnnotAttrChange();

    void onDraw(Context context, Canvas canvas, float scale);

    boolean onTouchEvent(MotionEvent event);

    boolean onSingleTapUp(float x, float y);

    boolean onLongPress(float x, float y);

    void release();
}
