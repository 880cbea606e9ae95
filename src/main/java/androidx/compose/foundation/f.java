/*
 * Computes the overscroll factory from composition locals read through the accessor scope: the
 * Context, the Density and an OverscrollConfiguration. When the configuration is null the result
 * is null; otherwise an AndroidEdgeEffectOverscrollFactory is built from the context, the density
 * and the configuration's a_4 and b fields.
 */
package androidx.compose.foundation;

import android.content.Context;

import androidx.compose.runtime.CompositionLocalAccessorScope;
import androidx.compose.runtime.ComputedProvidableCompositionLocal;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

public final class f implements com.microsoft.clarity.Pf.c {

    @Override
    public final Object invoke(Object obj) {
        CompositionLocalAccessorScope compositionLocalAccessorScope = (CompositionLocalAccessorScope) obj;
        ComputedProvidableCompositionLocal computedProvidableCompositionLocal = OverscrollKt.a;
        int overscrollConstant = AndroidOverscroll_androidKt.a;
        Context context = (Context) compositionLocalAccessorScope.a(AndroidCompositionLocals_androidKt.b);
        Density density = (Density) compositionLocalAccessorScope.a(CompositionLocalsKt.h);
        AndroidEdgeEffectOverscrollFactory androidEdgeEffectOverscrollFactory = null;
        OverscrollConfiguration overscrollConfiguration = (OverscrollConfiguration) compositionLocalAccessorScope.a(OverscrollConfiguration_androidKt.a);
        // The Context and Density are read on both paths; only building the factory depends on the
        // configuration.
        if (overscrollConfiguration != null) {
            androidEdgeEffectOverscrollFactory = new AndroidEdgeEffectOverscrollFactory(context, density, overscrollConfiguration.a_4, overscrollConfiguration.b);
        }
        return androidEdgeEffectOverscrollFactory;
    }
}
