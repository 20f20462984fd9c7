/*
 * Exposes two LiveTvChannelOptionsKt helpers as one two-argument Kotlin function taking an
 * organization and a list; variant 0 picks one and every other value the other.
 */
package com.nordavex.nerdypopcorn.settings;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class OrganizationPairFunction implements Function2 {
   public final int variant;

   public OrganizationPairFunction(int variant) {
      this.variant = variant;
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      int variant = this.variant;
      // Both casts run before the switch, so a wrong argument type fails whatever the variant.
      LiveTvSourceOrganization organization = (LiveTvSourceOrganization)p1;
      List list = (List)p2;
      switch (variant) {
         case 0:
            return LiveTvChannelOptionsKt.f(organization, list);
         default:
            return LiveTvChannelOptionsKt.c(organization, list);
      }
   }
}
