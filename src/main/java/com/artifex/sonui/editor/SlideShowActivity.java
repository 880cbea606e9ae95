package com.artifex.sonui.editor;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.artifex.solib.SOBitmap;
import com.artifex.solib.SODoc;
import com.artifex.solib.SOLibrary;
import com.artifex.solib.SOPage;

/**
 * Shows a presentation one slide at a time, full screen; a tap goes to the next slide and the
 * last one closes the show. The document comes from a session ("SESSION") or the intent's file URI.
 */
public class SlideShowActivity extends BaseActivity
{
    private static SODocSession pendingSession;

    private SODoc mDoc;
    // The session that this screen opened; one handed over stays the explorer preview's.
    private SODocSession mOwnSession;
    private ImageView mSlide;
    private int mCurrent;

    public static void setSession(SODocSession session)
    {
        pendingSession = session;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SODocSession session = pendingSession;
        pendingSession = null;
        if (!getIntent().getBooleanExtra("SESSION", false) && getIntent().getData() != null) {
            session = mOwnSession = new SODocSession(SOLibrary.getLibrary(this));
            session.open(getIntent().getData().getPath());
        }
        mDoc = session == null ? null : session.getDoc();
        if (mDoc == null || mDoc.getLoadError() != 0 || mDoc.r() == 0) {
            finish();
            return;
        }
        mSlide = new ImageView(this);
        mSlide.setBackgroundColor(Color.BLACK);
        mSlide.setOnClickListener(v -> {
            if (++mCurrent < mDoc.r())
                showSlide();
            else
                finish();
        });
        setContentView(mSlide);
        showSlide();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mOwnSession != null)
            mOwnSession.abort();
    }

    private void showSlide()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        SOPage page = mDoc.getPage(mCurrent, null);
        PointF fit = page.zoomToFitRect(metrics.widthPixels, metrics.heightPixels);
        double zoom = Math.min(fit.x, fit.y);
        Point size = page.sizeAtZoom(zoom);
        SOBitmap bitmap = new SOBitmap(size.x, size.y);
        page.a(zoom, new PointF(0, 0), bitmap, null, false).destroy();
        page.m();
        mSlide.setImageBitmap(bitmap.a());
    }
}
