/*
 * Tallies daily mobile-data use from pairs of samples of the mobile receive and transmit counters.
 * Every 60 seconds, initTraffic's Timer stores the summed counters divided by 1024 in startTotal.
 * When that value is nonzero, it schedules updateTraffic on mHandler for 57 seconds later, which
 * adds the growth since the sample to the total TrafficDao keeps under today's date. stopTimer
 * ends both the Timer and any pending update.
 */
package com.g7.auto.util;

import android.os.Handler;

import com.g7.auto.application.G7Application;
import com.g7.auto.bean.TrafficBean;
import com.g7.auto.db.TrafficDao;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:有关流量统计的工具类
 */

public class TrafficUtil {
    /**
     * Reset to null by stopTimer because a cancelled Timer rejects new tasks, so initTraffic then
     * builds a fresh one.
     */
    private static Timer timer;
    private static double startTotal;//开始流量
    private static double endTotal;//结束流量
    /**
     * Three seconds under the 60-second tick, so each update runs before the next tick resets
     * startTotal; usage in the remaining 3 seconds is not counted.
     */
    private static int UPDATE_TRAFFIC_TIME = 57000;//流量更新时间，每隔57秒
    private static int UPDATE_STARTTIME_TIME = 60000;//初始化startTotal的时间，每隔60秒，即1分钟

    /**
     * Uses the Looper of whichever thread first loads this class.
     */
    private static Handler mHandler = new Handler();
    private static Runnable updateTrafficTask = new Runnable() {
        @Override
        public void run() {
            updateTraffic(false);
        }
    };

    public TrafficUtil() {
    }

    /**
     * 更新流量
     *
     * @param appIsActive 计时器dailog是否被调用，true--App有启动dailog
     */
    public static void updateTraffic(boolean appIsActive) {
        // The timer path always passes false, so it records only when the connection is not Wi-Fi.
        if (!appIsActive && !NetUtils.isWifi(G7Application.getInstance())) {//计时器dailog没被调用且通信方式不是wifi，就统计流量
            long rx1 = NetUtils.getMoileRx();
            long tx1 = NetUtils.getMoileTx();
            Logger.i("startTotal====" + startTotal);
            if (startTotal != 0) {
                // The long sum is divided before widening, which drops the remainder: 4,300,800
                // gives 4200, and with startTotal 4096 temp is 104.
                endTotal = (rx1 + tx1) / 1024;
                Logger.i("endTotal========" + endTotal);
                double temp = endTotal - startTotal;//本次使用流量
                Logger.i("本次使用流量========" + temp);

                TrafficBean trafficBean = new TrafficBean();
                double old = TrafficDao.getInstance(G7Application.getInstance()).getDayTraffic(CommonUtils.stampToDate(System.currentTimeMillis()));//之前存的流量

                Logger.i("数据库之前存的流量====" + old);

                trafficBean.setTime(CommonUtils.stampToDate(System.currentTimeMillis()));//存入当前时间
                trafficBean.setDaySum(temp + old);//存入更新后的流量值
                //更新每日的流量信息
                boolean isAddSuccess = TrafficDao.getInstance(G7Application.getInstance()).addTrafficInfo(trafficBean);
                Logger.i("是否添加成功========" + isAddSuccess);
            }
        }
    }


    /** 初始化流量初始数据，即startTotal变量的值
     */
    public static void initTraffic() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.i("g更新流量==============");
                long rx = NetUtils.getMoileRx();
                long tx = NetUtils.getMoileTx();
                startTotal = (rx + tx) / 1024;
                if (startTotal != 0) {
                    mHandler.postDelayed(updateTrafficTask, UPDATE_TRAFFIC_TIME);//延时57秒调用updateTraffic方法
                }
            }
        }, 0, UPDATE_STARTTIME_TIME);//延时0秒后启动Timer调度，每过1分钟执行一次
    }


    /**
     * 最后释放掉Timer
     */
    public static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mHandler != null && updateTrafficTask != null) {
            mHandler.removeCallbacks(updateTrafficTask);
        }
    }

}
