/*
 * Lazily created singleton whose only method returns a new ScheduledThreadPoolExecutor of the
 * requested core size on every call. No reference to the executors is kept, so each caller owns
 * and must shut down its own.
 */
package com.dc.sdk.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Makes the executors of the SDK's timers.
 */
public class RxTimerUtil {

    private static RxTimerUtil instance;

    private RxTimerUtil() {
    }

    public static RxTimerUtil getInstance() {
        if (instance == null) {
            instance = new RxTimerUtil();
        }
        return instance;
    }

    public ScheduledThreadPoolExecutor newScheduledThreadPool(int corePoolSize) {
        return new ScheduledThreadPoolExecutor(corePoolSize);
    }
}
