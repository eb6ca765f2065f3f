/*
 * Builds the filled palette icon on the first call, caches it in the static icon field, and
 * returns the cached object afterwards. One path carries a rounded outer outline and four small
 * closed loops, all filled with one solid brush in the default colour.
 */
package app.math;

import app.codec.HashCodeKt;
import app.graphics.ColorDefaults;
import app.graphics.SolidBrush;
import app.path.PathBuilder;
import app.vector.Icon;
import app.vector.IconBuilder;
import app.vector.IconDefaults;

public abstract class PaletteIcon {
    public static Icon icon;

    public static final Icon palette() {
        Icon cached = icon;
        if (cached != null) return cached;

        IconBuilder builder = new IconBuilder("Filled.Palette", false);

        int size = IconDefaults.defaultSize;

        // The outline starts at (12,2), sweeps through (2,12) to (12,22), then up to (14.5,19.5).
        // Short relative curves and horizontalLineTo(16) form the notch ending at (16,17), before
        // the last curves climb through (22,11) back to the start.
        PathBuilder path = HashCodeKt.startPath(12.0f, 2.0f);
        path.curveTo(6.49f, 2.0f, 2.0f, 6.49f, 2.0f, 12.0f);
        path.quadToRelative(4.49f, 10.0f, 10.0f, 10.0f);
        path.curveToRelative(1.38f, 0.0f, 2.5f, -1.12f, 2.5f, -2.5f);
        path.curveToRelative(0.0f, -0.61f, -0.23f, -1.2f, -0.64f, -1.67f);
        path.curveToRelative(-0.08f, -0.1f, -0.13f, -0.21f, -0.13f, -0.33f);
        path.curveToRelative(0.0f, -0.28f, 0.22f, -0.5f, 0.5f, -0.5f);
        path.horizontalLineTo(16.0f);
        path.curveToRelative(3.31f, 0.0f, 6.0f, -2.69f, 6.0f, -6.0f);
        path.curveTo(22.0f, 6.04f, 17.51f, 2.0f, 12.0f, 2.0f);
        path.close();
        // Four loops of radius 1.5 follow, centred on (17.5,11.5), (14.5,7.5), (6.5,11.5) and
        // (9.5,7.5). For example, the second runs from (14.5,9) through (13,7.5), (14.5,6) and
        // (16,7.5) and back.
        path.moveTo(17.5f, 13.0f);
        path.curveToRelative(-0.83f, 0.0f, -1.5f, -0.67f, -1.5f, -1.5f);
        path.curveToRelative(0.0f, -0.83f, 0.67f, -1.5f, 1.5f, -1.5f);
        path.quadToRelative(1.5f, 0.67f, 1.5f, 1.5f);
        path.curveTo(19.0f, 12.33f, 18.33f, 13.0f, 17.5f, 13.0f);
        path.close();
        path.moveTo(14.5f, 9.0f);
        path.curveTo(13.67f, 9.0f, 13.0f, 8.33f, 13.0f, 7.5f);
        path.curveTo(13.0f, 6.67f, 13.67f, 6.0f, 14.5f, 6.0f);
        path.quadTo(16.0f, 6.67f, 16.0f, 7.5f);
        path.curveTo(16.0f, 8.33f, 15.33f, 9.0f, 14.5f, 9.0f);
        path.close();
        path.moveTo(5.0f, 11.5f);
        path.curveTo(5.0f, 10.67f, 5.67f, 10.0f, 6.5f, 10.0f);
        path.quadTo(8.0f, 10.67f, 8.0f, 11.5f);
        path.curveTo(8.0f, 12.33f, 7.33f, 13.0f, 6.5f, 13.0f);
        path.quadTo(5.0f, 12.33f, 5.0f, 11.5f);
        path.close();
        path.moveTo(11.0f, 7.5f);
        path.curveTo(11.0f, 8.33f, 10.33f, 9.0f, 9.5f, 9.0f);
        path.quadTo(8.0f, 8.33f, 8.0f, 7.5f);
        path.curveTo(8.0f, 6.67f, 8.67f, 6.0f, 9.5f, 6.0f);
        path.quadTo(11.0f, 6.67f, 11.0f, 7.5f);
        path.close();

        SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
        // All five subpaths share one node list and one brush, so they are added as a single path.
        IconBuilder.addPath(builder, path.nodes, brush);

        Icon result = builder.build();
        // Storing the icon makes later calls take the early return.
        icon = result;
        return result;
    }
}
