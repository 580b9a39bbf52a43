/*
 * Null-tolerant helpers: joining strings while skipping empty ones, emptiness checks that count
 * null as empty, and wrapping an iterator so it can be used in a for-each loop.
 */
package com.alsadex.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ArrayUtils {

    /**
     * Joins the non-empty values with the separator; null and empty values are left out.
     */
    public static String join(String separator, List<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                // The separator is added only before a value that follows an earlier kept one, so
                // join(",", [null, "a", "", "b"]) gives "a,b", never a leading or doubled
                // separator.
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(value);
            }
        }
        return builder.toString();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> Iterable<T> asIterable(final Iterator<T> iterator) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                // The same iterator is returned on every call, so the Iterable works for one loop
                // only; a second loop finds it already used up.
                return iterator;
            }
        };
    }
}
