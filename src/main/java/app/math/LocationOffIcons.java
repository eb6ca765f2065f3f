/*
 * Builds the "Filled.LocationOff" icon from a fixed run of path calls filled with a default-color
 * SolidBrush, and keeps it in the static cachedIcon so that later calls return the same Icon.
 */
package app.math;

import app.codec.HashCodeKt;
import app.paint.ColorDefaults;
import app.paint.SolidBrush;
import app.path.PathBuilder;
import app.vector.Icon;
import app.vector.IconBuilder;
import app.vector.IconDefaults;

public abstract class LocationOffIcons {
   public static Icon cachedIcon;

   public static final Icon getLocationOffIcon() {
      Icon icon = cachedIcon;
      // After the first successful build, every call returns this cached instance.
      if (icon != null) {
         return icon;
      } else {
         IconBuilder builder = new IconBuilder("Filled.LocationOff", false);
         int fillType = IconDefaults.defaultFillType;
         SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
         // The path comes from HashCodeKt.startPath seeded with 12.0 and 6.5 rather than from a
         // fresh PathBuilder, and each call below appends to it in order, so order and values fix
         // the shape.
         PathBuilder path = HashCodeKt.startPath(12.0F, 6.5F);
         path.d(1.38F, 0.0F, 2.5F, 1.12F, 2.5F, 2.5F);
         path.d(0.0F, 0.74F, -0.33F, 1.39F, -0.83F, 1.85F);
         path.h(3.63F, 3.63F);
         path.d(0.98F, -1.86F, 1.7F, -3.8F, 1.7F, -5.48F);
         path.d(0.0F, -3.87F, -3.13F, -7.0F, -7.0F, -7.0F);
         path.d(-1.98F, 0.0F, -3.76F, 0.83F, -5.04F, 2.15F);
         path.h(3.19F, 3.19F);
         path.d(0.46F, -0.52F, 1.11F, -0.84F, 1.85F, -0.84F);
         path.b();
         path.i(16.37F, 16.1F);
         path.h(-4.63F, -4.63F);
         path.h(-0.11F, -0.11F);
         path.g(3.27F, 3.0F);
         path.g(2.0F, 4.27F);
         path.h(3.18F, 3.18F);
         path.c(5.07F, 7.95F, 5.0F, 8.47F, 5.0F, 9.0F);
         path.d(0.0F, 5.25F, 7.0F, 13.0F, 7.0F, 13.0F);
         path.k(1.67F, -1.85F, 3.38F, -4.35F);
         path.g(18.73F, 21.0F);
         path.g(20.0F, 19.73F);
         path.h(-3.63F, -3.63F);
         path.b();
         // Every path call must finish before addPath reads path.a, and the whole path is filled
         // with brush.
         IconBuilder.addPath(builder, path.a, brush);
         Icon built = builder.build();
         // The cache is set only after build() returns, so a failed build leaves it null and the
         // next call tries again.
         cachedIcon = built;
         return built;
      }
   }
}
