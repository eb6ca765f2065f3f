/*
 * Builds the filled "TextFields" icon once and caches it statically. Its path holds two T shapes,
 * a tall one on the left and a shorter one on the right, both ending at y 19.
 */
package app.math;

import paint.ColorDefaults;
import paint.SolidBrush;
import path.PathBuilder;
import vector.Icon;
import vector.IconBuilder;
import vector.IconDefaults;

public abstract class TextFieldsIcon {
   /**
    * Null until the first getTextFieldsIcon call. It then holds the built icon, which is returned
    * on every later call.
    */
   public static Icon textFieldsIcon;

   public static final Icon getTextFieldsIcon() {
      Icon cached = textFieldsIcon;
      if (cached != null) {
         return cached;
      } else {
         IconBuilder builder = new IconBuilder("Filled.TextFields", false);
         int fillType = IconDefaults.defaultFillType;
         SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
         // Starts with an empty builder and an explicit moveTo, where the other icons here start
         // through SharedBuilders.
         PathBuilder path = new PathBuilder();
         // The large T has a top bar spanning x 2.5–15.5 and y 4–7. Its stem spans x 7.5–10.5 and
         // runs down to y 19.
         path.moveTo(2.5F, 4.0F);
         path.verticalLineToRelative(3.0F);
         path.horizontalLineToRelative(5.0F);
         path.verticalLineToRelative(12.0F);
         path.horizontalLineToRelative(3.0F);
         path.verticalLineTo(7.0F);
         path.horizontalLineToRelative(5.0F);
         path.verticalLineTo(4.0F);
         path.horizontalLineTo(2.5F);
         path.close();
         // The small T has a bar spanning x 12.5–21.5 and y 9–12. Its stem spans x 15.5–18.5 and
         // runs from y 12 to 19.
         path.moveTo(21.5F, 9.0F);
         path.horizontalLineToRelative(-9.0F);
         path.verticalLineToRelative(3.0F);
         path.horizontalLineToRelative(3.0F);
         path.verticalLineToRelative(7.0F);
         path.horizontalLineToRelative(3.0F);
         path.verticalLineToRelative(-7.0F);
         path.horizontalLineToRelative(3.0F);
         path.verticalLineTo(9.0F);
         path.close();
         IconBuilder.addPath(builder, path.nodes, brush);
         Icon icon = builder.build();
         textFieldsIcon = icon;
         return icon;
      }
   }
}
