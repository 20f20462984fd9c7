/*
 * Lets the settings repository's static helpers for league tokens, sports hub league selections
 * and channel sorting overrides be passed as Function1 values, each bound to the repository
 * instance given at construction.
 */
package com.nordavex.nerdypopcorn.data;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class DataStoreSettingsDispatcher implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final DataStoreSettingsRepository repository;

   public DataStoreSettingsDispatcher(DataStoreSettingsRepository repository, int selector) {
      this.selector = selector;
      this.repository = repository;
   }

   @Override
   public final Object invoke(Object arg) {
      // Cases 0, 2, 3 and 4 take a String, while case 1 and the default take a Map.Entry, so the
      // caller must pair the selector with the element type it maps over.
      switch(this.selector) {
      case 0:
         return DataStoreSettingsRepository.encodeLeagueToken(this.repository, (String)arg);
      case 1:
         return DataStoreSettingsRepository.mapChannelSortingOverride(this.repository, (Map.Entry)arg);
      case 2:
         return DataStoreSettingsRepository.parseSportsHubLeagueSelection(this.repository, (String)arg);
      case 3:
         return DataStoreSettingsRepository.decodeLeagueToken(this.repository, (String)arg);
      case 4:
         return DataStoreSettingsRepository.parseChannelSortingOverride(this.repository, (String)arg);
      // Reached by 5 and by any other unmatched selector.
      default:
         return DataStoreSettingsRepository.sportsHubLeagueSelectionLine(this.repository, (Map.Entry)arg);
      }
   }
}
