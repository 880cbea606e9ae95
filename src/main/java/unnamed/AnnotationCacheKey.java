/*
 * Builds the string key that identifies a cached annotation rendering. The key combines the
 * annotation's hash, its appearance state and its bounds.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;

public final class AnnotationCacheKey extends CacheKey {
        public final CPDFAnnotation annotation;
        public final RectF bounds = new RectF();
        public final Context context;

        public CPDFAnnotation.AppearanceType appearance = CPDFAnnotation.AppearanceType.Normal;

        public AnnotationCacheKey(Context context, CPDFAnnotation annotation, RectF bounds, CPDFAnnotation.AppearanceType appearance) {
            this.annotation = annotation;
            // Copies the values into the key's own rectangle, so later changes to the caller's
            // RectF do not change the key.
            this.bounds.set(bounds);
            this.context = context;
            this.appearance = appearance;
        }

        @Override
        public String computeKey() {
            int annotationHash = annotation == null ? 0 : annotation.hashCode();
            String appearanceName = appearance == null ? "null" : appearance.name();
            // For example, hash 42, Normal and bounds (0, 0, 10, 20) give
            // "42-Normal-0.000000-0.000000-10.000000-20.000000".
            return String.format("%d-%s-%f-%f-%f-%f", annotationHash, appearanceName, bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }
