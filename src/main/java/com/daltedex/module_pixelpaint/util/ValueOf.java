/*
 * Converts loosely typed values to strings, numbers and booleans without throwing. Numbers are
 * narrowed directly. Anything else goes through toString, is trimmed and then parsed, and a failed
 * parse returns zero.
 */
package com.daltedex.module_pixelpaint.util;

/** Lenient conversions: a null or unparsable value gives 0, false or "". */
public class ValueOf {

    public static String toString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static int toInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            // Parsing as a double accepts decimals, and the cast truncates toward zero: " 3.9 "
            // gives 3 and "-2.5" gives -2.
            return (int) Double.parseDouble(toString(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long toLong(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            // Long.parseLong is tried first because a double cannot hold every long.
            // "9007199254740993" stays exact, while "3.5" fails here and falls back to 3.
            return Long.parseLong(toString(o).trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(toString(o).trim());
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static float toFloat(Object o) {
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        try {
            // Accepts decimal and exponent forms such as "1.5e2", which gives 150.
            return Float.parseFloat(toString(o).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static boolean toBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        // Only the text true, in any letter case, counts: "1" or "yes" give false.
        return "true".equalsIgnoreCase(toString(o).trim());
    }
}
