/*
 * Adds the annotation and page model loaders, both producing Bitmaps, to Glide's registry. This
 * happens either through Glide's module hook or through an explicit call. Two static flags keep
 * the explicit path from appending a second time.
 */
package com.bririzo.ui.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnnotationCacheKey;
import unnamed.PageRenderKey;

public class CPDFUiLibraryGlideModule extends LibraryGlideModule {

    private static final AtomicBoolean componentsRegistered = new AtomicBoolean(false);
    private static final AtomicBoolean factoriesRegistered = new AtomicBoolean(false);

    /**
     * Registers the model loaders once, unless {@link #registerComponents} has already done it.
     */
    public static void registerFactories(Glide glide) {
        // Once registerComponents has run, the registry already holds both loaders, so appending
        // again is skipped.
        if (componentsRegistered.get()) {
            return;
        }
        // compareAndSet lets only the first of any concurrent callers continue, and later calls
        // return at once.
        if (!factoriesRegistered.compareAndSet(false, true)) {
            return;
        }
        Registry registry = glide.getRegistry();
        registry.append(AnnotationCacheKey.class, Bitmap.class, new CPDFAnnotModelLoader.CPDFAnnotModelLoaderFactory());
        registry.append(PageRenderKey.class, Bitmap.class, new CPDFImageModelLoader.CPDFImageModelLoaderFactory());
    }


    public void registerComponents(Context context, Glide glide,
                                   Registry registry) {
        // Set before appending so that a later registerFactories call sees the loaders as already
        // present.
        componentsRegistered.set(true);
        registry.append(AnnotationCacheKey.class, Bitmap.class, new CPDFAnnotModelLoader.CPDFAnnotModelLoaderFactory());
        registry.append(PageRenderKey.class, Bitmap.class,
                new CPDFImageModelLoader.CPDFImageModelLoaderFactory());
    }

}
