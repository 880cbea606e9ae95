/*
 * Glide data fetcher that renders an annotation's appearance into a pooled ARGB_4444 bitmap sized
 * to the annotation's bounds. loadData reads the model, derives the size from its bounds, and
 * reports either the bitmap or the caught exception to the callback. cancel sets a volatile flag
 * that is read only after rendering, and cleanup drops the model.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.Glide;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;

public final class SignatureBitmapFetcher implements DataFetcher {
    public AnnotationCacheKey model;

    public volatile boolean cancelled;


    /**
     * A failed render recurses with redirectCount+1, and that call hits the first check and
     * throws. So each load makes exactly one render attempt before reporting failure.
     */
    public final Bitmap loadBitmap(Context context, int width, int height, int redirectCount) throws Exception {
        if (redirectCount >= 1) {
            throw new Exception("Too many (> " + 1 + ") redirects!");
        } else if (context == null) {
            throw new Exception("Context is null!");
        } else if (width <= 0 || height <= 0) {
            throw new Exception("width and height must be > 0");
        } else {
            CPDFAnnotation annotation = model.annotation;
            // The bitmap comes from Glide's pool at the requested size.
            Bitmap bitmapAppearance = Glide.get(context).getBitmapPool().get(width, height, Bitmap.Config.ARGB_4444);

            boolean result = false;
            // A null or invalid annotation leaves result false. Signature widgets render with
            // getAppearance, and every other annotation renders by pixel using model.appearance.
            if (annotation != null && annotation.isValid()) {
                if (annotation instanceof CPDFSignatureWidget) {
                    result = annotation.getAppearance(bitmapAppearance);
                } else {
                    result = annotation.getAppearanceByPixel(bitmapAppearance, model.appearance);
                }
            }
            if (result && bitmapAppearance != null && !bitmapAppearance.isRecycled()) {
                // Cancellation is checked only after rendering. A cancelled load passes null to
                // callback.onDataReady.
                if (cancelled) {
                    return null;
                }
                return bitmapAppearance;
            }

            return loadBitmap(context, width, height, redirectCount + 1);

        }
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void cleanup() {
        // A later loadData then throws NullPointerException, which is reported through callback.onLoadFailed.
        model = null;
    }

    @Override
    public final Class getDataClass() {
        return Bitmap.class;
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback callback) {
        try {
            // Resets the flag so that a cancel from an earlier load does not suppress this one.
            cancelled = false;

            AnnotationCacheKey model = this.model;
            RectF rectF = model.bounds;

            // The float bounds are cast to int before abs. For example, a width of -120.5 becomes
            // -120 and then 120, while a width under 1 becomes 0 and fails the size check.
            callback.onDataReady(
                    loadBitmap(
                            model.context,
                            Math.abs((int) rectF.width()),
                            Math.abs((int) rectF.height()),
                            0
                    )
            );

        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }
}
