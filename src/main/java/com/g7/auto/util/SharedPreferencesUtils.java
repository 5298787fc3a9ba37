/*
 * Stores and reads single values in one private preferences file, choosing the typed editor or
 * getter from the runtime class of the value or the default. For a given key, saveData and getData
 * must be used with matching types, because a stored value is read back through the getter chosen
 * by the default's type.
 */
package com.g7.auto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值; 读取时的类型由默认值决定
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "g7auto";

    /**
     * All methods go through the same file name, so keys share one namespace.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // Saving null removes the key instead of storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, String included, is stored as its toString text.
            editor.putString(key, value.toString());
        }
        // apply writes asynchronously, but reads in this process see the new value at once.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getData(Context context, String key, T defValue) {
        SharedPreferences sp = getSp(context);
        Object value;
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // A String or null default reads through getString, so a null default returns null
            // when the key is absent.
            value = sp.getString(key, (String) defValue);
        }
        return (T) value;
    }

    public static void deltetData(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
