/*
 * Builds the filled "SwapHoriz" icon once and caches it statically. Its single path holds two
 * closed arrows: one pointing left with its tip at (3,15), and one pointing right with its tip at
 * (21,9).
 */
package app.math;

import app.codec.SharedBuilders;
import paint.ColorDefaults;
import paint.SolidBrush;
import path.PathBuilder;
import vector.Icon;
import vector.IconBuilder;
import vector.IconDefaults;

public abstract class SwapHorizIcon {
   /**
    * Null until the first getSwapHorizIcon call. It then holds the built icon, which is returned
    * on every later call.
    */
   public static Icon swapHorizIcon;

   public static final Icon getSwapHorizIcon() {
      Icon cached = swapHorizIcon;
      if (cached != null) {
         return cached;
      } else {
         IconBuilder builder = new IconBuilder("Filled.SwapHoriz", false);
         int fillType = IconDefaults.defaultFillType;
         SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
         PathBuilder path = SharedBuilders.pathWithLine(6.99F, 11.0F, 3.0F, 15.0F);
         // The first arrow runs from the tip (3,15) to (6.99,19), then down to 16, right to x 14,
         // up to 14 and back to x 6.99. It returns to (6.99,11), giving a shaft between y 14 and
         // 16.
         path.lineToRelative(3.99F, 4.0F);
         path.verticalLineToRelative(-3.0F);
         path.horizontalLineTo(14.0F);
         path.verticalLineToRelative(-2.0F);
         path.horizontalLineTo(6.99F);
         path.verticalLineToRelative(-3.0F);
         path.close();
         path.moveTo(21.0F, 9.0F);
         // The mirrored arrow runs from the tip (21,9) to (17.01,5), then out along a shaft
         // between y 8 and 10 that reaches left to x 10. It returns to the tip through (17.01,13).
         path.lineToRelative(-3.99F, -4.0F);
         path.verticalLineToRelative(3.0F);
         path.horizontalLineTo(10.0F);
         path.verticalLineToRelative(2.0F);
         path.horizontalLineToRelative(7.01F);
         path.verticalLineToRelative(3.0F);
         path.lineTo(21.0F, 9.0F);
         path.close();
         IconBuilder.addPath(builder, path.nodes, brush);
         Icon icon = builder.build();
         swapHorizIcon = icon;
         return icon;
      }
   }
}
