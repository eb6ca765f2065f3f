/*
 * Rounds each float edge to the nearest int with Math.round, so 2.5 becomes 3 and -2.5 becomes -2.
 */
package app.math;

import bounds.IntRect;
import geometry.FloatRect;

public abstract class RectConverter {
    public static final IntRect toIntRect(FloatRect floatRect) {
        return new IntRect(Math.round(floatRect.left), Math.round(floatRect.top), Math.round(floatRect.right), Math.round(floatRect.bottom));
    }
}
