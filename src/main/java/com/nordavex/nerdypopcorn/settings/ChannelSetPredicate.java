/*
 * Turns a captured set into a one-argument Kotlin predicate: variant 0 tests a LiveTvChannelHint
 * and any other variant tests a LiveCategory, each against the same set.
 */
package com.nordavex.nerdypopcorn.settings;

import com.nordavex.nerdypopcorn.domain.LiveCategory;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class ChannelSetPredicate implements Function1 {
   public final int variant;
   public final Set values;

   public ChannelSetPredicate(int variant, Set values) {
      this.variant = variant;
      this.values = values;
   }

   @Override
   public Object invoke(Object p1) {
      boolean matches;
      switch (this.variant) {
         case 0:
            matches = LiveTvChannelOptionsKt.b(this.values, (LiveTvChannelHint)p1);
            break;
         default:
            matches = LiveTvOrganizationSettingsKt.c(this.values, (LiveCategory)p1);
      }

      // The primitive result is autoboxed to Boolean because invoke must return Object.
      return matches;
   }
}
