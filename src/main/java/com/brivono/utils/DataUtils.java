/*
 * Declares an empty utility class with no fields or methods.
 */
package com.brivono.utils;

public class DataUtils {
}
