/*
 * Glide model loader that maps a PageRenderKey to load data fetched by a TilePatchLoader, and its
 * nested factory gives Glide's registry a new loader on each build call.
 */
package com.bririzo.ui.loader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import unnamed.PageRenderKey;
import unnamed.TilePatchLoader;

public class CPDFImageModelLoader implements ModelLoader {

    @Override
    public boolean handles(Object pageRenderKey) {
        // Any model sent here must be a PageRenderKey for the cast to hold, and every such key is
        // accepted.
        return handlesModel((PageRenderKey) pageRenderKey);
    }

    public boolean handlesModel(PageRenderKey signModel) {
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object pageRenderKey, int width, int height, Options options) {
        return createLoadData((PageRenderKey) pageRenderKey, width, height, options);
    }

    public ModelLoader.LoadData createLoadData(PageRenderKey signModel, int width, int height, Options options) {
        TilePatchLoader fetcher = new TilePatchLoader();
        fetcher.request = signModel;
        // The same key identifies the load in Glide and is the request the loader works on.
        return new ModelLoader.LoadData(signModel, fetcher);
    }

    public static class CPDFImageModelLoaderFactory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new CPDFImageModelLoader();
        }

        public void teardown() {

        }
    }

}
