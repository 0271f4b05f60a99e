/*
 * Marks screen-space heat points whose pixel coordinates fall inside chosen rectangular zones of a
 * 1298 by 888 area. markCheckedPoints turns a list of zone numbers from 1 to 11 into eleven flags.
 * For each point, it then uses the mode string to pick one of two zone layouts and sets the
 * point's check flag when that layout's test passes. The second layout reflects each numbered zone
 * in both axes. Points are changed in place, and the flag is only ever set to true, never cleared.
 */
package heatmap.codec;

import android.text.TextUtils;

import com.android.heatfootball.view.ScreenWeightedLatLng;

import java.util.LinkedList;

public class HeatPointFilter {
    /**
     * Zones are bands of fractions of 1298 across and 888 down: the top band is y below about
     * 328.56, the middle band is up to about 559.44, and the bottom band is up to 888. Every bound
     * is strict except zone 11's, so x = 0 or y = 0 matches no zone with a lower bound. Zones 11
     * and 5 overlap, but the first enabled zone that matches returns true, so order does not
     * change the result. For example, (150, 400) is in the middle band with x between 64.9 and
     * 532.18, so it matches zone 5 and lies past zone 11's x limit of 100.
     */
    public static boolean inRegionPrimary(int x, int y,
                                          boolean isA, boolean isB, boolean isC, boolean isD,
                                          boolean isE, boolean isF, boolean isG, boolean isH,
                                          boolean isI, boolean isJ, boolean isK) {
        // 4
        if (isD && x > 0 && x < 1298*0.16 && y > 0 && y < 888*0.37) {
            return true;
        }

        // 11
        if (isK && x <= 100 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }

        // 5
        if (isE && x > 1298*0.05 && x < 1298*0.41 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }

        // 6
        if (isF && x > 0 && x < 1298*0.16 && y > 888*0.63 && y < 888) {
            return true;
        }

        // 7
        if (isG && x > 1298*0.16 && x < 1298*0.84 && y > 0 && y < 888*0.37) {
            return true;
        }

        // 10
        if (isJ && x > 1298*0.41 && x < 1298*0.5 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }

        // 9
        if (isI && x > 1298*0.5 && x < 1298*0.59 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }

        // 8
        if (isH && x > 1298*0.16 && x < 1298*0.84 && y > 888*0.63 && y < 888) {
            return true;
        }

        // 1
        if (isA && x > 1298*0.84 && x < 1298 && y > 0 && y < 888*0.37) {
            return true;
        }

        // 2
        if (isB && x > 1298*0.59 && x < 1298*0.95 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }

        // 3
        if (isC && x > 1298*0.84 && x < 1298 && y > 888*0.63 && y < 888) {
            return true;
        }

        return false;
    }

    /**
     * Each zone here is the primary rectangle reflected in both axes. For example, zone 4 moves
     * from the top-left corner to the bottom-right, and zone 10 moves from 0.41–0.5 of the width
     * to 0.5–0.59.
     */
    public static boolean inRegionSecondary(int x, int y,
                                            boolean isA, boolean isB, boolean isC, boolean isD,
                                            boolean isE, boolean isF, boolean isG, boolean isH,
                                            boolean isI, boolean isJ, boolean isK) {
        // 3
        if (isC && x > 0 && x < 1298*0.16 && y > 0 && y < 888*0.37) {
            return true;
        }

        // 2
        if (isB && x > 1298*0.05 && x < 1298*0.41 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }

        // 1
        if (isA && x > 0 && x < 1298*0.16 && y > 888*0.63 && y < 888) {
            return true;
        }

        // 8
        if (isH && x > 1298*0.16 && x < 1298*0.84 && y > 0 && y < 888*0.37) {
            return true;
        }

        // 9
        if (isI && x > 1298*0.41 && x < 1298*0.5 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }

        // 10
        if (isJ && x > 1298*0.5 && x < 1298*0.59 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }

        // 7
        if (isG && x > 1298*0.16 && x < 1298*0.84 && y > 888*0.63 && y < 888) {
            return true;
        }

        // 6
        if (isF && x > 1298*0.84 && x < 1298 && y > 0 && y < 888*0.37) {
            return true;
        }

        // 5
        if (isE && x > 1298*0.59 && x < 1298*0.95 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }

        // 11
        if (isK && x >= 1200 && y > 888*0.37 && y < 888*0.63) {
            return true;
        }


        // 4
        if (isD && x > 1298*0.84 && x < 1298 && y > 888*0.63 && y < 888) {
            return true;
        }
        return false;
    }

    /**
     * Every element of regions is unboxed for comparison, so the list must not contain null.
     * Duplicates are harmless, and numbers outside 1 to 11 are ignored. An empty list leaves every
     * flag false, so no point is marked.
     */
    public static void markCheckedPoints(LinkedList<ScreenWeightedLatLng> screenPoints,
                                         String mode,
                                         LinkedList<Integer> regions) {
        boolean isA = false, isB = false, isC = false, isD = false;
        boolean isE = false, isF = false, isG = false, isH = false;
        boolean isI = false, isJ = false, isK = false;

        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i) == 1) {
                isA = true;
            } else if (regions.get(i) == 2) {
                isB = true;
            } else if (regions.get(i) == 3) {
                isC = true;
            } else if (regions.get(i) == 4) {
                isD = true;
            } else if (regions.get(i) == 5) {
                isE = true;
            } else if (regions.get(i) == 6) {
                isF = true;
            } else if (regions.get(i) == 7) {
                isG = true;
            } else if (regions.get(i) == 8) {
                isH = true;
            } else if (regions.get(i) == 9) {
                isI = true;
            } else if (regions.get(i) == 10) {
                isJ = true;
            } else if (regions.get(i) == 11) {
                isK = true;
            }
        }

        for (ScreenWeightedLatLng point : screenPoints) {
            // Only "BC" or "CB" selects the reflected layout; any other mode, including null, uses
            // the primary one.
            if (TextUtils.equals(mode, "BC") || TextUtils.equals(mode, "CB")) {
                if (inRegionSecondary(point.x, point.y,
                        isA, isB, isC, isD, isE, isF, isG, isH, isI, isJ, isK)) {
                    point.setCheck(true);
                }
            } else {
                if (inRegionPrimary(point.x, point.y,
                        isA, isB, isC, isD, isE, isF, isG, isH, isI, isJ, isK)) {
                    point.setCheck(true);
                }
            }
        }
    }
}
