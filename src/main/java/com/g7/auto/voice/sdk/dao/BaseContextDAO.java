/*
 * Holds one static database helper, which initDBHelper must set before any DAO uses it.
 */
package com.g7.auto.voice.sdk.dao;

/**
 * DAO 基类: 持有全局的数据库帮助类
 */
public class BaseContextDAO {
    protected static G7AutoVoiceDBHelper dbHelper;

    public static void initDBHelper(G7AutoVoiceDBHelper helper) {
        dbHelper = helper;
    }

    public static G7AutoVoiceDBHelper getDbHelper() {
        return dbHelper;
    }
}
