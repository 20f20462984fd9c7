package sqlite;

/**
 * Holds a single mutable statement reference, null until a caller assigns one.
 */
public final class StatementHolder {

    public DatabaseHandle statement = null;
}
