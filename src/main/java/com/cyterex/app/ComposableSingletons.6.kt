/*
 * Provides composable content for two groups of UI: prebuilt lambda fields wrapped in
 * ComposableLambdaImpl, and static functions that emit string-resource labels, icons, or an icon
 * followed by a label. Every content function follows one pattern: it masks its changed argument,
 * asks composerImpl.O whether to emit, and otherwise calls skipToGroupEnd. Two vector icons are
 * built lazily on first use and kept in shared holders (A2.N4_2.a and D4_2.a), so later calls
 * reuse the same ImageVector. Text colours come from helpers such as getMText, getMLive, getOText
 * and getODim, which are read while composing rather than stored.
 */
package com.cyterex.app

import B.LazyItemScope
import B2.D4_2
import B2.TextUnitKt
import Q.IconKt
import T.Composer
import T.ComposerImpl
import b0.ComposableLambdaImpl
import f0.Modifier
import s0.ImageVector
import z.RowScope

/**
 * Singleton composable lambdas, one object per source file.
 */
public object ComposableSingletons {

  /**
   * Groups the lambdas and content functions used for the moderator link section: share, copy-link
   * and rotate rows, the rotate confirmation dialog's title, text and buttons, and a cancel
   * button.
   */
  public object ModeratorLinkSectionKt {
    /**
     * The integer passed to ComposableLambdaImpl is the same number as in the field name, and the
     * dispatcher index selects which body runs. Indices 0 to 4 belong to this object; ObsPanelKt
     * continues from 5.
     */
    internal val `lambda$-161743993`: (RowScope, Composer, Int) -> Unit = ComposableLambdaImpl(
      -161743993,
      ComposableSingletonDispatcher(0),
      false)

    internal val `lambda$1990786942`: (RowScope, Composer, Int) -> Unit = ComposableLambdaImpl(
      1990786942,
      ComposableSingletonDispatcher(1),
      false)

    internal val `lambda$-2127852097`: (RowScope, Composer, Int) -> Unit = ComposableLambdaImpl(
      -2127852097,
      ComposableSingletonDispatcher(2),
      false)

    internal val `lambda$1645655115`: (RowScope, Composer, Int) -> Unit = ComposableLambdaImpl(
      1645655115,
      ComposableSingletonDispatcher(3),
      false)

    internal val `lambda$-549573751`: (RowScope, Composer, Int) -> Unit = ComposableLambdaImpl(
      -549573751,
      ComposableSingletonDispatcher(4),
      false)

    /**
     * These two-argument lambdas use ComposableSingletonLambda rather than
     * ComposableSingletonDispatcher, with their own index range starting at 20, separate from the
     * dispatcher's indices.
     */
    internal val `lambda$-349259484`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      -349259484,
      ComposableSingletonLambda(20),
      false)

    internal val `lambda$700609731`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      700609731,
      ComposableSingletonLambda(21),
      false)

    /**
     * Emits an icon, then an element built with k(modifier, 6), then the mod_share label. The icon
     * tint and the 13 sp label both take their colour from getMText.
     */
    @JvmStatic
    fun shareButtonContent(scope: RowScope, composer: Composer, changed: Int): Unit {
      // Worked example: changed = 16 gives 16 and 17 = 16, so the result is false; changed = 17
      // gives 17, and changed = 0 gives 0, so both are true. Only bit 0 and bit 4 of changed are
      // examined.
      val parametersChanged = (changed and 0x11) != 16
      // Only the lowest bit of changed is passed on; it goes to O together with parametersChanged.
      val flags = changed and 1
      // The cast assumes the runtime always supplies a ComposerImpl. Any other Composer type would
      // make it throw ClassCastException.
      val composerImpl = composer as ComposerImpl
      // When O returns true the body emits its content; when it returns false, the else branch
      // calls skipToGroupEnd and emits nothing in this call.
      if (composerImpl.O(flags, parametersChanged)) {
        val icon = B2.R4_2.a()
        val tint = com.cyterex.app.ModeratorLinkSectionKt.getMText(composerImpl, 0)
        val modifier = Modifier
        // The icon, its k(modifier, 16) element and the later label are all emitted into the
        // caller's RowScope in this order. The scope parameter itself is never read.
        IconKt.Icon(icon, null, androidx.compose.foundation.layout.c_2.k(modifier, 16), tint, composerImpl, 432, 0)
        // This element is placed between the icon and the text, so the row always reads icon,
        // spacer element, label.
        z.c_2.f(composerImpl, androidx.compose.foundation.layout.c_2.k(modifier, 6))
        // getMText is called a second time here rather than reusing tint, so both reads happen
        // inside the same composition pass.
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.mod_share), null,
          com.cyterex.app.ModeratorLinkSectionKt.getMText(composerImpl, 0), TextUnitKt.getSp(13), null, null, null,
          0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131058)
      } else {
        // Skipping leaves the previously emitted icon and label in place for this group.
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Same layout as shareButtonContent; only the icon source (B2.D_2.a()) and the mod_copy_link
     * string differ.
     */
    @JvmStatic
    fun copyLinkButtonContent(scope: RowScope, composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 0x11) != 16
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        val icon = B2.D_2.a()
        val tint = com.cyterex.app.ModeratorLinkSectionKt.getMText(composerImpl, 0)
        val modifier = Modifier
        IconKt.Icon(icon, null, androidx.compose.foundation.layout.c_2.k(modifier, 16), tint, composerImpl, 432, 0)
        z.c_2.f(composerImpl, androidx.compose.foundation.layout.c_2.k(modifier, 6))
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.mod_copy_link), null,
          com.cyterex.app.ModeratorLinkSectionKt.getMText(composerImpl, 0), TextUnitKt.getSp(13), null, null, null,
          0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131058)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Same icon, spacer and label layout as the share row. The icon is a vector named
     * "Filled.Autorenew" that is built in code on first use instead of being fetched from a
     * provider.
     */
    @JvmStatic
    fun rotateButtonContent(scope: RowScope, composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 0x11) != 16
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        // Builds the icon once and caches it for later calls.
        var icon: ImageVector? = A2.N4_2.a
        // A null holder means no earlier call has built the vector. After the first build, every
        // later composition skips straight to the tint lookup.
        if (icon == null) {
          // The builder name string is the only identity the resulting vector carries. The path
          // that follows is added to it as a single fill.
          val builder = s0.d_2("Filled.Autorenew", false)
          val fillType = s0.B_2.a
          val fill = m0.K_2(m0.p_2.b)
          val path = a6.c_2()
          // The path calls run as two groups, each ending with path.b(). Their coordinates are
          // kept exactly as written, because changing any number reshapes the icon.
          path.i(12.0F, 6.0F)
          path.m(3.0F)
          path.h(4.0F, -4.0F)
          path.h(-4.0F, -4.0F)
          path.m(3.0F)
          path.d(-4.42F, 0.0F, -8.0F, 3.58F, -8.0F, 8.0F)
          path.d(0.0F, 1.57F, 0.46F, 3.03F, 1.24F, 4.26F)
          path.g(6.7F, 14.8F)
          path.d(-0.45F, -0.83F, -0.7F, -1.79F, -0.7F, -2.8F)
          path.d(0.0F, -3.31F, 2.69F, -6.0F, 6.0F, -6.0F)
          path.b()
          path.i(18.76F, 7.74F)
          path.g(17.3F, 9.2F)
          path.d(0.44F, 0.84F, 0.7F, 1.79F, 0.7F, 2.8F)
          path.d(0.0F, 3.31F, -2.69F, 6.0F, -6.0F, 6.0F)
          path.m(-3.0F)
          path.h(-4.0F, 4.0F)
          path.h(4.0F, 4.0F)
          path.m(-3.0F)
          path.d(4.42F, 0.0F, 8.0F, -3.58F, 8.0F, -8.0F)
          path.d(0.0F, -1.57F, -0.46F, -3.03F, -1.24F, -4.26F)
          path.b()
          // The finished path data and the fill are handed to the builder together, and
          // builder.b() then produces the ImageVector.
          s0.d_2.a(builder, path.a, fill)
          icon = builder.b()
          // Storing the vector in the shared holder makes every later call, from any composable
          // that reads A2.N4_2.a, reuse this same instance.
          A2.N4_2.a = icon
        }
        val tint = com.cyterex.app.ModeratorLinkSectionKt.getMText(composerImpl, 0)
        val modifier = Modifier
        IconKt.Icon(icon, null, androidx.compose.foundation.layout.c_2.k(modifier, 16), tint, composerImpl, 432, 0)
        z.c_2.f(composerImpl, androidx.compose.foundation.layout.c_2.k(modifier, 6))
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.mod_rotate), null,
          com.cyterex.app.ModeratorLinkSectionKt.getMText(composerImpl, 0), TextUnitKt.getSp(13), null, null, null,
          0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131058)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Emits only the mod_rotate text, coloured by getMLive, with no icon. It reuses the same
     * string as the rotate row and dialog title.
     */
    @JvmStatic
    fun rotateConfirmButtonContent(scope: RowScope, composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 0x11) != 16
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.mod_rotate), null,
          com.cyterex.app.ModeratorLinkSectionKt.getMLive(composerImpl, 0), 0L, null, null, null, 0L, null, 0L, 0,
          false, 0, 0, null, composerImpl, 0, 0, 131066)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Emits the cancel string with every optional text argument left at 0L or null; the trailing
     * 131070 differs from the 131066 used where a colour is passed.
     */
    @JvmStatic
    fun cancelButtonContent(scope: RowScope, composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 0x11) != 16
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.cancel), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
          0, null, composerImpl, 0, 0, 131070)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * For two-argument content the mask is 3 rather than 0x11. For example, changed = 2 gives
     * false, while changed = 3 or 0 gives true.
     */
    @JvmStatic
    fun rotateDialogTitle(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.mod_rotate), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
          0, 0, null, composerImpl, 0, 0, 131070)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Emits the mod_rotate_confirm string as the dialog body, with the same guard and defaults as
     * rotateDialogTitle.
     */
    @JvmStatic
    fun rotateDialogText(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.mod_rotate_confirm), null, 0L, 0L, null, null, null, 0L, null, 0L,
          0, false, 0, 0, null, composerImpl, 0, 0, 131070)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }
  }

  /**
   * Groups the lambdas and content functions used by the OBS panel: a cancel button, section
   * titles for lazy lists, input labels and placeholders, and three icons.
   */
  public object ObsPanelKt {
    /**
     * Continues the dispatcher index range at 5, after the four indices used by
     * ModeratorLinkSectionKt.
     */
    internal val `lambda$693737599`: (RowScope, Composer, Int) -> Unit = ComposableLambdaImpl(
      693737599,
      ComposableSingletonDispatcher(5),
      false)

    /**
     * These lambdas take a LazyItemScope, matching the signatures of audioInputsTitle and
     * mediaSourcesTitle below, and are used as list-item content.
     */
    internal val `lambda$164617296`: (LazyItemScope, Composer, Int) -> Unit = ComposableLambdaImpl(
      164617296,
      ComposableSingletonDispatcher(6),
      false)

    internal val `lambda$92926137`: (LazyItemScope, Composer, Int) -> Unit = ComposableLambdaImpl(
      92926137,
      ComposableSingletonDispatcher(7),
      false)

    /**
     * The ComposableSingletonLambda indices here are 24 to 29, followed by 22 and 23 in the last
     * two fields, so field order does not follow index order.
     */
    internal val `lambda$-249719957`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      -249719957,
      ComposableSingletonLambda(24),
      false)

    internal val `lambda$-1286836534`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      -1286836534,
      ComposableSingletonLambda(25),
      false)

    internal val `lambda$-453987102`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      -453987102,
      ComposableSingletonLambda(26),
      false)

    internal val `lambda$-1415612317`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      -1415612317,
      ComposableSingletonLambda(27),
      false)

    internal val `lambda$-293510379`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      -293510379,
      ComposableSingletonLambda(28),
      false)

    internal val `lambda$2112098696`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      2112098696,
      ComposableSingletonLambda(29),
      false)

    internal val `lambda$1377745919`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      1377745919,
      ComposableSingletonLambda(22),
      false)

    internal val `lambda$485535177`: (Composer, Int) -> Unit = ComposableLambdaImpl(
      485535177,
      ComposableSingletonLambda(23),
      false)

    /**
     * Unlike ModeratorLinkSectionKt.cancelButtonContent, this version colours the cancel text with
     * getODim. That is why its trailing argument is 131066 instead of 131070.
     */
    @JvmStatic
    fun cancelButtonContent(scope: RowScope, composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 0x11) != 16
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.cancel), null, com.cyterex.app.ObsPanelKt.getODim(composerImpl, 0),
          0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Delegates to SectionTitle with the obs_audio_inputs string instead of calling the text
     * function directly; the LazyItemScope is not read.
     */
    @JvmStatic
    fun audioInputsTitle(scope: LazyItemScope, composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 0x11) != 16
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        com.cyterex.app.ObsPanelKt.SectionTitle(A2.T3_2.b(composerImpl, R.string.obs_audio_inputs), composerImpl, 0)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Same as audioInputsTitle, but with the obs_media_sources string.
     */
    @JvmStatic
    fun mediaSourcesTitle(scope: LazyItemScope, composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 0x11) != 16
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        com.cyterex.app.ObsPanelKt.SectionTitle(A2.T3_2.b(composerImpl, R.string.obs_media_sources), composerImpl, 0)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Emits the obs_url string through the same default-argument text call used by the other
     * labels in this object.
     */
    @JvmStatic
    fun urlLabel(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.obs_url), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
          0, null, composerImpl, 0, 0, 131070)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Emits the obs_url_hint string with the same defaults as urlLabel.
     */
    @JvmStatic
    fun urlPlaceholder(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.obs_url_hint), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
          false, 0, 0, null, composerImpl, 0, 0, 131070)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    @JvmStatic
    fun passwordLabel(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.obs_password), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
          false, 0, 0, null, composerImpl, 0, 0, 131070)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    @JvmStatic
    fun sourceNameLabel(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.obs_source_name), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
          false, 0, 0, null, composerImpl, 0, 0, 131070)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    @JvmStatic
    fun mediaInputLabel(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        Q.I2.b(A2.T3_2.b(composerImpl, R.string.obs_media_input), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
          false, 0, 0, null, composerImpl, 0, 0, 131070)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Emits a "Filled.Remove" vector icon tinted by getOText. The vector is built once and cached
     * in D4_2.a, following the same lazy pattern as the rotate icon.
     */
    @JvmStatic
    fun removeIcon(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        // Builds the icon once and caches it for later calls.
        var icon: ImageVector? = D4_2.a
        // This check, the build and the store into D4_2.a mirror the Autorenew case, but the path
        // is supplied as a node list instead of through a path object.
        if (icon == null) {
          val builder = s0.d_2("Filled.Remove", false)
          val fillType = s0.B_2.a
          val fill = m0.K_2(m0.p_2.b)
          // The list is created with capacity 32 but receives six nodes, ending with s0.i.b. The
          // node values are kept exactly as written.
          val nodes = ArrayList<Any>(32)
          nodes.add(s0.m_2(19.0F, 13.0F))
          nodes.add(s0.k_2(5.0F))
          nodes.add(s0.u_2(-2.0F))
          nodes.add(s0.q_2(14.0F))
          nodes.add(s0.u_2(2.0F))
          nodes.add(s0.i.b)
          s0.d_2.a(builder, nodes, fill)
          icon = builder.b()
          D4_2.a = icon
        }
        // Passes null for the second and third arguments; compared with the row icons, 48 and 4
        // replace 432 and 0.
        IconKt.Icon(icon, null, null, com.cyterex.app.ObsPanelKt.getOText(composerImpl, 0), composerImpl, 48, 4)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Emits the icon from A2.G4_2.a() with the same argument pattern and getOText tint as
     * removeIcon, but without any local caching.
     */
    @JvmStatic
    fun actionIcon(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        IconKt.Icon(A2.G4_2.a(), null, null, com.cyterex.app.ObsPanelKt.getOText(composerImpl, 0), composerImpl, 48, 4)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }

    /**
     * Emits the icon from A2.I4_2.a() tinted with getODim. It is the only icon here that passes a
     * string, obs_scenes, as its second argument; the others pass null.
     */
    @JvmStatic
    fun scenesIcon(composer: Composer, changed: Int): Unit {
      val parametersChanged = (changed and 3) != 2
      val flags = changed and 1
      val composerImpl = composer as ComposerImpl
      if (composerImpl.O(flags, parametersChanged)) {
        // Because a string is passed here instead of null, the mask argument is 0 rather than the
        // 48 used by removeIcon and actionIcon.
        IconKt.Icon(A2.I4_2.a(), A2.T3_2.b(composerImpl, R.string.obs_scenes), null,
          com.cyterex.app.ObsPanelKt.getODim(composerImpl, 0), composerImpl, 0, 4)
      } else {
        composerImpl.skipToGroupEnd()
      }
      return Unit
    }
  }
}
