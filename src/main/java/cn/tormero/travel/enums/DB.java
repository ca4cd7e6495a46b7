/*
 * Describes the app's local SQLite schema as string constants and column lists. Table names,
 * column names, SQLite type keywords and order keywords are constants declared on annotation
 * types. Fields of an annotation type are implicitly public static final, so these act as plain
 * compile-time constants. Each get...Column method builds one table's column list through
 * createColumn. SQLiteHelper.createTable turns each list into a CREATE TABLE statement, and
 * SQLiteHelper pairs each table name with its list.
 */
package cn.tormero.travel.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class DB {

    /**
     * Column names of the config table; source retention means the annotation itself never reaches
     * the class file, only the inlined constant values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigColumn {
        String regionCode = "region_code";
        String scenicTagCode = "scenic_tag_code";
        String privacy = "privacy";
        String tourTagClassCode = "tour_tag_class_code";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RegionColumn {
        String regionNo = "region_no";
        String name = "name";
        String active = "active";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScenicTagColumn {
        String tagNo = "tag_no";
        String name = "name";
        String active = "active";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScenicSearchHistory {
        String keyword = "keyword";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TourTagClassColumn {
        String classId = "class_id";
        String name = "name";
        String index = "idx";
        String active = "active";
    }

    /**
     * Table names, listed both in SQLiteHelper.onCreate and in its onUpgrade drop list, so a new
     * table has to be added to both.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Table {
        String REGION = "z_region";
        String CONFIG = "z_config";
        String SCENIC_TAG = "z_scenic_tag";
        String SCENIC_SEARCH_HISTORY = "z_scenic_search_history";
        String TOUR_TAG_CLASS = "z_tour_tag_class";
    }

    /**
     * SQLite type keywords, written verbatim after each column name in the generated SQL.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DBType {
        String Text = "TEXT";
        String Numeric = "NUMERIC";
        String Integer = "INTEGER";
        String Real = "REAL";
        String Blob = "BLOB";
    }

    /**
     * None is the empty string, which makes createTable write no order keyword; ASC or DESC is
     * written after the type and any PRIMARY KEY.
     */
    public @interface OrderType {
        String None = "";
        String ASC = "ASC";
        String DESC = "DESC";
    }

    /**
     * The config table has no primary key, only four INTEGER columns, each emitted as, for
     * example, [privacy] INTEGER NOT NULL COLLATE NOCASE.
     */
    public static List<ColumnInfo> getConfigColumn() {
        List<ColumnInfo> columns = new ArrayList<>();
        columns.add(createColumn(ConfigColumn.privacy, DBType.Integer, false, OrderType.None, false, false, false));
        columns.add(createColumn(ConfigColumn.regionCode, DBType.Integer, false, OrderType.None, false, false, false));
        columns.add(createColumn(ConfigColumn.scenicTagCode, DBType.Integer, false, OrderType.None, false, false, false));
        columns.add(createColumn(ConfigColumn.tourTagClassCode, DBType.Integer, false, OrderType.None, false, false, false));
        return columns;
    }

    /**
     * region_no is the TEXT primary key, ascending and unique, which yields [region_no] TEXT
     * PRIMARY KEY ASC UNIQUE NOT NULL COLLATE NOCASE.
     */
    public static List<ColumnInfo> getRegionColumn() {
        List<ColumnInfo> columns = new ArrayList<>();
        columns.add(createColumn(RegionColumn.regionNo, DBType.Text, true, OrderType.ASC, false, true, false));
        columns.add(createColumn(RegionColumn.name, DBType.Text, false, OrderType.None, false, false, false));
        columns.add(createColumn(RegionColumn.active, DBType.Integer, false, OrderType.None, false, false, false));
        return columns;
    }

    public static List<ColumnInfo> getScenicTagColumn() {
        List<ColumnInfo> columns = new ArrayList<>();
        columns.add(createColumn(ScenicTagColumn.tagNo, DBType.Text, true, OrderType.ASC, false, true, false));
        columns.add(createColumn(ScenicTagColumn.name, DBType.Text, false, OrderType.None, false, false, false));
        columns.add(createColumn(ScenicTagColumn.active, DBType.Integer, false, OrderType.None, false, false, false));
        return columns;
    }

    /**
     * Search history has a single keyword column with no key or UNIQUE flag, so the schema does
     * not reject repeated keywords.
     */
    public static List<ColumnInfo> getScenicSearchColumn() {
        List<ColumnInfo> columns = new ArrayList<>();
        columns.add(createColumn(ScenicSearchHistory.keyword, DBType.Text, false, OrderType.None, false, false, false));
        return columns;
    }

    /**
     * class_id is an INTEGER primary key; the index constant maps to the column idx.
     */
    public static List<ColumnInfo> getTourTagClassColumn(){
        List<ColumnInfo> columns = new ArrayList<>();
        columns.add(createColumn(TourTagClassColumn.classId, DBType.Integer, true, OrderType.ASC, false, true, false));
        columns.add(createColumn(TourTagClassColumn.name, DBType.Text, false, OrderType.None, false, false, false));
        columns.add(createColumn(TourTagClassColumn.index, DBType.Integer, false, OrderType.None, false, false, false));
        columns.add(createColumn(TourTagClassColumn.active, DBType.Integer, false, OrderType.None, false, false, false));
        return columns;
    }

    /**
     * isNull false makes the column NOT NULL, and isCaseSense false adds COLLATE NOCASE; every
     * column built above passes false for both.
     */
    private static ColumnInfo createColumn(String name, String dbType, boolean isPrimary, String order, boolean isNull, boolean isUnique, boolean isCaseSense) {
        ColumnInfo columnInfo = new ColumnInfo();
        columnInfo.Name = name;
        columnInfo.DBType = dbType;
        columnInfo.PrimaryKey = isPrimary;
        columnInfo.Order = order;
        columnInfo.Null = isNull;
        columnInfo.Unique = isUnique;
        columnInfo.Case = isCaseSense;
        return columnInfo;
    }

    /**
     * createTable reads these fields in this order: Name, DBType, PrimaryKey, Order, Unique, Null,
     * Case.
     */
    public static class ColumnInfo {
        public String Name;
        public String DBType = null;
        public boolean PrimaryKey = false;
        public String Order = "";
        public boolean Null = false;
        public boolean Unique = false;
        public boolean Case = false;
    }
}
