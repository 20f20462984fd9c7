/*
 * Lets a SqliteVodCacheStore hand out deferred opens of its database. Index 0 opens it writable
 * and any other index opens it readable, with each call going back to the store.
 */
package com.nordavex.nerdypopcorn.data;

public final class SqliteVodCacheStoreThunk implements jb.a_2 {
    public final int caseIndex;
    public final SqliteVodCacheStore store;

    public SqliteVodCacheStoreThunk(SqliteVodCacheStore store, int caseIndex) {
        this.caseIndex = caseIndex;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                return SqliteVodCacheStore.openWritableDatabase(store);
            default:
                return SqliteVodCacheStore.openReadableDatabase(store);
        }
    }
}
