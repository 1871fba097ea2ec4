/*
 * Builds a random string of decimal digits of the requested length; a length of zero or less
 * yields an empty string.
 */
package com.brivono.utils;

public class IDUtils {
    /**
     * 获取指定长度的ID
     *
     * @param number ID长度
     * @return ID
     * */
    public static String getID(int number) {
        String strRand = "";
        for (int i = 0; i < number; i++) {
            strRand += String.valueOf((int) (Math.random() * 10));
        }

        return strRand;
    }
}
