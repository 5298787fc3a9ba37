/*
 * One row of the sync table: method and key together name one kind of data, synTimestamp is how
 * far that data was synced, and id is the row's autoincrement key.
 */
package com.g7.auto.voice.sdk.vo;

/**
 * 一类数据(方法 + 键)最后一次同步到的时间戳
 */
public class DataSynDirs {
    private int id;
    private String method;
    private String key;
    private long synTimestamp;

    public void setId(int id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getSynTimestamp() {
        return synTimestamp;
    }

    public void setSynTimestamp(long synTimestamp) {
        this.synTimestamp = synTimestamp;
    }
}
