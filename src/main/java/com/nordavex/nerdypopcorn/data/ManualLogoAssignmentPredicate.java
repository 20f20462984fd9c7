/*
 * Holds a key and a set of channel keys, and tests a ManualEpgLogoAssignment against them through
 * one of two static ChannelPresentationRepository checks.
 */
package com.nordavex.nerdypopcorn.data;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class ManualLogoAssignmentPredicate implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final String key;
   public final Set channelKeys;

   public ManualLogoAssignmentPredicate(String key, Set channelKeys, int selector) {
      this.selector = selector;
      this.key = key;
      this.channelKeys = channelKeys;
   }

   @Override
   public final Object invoke(Object arg) {
      // Both branches pass the same three values in the same order, so only the selector decides
      // which check runs; any value other than 0 uses matchesAssignmentForSource.
      switch(this.selector) {
      case 0:
         return ChannelPresentationRepository.matchesAssignmentForSourceChannels(this.key, this.channelKeys, (ManualEpgLogoAssignment)arg);
      default:
         return ChannelPresentationRepository.matchesAssignmentForSource(this.key, this.channelKeys, (ManualEpgLogoAssignment)arg);
      }
   }
}
