/*
 * Wraps a channel list in a no-argument Kotlin function that, when invoked, hands the list to one
 * of three LiveTvChannelResolver helpers chosen by variant.
 */
package com.nordavex.nerdypopcorn.settings;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ChannelListThunk implements Function0 {
   public final int variant;
   public final List channels;

   /**
    * The list comes before the variant here, unlike the other variant-based adapters in this
    * package.
    */
   public ChannelListThunk(List channels, int variant) {
      this.variant = variant;
      this.channels = channels;
   }

   @Override
   public Object invoke() {
      switch (this.variant) {
         case 0:
            return LiveTvChannelResolver.a(this.channels);
         case 1:
            return LiveTvChannelResolver.c(this.channels);
         default:
            return LiveTvChannelResolver.d(this.channels);
      }
   }
}
