/*
 * Draws the drag shadow held in the source node's GraphicsLayer, reached through a.c.a, into the
 * given DrawScope and returns A.a. If that layer is null, invoke throws IllegalArgumentException
 * instead of drawing nothing, so the node must have filled it in first.
 */
package androidx.compose.foundation.draganddrop;

import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.layer.GraphicsLayer;
import androidx.compose.ui.graphics.layer.GraphicsLayerKt;

import com.microsoft.clarity.Pf.c;
import com.microsoft.clarity.zf.A;

public final class b implements c {
    public final DragSourceNodeWithDefaultPainter a;

    public b(DragSourceNodeWithDefaultPainter dragSourceNodeWithDefaultPainter) {
        this.a = dragSourceNodeWithDefaultPainter;
    }

    @Override // com.microsoft.clarity.Pf.c
    public final Object invoke(Object obj) {
        DrawScope drawScope = (DrawScope) obj;
        GraphicsLayer graphicsLayer = this.a.c.a;
        if (graphicsLayer == null) {
            throw new IllegalArgumentException("No cached drag shadow. Check if the drag source node was rendered first");
        }
        GraphicsLayerKt.a(drawScope, graphicsLayer);
        return A.a;
    }
}
