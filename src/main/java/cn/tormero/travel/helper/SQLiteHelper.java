/*
 * Owns the app's SQLite database file. onCreate builds the five tables from the column lists in
 * DB. onUpgrade drops and rebuilds those tables, so any version change discards stored rows. The
 * insert, update, delete, count and clear helpers each open the database, run one operation and
 * close it. query leaves the database open because the returned Cursor reads from it. Conditions
 * arrive as ContentValues, and getWhere turns them into an AND-joined clause with ? placeholders.
 */
package cn.tormero.travel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.tormero.travel.enums.DB;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "travel.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database file.
     */
    private static final int DB_VERSION = 19;

    public SQLiteHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase, DB.Table.CONFIG, DB.getConfigColumn());
        createTable(sqLiteDatabase, DB.Table.REGION, DB.getRegionColumn());
        createTable(sqLiteDatabase, DB.Table.SCENIC_TAG, DB.getScenicTagColumn());
        createTable(sqLiteDatabase, DB.Table.SCENIC_SEARCH_HISTORY, DB.getScenicSearchColumn());
        createTable(sqLiteDatabase, DB.Table.TOUR_TAG_CLASS, DB.getTourTagClassColumn());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String[] tableNames = new String[]{
                DB.Table.CONFIG,
                DB.Table.REGION,
                DB.Table.SCENIC_TAG,
                DB.Table.SCENIC_SEARCH_HISTORY,
                DB.Table.TOUR_TAG_CLASS,
        };
        // Dropping comes first, because createTable issues CREATE TABLE without IF NOT EXISTS and
        // would fail on a table that is still there.
        dropTable(sqLiteDatabase, tableNames);
        onCreate(sqLiteDatabase);
    }

    private void dropTable(SQLiteDatabase db, String[] tableNames) {
        for (String tableName : tableNames) {
            // Only tables found in sqlite_master are dropped, since DROP TABLE without IF EXISTS
            // errors on a missing name.
            if (isExistTable(db, tableName)) {
                String sql = "DROP TABLE " + tableName;
                db.execSQL(sql);
            }
        }
    }

    /**
     * Joins one definition per ColumnInfo with commas inside CREATE TABLE name(...); the search
     * history list yields CREATE TABLE z_scenic_search_history([keyword] TEXT NOT NULL COLLATE
     * NOCASE).
     */
    public void createTable(SQLiteDatabase db, String tableName, List<DB.ColumnInfo> listColumn) {
        StringBuilder columnString = new StringBuilder();
        for (DB.ColumnInfo column : listColumn) {
            // A comma goes before every column except the first, which is detected by the builder
            // still being empty.
            if (!TextUtils.isEmpty(columnString.toString())) {
                columnString.append(",");
            }
            // Square brackets quote the column name, so names such as name or idx parse as
            // identifiers.
            columnString.append("[").append(column.Name).append("]");
            columnString.append(" ").append(column.DBType);
            if (column.PrimaryKey) {
                columnString.append(" PRIMARY KEY");
            }
            // OrderType.None adds nothing; otherwise ASC or DESC follows the type and any PRIMARY
            // KEY.
            if (column.Order != "") {
                columnString.append(" ").append(column.Order);
            }
            if (column.Unique) {
                columnString.append(" UNIQUE");
            }
            if (!column.Null) {
                columnString.append(" NOT NULL");
            }
            if (!column.Case) {
                columnString.append(" COLLATE NOCASE");
            }
        }

        String sql = String.format("CREATE TABLE %1$s(%2$s)", tableName, columnString);
        db.execSQL(sql);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
     */
    public long insert(String tableName, ContentValues values) {
        long result;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        result = sqLiteDatabase.insert(tableName, null, values);
        sqLiteDatabase.close();
        return result;
    }

    /**
     * Returns -1 without touching the table when no condition is given, so this method never
     * updates every row.
     */
    public int update(String tableName, ContentValues updateValues, ContentValues whereValues) {
        HashMap<String, Object> whereInfo = this.getWhere(whereValues);
        if (whereInfo == null || whereInfo.size() == 0) {
            return -1;
        }

        int result;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        result = sqLiteDatabase.update(tableName, updateValues, whereInfo.get("where").toString(), (String[]) whereInfo.get("args"));
        sqLiteDatabase.close();

        return result;
    }

    /**
     * Uses the same guard: with no condition it returns -1 instead of deleting; clear is the
     * method that empties a table.
     */
    public int delete(String tableName, ContentValues whereValues) {
        HashMap<String, Object> whereInfo = this.getWhere(whereValues);
        if (whereInfo == null || whereInfo.size() == 0) {
            return -1;
        }

        int result;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        result = sqLiteDatabase.delete(tableName, (String) whereInfo.get("where"), (String[]) whereInfo.get("args"));
        sqLiteDatabase.close();
        return result;
    }

    /**
     * With null or empty whereValues, getWhere returns null and every row in the table is counted.
     */
    public long count(String tableName, ContentValues whereValues) {
        long result;

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        HashMap<String, Object> whereInfo = this.getWhere(whereValues);
        if (whereInfo == null) {
            result = DatabaseUtils.queryNumEntries(sqLiteDatabase, tableName);
        } else {
            result = DatabaseUtils.queryNumEntries(sqLiteDatabase, tableName, (String) whereInfo.get("where"), (String[]) whereInfo.get("args"));
        }

        sqLiteDatabase.close();
        return result;
    }

    /**
     * True when at least one row matches every key and value in whereValues.
     */
    public boolean exists(String tableName, ContentValues whereValues) {
        return count(tableName, whereValues) > 0;
    }

    public void clear(String tableName) {
        String sql = "DELETE FROM " + tableName;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.close();
    }

    /**
     * Shorthand for the full query with no GROUP BY, no HAVING and no DISTINCT.
     */
    public Cursor query(String tableName, String[] columns, ContentValues whereValues, String orderBy) {
        return query(tableName, columns, whereValues, null, null, orderBy, false);
    }

    public Cursor query(String tableName, String[] columns, ContentValues whereValues, String groupBy, String having, String orderBy, boolean distinct) {
        HashMap<String, Object> whereInfo = this.getWhere(whereValues);
        String where = null;
        String[] args = null;
        // With no condition, where and args stay null and all rows are selected.
        if (whereInfo != null && whereInfo.size() > 0) {
            where = whereInfo.get("where").toString();
            args = (String[]) whereInfo.get("args");
        }

        // columns must be non-null, because formatColumns reads its length; each name comes back
        // bracket-quoted.
        columns = formatColumns(columns);
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        // The caller owns the returned Cursor and closes it when done.
        return sqLiteDatabase.query(distinct, tableName, columns, where, args, groupBy, having, orderBy, "");
    }

    /**
     * For example, {tag_no: "a", active: 1} gives the clause tag_no=? AND active=? with args ["a",
     * "1"], in the key set's iteration order. Keys go into the SQL unquoted, while values travel
     * only as bound args.
     */
    private HashMap<String, Object> getWhere(ContentValues values) {
        if (values == null || values.size() == 0) {
            return null;
        }

        Set<String> keys = values.keySet();
        String where = "";
        String[] args = new String[keys.size()];
        int i = 0;
        for (String key : keys) {
            if (!where.equals("")) {
                where += " AND ";
            }
            where += key + "=?";
            // Each value is bound as text through getAsString, so the number 1 becomes "1".
            args[i] = values.getAsString(key);
            i++;
        }

        HashMap<String, Object> result = new HashMap<>();
        result.put("where", where);
        result.put("args", args);

        return result;
    }

    /**
     * Looks the table up case-insensitively in sqlite_master; any exception is printed and treated
     * as the table being absent.
     */
    private boolean isExistTable(SQLiteDatabase db, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }

        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and LOWER(name) =? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.toLowerCase()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Wraps each name in square brackets, so keyword becomes [keyword].
     */
    private String[] formatColumns(String[] columns) {
        String[] cols = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            cols[i] = "[" + columns[i] + "]";
        }
        return cols;
    }
}
