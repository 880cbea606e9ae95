/*
 * Shows a document's pages in a horizontal RecyclerView for the explorer's preview. load opens the
 * document in a new SODocSession and fills the list when it opens without error.
 * updateVisibleItems reports which pages are on screen, and onBindViewHolder draws each page to
 * fit the list's height. stop halts drawing but keeps the session, while clear drops the session
 * and empties the list.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.solib.SOBitmap;
import com.artifex.solib.SODoc;
import com.artifex.solib.SOLibrary;
import com.artifex.solib.SOPage;
import com.artifex.sonui.editor.SODocSession;

/**
 * The pages of the previewed document, side by side in the explorer's preview pager. A tap on a
 * page opens the document there; scrolling reports the visible pages.
 */
class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    interface SessionListener
    {
        void onSessionSelected(SODocSession session, int page);
    }

    interface PageListener
    {
        // first and last visible page (1-based) and the page count
        void onPageChanged(int first, int last, int count);
    }

    interface ErrorListener
    {
        void onBack();

        void onLoadError(int error, int page);
    }

    private final RecyclerView recyclerView;
    private final SessionListener sessionListener;
    private final PageListener pageListener;
    private final ErrorListener errorListener;
    private SODocSession session;
    private boolean loaded;
    private boolean stopped;
    /**
     * Holds the 0-based index of the first visible page, while PageListener receives 1-based
     * numbers.
     */
    private int currentPage;

    PreviewAdapter(RecyclerView recyclerView, SessionListener sessionListener, PageListener pageListener,
                   ErrorListener errorListener)
    {
        this.recyclerView = recyclerView;
        this.sessionListener = sessionListener;
        this.pageListener = pageListener;
        this.errorListener = errorListener;
    }

    void load(Activity activity, String path)
    {
        stopped = false;
        session = new SODocSession(SOLibrary.getLibrary(activity));
        session.open(path);
        int error = session.getDoc().getLoadError();
        // A load error of 0 means success; on failure the error goes to the listener with page 0
        // and the list stays empty.
        loaded = error == 0;
        if (!loaded) {
            errorListener.onLoadError(error, 0);
            return;
        }
        notifyDataSetChanged();
        updateVisibleItems();
    }

    boolean isLoaded()
    {
        return loaded;
    }

    SODocSession getSession()
    {
        return session;
    }

    SODoc getDocument()
    {
        return session == null ? null : session.getDoc();
    }

    int getCurrentPage()
    {
        return currentPage;
    }

    // Stops rendering pages.
    void stop()
    {
        // Rows bound after this keep their click handler but draw no page; the flag resets on the
        // next load.
        stopped = true;
    }

    void clear()
    {
        loaded = false;
        session = null;
        notifyDataSetChanged();
    }

    void refreshLayout()
    {
        notifyDataSetChanged();
    }

    void updateVisibleItems()
    {
        if (!loaded)
            return;
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // findFirstVisibleItemPosition gives -1 when no row is laid out, so it is clamped to 0,
        // and last is kept at least equal to first. With rows 2 to 4 visible, the listener gets 3,
        // 5 and the item count.
        int first = Math.max(lm.findFirstVisibleItemPosition(), 0);
        int last = Math.max(lm.findLastVisibleItemPosition(), first);
        currentPage = first;
        pageListener.onPageChanged(first + 1, last + 1, getItemCount());
    }

    @Override
    public int getItemCount()
    {
        // The list has zero rows until a load succeeds, and again after clear.
        return loaded ? session.getDoc().r() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ImageView view = new ImageView(parent.getContext());
        view.setAdjustViewBounds(true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        ImageView view = (ImageView) holder.itemView;
        // Set before the stopped check, so even an undrawn page opens the document; the page
        // number passed on is 1-based.
        view.setOnClickListener(v -> sessionListener.onSessionSelected(session, position + 1));
        if (stopped)
            return;
        // Before layout the list has no height yet, so 400 pixels is used.
        int height = recyclerView.getHeight() > 0 ? recyclerView.getHeight() : 400;
        SOPage page = session.getDoc().getPage(position, null);
        // With an unbounded width, the height alone decides the zoom; the y part of the result is
        // used.
        double zoom = page.zoomToFitRect(Integer.MAX_VALUE, height).y;
        Point size = page.sizeAtZoom(zoom);
        // The bitmap matches the page's size at that zoom.
        SOBitmap bitmap = new SOBitmap(size.x, size.y);
        page.a(zoom, new PointF(0, 0), bitmap, null, false).destroy();
        page.m();
        view.setImageBitmap(bitmap.a());
    }
}
