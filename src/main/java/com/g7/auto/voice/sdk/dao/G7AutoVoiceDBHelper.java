/*
 * Opens the voice SDK's SQLite file through one shared helper and creates all four tables when the
 * file is first made.
 */
package com.g7.auto.voice.sdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.g7.auto.voice.sdk.common.G7AutoVoiceTable;

/**
 * 对讲 SDK 的本地库
 */
public class G7AutoVoiceDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "g7auto_voice.db";
    private static final int DB_VERSION = 1;
    private static G7AutoVoiceDBHelper instance;

    private G7AutoVoiceDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * A synchronized, lazily built single instance that keeps the application context, so no
     * activity is held; later calls reuse the first instance whatever context they pass.
     */
    public static synchronized G7AutoVoiceDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new G7AutoVoiceDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when it creates the database, so an existing file
        // keeps the tables it already has.
        db.execSQL(G7AutoVoiceTable.CREATE_CHAN_INFO);
        db.execSQL(G7AutoVoiceTable.CREATE_CHAN_USR_INFO);
        db.execSQL(G7AutoVoiceTable.CREATE_USR_INFO);
        db.execSQL(G7AutoVoiceTable.CREATE_DATA_SYN_DIRS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
