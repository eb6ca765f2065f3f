/*
 * Builds the filled dashboard icon on the first getDashboard call and keeps it in the static
 * cachedIcon, so later calls return that same instance without rebuilding. The path is four closed
 * rectangles, all filled by one solid brush of the default color.
 */
package app.math;

import graphics.ColorDefaults;
import graphics.SolidBrush;
import path.PathBuilder;
import vector.Icon;
import vector.IconBuilder;
import vector.IconDefaults;

public abstract class DashboardIconProvider {
    public static Icon cachedIcon;

    public static final Icon getDashboard() {
        Icon icon = cachedIcon;
        if (icon != null) {
            return icon;
        }
        IconBuilder iconBuilder = new IconBuilder("Filled.Dashboard", false);
        int defaultFillType = IconDefaults.DEFAULT_FILL_TYPE;
        SolidBrush solidBrush = new SolidBrush(ColorDefaults.DEFAULT_COLOR);
        PathBuilder pathBuilder = new PathBuilder();
        // First tile: from (3,13) right to (11,13), up to (11,3), across to (3,3), then down 10
        // back to (3,13), covering x 3..11 and y 3..13.
        pathBuilder.moveTo(3.0f, 13.0f);
        pathBuilder.horizontalLineToRelative(8.0f);
        pathBuilder.lineTo(11.0f, 3.0f);
        pathBuilder.lineTo(3.0f, 3.0f);
        pathBuilder.verticalLineToRelative(10.0f);
        pathBuilder.close();
        // The other tiles are traced the same way: x 3..11, y 15..21; then x 13..21, y 11..21;
        // then x 13..21, y 3..9.
        pathBuilder.moveTo(3.0f, 21.0f);
        pathBuilder.horizontalLineToRelative(8.0f);
        pathBuilder.verticalLineToRelative(-6.0f);
        pathBuilder.lineTo(3.0f, 15.0f);
        pathBuilder.verticalLineToRelative(6.0f);
        pathBuilder.close();
        pathBuilder.moveTo(13.0f, 21.0f);
        pathBuilder.horizontalLineToRelative(8.0f);
        pathBuilder.lineTo(21.0f, 11.0f);
        pathBuilder.horizontalLineToRelative(-8.0f);
        pathBuilder.verticalLineToRelative(10.0f);
        pathBuilder.close();
        pathBuilder.moveTo(13.0f, 3.0f);
        pathBuilder.verticalLineToRelative(6.0f);
        pathBuilder.horizontalLineToRelative(8.0f);
        pathBuilder.lineTo(21.0f, 3.0f);
        pathBuilder.horizontalLineToRelative(-8.0f);
        pathBuilder.close();
        // All four subpaths go in as one path node list under the single brush.
        IconBuilder.addPath(iconBuilder, pathBuilder.nodes, solidBrush);
        Icon built = iconBuilder.build();
        cachedIcon = built;
        return built;
    }
}
