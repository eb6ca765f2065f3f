/*
 * Builds the filled "GridOn" vector icon once and caches it in a static field, so every later call
 * returns the same Icon. The single path is an outer rounded square with nine 4×4 square subpaths
 * laid out in three rows and three columns. The path, a solid brush and the builder are combined
 * only on the first call.
 */
package app.math;

import app.codec.SharedBuilders;
import paint.ColorDefaults;
import paint.SolidBrush;
import path.PathBuilder;
import vector.Icon;
import vector.IconBuilder;
import vector.IconDefaults;

public abstract class GridOnIcon {
   /**
    * Null until the first call to getGridOnIcon. After that it holds the built icon, which all
    * later calls return without rebuilding.
    */
   public static Icon gridOnIcon;

   public static final Icon getGridOnIcon() {
      Icon cached = gridOnIcon;
      if (cached != null) {
         return cached;
      } else {
         IconBuilder builder = new IconBuilder("Filled.GridOn", false);
         int fillType = IconDefaults.defaultFillType;
         SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
         // The first rounded corner ends at (2,4). The relative steps below then trace a 20×20
         // square from 2 to 22 on both axes, with corners rounded by 2 units. For example, the
         // vertical 16 from (2,4) reaches (2,20).
         PathBuilder path = SharedBuilders.pathWithLine(20.0F, 2.0F, 4.0F, 2.0F);
         path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
         path.verticalLineToRelative(16.0F);
         path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
         path.horizontalLineToRelative(16.0F);
         path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
         path.lineTo(22.0F, 4.0F);
         path.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
         path.close();
         // Each of the nine cells below starts at its lower-right corner and closes back there.
         // Here, (8,20) to (4,20), up to (4,16), right to (8,16) and down to (8,20) gives the cell
         // x 4–8, y 16–20.
         path.moveTo(8.0F, 20.0F);
         path.lineTo(4.0F, 20.0F);
         path.verticalLineToRelative(-4.0F);
         path.horizontalLineToRelative(4.0F);
         path.verticalLineToRelative(4.0F);
         path.close();
         path.moveTo(8.0F, 14.0F);
         path.lineTo(4.0F, 14.0F);
         path.verticalLineToRelative(-4.0F);
         path.horizontalLineToRelative(4.0F);
         path.verticalLineToRelative(4.0F);
         path.close();
         path.moveTo(8.0F, 8.0F);
         path.lineTo(4.0F, 8.0F);
         path.lineTo(4.0F, 4.0F);
         path.horizontalLineToRelative(4.0F);
         path.verticalLineToRelative(4.0F);
         path.close();
         path.moveTo(14.0F, 20.0F);
         path.horizontalLineToRelative(-4.0F);
         path.verticalLineToRelative(-4.0F);
         path.horizontalLineToRelative(4.0F);
         path.verticalLineToRelative(4.0F);
         path.close();
         path.moveTo(14.0F, 14.0F);
         path.horizontalLineToRelative(-4.0F);
         path.verticalLineToRelative(-4.0F);
         path.horizontalLineToRelative(4.0F);
         path.verticalLineToRelative(4.0F);
         path.close();
         path.moveTo(14.0F, 8.0F);
         path.horizontalLineToRelative(-4.0F);
         path.lineTo(10.0F, 4.0F);
         path.horizontalLineToRelative(4.0F);
         path.verticalLineToRelative(4.0F);
         path.close();
         path.moveTo(20.0F, 20.0F);
         path.horizontalLineToRelative(-4.0F);
         path.verticalLineToRelative(-4.0F);
         path.horizontalLineToRelative(4.0F);
         path.verticalLineToRelative(4.0F);
         path.close();
         path.moveTo(20.0F, 14.0F);
         path.horizontalLineToRelative(-4.0F);
         path.verticalLineToRelative(-4.0F);
         path.horizontalLineToRelative(4.0F);
         path.verticalLineToRelative(4.0F);
         path.close();
         path.moveTo(20.0F, 8.0F);
         path.horizontalLineToRelative(-4.0F);
         path.lineTo(16.0F, 4.0F);
         path.horizontalLineToRelative(4.0F);
         path.verticalLineToRelative(4.0F);
         path.close();
         // Every subpath goes in as one path with one brush, so all cells share the same fill.
         IconBuilder.addPath(builder, path.nodes, brush);
         Icon icon = builder.build();
         gridOnIcon = icon;
         return icon;
      }
   }
}
