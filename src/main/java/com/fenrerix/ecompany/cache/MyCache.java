/*
 * Static wrappers around ACache: get the instance for a context, clear it, and store or read a
 * JSON string under a page-name key.
 */
package com.fenrerix.ecompany.cache;

import android.content.Context;

/**
 * 缓存工具类
 */
public class MyCache {

    public static ACache getMyCache(Context context) {
        return ACache.get(context);
    }

    public static void clearMyCache(ACache aCache) {
        aCache.clear();
    }

    public static void saveJsonStringToCache(ACache aCache, String JSONString, String pageName) {
        // 保存json到缓存
        aCache.put(pageName, JSONString);
    }

    public static String getJsonStringFromCache(ACache aCache, String pageName) {
        return aCache.getAsString(pageName);
    }
}
