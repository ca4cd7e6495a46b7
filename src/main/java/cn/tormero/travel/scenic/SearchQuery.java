/*
 * Keeps one shared ScenicQuery and a reload flag in static fields, so one screen can set search
 * filters and another can read them. The region, months, levels and tag setters turn null or empty
 * input into ""; the keyword, active, order, firstId and lastId setters store values as given.
 * reset() replaces the query and raises the reload flag, and setReload lets a reader lower it
 * after reloading.
 */
package cn.tormero.travel.scenic;

import android.text.TextUtils;

import cn.tormero.travel.model.scenic.ScenicQuery;

/**
 * 景区搜索参数
 */
public class SearchQuery {
    private static ScenicQuery query = new ScenicQuery();
    /**
     * Starts false; only reset and setReload change it.
     */
    private static boolean mReload = false;

    public static void reset() {
        query = new ScenicQuery();
        mReload = true;
    }

    public static void setReload(boolean value) {
        SearchQuery.mReload = value;
    }

    public static boolean getReload() {
        return SearchQuery.mReload;
    }

    public static ScenicQuery getQuery() {
        // Returns the live object, so later setter calls change it until reset() replaces it.
        return query;
    }
    // 设置景区查询区域
    public static void setRegionNo(String regionNo) {
        if (TextUtils.isEmpty(regionNo)) regionNo = "";
        SearchQuery.query.regionNo = regionNo;
    }
    // 设置景区查询关键字
    public static void setKeyword(String keyword) {
        // Stored as given, so null stays null, unlike the other string setters.
        SearchQuery.query.keyword = keyword;
    }
    // 设置景区查询月份
    public static void setMonths(String months) {
        if (TextUtils.isEmpty(months)) months = "";
        SearchQuery.query.months = months;
    }
    // 设置景区查询等级
    public static void setLevels(String levels) {
        if (TextUtils.isEmpty(levels)) levels = "";
        SearchQuery.query.levels = levels;
    }
    // 设置景区查询标签
    public static void setTagNos(String tagNos) {
        if (TextUtils.isEmpty(tagNos)) tagNos = "";
        SearchQuery.query.tagNos = tagNos;
    }
    // 设置景区查询标识
    public static void setActive(byte value) {
        SearchQuery.query.active = value;
    }
    // 设置景区查询排序方式
    public static void setOrder(byte value) {
        SearchQuery.query.order = value;
    }
    // 设置景区查询首段标识
    public static void setFirstId(int value) {
        SearchQuery.query.firstId = value;
    }
    // 设置景区查询尾段标识
    public static void setLastId(int value) {
        SearchQuery.query.lastId = value;
    }
}
