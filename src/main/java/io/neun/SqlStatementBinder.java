/*
 * Binds SQL NULL to four given 1-based parameter positions of a statement, in the order passed.
 */
package io.neun;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class SqlStatementBinder {
    public static void bindNulls(SupportSQLiteStatement statement, int column1, int column2, int column3, int column4) {
        statement.bindNull(column1);
        statement.bindNull(column2);
        statement.bindNull(column3);
        statement.bindNull(column4);
    }
}
