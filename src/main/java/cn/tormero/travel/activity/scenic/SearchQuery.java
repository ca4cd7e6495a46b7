/*
 * Keeps one ScenicQuery in static state shared by every caller, with a reload flag beside it. Each
 * setter writes straight into the current instance. Region, months, levels and tag numbers turn
 * null or empty input into "", while the keyword is stored as given.
 */
package cn.tormero.travel.activity.scenic;

import android.text.TextUtils;

import cn.tormero.travel.entity.scenic.ScenicQuery;

public class SearchQuery {

    private static ScenicQuery query = new ScenicQuery();
    private static boolean mReload = false;

    /**
     * Swaps in a fresh query and sets the reload flag; references taken earlier still point at the
     * old instance.
     */
    public static void reset() {
        query = new ScenicQuery();
        mReload = true;
    }

    public static void setReload(boolean r) {
        mReload = r;
    }

    public static boolean getReload() {
        return mReload;
    }

    /**
     * Returns the live instance, so setter calls made afterwards are visible through it.
     */
    public static ScenicQuery getQuery() {
        return query;
    }

    public static void setRegionNo(String value) {
        value = TextUtils.isEmpty(value) ? "" : value;
        query.regionNo = value;
    }

    public static void setKeyword(String value) {
        query.keyword = value;
    }

    public static void setMonths(String value) {
        value = TextUtils.isEmpty(value) ? "" : value;
        query.months = value;
    }

    public static void setLevels(String value) {
        value = TextUtils.isEmpty(value) ? "" : value;
        query.levels = value;
    }

    public static void setTagNos(String value) {
        value = TextUtils.isEmpty(value) ? "" : value;
        query.tagNos = value;
    }

    public static void setActive(byte value) {
        query.active = value;
    }

    public static void setOrder(byte value) {
        query.order = value;
    }

    public static void setFirstId(int value) {
        query.firstId = value;
    }

    public static void setLastId(int value) {
        query.lastId = value;
    }

}
