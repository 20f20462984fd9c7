/*
 * Binds one Map to one of two static checks so it can be passed where a Function1 is expected;
 * invoke forwards the map together with its argument and returns the result.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.VodCategory;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class CategoryPredicate implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final Map map;

   public CategoryPredicate(Map map, int selector) {
      this.selector = selector;
      this.map = map;
   }

   @Override
   public final Object invoke(Object arg) {
      switch(this.selector) {
      case 0:
         return FavoriteSyncRepositoryKt.isRemainingUnmatched(this.map, (PreparedFavoriteChannel)arg);
      // Every selector other than 0 picks this branch, so arg must then be a VodCategory.
      default:
         return SqliteVodCacheStore.isCategoryPresent(this.map, (VodCategory)arg);
      }
   }
}
