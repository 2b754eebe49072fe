/*
 * Stateless helpers for laying out numbered items and building text. getLayoutCoordinates and
 * getGridCoordinates emit cells as "x,y" strings. getCoordsMap parses such strings back into
 * per-row lists of item numbers. All three use calcNumberOfRows for the row count. getRangeValues
 * builds evenly spaced integer labels.
 */
package com.zaldetra.srms.plugin.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuestionnaireUtils {
    public QuestionnaireUtils() {
        super();
    }

    /**
     * Replaces only the first occurrence: pattern "a?b", old "?", new "X" gives before "a" and
     * after "b", so "aXb". If oldValue is absent, indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public String replaceStringInPattern(String pattern, String oldValue, String newValue) {
        String test = pattern;

        int bidx = test.indexOf(oldValue);            // find the first occurrence of the old value
        // begin of text
        int eidx = bidx + oldValue.length();
        // end of text
        String before = test.substring(0, bidx);      // get the string before
        String after = "";
        if (test.length() > eidx) {
            after = test.substring(eidx);  // get the string after
        }
        test = before + newValue + after;                       // create the new test string

        return test;                                             // return the new string (pattern)
    }

    public List<String> getRangeValues(int min, int max, int tickmarks) {
        int range = max - min;
        // check if we have an even range divided by the number min 2 tickmarks (min 2 tick marks always get generated)
        if (range % (tickmarks - 1) != 0) {
            // A range that can't be split evenly yields only min and max. For 0..10 with 6
            // tickmarks the step is 2, giving 0,2,4,6,8,10. With 4 tickmarks 10 % 3 is 1, so the
            // result is 0,10. A tickmarks of 1 divides by zero.
            tickmarks = 2;
        }
        int step = range / (tickmarks - 1);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < tickmarks; i++) {
            int value = min + (i * step);
            items.add(Integer.toString(value));
        }
        return items;
    }

    public List<String> getLayoutCoordinates(int items, int numberInRow, int direction) {
        int rows, itemcnt;
        List<String> coords = new ArrayList<>();

        // Direction 0 fills rows left to right, skipping the unused tail of the last row; other
        // directions give one column. For example, 5 items at 2 per row yield 0,0 1,0 0,1 1,1 0,2.
        if (direction == 0) {
            rows = calcNumberOfRows(items, numberInRow);
            itemcnt = 0;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < numberInRow; j++) {
                    if (itemcnt < items) {
                        coords.add(j + "," + i);
                    }
                    itemcnt++;
                }
            }
        } else {
            rows = items;
            for (int i = 0; i < rows; i++) {
                coords.add("0," + Integer.toString(i));
            }
        }
        return coords;
    }

    public List<String> getGridCoordinates(int items, int numberInRow, int direction) {
        int rows, itemcnt;
        List<String> coords = new ArrayList<>();

        // Up to three items always go in a single row or column by direction; larger counts use
        // the row-major grid whatever the direction.
        if (items <= 3) {
            if (direction == 0) {
                for (int i = 0; i < items; i++) {
                    coords.add(Integer.toString(i) + ",0");
                }
            } else {
                rows = items;
                for (int i = 0; i < rows; i++) {
                    coords.add("0," + Integer.toString(i));
                }
            }
        } else {
            rows = calcNumberOfRows(items, numberInRow);
            itemcnt = 0;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < numberInRow; j++) {
                    if (itemcnt < items) {
                        coords.add(j + "," + i);
                    }
                    itemcnt++;
                }
            }
        }
        return coords;
    }

    public List<List<Integer>> getCoordsMap(List<String> coords, int direction, int numberInRow) {
        String coord = null;
        int xcoord = 0;
        int ycoord = 0;
        int num = 0;
        int idx = 0;
        List<List<Integer>> gridList = new ArrayList<>();
        List<Integer> rowList = new ArrayList<>();
        Map<String, Integer> coordsMap = new HashMap<>();

        for (Iterator<String> itr = coords.iterator(); itr.hasNext(); ) {
            coord = itr.next();
            idx = coord.indexOf(',');
            xcoord = Integer.parseInt(coord.substring(0, idx));
            ycoord = Integer.parseInt(coord.substring(idx + 1));
            if (direction == 0) {
                // Direction 0 numbers cells row by row, others column by column, with the row
                // count taken from the entry count. For the 5-item example, "1,0" becomes 1 under
                // direction 0 and 0 + 1*3 = 3 otherwise.
                num = xcoord + (ycoord * numberInRow);
            } else {
                int rows = calcNumberOfRows(coords.size(), numberInRow);
                num = ycoord + (xcoord * rows);
            }
            coordsMap.put(coord, Integer.valueOf(num));
            rowList.add(Integer.valueOf(num));
            // A new row list opens only when ycoord passes the last one, so entries must arrive in
            // row order with no skipped row. The example then returns [[0,1],[2,3],[4]] or
            // [[0,3],[1,4],[2]].
            if (gridList.size() < ycoord + 1) {
                gridList.add(new ArrayList());
            }
            gridList.get(ycoord).add(Integer.valueOf(num));
        }
        return gridList;
    }

    /**
     * Ceiling division: 5 items at 2 per row give 2 plus 1 for the remainder, so 3 rows.
     */
    private int calcNumberOfRows(int numberOfItems, int numberInRow) {
        int rows = numberOfItems / numberInRow;
        if ((numberOfItems % numberInRow) > 0) {
            rows += 1;
        }
        return rows;
    }
}
