/*
 * SQLite helpers: one runs a block inside a transaction, the other escapes text for a LIKE
 * pattern.
 */
package com.nordavex.nerdypopcorn.data;

import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class SqliteLiveTvCacheStoreKt {
    private static final <T> T inTransaction(SQLiteDatabase database, Function1<? super SQLiteDatabase, ? extends T> block) {
        database.beginTransaction();
        try {
            T result = block.invoke(database);
            // Reached only when block returns normally; if it throws, endTransaction rolls the
            // changes back.
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    static final String escapeSqlLike(String value) {
        // Backslash goes first so added escapes aren't doubled: a_b% becomes a\_b\%; queries need
        // ESCAPE '\'.
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(value, "\\", "\\\\", false), "%", "\\%", false), "_", "\\_", false);
    }
}
