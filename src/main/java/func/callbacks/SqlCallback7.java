/*
 * Kotlin function type taking an SQLiteStatement plus six further arguments and returning an
 * Object.
 */
package func.callbacks;

import android.database.sqlite.SQLiteStatement;

import kotlin.Function;

public interface SqlCallback7 extends Function {
    Object bind(SQLiteStatement stmt, Object query, Object arg2, Integer op, Object extra1, Object extra2, Object extra3);
}
