package com.bririzo.ui.loader;

import com.microsoft.clarity.D4.j;
import com.microsoft.clarity.K4.p;
import com.microsoft.clarity.K4.q;
import com.microsoft.clarity.K4.r;
import com.microsoft.clarity.K4.y;

import unnamed.PageRenderKey;
import unnamed.TilePatchLoader;

/**
 * Hands every PageRenderKey to a new TilePatchLoader, so the key alone decides what is fetched.
 */
public class CPDFImageModelLoader implements q {

    @Override
    public boolean handles(Object pageRenderKey) {
        // A model of any other type fails this cast with ClassCastException.
        return handlesModel((PageRenderKey) pageRenderKey);
    }

    public boolean handlesModel(PageRenderKey signModel) {
        return true;
    }

    @Override
    public p buildLoadData(Object pageRenderKey, int width, int height, j options) {
        return createLoadData((PageRenderKey) pageRenderKey, width, height, options);
    }

    /**
     * width, height and options are not used. A new fetcher is made per call, so loads share no
     * fetcher state.
     */
    public p createLoadData(PageRenderKey signModel, int width, int height, j options) {
        TilePatchLoader fetcher = new TilePatchLoader();
        fetcher.request = signModel;
        return new p(signModel, fetcher);
    }

    public static class CPDFImageModelLoaderFactory implements r {

        @Override
        public q build(y multiFactory) {
            return new CPDFImageModelLoader();
        }

        public void teardown() {

        }
    }

}
