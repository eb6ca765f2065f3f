/*
 * Builds the "Filled.Lock" icon on first request from a fresh PathBuilder and a default-color
 * SolidBrush, caches it in the static cachedIcon, and returns that same instance on every later
 * call.
 */
package app.math;

import app.paint.ColorDefaults;
import app.paint.SolidBrush;
import app.path.PathBuilder;
import app.vector.Icon;
import app.vector.IconBuilder;
import app.vector.IconDefaults;

public abstract class LockIcons {
   public static Icon cachedIcon;

   public static final Icon getLockIcon() {
      Icon icon = cachedIcon;
      // A non-null cache short-cuts the whole build.
      if (icon != null) {
         return icon;
      } else {
         IconBuilder builder = new IconBuilder("Filled.Lock", false);
         int fillType = IconDefaults.defaultFillType;
         SolidBrush brush = new SolidBrush(ColorDefaults.defaultColor);
         // The calls below append to one builder in order, in three groups each ending with b(),
         // and all three groups reach the icon as a single path filled with brush.
         PathBuilder path = new PathBuilder();
         path.i(18.0F, 8.0F);
         path.f(-1.0F);
         path.g(17.0F, 6.0F);
         path.d(0.0F, -2.76F, -2.24F, -5.0F, -5.0F, -5.0F);
         path.j(7.0F, 3.24F, 7.0F, 6.0F);
         path.m(2.0F);
         path.g(6.0F, 8.0F);
         path.d(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
         path.m(10.0F);
         path.d(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
         path.f(12.0F);
         path.d(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
         path.g(20.0F, 10.0F);
         path.d(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
         path.b();
         path.i(12.0F, 17.0F);
         path.d(-1.1F, 0.0F, -2.0F, -0.9F, -2.0F, -2.0F);
         path.k(0.9F, -2.0F, 2.0F, -2.0F);
         path.k(2.0F, 0.9F, 2.0F, 2.0F);
         path.k(-0.9F, 2.0F, -2.0F, 2.0F);
         path.b();
         path.i(15.1F, 8.0F);
         path.g(8.9F, 8.0F);
         path.g(8.9F, 6.0F);
         path.d(0.0F, -1.71F, 1.39F, -3.1F, 3.1F, -3.1F);
         path.d(1.71F, 0.0F, 3.1F, 1.39F, 3.1F, 3.1F);
         path.m(2.0F);
         path.b();
         // path.a is read only after every path call has run, so no call may be moved below this
         // line.
         IconBuilder.addPath(builder, path.a, brush);
         Icon built = builder.build();
         // The cache is set only after build() returns, so a failed build leaves it null and the
         // next call rebuilds.
         cachedIcon = built;
         return built;
      }
   }
}
