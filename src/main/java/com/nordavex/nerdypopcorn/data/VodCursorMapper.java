/*
 * Turns a Cursor row into a movie or series summary by calling one of ten static mappers bound to
 * a single SqliteVodCacheStore, so the mapper can be handed to query code as a Function1.
 */
package com.nordavex.nerdypopcorn.data;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;

public final class VodCursorMapper implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final SqliteVodCacheStore store;

   /**
    * Each mapper receives this store, so the same instance serves every row the function maps.
    */
   public VodCursorMapper(SqliteVodCacheStore store, int selector) {
      this.selector = selector;
      this.store = store;
   }

   @Override
   public final Object invoke(Object arg) {
      // Selectors 0, 1, 2 and 6 call movie mappers and 3, 4, 5 and 7 call series mappers. Selector
      // 8 and the default instead call the store's own mapCursorRow and mapSeriesCursorRow.
      switch(this.selector) {
      case 0:
         return SqliteVodCacheStore$readMovieCategoryPage$2.mapMovieSummary(this.store, (Cursor)arg);
      case 1:
         return SqliteVodCacheStore$readMovieHomeRows$2.mapMovieSummary(this.store, (Cursor)arg);
      case 2:
         return SqliteVodCacheStore$readMultiPlaylistMovieHomeRows$2.mapMovieSummary(this.store, (Cursor)arg);
      case 3:
         return SqliteVodCacheStore$readMultiPlaylistSeriesHomeRows$2.mapSeriesSummary(this.store, (Cursor)arg);
      case 4:
         return SqliteVodCacheStore$readSeriesCategoryPage$2.mapSeriesSummary(this.store, (Cursor)arg);
      case 5:
         return SqliteVodCacheStore$readSeriesHomeRows$2.mapSeriesSummary(this.store, (Cursor)arg);
      case 6:
         return SqliteVodCacheStore$searchMovies$2.mapMovieSummary(this.store, (Cursor)arg);
      case 7:
         return SqliteVodCacheStore$searchSeries$2.mapSeriesSummary(this.store, (Cursor)arg);
      case 8:
         return SqliteVodCacheStore.mapCursorRow(this.store, (Cursor)arg);
      // Reached by 9 and by any out-of-range selector.
      default:
         return SqliteVodCacheStore.mapSeriesCursorRow(this.store, (Cursor)arg);
      }
   }
}
