/*
 * Five-argument counterpart of the delta statement writer for stream-fed deltas. It binds a movie
 * delta item into the given SQLiteStatement for kind 0 and a series delta item for any other kind,
 * with no sixth extra value.
 */
package com.nordavex.nerdypopcorn.data;

import android.database.sqlite.SQLiteStatement;

import jb.h_2;

public final class SqliteStreamDeltaWriter implements h_2 {
    public final int kind;
    public final SqliteVodCacheStore store;

    public SqliteStreamDeltaWriter(SqliteVodCacheStore store, int kind) {
        this.kind = kind;
        this.store = store;
    }

    @Override // jb.h_2
    public final Object invoke(Object statement, Object firstKey, Object secondKey, Object index, Object item) {
        switch (this.kind) {
            case 0:
                // The boxed Integer index is unboxed before binding, so a null index fails with
                // NullPointerException.
                return SqliteVodCacheStore$applyMovieDeltaFromStream$2.bindMovieItem(this.store, (SQLiteStatement) statement, (String) firstKey, (String) secondKey, ((Integer) index).intValue(), (MovieVodDeltaItem) item);
            default:
                return SqliteVodCacheStore$applySeriesDeltaFromStream$2.bindSeriesItem(this.store, (SQLiteStatement) statement, (String) firstKey, (String) secondKey, ((Integer) index).intValue(), (SeriesVodDeltaItem) item);
        }
    }
}
