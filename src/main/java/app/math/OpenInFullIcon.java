/*
 * Builds the filled open-in-full vector icon on the first call and stores it in the static icon
 * field, so later calls return the same object. The single closed path forms arrowheads at the
 * top-right and bottom-left corners joined by a diagonal band, filled with one default-colour
 * brush.
 */
package app.math;

import app.graphics.ColorDefaults;
import app.graphics.SolidBrush;
import app.path.PathBuilder;
import app.vector.Icon;
import app.vector.IconBuilder;
import app.vector.IconDefaults;

public abstract class OpenInFullIcon {
    public static Icon icon;

    public static final Icon openInFull() {
        Icon cached = icon;
        if (cached != null) return cached;

        IconBuilder builder = new IconBuilder("Filled.OpenInFull", false);

        int size = IconDefaults.defaultSize;

        PathBuilder path = new PathBuilder();
        // From (21,11) the relative steps reach (21,3) and (13,3), then (16.29,6.29). They run
        // diagonally to (6.29,16.29), then to (3,13), (3,21), (11,21) and (7.71,17.71). Finally
        // they reach (17.71,7.71) before close returns to the start.
        path.moveTo(21.0f, 11.0f);
        path.lineToRelative(0.0f, -8.0f);
        path.lineToRelative(-8.0f, 0.0f);
        path.lineToRelative(3.29f, 3.29f);
        path.lineToRelative(-10.0f, 10.0f);
        path.lineToRelative(-3.29f, -3.29f);
        path.lineToRelative(0.0f, 8.0f);
        path.lineToRelative(8.0f, 0.0f);
        path.lineToRelative(-3.29f, -3.29f);
        path.lineToRelative(10.0f, -10.0f);
        path.close();

        SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
        IconBuilder.addPath(builder, path.nodes, brush);

        Icon result = builder.build();
        // Later calls take the early return above and skip the path build.
        icon = result;
        return result;
    }
}
