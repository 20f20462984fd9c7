/*
 * Defers one of three accessor calls on a SharedPreferencesLiveTvCacheStore until invoke runs, as
 * a no-argument Function0 bound to that store.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.jvm.functions.Function0;

public final class LiveTvStoreThunk implements Function0 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final SharedPreferencesLiveTvCacheStore store;

   public LiveTvStoreThunk(SharedPreferencesLiveTvCacheStore store, int selector) {
      this.selector = selector;
      this.store = store;
   }

   @Override
   public final Object invoke() {
      // Nothing is cached here, so each invoke calls the accessor again. Selector 2, and any other
      // value outside 0 and 1, reaches legacyPrefsFileOf.
      switch(this.selector) {
      case 0:
         return SharedPreferencesLiveTvCacheStore.prefsOf(this.store);
      case 1:
         return SharedPreferencesLiveTvCacheStore.cacheDirOf(this.store);
      default:
         return SharedPreferencesLiveTvCacheStore.legacyPrefsFileOf(this.store);
      }
   }
}
