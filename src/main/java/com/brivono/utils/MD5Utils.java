package com.brivono.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * The name under which a model of this class and key is stored: the MD5 of the class name and
     * the key.
     */
    public static String getKey(Class<?> cls, String key) {
        return convertMD5(cls.getName() + key);
    }

    /**
     * The MD5 digest of the text, as 32 lowercase hex digits.
     */
    public static String convertMD5(String inStr) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(inStr.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
