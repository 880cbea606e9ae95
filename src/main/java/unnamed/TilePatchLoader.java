/*
 * Renders one rectangular patch of a PDF page into an ARGB_8888 bitmap, acting as a Glide data
 * fetcher. loadData takes the page and every render parameter from the request field, which must
 * be set before the call and is cleared by cleanup. It then passes the bitmap or any exception to
 * Glide's callback. renderPatch makes at most two render attempts and throws if both fail.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bririzo.core.page.CPDFPage;

public final class TilePatchLoader implements DataFetcher {
    public PageRenderKey request;
    public CPDFPage page;
    public volatile boolean cancelled;

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback callback) {
        this.page = request.page;
        try {
            // Cleared on each load so that a cancel from an earlier load does not make this one
            // return null.
            cancelled = false;
            int pageIndex = request.pageIndex;
            // A null bitmap reaches onDataReady when cancel arrives while the page is rendering.
            Bitmap bitmap = renderPatch(request.width, request.height, request.cropLeft, request.cropTop, request.cropRight, request.cropBottom, request.quality, request.invert, request.transparent, 0);
            callback.onDataReady(bitmap);
        } catch (Exception exception) {
            callback.onLoadFailed(exception);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void cleanup() {
        request = null;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    public Bitmap renderPatch(final int pageWidth, final int pageHeight, final int cropLeft, final int cropTop, final int patchW, final int patchH, final int quality, final boolean invert, final boolean transparent, final int redirectTime) throws Exception {
        Bitmap bitmap = null;
        // Counts attempts: the first call passes 0, the retry passes 1, and a further call with 2
        // throws.
        if (redirectTime > 1) {
            throw new Exception("Too many (> 1) redirects!");
        }
        if (null == this.page) {
            throw new Exception("CPDFPage is null!");
        } else if (this.page.isValid()) {
            if (patchW <= 0 || patchH <= 0) {
                throw new Exception("patchW or patchH is less than 0!");
            }
            bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
            RectF size = page.getSize();
            if (size == null) {
                throw new Exception("size is null!");
            }
            // Scales from page units to pixels; for example, a pageWidth of 1200 on a page 600
            // wide gives a zoom of 2.0.
            float zoom = pageWidth / size.width();
            // If the request was cancelled, rendering fails or the bitmap was recycled, control
            // falls through to the retry below.
            if (!this.request.cancelled.get()
                    && this.page.renderPage(bitmap, zoom, pageWidth, pageHeight, cropLeft,
                    cropTop, patchW, patchH,
                    quality, 255, 0,
                    invert, transparent)
                    && bitmap != null && !bitmap.isRecycled()) {
                if (this.cancelled) {
                    return null;
                }
                return bitmap;
            }
            return renderPatch(pageWidth, pageHeight, cropLeft, cropTop, patchW, patchH, quality, invert, transparent, redirectTime + 1);
        } else {
            throw new Exception("CPDFPage is invalid!");
        }
    }


    @Override
    public Class getDataClass() {
        return Bitmap.class;
    }
}
