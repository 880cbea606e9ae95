package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

/**
 * Creates annotations of one kind on a page view from touches while that kind is being added.
 */
public interface IAnnotAttachHelper {
    void onInit(CPDFReaderView readerView, CPDFPageView pageView);

    void setPDFPage(CPDFPage page);

    void onDraw(Canvas canvas);

    boolean onTouchEvent(MotionEvent event);
}
