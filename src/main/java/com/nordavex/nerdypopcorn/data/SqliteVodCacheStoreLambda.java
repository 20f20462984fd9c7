/*
 * Defers one of five VOD cache database jobs as a no-argument action. Four replace, clear, prune
 * or count rows for a source and content type, and the fifth clears metadata enrichment states for
 * a list of rows. Each constructor either fixes the case or takes it as an argument. invoke
 * forwards the captured values to a SqliteVodCacheStore helper.
 */
package com.nordavex.nerdypopcorn.data;

import android.database.sqlite.SQLiteDatabase;

import com.nordavex.nerdypopcorn.domain.VodContentType;

import java.util.List;

public final class SqliteVodCacheStoreLambda implements jb.a_2 {
    public final int caseIndex;
    /**
     * Holds the SQLiteDatabase for cases 0 to 3 and the rows list for case 4, which is why it is
     * typed Object.
     */
    public final Object database;
    public final String text;
    public final SqliteVodCacheStore store;
    public final VodContentType type;

    /**
     * Always selects case 2, pruning, and takes the database first, unlike the other two
     * constructors.
     */
    public SqliteVodCacheStoreLambda(SQLiteDatabase database, String text, SqliteVodCacheStore store, VodContentType type) {
        caseIndex = 2;
        this.database = database;
        this.text = text;
        this.store = store;
        this.type = type;
    }

    /**
     * Supplies cases 0 to 3 given a matching index. With 4 or more, the default branch would cast
     * the database to List and throw ClassCastException.
     */
    public SqliteVodCacheStoreLambda(SqliteVodCacheStore store, SQLiteDatabase database, String text, VodContentType type, int caseIndex) {
        this.caseIndex = caseIndex;
        this.store = store;
        this.database = database;
        this.text = text;
        this.type = type;
    }

    /**
     * Selects case 4 and stores rows in the database field, so no database is captured on this
     * path.
     */
    public SqliteVodCacheStoreLambda(SqliteVodCacheStore store, String text, VodContentType type, List rows) {
        caseIndex = 4;
        this.store = store;
        this.text = text;
        this.type = type;
        this.database = rows;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            // Cases 0 to 3 call helpers that take database, text, store and type in that order,
            // which differs from the constructors' parameter order.
            case 0: {
                SQLiteDatabase database = (SQLiteDatabase) this.database;
                String text = this.text;
                VodContentType type = this.type;
                return SqliteVodCacheStore.replaceSourceTypeRows(database, text, this.store, type);
            }
            case 1: {
                SQLiteDatabase database = (SQLiteDatabase) this.database;
                String text = this.text;
                VodContentType type = this.type;
                return SqliteVodCacheStore.clearSourceTypeRows(database, text, this.store, type);
            }
            case 2: {
                SQLiteDatabase database = (SQLiteDatabase) this.database;
                SqliteVodCacheStore store = this.store;
                VodContentType type = this.type;
                return SqliteVodCacheStore.pruneSourceTypeRows(database, this.text, store, type);
            }
            case 3: {
                SQLiteDatabase database = (SQLiteDatabase) this.database;
                String text = this.text;
                VodContentType type = this.type;
                return SqliteVodCacheStore.countSourceTypeRows(database, text, this.store, type);
            }
            default: {
                // The enrichment helper takes store first, then text, type and rows, so the
                // arguments are reordered here.
                List rows = (List) this.database;
                return SqliteVodCacheStore$clearMetadataEnrichmentStates$2.clearStatesForIds(this.store, this.text, this.type, rows);
            }
        }
    }
}
