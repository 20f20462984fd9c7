package sqlite;

import android.database.sqlite.SQLiteStatement;

import sqliteapi.UpdatableStatement;

/**
 * Adapts an Android SQLiteStatement to the UpdatableStatement interface.
 */
public final class SqliteStatement extends StatementBase implements UpdatableStatement {

    public final SQLiteStatement statement;

    public SqliteStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public final int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }
}
