// Stands in for the JMessage SDK's table schema of a conversation's sub-table.
package cn.jpush.im.android.conversation.schema;

public class TableSchema {
    /** SQL that makes the table, when it does not exist: a row id and a JSON value per row. */
    public static String createTableSql(String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)";
    }
}
