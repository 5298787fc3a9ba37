/*
 * Stores one traffic total per time value in the traffic_info table and reads back single days,
 * the latest row, and 7-day or 30-day sums. Every method opens its own database through
 * TrafficOpenHelper and closes it before returning. The public methods are synchronized on the one
 * shared instance, so reads and writes run one at a time.
 */
package com.g7.auto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.g7.auto.bean.TrafficBean;
import com.g7.auto.util.Logger;

public class TrafficDao {


    private static TrafficDao dao = null;
    private Context mContext;
    private long isSuccess;
    private double daySum;
    private long totalSum;

    private TrafficDao(Context context) {
        mContext = context;
    }

    /**
     * Once an instance exists, the context argument of later calls is ignored and the first
     * instance is returned.
     */
    public static TrafficDao getInstance(Context context) {
        if (dao == null) {
            synchronized (TrafficDao.class) {
                dao = new TrafficDao(context);
            }
        }
        return dao;
    }

    /**
     * Builds a new helper and database handle on every call, so each caller must close the
     * returned database itself.
     */
    public SQLiteDatabase getConnection() {
        TrafficOpenHelper helper = new TrafficOpenHelper(mContext);
        SQLiteDatabase db = helper.getReadableDatabase();
        return db;
    }

    /**
     * Returns true when the row is stored, judged by the row id that replace returns; -1 means the
     * insert failed.
     */
    public synchronized boolean addTrafficInfo(TrafficBean data) {
        SQLiteDatabase db = getConnection();
        ContentValues values = new ContentValues();
        double daySum = data.getDaySum();
        Logger.e("daySum======"+daySum);
        try {
            values.put("time", String.valueOf(data.getTime()));
            values.put("daysum",data.getDaySum());
            // Because time is the primary key, replace swaps out any existing row with the same
            // time, so a day keeps only its latest total.
            isSuccess = db.replace(TrafficOpenHelper.DB_INFO,null,values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return isSuccess == -1 ? false : true;
    }

    /**
     * Takes the row with the greatest time value and returns its second column, daysum, read as a
     * long.
     */
    public synchronized long getTrafficTotal() {
        SQLiteDatabase db = getConnection();
        String sql = "select * from traffic_info order by time desc LIMIT 1";
        Cursor cursor = db.rawQuery(sql,null);
        while (cursor.moveToNext()) {
            String time = cursor.getString(0);
            totalSum = cursor.getLong(1);
            Logger.e("time==="+time);
            Logger.e("total==="+totalSum);
        }
        cursor.close();
        db.close();
        return totalSum;
    }

    public synchronized double getDayTraffic(String time) {
        SQLiteDatabase db = getConnection();
        String sql = "select * from traffic_info where time=?";
        Cursor cursor = db.rawQuery(sql,new String[]{time});
        // Reset first so a time with no matching row returns 0.
        daySum = 0;
        while (cursor.moveToNext()) {
            daySum = cursor.getDouble(1);
        }
        cursor.close();
        db.close();
        return daySum;
    }

    public synchronized double getWeekTraffic() {
        SQLiteDatabase db = getConnection();
        // SQLite's date('now','-7 day') yields a YYYY-MM-DD text in UTC, which is compared against
        // the stored time values; for example, rows of 1.5 and 2.0 inside the window sum to 3.5.
        String sql = "select * from traffic_info where time > date('now','-7 day')";
        Cursor cursor = db.rawQuery(sql,null);
        double weekTraffic = 0;
        while (cursor.moveToNext()) {
           daySum = cursor.getDouble(1);
           weekTraffic = weekTraffic + daySum;

        }
        cursor.close();
        db.close();
        return weekTraffic;
    }

    /**
     * Works like getWeekTraffic but over a 30-day window, adding the daysum column of every row
     * returned.
     */
    public synchronized double getMonthTraffic() {
        SQLiteDatabase db = getConnection();
        String sql = "select * from traffic_info where time > date('now','-30 day')";
        Cursor cursor = db.rawQuery(sql,null);
        double monthTraffic = 0.0;
        while (cursor.moveToNext()) {
            daySum = cursor.getDouble(1);
            monthTraffic = monthTraffic + daySum;

        }
        cursor.close();
        db.close();
        return monthTraffic;
    }

}
