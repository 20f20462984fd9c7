package com.nordavex.nerdypopcorn.data;

import android.database.sqlite.SQLiteException;

import kotlin.jvm.functions.Function3;

/**
 * Supplies one of three SQLiteException handlers as a Function3 that receives an attempt number, a
 * delay and the error.
 */
public final class SqliteErrorHandlerDispatcher implements Function3 {
   // Selects which lambda body invoke runs.
   public final int selector;

   public SqliteErrorHandlerDispatcher(int selector) {
      this.selector = selector;
   }

   @Override
   public final Object invoke(Object attempt, Object delay, Object error) {
      // No state is captured, so instances with the same selector behave alike. The arguments must
      // be an Integer, a Long and an SQLiteException, or the casts throw.
      switch(this.selector) {
      case 0:
         return SqliteVodCacheStore$clearMetadataEnrichmentStates$2.ignoreClearRetryError((Integer)attempt, (Long)delay, (SQLiteException)error);
      case 1:
         return SqliteVodCacheStore$writeMetadataEnrichmentStates$2.ignoreWriteRetryError((Integer)attempt, (Long)delay, (SQLiteException)error);
      // The default covers 2 and any other selector.
      default:
         return SqliteVodCacheStoreKt.ignoreRetryError((Integer)attempt, (Long)delay, (SQLiteException)error);
      }
   }
}
