/*
 * Reuses a K.b_2 that matches the arguments, checking the caller's previous value first and then
 * the static K.b_2.h slot; otherwise it builds a new one and stores it in that slot.
 */
package app.codec;

import app.math.C5_2;

public abstract class CachedProjection {
    public static K.b_2 cachedProjection(K.b_2 previous, a1.m_2 graphicsLayer, O0.M textLayoutInput, a1.c_2 composeUiNode, S0.d_2 drawDelegate) {
        // A match needs the same layer and delegate objects, an equal value from C5_2.a, and
        // composeUiNode.b() equal to c.C; composeUiNode.l() is never compared.
        if (previous != null && graphicsLayer == previous.a && C5_2.a(textLayoutInput, graphicsLayer).equals(previous.b) && composeUiNode.b() == previous.c.C && drawDelegate == previous.d) {
            return previous;
        }
        K.b_2 cachedContent = K.b_2.h;
        if (cachedContent != null && graphicsLayer == cachedContent.a && C5_2.a(textLayoutInput, graphicsLayer).equals(cachedContent.b) && composeUiNode.b() == cachedContent.c.C && drawDelegate == cachedContent.d) {
            return cachedContent;
        }
        O0.M lastSelection = C5_2.a(textLayoutInput, graphicsLayer);
        float x = composeUiNode.b();
        float y = composeUiNode.l();
        a1.d_2 offset = new a1.d_2(x, y);
        K.b_2 lastEntry = new K.b_2(graphicsLayer, lastSelection, offset, drawDelegate);
        K.b_2.h = lastEntry;
        return lastEntry;
    }
}
