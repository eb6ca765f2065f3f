/*
 * Builds the filled save icon on the first getSave call and caches it in the static cachedIcon.
 * Three closed subpaths, an outer body begun by HashCodeKt.startPathWithLine, a disc and a
 * rectangle, are added under one solid default-color brush.
 */
package app.math;

import app.codec.HashCodeKt;
import graphics.ColorDefaults;
import graphics.SolidBrush;
import path.PathBuilder;
import vector.Icon;
import vector.IconBuilder;
import vector.IconDefaults;

public abstract class SaveIconProvider {
    public static Icon cachedIcon;

    public static final Icon getSave() {
        Icon icon = cachedIcon;
        if (icon != null) {
            return icon;
        }
        IconBuilder iconBuilder = new IconBuilder("Filled.Save", false);
        int defaultFillType = IconDefaults.DEFAULT_FILL_TYPE;
        SolidBrush solidBrush = new SolidBrush(ColorDefaults.DEFAULT_COLOR);
        PathBuilder pathBuilder = HashCodeKt.startPathWithLine(17.0f, 3.0f, 5.0f, 3.0f);
        pathBuilder.curveToRelative(-1.11f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
        pathBuilder.verticalLineToRelative(14.0f);
        pathBuilder.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f);
        pathBuilder.horizontalLineToRelative(14.0f);
        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
        // The absolute lineTo(21,7) and the relative (-4,-4) step end at (17,3), forming the
        // diagonal top-right corner.
        pathBuilder.lineTo(21.0f, 7.0f);
        pathBuilder.lineToRelative(-4.0f, -4.0f);
        pathBuilder.close();
        pathBuilder.moveTo(12.0f, 19.0f);
        // Disc: one curve from (12,19) to (9,16), then reflective curves to (12,13), (15,16) and
        // back to (12,19), four arcs of radius 3 around (12,16); each reflective curve mirrors the
        // previous control point.
        pathBuilder.curveToRelative(-1.66f, 0.0f, -3.0f, -1.34f, -3.0f, -3.0f);
        pathBuilder.reflectiveCurveToRelative(1.34f, -3.0f, 3.0f, -3.0f);
        pathBuilder.reflectiveCurveToRelative(3.0f, 1.34f, 3.0f, 3.0f);
        pathBuilder.reflectiveCurveToRelative(-1.34f, 3.0f, -3.0f, 3.0f);
        pathBuilder.close();
        // Rectangle covering x 5..15 and y 5..9, traced from (15,9).
        pathBuilder.moveTo(15.0f, 9.0f);
        pathBuilder.lineTo(5.0f, 9.0f);
        pathBuilder.lineTo(5.0f, 5.0f);
        pathBuilder.horizontalLineToRelative(10.0f);
        pathBuilder.verticalLineToRelative(4.0f);
        pathBuilder.close();
        IconBuilder.addPath(iconBuilder, pathBuilder.nodes, solidBrush);
        Icon built = iconBuilder.build();
        cachedIcon = built;
        return built;
    }
}
