/*
 * Copies request parameters into a TreeMap ordered by key, ignoring case, to give a predictable
 * key order.
 */
package com.telmerex.net;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数key值排序工具类。
 *
 * 类名：MapSortUtil
 */
public class MapSortUtil {

    /**
     * （根据Key自然序排序）对Map进行排序。
     * @param map 需要排序的Map
     * @return 返回TreeMap，数据以按Key排序
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        Map<String, Object> resultMap = null;
        // Null or empty input yields null, not an empty map.
        if (map == null || map.isEmpty()) {
            return resultMap;
        }
        resultMap = new TreeMap<String, Object>(new MapKeyComparator());
        resultMap.putAll(map);
        return resultMap;
    }

    /**
     * Map Key字符排序比较器。
     * 类名：MapKeyComparator
     */
    static class MapKeyComparator implements Comparator<String> {

        /**
         * Keys that differ only in case, such as sid and SID, compare as equal, so the TreeMap
         * keeps just one entry for them.
         */
        @Override
        public int compare(String key1, String key2) {
            // 忽略大小写
            return key1.compareToIgnoreCase(key2);
        }
    }
}
