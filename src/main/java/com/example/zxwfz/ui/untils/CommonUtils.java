/*
 * Reports whether a click comes within 800 ms of the last accepted click, by comparing the current
 * time with a stored timestamp.
 */
package com.example.zxwfz.ui.untils;

public class CommonUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time-lastClickTime;
        if (0<timeD&&timeD<800){
            return true;
        }
        // Only accepted clicks update the timestamp, so taps at 1000, 1500 and 2000 ms give false,
        // true, false: each is measured from the click at 1000.
        lastClickTime = time;
        return false;
    }
}
