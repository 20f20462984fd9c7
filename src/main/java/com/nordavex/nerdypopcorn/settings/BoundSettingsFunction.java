/*
 * Adapts a captured object into a one-argument Kotlin function: the variant picks which settings
 * helper receives the bound object together with the call's argument, and both are cast to the
 * types that helper expects.
 */
package com.nordavex.nerdypopcorn.settings;

import com.nordavex.nerdypopcorn.domain.LiveCategory;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function1;

public final class BoundSettingsFunction implements Function1 {
   public final int variant;
   public final Object bound;

   public BoundSettingsFunction(int variant, Object bound) {
      this.variant = variant;
      this.bound = bound;
   }

   @Override
   public Object invoke(Object p1) {
      switch (this.variant) {
         case 0:
            return LiveTvSourceOrganization.c((LiveTvChannelResolver)this.bound, (LiveTvChannelHint)p1);
         case 1:
            return LiveTvChannelOptionsKt.i((String)this.bound, (LiveTvChannelHint)p1);
         case 2:
            return LiveTvOrganizationSettingsKt.a((ArrayList)this.bound, (LiveCategory)p1);
         case 3:
            return MenuSettings.a((MenuContext)this.bound, (MenuLayout)p1);
         // Every variant other than 0 to 3, including negatives, ends here, so bound must be a
         // LinkedHashSet and the argument a String.
         default:
            return SportsHubSettings.a((LinkedHashSet)this.bound, (String)p1);
      }
   }
}
