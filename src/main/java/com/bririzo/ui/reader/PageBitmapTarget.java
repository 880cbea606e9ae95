/*
 * A Glide Target that loads a rendered region of one PDF page as a Bitmap. Callers set the
 * document, page index, offsets, size, sample size, rotation and generation, then call load or
 * startLoad. That builds a PageRenderKey from those values and passes it to Glide as both model
 * and signature, so different parameters never share a cache entry. Glide delivers the result
 * through onResourceReady into applyBitmap, which stores it, keeps a mutable copy and notifies the
 * LoadListener; getBitmap prefers the delivered bitmap and falls back to the copy. The prefetching
 * flag, set around each Glide clear, decides whether onLoadCleared drops the shown bitmap.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.page.CPDFPage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.PageRenderKey;

public class PageBitmapTarget implements Target {
    public interface LoadListener {
        void onLoadComplete(boolean preview, String cacheKey);
    }

    private Context context;
    private CPDFDocument document;
    private int pageIndex;
    private int sampleSize;
    private int pageRotation;
    private int rotation;
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    private int zoomLevel;
    /**
     * Part of the render key; changing it forces a new key and so a new load.
     */
    private int generation = -1;
    private boolean useCache;
    private boolean isTiled;
    /**
     * Set to true by the constructor; it is part of the key and selects the cache and priority
     * settings in startLoad.
     */
    private boolean preview;
    private String cacheKey;
    private boolean prefetching;
    private LoadListener loadListener;
    private PageRenderKey loadKey;
    private Request request;
    /**
     * The bitmap handed over by Glide; it can be dropped by a clear, a failure or
     * cancelLoad(true).
     */
    private Bitmap readyBitmap;
    /**
     * A copy owned by this target, kept as a fallback when readyBitmap has been dropped.
     */
    private Bitmap fullBitmap;
    /**
     * Set by Glide's onDestroy and cleared by onStart; while set, startLoad and applyBitmap do
     * nothing.
     */
    private AtomicBoolean cancelled = new AtomicBoolean();

    public PageBitmapTarget(Context context, boolean useCache, boolean isTiled, String cacheKey) {
        this.context = context;
        this.useCache = useCache;
        this.preview = true;
        this.cacheKey = cacheKey;
    }

    public void setDocument(CPDFDocument document) {
        this.document = document;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void clearLoadListener() {
        this.loadListener = null;
    }

    public void setPageRotation(int pageRotation) {
        this.pageRotation = pageRotation;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void load(CPDFEditArea cpdfEditArea) {
        startLoad(cpdfEditArea, false);
    }

    public void startLoad(CPDFEditArea cpdfEditArea, boolean prefetching) {
        RequestManager requestManager = null;
        try {
            // Glide.with can throw IllegalArgumentException, e.g. for a destroyed activity;
            // nothing is loaded then.
            requestManager = Glide.with(context);
        } catch (IllegalArgumentException e) {
        }
        if (requestManager == null || cancelled.get()) {
            return;
        }

        try {

            // Each early return leaves the bitmaps already held untouched.
            if (document == null || !document.isValid()) {
                return;
            }

            CPDFPage page = document.pageAtIndex(pageIndex);
            if (page == null || !page.isValid()) {
                return;
            }

            String documentName = document.getFileName();
            String path = document.getAbsolutePath();
            Uri uri = document.getUri();

            // Clearing the previous request must not drop the shown bitmap while prefetching
            this.prefetching = prefetching;
            requestManager.clear(this);
            this.prefetching = false;
            // The key captures the parameters as they are now, so later setter calls only take
            // effect on the next load.
            loadKey = new PageRenderKey(documentName, uri, path, page, pageIndex, offsetX, offsetY, sampleSize, rotation, width, height, generation, useCache, isTiled, preview);
            // Preview loads skip the memory cache, use no disk cache and run at low priority.
            // Other loads cache the decoded resource on disk and run at high priority.
            RequestBuilder requestBuilder = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.asBitmap().skipMemoryCache(preview)).diskCacheStrategy(preview ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE)).priority(preview ? Priority.LOW : Priority.HIGH)).signature(loadKey)).load(loadKey);
            requestBuilder.into(this);
        }catch (Exception ignore){}
    }

    public void cancelLoad(boolean destroy) {
        try{
            // destroy=false keeps readyBitmap through the clear; destroy=true lets a preview
            // target drop it, and it is nulled below anyway. fullBitmap is kept in both cases.
            prefetching = !destroy;
            Glide.with(context).clear(this);
        }catch (IllegalArgumentException e){

        }finally {
            // Reset in finally, so the flag is cleared even when Glide.with throws.
            prefetching = false;
        }
        if(destroy) {
            readyBitmap = null;
        }
    }


    public void applyBitmap(Bitmap bitmap, Transition transition) {
        if (cancelled.get()) {
            return;
        }
        readyBitmap = bitmap;
        if (readyBitmap != null && !readyBitmap.isRecycled()) {
            // The previous copy is recycled before it is replaced, so at most one copy is held.
            if (fullBitmap != null && !fullBitmap.isRecycled()) {
                fullBitmap.recycle();
                fullBitmap = null;
            }
            // The copy is mutable and uses the same config as the delivered bitmap.
            fullBitmap = bitmap.copy(bitmap.getConfig(), true);
            readyBitmap.prepareToDraw();
        }
        // The listener is notified even when the bitmap is null or recycled.
        if (loadListener != null) {
            loadListener.onLoadComplete(preview, cacheKey);
        }
    }

    /**
     * Unlike cancelLoad, this also recycles the copy, so getBitmap returns null afterwards.
     */
    public void release() {
        try {
            Glide.with(context).clear(this);
        } catch (IllegalArgumentException ignore) {}
        readyBitmap = null;
        if (fullBitmap != null && !fullBitmap.isRecycled()) {
            fullBitmap.recycle();
            fullBitmap = null;
        }

    }

    @Override
    public void onStart() {
        cancelled.set(false);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        cancelled.set(true);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        applyBitmap((Bitmap) resource, transition);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // After a failure, getBitmap falls back to the copy from an earlier load.
        readyBitmap = null;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Only preview targets drop the bitmap on clear, and not when the clear comes from
        // startLoad or cancelLoad with prefetching set.
        if (preview && !prefetching) {
            readyBitmap = null;
        }
        prefetching = false;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Reports the stored size at once, so Glide never waits for a layout pass.
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    public Bitmap getBitmap(){
        // Falls back to the copy when the delivered bitmap is gone or recycled; the result can be
        // null.
        if (readyBitmap != null && !readyBitmap.isRecycled()) {
            return readyBitmap;
        } else {
            return fullBitmap;
        }
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public int getPageRotation(){
        return pageRotation;
    }


}
