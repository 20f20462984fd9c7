/*
 * Defers one of three calls as a Function0: writing enrichment states to a SqliteVodCacheStore, or
 * toggling a favorite or removing a recent entry in a SharedPreferencesChannelLibraryRepository.
 * The untyped owner, value and key fields take their meaning from the selector.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.Channel;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class SourceThunkDispatcher implements Function0 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final Object owner;
   public final Object value;
   public final String key;

   /**
    * Parameters come in the order selector, owner, value, key, while the fields are assigned key
    * before value. The assignment order has no effect, since each field is final and set once.
    */
   public SourceThunkDispatcher(int selector, Object owner, Object value, String key) {
      this.selector = selector;
      this.owner = owner;
      this.key = key;
      this.value = value;
   }

   @Override
   public final Object invoke() {
      // Each branch casts owner and value to what its callee needs. Selector 0 wants a
      // SqliteVodCacheStore and a List, 1 wants a repository and a Channel, and the rest want a
      // repository and a String channel key.
      switch(this.selector) {
      case 0:
         SqliteVodCacheStore store = (SqliteVodCacheStore)this.owner;
         String storeKey = this.key;
         List states = (List)this.value;
         return SqliteVodCacheStore$writeMetadataEnrichmentStates$2.writeEnrichmentStates(store, storeKey, states);
      case 1:
         SharedPreferencesChannelLibraryRepository favoritesRepository = (SharedPreferencesChannelLibraryRepository)this.owner;
         String favoritesKey = this.key;
         Channel channel = (Channel)this.value;
         return SharedPreferencesChannelLibraryRepository.toggleFavoriteLocked(favoritesRepository, favoritesKey, channel);
      // Covers 2 and any other selector.
      default:
         SharedPreferencesChannelLibraryRepository recentRepository = (SharedPreferencesChannelLibraryRepository)this.owner;
         String recentKey = this.key;
         String channelKey = (String)this.value;
         return SharedPreferencesChannelLibraryRepository.removeRecentLocked(recentRepository, recentKey, channelKey);
      }
   }
}
