package com.bririzo.ui.loader;

import com.microsoft.clarity.D4.j;
import com.microsoft.clarity.K4.p;
import com.microsoft.clarity.K4.q;
import com.microsoft.clarity.K4.r;
import com.microsoft.clarity.K4.y;

import unnamed.AnnotationCacheKey;
import unnamed.SignatureBitmapFetcher;

/**
 * Hands every AnnotationCacheKey to a new SignatureBitmapFetcher; the requested size travels
 * inside the key.
 */
public class CPDFAnnotModelLoader implements q {

    @Override
    public boolean handles(Object annotationCacheKey) {
        // A model of any other type fails this cast with ClassCastException.
        return handlesModel((AnnotationCacheKey) annotationCacheKey);
    }

    public boolean handlesModel(AnnotationCacheKey signModel) {
        return true;
    }

    @Override
    public p buildLoadData(Object annotationCacheKey, int width, int height, j options) {
        return createLoadData((AnnotationCacheKey) annotationCacheKey, width, height, options);
    }

    /**
     * width, height and options are not used. A new fetcher is made per call, so loads share no
     * state.
     */
    public p createLoadData(AnnotationCacheKey signModel, int width, int height, j options) {
        SignatureBitmapFetcher fetcher = new SignatureBitmapFetcher();
        fetcher.model = signModel;
        return new p(signModel, fetcher);
    }

    public static class CPDFAnnotModelLoaderFactory implements r {

        @Override
        public q build(y multiFactory) {
            return new CPDFAnnotModelLoader();
        }

        public void teardown() {

        }
    }

}
