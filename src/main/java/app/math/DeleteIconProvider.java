/*
 * Builds the filled delete icon on the first getDelete call and caches it in the static cachedIcon
 * for reuse. There are two closed outlines, a body started by HashCodeKt.startPath and a lid, both
 * filled by one solid default-color brush.
 */
package app.math;

import app.codec.HashCodeKt;
import graphics.ColorDefaults;
import graphics.SolidBrush;
import path.PathBuilder;
import vector.Icon;
import vector.IconBuilder;
import vector.IconDefaults;

public abstract class DeleteIconProvider {
    public static Icon cachedIcon;

    public static final Icon getDelete() {
        Icon icon = cachedIcon;
        if (icon != null) {
            return icon;
        }
        IconBuilder iconBuilder = new IconBuilder("Filled.Delete", false);
        int defaultFillType = IconDefaults.DEFAULT_FILL_TYPE;
        SolidBrush solidBrush = new SolidBrush(ColorDefaults.DEFAULT_COLOR);
        PathBuilder pathBuilder = HashCodeKt.startPath(6.0f, 19.0f);
        pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
        pathBuilder.horizontalLineToRelative(8.0f);
        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
        // The absolute verticalLineTo(7) and horizontalLineTo(6) fix the body's top edge at y 7
        // and its left edge at x 6, whatever point the relative steps reached.
        pathBuilder.verticalLineTo(7.0f);
        pathBuilder.horizontalLineTo(6.0f);
        pathBuilder.verticalLineToRelative(12.0f);
        pathBuilder.close();
        // Lid: from (19,4) left to (15.5,4), up to (14.5,3), across to (9.5,3), down to (8.5,4),
        // on to (5,4), down to (5,6), right to (19,6), back to (19,4).
        pathBuilder.moveTo(19.0f, 4.0f);
        pathBuilder.horizontalLineToRelative(-3.5f);
        pathBuilder.lineToRelative(-1.0f, -1.0f);
        pathBuilder.horizontalLineToRelative(-5.0f);
        pathBuilder.lineToRelative(-1.0f, 1.0f);
        pathBuilder.horizontalLineTo(5.0f);
        pathBuilder.verticalLineToRelative(2.0f);
        pathBuilder.horizontalLineToRelative(14.0f);
        pathBuilder.verticalLineTo(4.0f);
        pathBuilder.close();
        IconBuilder.addPath(iconBuilder, pathBuilder.nodes, solidBrush);
        Icon built = iconBuilder.build();
        cachedIcon = built;
        return built;
    }
}
