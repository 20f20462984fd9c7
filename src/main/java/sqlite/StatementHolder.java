/*
 * A mutable holder for one statement reference, null until it is assigned.
 */
package sqlite;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class StatementHolder {

    public SupportSQLiteStatement statement = null;
}
