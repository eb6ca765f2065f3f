/*
 * Builds a filled drop-down arrow icon on the first call and keeps it in a static field, so every
 * later call returns that same Icon without rebuilding it.
 */
package app.codec;

import app.icon.CloseCommand;
import app.icon.Icon;
import app.icon.IconBuilder;
import app.icon.IconDefaults;
import app.icon.LineToCommand;
import app.icon.MoveToCommand;
import app.paint.ColorDefaults;
import app.paint.SolidBrush;
import java.util.ArrayList;

public abstract class ArrowDropDownIcons {
    public static Icon cachedIcon;

    public static final Icon getArrowDropDownIcon() {
        // A non-null cached icon means an earlier call already built it, so the path is not built
        // again.
        Icon icon = cachedIcon;
        if (icon != null) {
            return icon;
        }
        IconBuilder iconBuilder = new IconBuilder("Filled.ArrowDropDown", false);
        int defaultSize = IconDefaults.defaultSize;
        SolidBrush solidBrush = new SolidBrush(ColorDefaults.defaultColor);
        ArrayList arrayList = new ArrayList(32);
        // A move and two lines give three points, and the close command joins the last point back
        // to the first, forming one triangle filled with the default solid color.
        arrayList.add(new MoveToCommand(7.0f, 10.0f));
        arrayList.add(new LineToCommand(5.0f, 5.0f));
        arrayList.add(new LineToCommand(5.0f, -5.0f));
        arrayList.add(CloseCommand.INSTANCE);
        IconBuilder.addPathData(iconBuilder, arrayList, solidBrush);
        Icon iconBuildIntrinsics = iconBuilder.build();
        // Storing the icon before returning is what lets later calls take the early return above.
        cachedIcon = iconBuildIntrinsics;
        return iconBuildIntrinsics;
    }
}
