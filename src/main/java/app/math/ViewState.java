/*
 * Immutable bundle unpacked from a ValueHolder, whose slots first to fifth go to layout, renderer,
 * options, theme and config; a slot of another type throws ClassCastException.
 */
package app.math;

import app.codec.ValueHolder;

public final class ViewState {
   public final TapFrameLambda config;
   public final SettingsSnapshot layout;
   public final SegmentationEventType renderer;
   public final ViewOptions options;
   public final ViewTheme theme;

   public ViewState(ValueHolder holder) {
      this.layout = (SettingsSnapshot)holder.first;
      this.renderer = (SegmentationEventType)holder.second;
      this.options = (ViewOptions)holder.third;
      this.theme = (ViewTheme)holder.fourth;
      this.config = (TapFrameLambda)holder.fifth;
   }
}
