/*
 * Captures two strings and hands them, profileId first and sourceId second, to one of two static
 * functions along with the per-call argument.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.jvm.functions.Function1;

public final class FavoriteSyncMapper implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final String profileId;
   public final String sourceId;

   public FavoriteSyncMapper(String profileId, String sourceId, int selector) {
      this.selector = selector;
      this.profileId = profileId;
      this.sourceId = sourceId;
   }

   @Override
   public final Object invoke(Object arg) {
      switch(this.selector) {
      case 0:
         return FavoriteSyncRepositoryKt.buildFuzzyCandidate(this.profileId, this.sourceId, (PreparedFavoriteChannel)arg);
      // Every non-zero selector uses this branch and expects arg to be a String; the captured
      // strings are passed unchanged in the same positions as in case 0.
      default:
         return VodMiddlewareClientKt.parseUtcDate(this.profileId, this.sourceId, (String)arg);
      }
   }
}
