/*
 * Opens a document in onCreate and shows its pages as bitmaps stacked in a vertical scroll view.
 * The source is chosen in this order: a session left by setSession, then a saved state string,
 * then the intent's data path. Only a path makes this activity open its own session, which
 * onDestroy aborts. After loading, remember stores a new SOFileState, with a scaled thumbnail of
 * the first bitmap, in SOFileDatabase.
 */
package com.artifex.sonui.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.artifex.solib.SOBitmap;
import com.artifex.solib.SODoc;
import com.artifex.solib.SOLibrary;
import com.artifex.solib.SOPage;

import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ResourceIds;

/**
 * Shows a document: given by a session from the explorer's preview ("SESSION"), by a saved state
 * ("STATE") or by the intent's file URI. Each opening is remembered in SOFileDatabase, with a
 * thumbnail of the first page, for the explorer's recent files.
 */
public class NUIActivity extends BaseActivity
{
    /**
     * Static, so it can be set before this activity starts; onCreate takes it and clears it, so a
     * later launch does not pick up the same session.
     */
    private static SODocSession pendingSession;

    protected View mNUIView;
    private SODocSession mSession;
    // The session that this screen opened; one handed over stays the explorer preview's.
    private SODocSession mOwnSession;

    public static void setSession(SODocSession session)
    {
        pendingSession = session;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = null;
        if (intent.getBooleanExtra("SESSION", false)) {
            mSession = pendingSession;
            pendingSession = null;
        } else if (intent.getStringExtra("STATE") != null) {
            path = SOFileState.fromString(intent.getStringExtra("STATE")).getUserPath();
        } else if (intent.getData() != null) {
            path = intent.getData().getPath();
        }
        if (mSession == null && path != null) {
            mSession = mOwnSession = new SODocSession(SOLibrary.getLibrary(this));
            mSession.open(path);
        }
        SODoc doc = mSession == null ? null : mSession.getDoc();
        // A missing document is reported with error code 1, and a nonzero load error uses the
        // document's own code; the dialog's callback finishes the activity.
        if (doc == null || doc.getLoadError() != 0) {
            Utilities.showMessageAndWait(this, getString(ResourceIds.string("sodk_editor_unable_to_load_document_title")),
                    Utilities.getOpenErrorDescription(this, doc == null ? 1 : doc.getLoadError()), this::finish);
            return;
        }

        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        // Fitting into the screen width with an unbounded height makes the width the only limit on
        // the zoom.
        int width = getResources().getDisplayMetrics().widthPixels;
        Bitmap first = null;
        for (int i = 0; i < doc.r(); i++) {
            SOPage page = doc.getPage(i, null);
            double zoom = page.zoomToFitRect(width, Integer.MAX_VALUE).x;
            Point size = page.sizeAtZoom(zoom);
            SOBitmap bitmap = new SOBitmap(size.x, size.y);
            page.a(zoom, new PointF(0, 0), bitmap, null, false).destroy();
            page.m();
            ImageView view = new ImageView(this);
            view.setImageBitmap(bitmap.a());
            view.setAdjustViewBounds(true);
            pages.addView(view);
            // Only the first rendered bitmap is kept, as the source of the thumbnail.
            if (first == null)
                first = bitmap.a();
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        mNUIView = scroll;
        setContentView(scroll);
        // START_PAGE counts from 1 (the explorer opens a new document at 1; 0 is the start too) and
        // is scrolled to once the pages are laid out.
        int start = Math.min(intent.getIntExtra("START_PAGE", 1), doc.r()) - 1;
        // An index of 0 needs no scroll. For example, START_PAGE 3 gives index 2, and a value
        // above doc.r() is first clamped to it.
        if (start > 0)
            scroll.post(() -> scroll.scrollTo(0, pages.getChildAt(start).getTop()));
        remember(doc.getPath(), intent.getStringExtra("FOREIGN_DATA"), first);
    }

    private void remember(String path, String foreignData, Bitmap first)
    {
        // Initialised on first use, so the getDatabase call at the end of this method does not
        // return null.
        if (SOFileDatabase.getDatabase() == null)
            SOFileDatabase.init(this);
        SOFileState state = new SOFileState(path, foreignData, false);
        if (first != null) {
            String thumb = SOFileDatabase.uniqueThumbFilePath();
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                // Each side becomes a quarter plus one, so the thumbnail is never zero wide; for
                // example, 1080x1400 gives 271x351.
                Bitmap.createScaledBitmap(first, first.getWidth() / 4 + 1, first.getHeight() / 4 + 1, true)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
                state.setThumbnail(thumb);
            } catch (IOException e) {
                // A failed write leaves the state with no thumbnail rather than pointing at a
                // partial file.
                state.setThumbnail(null);
            }
        }
        // Keyed by the document's path, so reopening the same file replaces its earlier entry.
        SOFileDatabase.getDatabase().setValue(path, state);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mOwnSession != null)
            mOwnSession.abort();
    }

    protected void setConfigurableButtons()
    {
    }
}
