/*
 * Defers reading either the shared preferences or the database of a
 * SharedPreferencesVodProgressRepository until invoke is called.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.jvm.functions.Function0;

public final class VodProgressThunk implements Function0 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final SharedPreferencesVodProgressRepository repository;

   public VodProgressThunk(SharedPreferencesVodProgressRepository repository, int selector) {
      this.selector = selector;
      this.repository = repository;
   }

   @Override
   public final Object invoke() {
      switch(this.selector) {
      case 0:
         return SharedPreferencesVodProgressRepository.sharedPrefsOf(this.repository);
      // Each call asks the repository again; selector 1, and any value other than 0, returns
      // databaseOf.
      default:
         return SharedPreferencesVodProgressRepository.databaseOf(this.repository);
      }
   }
}
