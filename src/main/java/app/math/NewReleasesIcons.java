/*
 * Builds the "Filled.NewReleases" icon on first request from a fresh PathBuilder and a
 * default-color SolidBrush, caches it in the static cachedIcon, and returns that cached instance
 * on every later call.
 */
package app.math;

import app.paint.ColorDefaults;
import app.paint.SolidBrush;
import app.path.PathBuilder;
import app.vector.Icon;
import app.vector.IconBuilder;
import app.vector.IconDefaults;

public abstract class NewReleasesIcons {
   public static Icon cachedIcon;

   public static final Icon getNewReleasesIcon() {
      Icon icon = cachedIcon;
      // Once cached, the icon is returned without rebuilding.
      if (icon != null) {
         return icon;
      } else {
         IconBuilder builder = new IconBuilder("Filled.NewReleases", false);
         int fillType = IconDefaults.defaultFillType;
         SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
         // Each call below appends to this one builder in order, in three groups each ending with
         // b(), and together they form the single path added to the icon.
         PathBuilder path = new PathBuilder();
         path.i(23.0F, 12.0F);
         path.h(-2.44F, -2.78F);
         path.h(0.34F, -3.68F);
         path.h(-3.61F, -0.82F);
         path.h(-1.89F, -3.18F);
         path.g(12.0F, 3.0F);
         path.g(8.6F, 1.54F);
         path.g(6.71F, 4.72F);
         path.h(-3.61F, 0.81F);
         path.h(0.34F, 3.68F);
         path.g(1.0F, 12.0F);
         path.h(2.44F, 2.78F);
         path.h(-0.34F, 3.69F);
         path.h(3.61F, 0.82F);
         path.h(1.89F, 3.18F);
         path.g(12.0F, 21.0F);
         path.h(3.4F, 1.46F);
         path.h(1.89F, -3.18F);
         path.h(3.61F, -0.82F);
         path.h(-0.34F, -3.68F);
         path.g(23.0F, 12.0F);
         path.b();
         path.i(13.0F, 17.0F);
         path.f(-2.0F);
         path.m(-2.0F);
         path.f(2.0F);
         path.m(2.0F);
         path.b();
         path.i(13.0F, 13.0F);
         path.f(-2.0F);
         path.g(11.0F, 7.0F);
         path.f(2.0F);
         path.m(6.0F);
         path.b();
         // All path calls must have run before path.a is read here.
         IconBuilder.addPath(builder, path.a, brush);
         Icon built = builder.build();
         // The cache is assigned only after build() returns, so a failing build leaves it null and
         // the next call tries again.
         cachedIcon = built;
         return built;
      }
   }
}
