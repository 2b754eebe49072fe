/*
 * Converts between lists of bit positions and int bitmasks, setting bit 1 << n for each position
 * n; e.g. positions 0 and 3 give 9, and testing 9 against 0, 1, 3 returns 0 and 3.
 */
package com.zaldetra.srms.plugin.util;

import java.util.ArrayList;
import java.util.List;

public class BitmaskUtils {

    private BitmaskUtils() {
    }

    public static List<Integer> getValuesFromBitmask(int bitmask,
            List<Integer> values) {
        List<Integer> matchedValues = new ArrayList<Integer>();
        for (int val : values) {
            int testval = 1 << val;
            if ((bitmask & testval) != 0) {
                matchedValues.add(val);
            }
        }

        return matchedValues;
    }

    public static int createBitmask(List<Integer> values) {
        int bitmask = 0;
        for (int val : values) {
            val = 1 << val;
            bitmask |= val;
        }
        return bitmask;
    }
    
    public static int createBitmask(String valueString) {
        int bitmask = 0;
        // Splits on single spaces, so an empty string or a doubled space yields an empty token and
        // parseInt throws NumberFormatException.
        String[] values = valueString.split(" ");
        for (int i = 0; i < values.length; i++) {
            int val = Integer.parseInt(values[i]);
            val = 1 << val;
            bitmask |= val;
        }
        return bitmask;
    }

}
