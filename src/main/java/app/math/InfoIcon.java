/*
 * Builds the filled "Info" icon once and caches it statically. Its path is a circle plus two
 * rectangles inside it, a bar and a dot.
 */
package app.math;

import app.codec.SharedBuilders;
import paint.ColorDefaults;
import paint.SolidBrush;
import path.PathBuilder;
import vector.Icon;
import vector.IconBuilder;
import vector.IconDefaults;

public abstract class InfoIcon {
   /**
    * Null until the first getInfoIcon call. It then holds the built icon, which is returned on
    * every later call.
    */
   public static Icon infoIcon;

   public static final Icon getInfoIcon() {
      Icon cached = infoIcon;
      if (cached != null) {
         return cached;
      } else {
         IconBuilder builder = new IconBuilder("Filled.Info", false);
         int fillType = IconDefaults.defaultFillType;
         SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
         PathBuilder path = SharedBuilders.pathAt(12.0F, 2.0F);
         // The circle is drawn as four curves through (2,12), (12,22), (22,12) and back to (12,2),
         // giving radius 10 around (12,12). The reflective curves mirror the previous control
         // point to keep the joins smooth.
         path.curveTo(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
         path.reflectiveCurveToRelative(4.48F, 10.0F, 10.0F, 10.0F);
         path.reflectiveCurveToRelative(10.0F, -4.48F, 10.0F, -10.0F);
         path.reflectiveCurveTo(17.52F, 2.0F, 12.0F, 2.0F);
         path.close();
         // The bar is the rectangle x 11–13, y 11–17.
         path.moveTo(13.0F, 17.0F);
         path.horizontalLineToRelative(-2.0F);
         path.verticalLineToRelative(-6.0F);
         path.horizontalLineToRelative(2.0F);
         path.verticalLineToRelative(6.0F);
         path.close();
         // The dot is the square x 11–13, y 7–9, which sits above the bar with a 2-unit gap.
         path.moveTo(13.0F, 9.0F);
         path.horizontalLineToRelative(-2.0F);
         path.lineTo(11.0F, 7.0F);
         path.horizontalLineToRelative(2.0F);
         path.verticalLineToRelative(2.0F);
         path.close();
         IconBuilder.addPath(builder, path.nodes, brush);
         Icon icon = builder.build();
         infoIcon = icon;
         return icon;
      }
   }
}
