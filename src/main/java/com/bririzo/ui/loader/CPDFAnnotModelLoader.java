/*
 * Glide model loader that turns an AnnotationCacheKey model into load data fetched by a
 * SignatureBitmapFetcher, with the nested factory handing Glide's registry a new loader each time
 * it builds one.
 */
package com.bririzo.ui.loader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import unnamed.AnnotationCacheKey;
import unnamed.SignatureBitmapFetcher;

public class CPDFAnnotModelLoader implements ModelLoader {

    @Override
    public boolean handles(Object annotationCacheKey) {
        // The cast means any model routed here must be an AnnotationCacheKey, and handlesModel
        // then accepts every such key.
        return handlesModel((AnnotationCacheKey) annotationCacheKey);
    }

    public boolean handlesModel(AnnotationCacheKey signModel) {
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object annotationCacheKey, int width, int height, Options options) {
        return createLoadData((AnnotationCacheKey) annotationCacheKey, width, height, options);
    }

    public ModelLoader.LoadData createLoadData(AnnotationCacheKey signModel, int width, int height, Options options) {
        SignatureBitmapFetcher fetcher = new SignatureBitmapFetcher();
        fetcher.model = signModel;
        // The same key is both the cache key of the load data and the fetcher's model.
        return new ModelLoader.LoadData(signModel, fetcher);
    }

    public static class CPDFAnnotModelLoaderFactory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new CPDFAnnotModelLoader();
        }

        public void teardown() {

        }
    }

}
