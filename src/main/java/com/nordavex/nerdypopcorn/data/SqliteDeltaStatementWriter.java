/*
 * Binds one cached VOD row into a prepared SQLiteStatement for the SqliteVodCacheStore write jobs,
 * taking six untyped arguments and casting them per kind. Kinds 0 and 1 write movie or series
 * delta items with a trailing string. Kinds 2 and 3 write full movie or series summaries with
 * cached filter metadata.
 */
package com.nordavex.nerdypopcorn.data;

import android.database.sqlite.SQLiteStatement;

import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;

import jb.i_2;

public final class SqliteDeltaStatementWriter implements i_2 {
    public final int kind;
    public final SqliteVodCacheStore store;

    public SqliteDeltaStatementWriter(SqliteVodCacheStore store, int kind) {
        this.kind = kind;
        this.store = store;
    }

    @Override // jb.i_2
    public final Object invoke(Object statement, Object firstKey, Object secondKey, Object index, Object item, Object extra) {
        switch (this.kind) {
            case 0:
                // The index arrives boxed, so a null index throws NullPointerException on
                // unboxing. In every branch the first two keys are cast to String.
                return SqliteVodCacheStore$applyMovieDelta$2.bindMovieRow(this.store, (SQLiteStatement) statement, (String) firstKey, (String) secondKey, ((Integer) index).intValue(), (MovieVodDeltaItem) item, (String) extra);
            case 1:
                return SqliteVodCacheStore$applySeriesDelta$2.bindSeriesRow(this.store, (SQLiteStatement) statement, (String) firstKey, (String) secondKey, ((Integer) index).intValue(), (SeriesVodDeltaItem) item, (String) extra);
            case 2:
                return SqliteVodCacheStore$replaceMoviesFromStream$2.bindMovieRow(this.store, (SQLiteStatement) statement, (String) firstKey, (String) secondKey, ((Integer) index).intValue(), (MovieSummary) item, (SqliteVodCacheStore.CachedFilterMetadata) extra);
            // Any kind other than 0 to 2 is handled as a series summary replace.
            default:
                return SqliteVodCacheStore$replaceSeriesFromStream$2.bindSeriesRow(this.store, (SQLiteStatement) statement, (String) firstKey, (String) secondKey, ((Integer) index).intValue(), (SeriesSummary) item, (SqliteVodCacheStore.CachedFilterMetadata) extra);
        }
    }
}
