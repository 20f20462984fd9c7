/*
 * Binds one VOD summary row to an SQLiteStatement through one of two static binders, fitting them
 * to the seven-argument method e with the store fixed at construction.
 */
package com.nordavex.nerdypopcorn.data;

import android.database.sqlite.SQLiteStatement;

import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;

import jb.j_2;

public final class VodStatementBinder implements j_2 {
   // Selects which lambda body e runs.
   public final int selector;
   public final SqliteVodCacheStore store;

   public VodStatementBinder(SqliteVodCacheStore store, int selector) {
      this.selector = selector;
      this.store = store;
   }

   @Override
   public final Object e(SQLiteStatement statement, Object firstKey, Object secondKey, Integer index, Object summary, Object extraKey, Object metadata) {
      // Both branches take the same argument layout and differ only in the summary type: a
      // MovieSummary for 0 and a SeriesSummary for any other selector. The index is forwarded as
      // an Integer without unboxing here.
      switch(this.selector) {
      case 0:
         return SqliteVodCacheStore$writeMoviesWithProgress$2.bindMovieRow(this.store, statement, (String)firstKey, (String)secondKey, index, (MovieSummary)summary, (String)extraKey, (SqliteVodCacheStore.CachedFilterMetadata)metadata);
      default:
         return SqliteVodCacheStore$writeSeriesWithProgress$2.bindSeriesRow(this.store, statement, (String)firstKey, (String)secondKey, index, (SeriesSummary)summary, (String)extraKey, (SqliteVodCacheStore.CachedFilterMetadata)metadata);
      }
   }
}
