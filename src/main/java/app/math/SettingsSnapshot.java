/*
 * Captures every value of a SettingsBuilder in final fields when constructed. Later changes to the
 * builder do not alter the snapshot's fields.
 */
package app.math;

import app.codec.SettingsBuilder;

/**
 * Immutable copy of the values collected in a {@link SettingsBuilder}.
 */
public final class SettingsSnapshot {
   public final String title;
   public final String subtitle;
   public final String description;
   public final String summary;
   public final SettingsPayload payload;
   public final String label;
   public final Boolean enabled;
   public final Boolean visible;
   public final Boolean expanded;
   public final Integer priority;
   public final Integer count;

   /**
    * References are copied as they are, so null titles or null boxed flags and counts stay null
    * here.
    */
   public SettingsSnapshot(SettingsBuilder upstream) {
      this.title = upstream.title;
      this.subtitle = upstream.subtitle;
      this.description = upstream.description;
      this.summary = upstream.summary;
      // Throws ClassCastException if the builder's payload is non-null and not a SettingsPayload.
      this.payload = (SettingsPayload)upstream.payload;
      this.label = upstream.label;
      this.enabled = upstream.enabled;
      this.visible = upstream.visible;
      this.expanded = upstream.expanded;
      this.priority = upstream.priority;
      this.count = upstream.count;
   }
}
