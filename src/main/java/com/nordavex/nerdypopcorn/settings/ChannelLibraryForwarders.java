package com.nordavex.nerdypopcorn.settings;

import com.nordavex.nerdypopcorn.domain.Channel;

import kotlin.Pair;

import kotlin.jvm.functions.Function1;

/**
 * Single-argument dispatcher: variant picks the target, and the argument's type changes with it.
 * Variants 0 to 3 expect Channel, 4, 11 and 12 expect String, 9 and 10 expect Integer, 6 expects
 * LiveTvChannelHint, 7 and 8 expect LiveTvOrganizedCategory, and 5 expects Pair.
 */
public final class ChannelLibraryForwarders implements Function1 {
   public final int variant;

   public ChannelLibraryForwarders(int variant) {
      this.variant = variant;
   }

   @Override
   public Object invoke(Object p1) {
      switch (this.variant) {
         case 0:
            return LiveTvChannelResolver.b((Channel)p1);
         case 1:
            return LiveTvChannelGroupingKt.a((Channel)p1);
         case 2:
            return LiveTvChannelOptionsKt.h((Channel)p1);
         case 3:
            return LiveTvChannelOptionsKt.d((Channel)p1);
         case 4:
            return LiveTvChannelOptionsKt.g((String)p1);
         case 5:
            return LiveTvOrganizationSettingsKt.b((Pair)p1);
         case 6:
            return LiveTvSourceOrganization.d((LiveTvChannelHint)p1);
         case 7:
            return LiveTvSourceOrganization.b((LiveTvOrganizedCategory)p1);
         case 8:
            return LiveTvSourceOrganization.a((LiveTvOrganizedCategory)p1);
         case 9:
            return SavedColorSchemesKt.b((Integer)p1);
         case 10:
            return SavedColorSchemesKt.a((Integer)p1);
         case 11:
            return SportsHubSettings.b((String)p1);
         case 12:
            return SportsHubSettings.d((String)p1);
         // Any variant not matched above, including negative numbers, lands here and expects Pair.
         default:
            return SportsHubSettings.c((Pair)p1);
      }
   }
}
