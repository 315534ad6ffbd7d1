/*
 * Reads and writes values in one private SharedPreferences file, with objects stored as fastjson
 * strings. Every write goes through apply, which updates memory at once and persists in the
 * background. A missing boolean reads as true and a missing string reads as null.
 */
package com.velvenia.neets.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * 本地存储：开关、字符串和以 JSON 保存的对象（如 "user"）。
 * 未保存过的开关读作 true（如首次启动时的 "showyhxy"）。
 */
public class SPUtils {
    private static final String NAME = "neets";

    /**
     * Looked up on every call; the framework returns the same cached instance for the same file
     * name.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key) {
        // Defaults to true, so a key that was never saved, or was removed, reads as enabled.
        return sp(context).getBoolean(key, true);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /**
     * Booleans and Integers keep their types; any other value, such as a Long, is stored as its
     * String form. Null is passed to putString, which the editor treats as removing the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void setObject(Context context, String key, Object object) {
        saveString(context, key, JSON.toJSONString(object));
    }

    /**
     * Returns null when nothing was saved under the key or no class is given; otherwise fastjson
     * parses the stored text into that class.
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String json = readString(context, key);
        if (json == null || clazz == null) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }
}
