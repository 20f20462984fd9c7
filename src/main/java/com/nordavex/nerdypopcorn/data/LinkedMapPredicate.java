/*
 * Wraps a LinkedHashMap so that one of two static functions can read it from inside a Function1;
 * invoke passes the map first and the call argument second.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function1;

public final class LinkedMapPredicate implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final LinkedHashMap map;

   public LinkedMapPredicate(LinkedHashMap map, int selector) {
      this.selector = selector;
      this.map = map;
   }

   @Override
   public final Object invoke(Object arg) {
      switch(this.selector) {
      case 0:
         return EpgChannelMatcher.containsNameKey(this.map, (String)arg);
      // Selector 0 needs a String argument; any other value comes here and needs a
      // VodPlaybackProgress.Episode.
      default:
         return VodContinueWatchingProjectionKt.isNewerThanLatestWatch(this.map, (VodPlaybackProgress.Episode)arg);
      }
   }
}
