package com.alsadex.utils;

import java.util.regex.Pattern;

public class ArrayParser {

    /**
     * Splits the value into rows at rowSeparator, and each row into columns at columnSeparator.
     */
    public static String[][] parse(String value, char rowSeparator, char columnSeparator) {
        // Separators are quoted, so '|' is literal; trailing empties drop: "a,b;c;" with ';' and
        // ',' gives {{a,b},{c}}.
        String[] rows = value.split(Pattern.quote(String.valueOf(rowSeparator)));
        String[][] result = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            result[i] = rows[i].split(Pattern.quote(String.valueOf(columnSeparator)));
        }
        return result;
    }
}
