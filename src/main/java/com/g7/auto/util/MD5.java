/*
 * Hashes text to an MD5 string in lowercase hex.
 */
package com.g7.auto.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * @return 小写十六进制的 MD5 值
     */
    public static String getHashString(String text) {
        try {
            // The text is encoded as UTF-8 first. The 16-byte digest becomes 32 hex characters,
            // lowercased after ByteUtils' uppercase output, and the text must not be null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return ByteUtils.byte2HexStr(digest, false).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
