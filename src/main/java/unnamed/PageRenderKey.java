/*
 * Builds the string identity of a rendered page for a cache. It joins the document id, uri, tag,
 * page index, rotation, quality, three flags and the page object's hash into one key. Width,
 * height, crop edges and the cancel flag are stored but left out of the key, so renders differing
 * only in those share a key.
 */
package unnamed;

import android.net.Uri;

import com.bririzo.core.page.CPDFPage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 页面渲染缓存的键，由文档、页面与渲染参数组成。
 */
public final class PageRenderKey extends CacheKey {
    public final int pageIndex;
    public final int width;
    public final int height;
    /**
     * -1 unless the page is valid at construction, in which case it holds the page's rotation read
     * then.
     */
    public int rotation;
    public final int cropLeft;
    public final int cropTop;
    public final int cropRight;
    public final int cropBottom;
    public String tag;
    public CPDFPage page;
    public String docId;
    public String uriString;
    public final int quality;
    public final boolean invert;
    public final boolean transparent;
    public final boolean showAnnotations;
    /**
     * Cancel flag for the render; not part of the key.
     */
    public volatile AtomicBoolean cancelled;

    public PageRenderKey(String docId, Uri uri, String tag, CPDFPage page, int pageIndex, int width, int height, int cropLeft, int cropTop, int cropRight, int cropBottom, int quality, boolean invert, boolean transparent, boolean showAnnotations) {
        this.docId = "";
        this.uriString = "";
        this.tag = "";
        this.rotation = -1;
        this.page = null;
        this.cancelled = new AtomicBoolean(false);
        this.pageIndex = pageIndex;
        this.width = width;
        this.height = height;
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        this.cropRight = cropRight;
        this.cropBottom = cropBottom;
        this.quality = quality;
        this.invert = invert;
        this.transparent = transparent;
        this.showAnnotations = showAnnotations;
        this.docId = docId;
        this.page = page;
        // page must be non-null because it is dereferenced here; only computeKey tolerates a null
        // page.
        if (page.isValid()) {
            this.rotation = page.getRotation();
        }
        if (uri != null) {
            this.uriString = uri.toString();
        }
        this.tag = tag;
    }

    @Override
    public String computeKey() {
        int pageIndex = this.pageIndex;
        int rotation = this.rotation;
        int quality = this.quality;
        int invert = this.invert ? 1 : 0;
        int transparent = this.transparent ? 1 : 0;
        int showAnnotations = this.showAnnotations ? 1 : 0;
        CPDFPage page = this.page;
        // Example: docId d1, uri u, tag t, page 3, rotation 90, quality 2, invert true,
        // transparent false and annotations shown give techsdk-cache-d1-u-t-3-90-2-1-0-1 followed
        // by the page hash. A null docId or tag is formatted as null.
        return String.format("techsdk-cache-%s-%s-%s-%d-%d-%d-%d-%d-%d-%d", this.docId, this.uriString, this.tag, Integer.valueOf(pageIndex), Integer.valueOf(rotation), Integer.valueOf(quality), Integer.valueOf(invert), Integer.valueOf(transparent), Integer.valueOf(showAnnotations), Integer.valueOf(page != null ? page.hashCode() : 0));
    }
}
