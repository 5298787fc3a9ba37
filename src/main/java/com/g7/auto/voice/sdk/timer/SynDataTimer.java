/*
 * Keeps one shared SynDataTimer, built during class initialization and read through instance.
 */
package com.g7.auto.voice.sdk.timer;

import java.util.Timer;

/**
 * 同步数据定时器
 */
public class SynDataTimer {

    /**
     * Set by getInstance as the class initializes, before any caller can read it.
     */
    public static SynDataTimer instance = getInstance();
    private Timer timer;

    private SynDataTimer dataTimer;

    private SynDataTimer() {
    }

    private static SynDataTimer getInstance() {
        if (instance == null) {
            synchronized (SynDataTimer.class) {
                if (instance == null) {
                    instance = new SynDataTimer();
                }
            }
        }
        return instance;
    }


}
