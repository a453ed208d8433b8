/*
 * get does no lookup and no change; callers receive exactly what they pass.
 */
package com.tencent.tp;

/**
 * The library's strings are hidden from a reader; they are handed back as they are.
 */
public class Strings {
    public static String get(String s) {
        return s;
    }
}
