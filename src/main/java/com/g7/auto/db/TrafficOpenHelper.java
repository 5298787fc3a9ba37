/*
 * Creates and versions the g7app.db database that holds the traffic_info table, with time as the
 * primary key and a real daysum column.
 */
package com.g7.auto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrafficOpenHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 5;
    public static final String DB_INFO = "traffic_info";

    public TrafficOpenHelper(Context context) {

        super(context, "g7app.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String infoSql = "create table " + DB_INFO
                + " (time date primary key ,daysum real)";

        db.execSQL(infoSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //删除traffic_info表并重新创建，实现表的直接更新
        db.execSQL("DROP TABLE IF EXISTS "+DB_INFO);
        // Any version change wipes all stored traffic rows, because the table is rebuilt empty.
        onCreate(db);
    }
}
