/*
 * Binds one String key to one of eleven static functions and exposes it as a Function1; the key is
 * passed first and the call argument second in every branch.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.Channel;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class StringKeyedDispatcher implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final String key;

   public StringKeyedDispatcher(String key, int selector) {
      this.selector = selector;
      this.key = key;
   }

   @Override
   public final Object invoke(Object arg) {
      // Argument types differ: Map.Entry for 0 and 8, String for 2, 6 and 7, Channel for 3 to 5,
      // EpgProgramWindowCache for 1, and JSONObject for 9 and the default.
      switch(this.selector) {
      case 0:
         return SharedPreferencesManagedPlaylistSourceBindingRepository$bind$2.valueMatches(this.key, (Map.Entry)arg);
      case 1:
         return SqliteEpgCacheStore.matchesSourceCache(this.key, (SqliteEpgCacheStore.EpgProgramWindowCache)arg);
      case 2:
         return DefaultVodRepository.matchesId(this.key, (String)arg);
      case 3:
         return LiveTvCacheStore.matchesChannelKey(this.key, (Channel)arg);
      case 4:
         return LiveTvCacheStore.matchesChannelSource(this.key, (Channel)arg);
      case 5:
         return LiveTvRepository.matchesChannel(this.key, (Channel)arg);
      case 6:
         return SqliteVodCacheStore.matchesCacheKey(this.key, (String)arg);
      case 7:
         // Selectors 6 and 7 share the key and argument type but call different functions,
         // matchesCacheKey and matchesCacheKeyPrefix, so mixing them up still type-checks.
         return SqliteVodCacheStore.matchesCacheKeyPrefix(this.key, (String)arg);
      case 8:
         return SqliteVodCacheStoreKt.isOtherAggregateEntry(this.key, (Map.Entry)arg);
      case 9:
         return VodMiddlewareClient.parseHomeRows(this.key, (JSONObject)arg);
      // Any selector other than 0 to 9 parses series home rows.
      default:
         return VodMiddlewareClient.parseSeriesHomeRows(this.key, (JSONObject)arg);
      }
   }
}
