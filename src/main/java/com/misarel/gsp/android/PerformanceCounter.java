/*
 * One shared instance whose first add stores its own time as the start and logs +0ms, so a mark
 * 250 ms later logs +250ms; add is synchronized so two first marks cannot both set the start.
 */
package com.misarel.gsp.android;

import com.misarel.gsp.android.utils.HeLog;

/**
 * Logs start-up marks with the milliseconds passed since the first one.
 */
public class PerformanceCounter {
    private static final PerformanceCounter INSTANCE = new PerformanceCounter();
    private long start = 0;

    public static PerformanceCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String mark) {
        long now = System.currentTimeMillis();
        if (start == 0) {
            start = now;
        }
        HeLog.d("PerformanceCounter " + mark + " +" + (now - start) + "ms");
    }
}
