/*
 * Holds the SQL that creates the four local tables, which the database helper runs when the file
 * is first made, plus a sort direction enum. Each statement uses IF NOT EXISTS, so running it
 * against an existing table does nothing. Channel rows carry a deleted flag that defaults to 0, so
 * a dissolved channel stays as a row. The relation table's key is the user and channel pair,
 * giving one row per user per channel. The sync table allows one row per method and key.
 */
package com.g7.auto.voice.sdk.common;

/**
 * 本地库的表结构与排序方式
 */
public class G7AutoVoiceTable {

    public enum Order {
        ASC, DESC
    }

    /** 频道信息 */
    public static final String CREATE_CHAN_INFO = "CREATE TABLE IF NOT EXISTS v_chan_info ("
            + "id INTEGER PRIMARY KEY, name TEXT, type INTEGER, detail TEXT, password TEXT, picture TEXT,"
            + " creator TEXT, user_sum INTEGER, online_user_sum INTEGER, org_root TEXT, org_code TEXT,"
            + " gmt_create INTEGER, gmt_modified INTEGER, modified_timestamp INTEGER,"
            + " deleted INTEGER NOT NULL DEFAULT 0)";

    /** 用户与频道的关系 */
    public static final String CREATE_CHAN_USR_INFO = "CREATE TABLE IF NOT EXISTS v_chan_usr_info ("
            + "usr_id TEXT NOT NULL, chan_id INTEGER NOT NULL, member_id INTEGER,"
            + " status INTEGER NOT NULL DEFAULT 0, top_order INTEGER, modified_timestamp INTEGER,"
            + " PRIMARY KEY (usr_id, chan_id))";

    /** 用户信息 */
    public static final String CREATE_USR_INFO = "CREATE TABLE IF NOT EXISTS v_usr_info ("
            + "id TEXT PRIMARY KEY, real_name TEXT, nick_name TEXT, talk_id INTEGER, pic TEXT,"
            + " gmt_create INTEGER, gmt_modified INTEGER)";

    /** 增量同步的时间戳 */
    public static final String CREATE_DATA_SYN_DIRS = "CREATE TABLE IF NOT EXISTS v_data_syn_dirs ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, method TEXT NOT NULL, key TEXT NOT NULL,"
            + " syn_timestamp INTEGER, UNIQUE (method, key))";
}
