package com.misarel.gsp.android.utils;

import java.util.HashMap;
import java.util.Map;

public class ListUtils {

    /**
     * A shallow copy, or null for null.
     */
    public static <K, V> Map<K, V> copy(Map<K, V> map) {
        return map == null ? null : new HashMap<K, V>(map);
    }
}
