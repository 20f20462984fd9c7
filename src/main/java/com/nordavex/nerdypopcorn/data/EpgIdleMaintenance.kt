/*
 * Deletes one bounded batch of rows that match a caller-supplied SQL predicate and returns how
 * many rows were removed.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabase

internal fun SQLiteDatabase.deleteEpgMaintenanceBatch(
    table: String,
    predicate: String,
    args: Array<String>,
    limit: Int = 500,
): Int {
    val safeLimit = limit.coerceIn(1, 500)
    val statement = compileStatement(
        "DELETE FROM $table WHERE rowid IN (" +
            "SELECT rowid FROM $table WHERE $predicate LIMIT $safeLimit" +
            ")",
    )
    return statement.use {
        // Bind positions start at 1, so the args fill the predicate's ? marks in order; limits
        // outside 1..500 were clamped, e.g. 0 becomes 1.
        args.forEachIndexed { index, arg -> it.bindString(index + 1, arg) }
        it.executeUpdateDelete()
    }
}
