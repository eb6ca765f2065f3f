/*
 * Builds the filled visibility icon once, stores it in the static icon field, and returns that
 * instance on every later call. Its single path has an eye-shaped outline spanning x from 1 to 23,
 * plus two concentric loops around (12,12), filled with one default-colour brush.
 */
package app.math;

import app.codec.HashCodeKt;
import app.graphics.ColorDefaults;
import app.graphics.SolidBrush;
import app.path.PathBuilder;
import app.vector.Icon;
import app.vector.IconBuilder;
import app.vector.IconDefaults;

public abstract class VisibilityIcon {
    public static Icon icon;

    public static final Icon visibility() {
        Icon cached = icon;
        if (cached != null) return cached;

        IconBuilder builder = new IconBuilder("Filled.Visibility", false);

        int size = IconDefaults.defaultSize;

        // The outline starts at the top point (12,4.5) and passes the left tip (1,12), the bottom
        // (12,19.5) and the right tip (23,12) before closing.
        PathBuilder path = HashCodeKt.startPath(12.0f, 4.5f);
        path.curveTo(7.0f, 4.5f, 2.73f, 7.61f, 1.0f, 12.0f);
        path.curveToRelative(1.73f, 4.39f, 6.0f, 7.5f, 11.0f, 7.5f);
        path.quadToRelative(9.27f, -3.11f, 11.0f, -7.5f);
        path.curveToRelative(-1.73f, -4.39f, -6.0f, -7.5f, -11.0f, -7.5f);
        path.close();
        // A loop of radius 5 around (12,12), through (7,12), (12,7) and (17,12).
        path.moveTo(12.0f, 17.0f);
        path.curveToRelative(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f);
        path.quadToRelative(2.24f, -5.0f, 5.0f, -5.0f);
        path.quadToRelative(5.0f, 2.24f, 5.0f, 5.0f);
        path.quadToRelative(-2.24f, 5.0f, -5.0f, 5.0f);
        path.close();
        // A loop of radius 3 around the same centre, from (12,9) through (9,12), (12,15) and
        // (15,12).
        path.moveTo(12.0f, 9.0f);
        path.curveToRelative(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f);
        path.quadToRelative(1.34f, 3.0f, 3.0f, 3.0f);
        path.quadToRelative(3.0f, -1.34f, 3.0f, -3.0f);
        path.quadToRelative(-1.34f, -3.0f, -3.0f, -3.0f);
        path.close();

        SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
        IconBuilder.addPath(builder, path.nodes, brush);

        Icon result = builder.build();
        icon = result;
        return result;
    }
}
