/*
 * Holds the package names of three external map apps and a table of map category labels.
 */
package cn.tormero.travel.config;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Map {
    public interface Packages {
        String PACKAGE_NAME_TENCENT = "com.tencent.map";
        String PACKAGE_NAME_GAODE = "com.autonavi.minimap";
        String PACKAGE_NAME_BAIDU = "com.baidu.BaiduMap";
    }

    public static HashMap<String, String> getMapCategory() {

        // POI分类
        HashMap<String, String> cats = new LinkedHashMap<>();
        // Returned as a LinkedHashMap, so the categories stay in this order. Each key is one or
        // more category codes joined by "|", and callers must split on that character to get the
        // single codes.
        cats.put("110000", "景点");
        cats.put("100000", "住宿");
        cats.put("050000", "美食");
        cats.put("060101|060103", "购物");
        cats.put("080100|080200|080401", "休闲");
        cats.put("150100|150200|150300|150400|150500|150600|150700|151000|180200|180300", "交通");
        cats.put("140100|140200|140300|140400|140500|140600|140700|140800|140900", "展馆");

        return cats;
    }
}
