/*
 * A zero-argument function whose code a, fixed at construction, selects one of two tasks on the
 * held node b: code 0 computes a Float for a MarqueeModifierNode, and any other code refreshes a
 * ScrollableAreaNode's overscroll fields. The node's class must match the code, or the cast throws
 * ClassCastException.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNodeKt;

import com.microsoft.clarity.zf.A;

public final class e implements com.microsoft.clarity.Pf.a {
    public final int a;
    public final Modifier.Node b;

    public e(Modifier.Node node, int i) {
        this.a = i;
        this.b = node;
    }

    @Override // com.microsoft.clarity.Pf.a
    public final Object invoke() {
        switch (this.a) {
            case 0:
                MarqueeModifierNode node = (MarqueeModifierNode) this.b;
                // When c is not greater than d the result is null; otherwise it is c plus d2(), so
                // c 300 and d2() 24 give 324.
                if (node.c.getIntValue() <= node.d.getIntValue()) {
                    return null;
                }
                ((MarqueeAnimationMode) node.i.getValue()).getClass();
                return Float.valueOf(node.c.getIntValue() + node.d2());
            default:
                ScrollableAreaNode scrollableAreaNode = (ScrollableAreaNode) this.b;
                OverscrollFactory overscrollFactory = (OverscrollFactory) CompositionLocalConsumerModifierNodeKt.a(scrollableAreaNode, OverscrollKt.a);
                scrollableAreaNode.n = overscrollFactory;
                // n and o are updated together: a null factory clears both, otherwise o holds
                // factory.a().
                scrollableAreaNode.o = overscrollFactory != null ? overscrollFactory.a() : null;
                return A.a;
        }
    }
}
