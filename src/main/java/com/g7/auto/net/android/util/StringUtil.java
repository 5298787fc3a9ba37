/*
 * Checks whether a string is non-empty, returning false for null and optionally ignoring
 * surrounding whitespace.
 */
package com.g7.auto.net.android.util;

public class StringUtil {

    /**
     * @param trim 是否先去掉首尾空白
     */
    public static boolean isNotEmpty(String s, boolean trim) {
        if (s == null) {
            return false;
        }
        return !(trim ? s.trim() : s).isEmpty();
    }
}
