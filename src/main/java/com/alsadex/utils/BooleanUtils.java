package com.alsadex.utils;

public class BooleanUtils {

    /**
     * True only for a non-null true.
     */
    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
