/*
 * Formats a byte array as two-digit uppercase hex, optionally separated by spaces.
 */
package com.g7.auto.util;

public class ByteUtils {

    /**
     * 字节数组转大写十六进制字符串
     *
     * @param withSpace 字节之间是否用空格隔开
     */
    public static String byte2HexStr(byte[] bytes, boolean withSpace) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (withSpace && i > 0) {
                sb.append(' ');
            }
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving FF, so {0x0A,
            // -1} becomes 0A FF with spaces or 0AFF without.
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
