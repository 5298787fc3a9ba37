/*
 * One day's traffic total, keyed by a date string, with the sum held as a double.
 */
package com.g7.auto.bean;

/**
 * 一天的流量记录
 */
public class TrafficBean {
    /** yyyy-MM-dd */
    private String time;
    private double daySum;

    public String getTime() {
        return time;
    }

    /**
     * The string is stored as given; its format is not checked.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public double getDaySum() {
        return daySum;
    }

    public void setDaySum(double daySum) {
        this.daySum = daySum;
    }
}
