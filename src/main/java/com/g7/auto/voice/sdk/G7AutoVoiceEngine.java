/*
 * Wraps the voice SDK as one process-wide object. It joins one SDK room per channel, naming each
 * room by the channel id in decimal, and routes the microphone to one of those rooms.
 * init(Context, Activity) must run first: it sets up the service layer, starts the SDK, registers
 * this object for SDK callbacks and starts a daemon timer that calls Poll, which is what makes the
 * SDK deliver those callbacks. Each callback is reposted to the main thread. There it updates
 * loginChannels and micChannel, reports joins, quits and mic changes to the server through
 * VoiceSynService, and passes the event on to the registered G7VoiceNotify.
 */
package com.g7.auto.voice.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.g7.auto.voice.sdk.dao.BaseContextDAO;
import com.g7.auto.voice.sdk.dao.impl.ChanInfoDAOImpl;
import com.g7.auto.voice.sdk.dao.impl.ChanUsrInfoDAOImpl;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.ChanUsrInfo;
import com.g7.auto.voice.sdk.vo.MemberInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;
import com.g7.auto.voice.sdk.vo.ext.RemovedUsrInfo;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对讲语音引擎: 每个频道一个语音房间, 记录已加入的频道, 把麦克风接到其中一个频道;
 * 定时轮询语音 SDK, 把进出房间和说话状态同步给服务器, 并在主线程回调 G7VoiceNotify
 */
public class G7AutoVoiceEngine implements IGCloudVoiceNotify {
    private static final String TAG = "G7AutoVoiceEngine";
    /**
     * Milliseconds between timer runs; it is used for both the first delay and the period.
     */
    private static final long POLL_PERIOD = 50;
    /** 省流量模式下每 10 个周期才轮询一次 */
    private static final int PROVINCIAL_POLL_TICKS = 10;

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    public static G7AutoVoiceEngine I = new G7AutoVoiceEngine();

    public enum RoomType {
        TeamRoom
    }

    private Context context;
    private GCloudVoiceEngine voiceEngine;
    private G7VoiceNotify notify;
    private String usrId;
    /** 已加入的频道 -> 在语音房间里的成员号, 只在主线程读写 */
    private final Map<Integer, Integer> loginChannels = new LinkedHashMap<>();
    /**
     * The channel the microphone was last routed to, where 0 means none and openMic and closeMic
     * skip the server report; OnQuitRoom sets it back to 0 when that channel is left.
     */
    private int micChannel;
    private Timer pollTimer;
    /**
     * Volatile because it is set on the caller's thread and read on the timer thread.
     */
    private volatile boolean provincialTraffic;
    /**
     * A counter that only the timer thread advances, and only while provincialTraffic is on.
     */
    private int pollTicks;

    /**
     * One listener shared by every channel sync request; results are only logged, so a failed
     * report is not retried here.
     */
    private final G7AutoVoiceHttpListener<BaseResponseHelper> synListener = new G7AutoVoiceHttpListener<BaseResponseHelper>() {
        @Override
        public void onHttpSuccess(BaseResponseHelper helper) {
            Log.d(TAG, "频道状态同步: " + helper);
        }

        @Override
        public void onHttpError(int requestCode, Exception e) {
            Log.e(TAG, "频道状态同步失败: " + e);
        }
    };

    private G7AutoVoiceEngine() {
    }

    public synchronized int init(Context context, Activity activity) {
        // Keeps the application context rather than the one passed in, since this object outlives
        // any screen.
        this.context = context.getApplicationContext();
        G7AutoVoiceService.I.init(this.context);
        voiceEngine = GCloudVoiceEngine.getInstance();
        int ret = voiceEngine.init(this.context, activity);
        // Registered before the timer starts, so the first Poll already has somewhere to deliver
        // callbacks.
        voiceEngine.SetNotify(this);
        startPollTimer();
        // Returns the SDK's init result; the timer and notify are set up even when that result
        // reports a failure.
        return ret;
    }

    /**
     * @param usrId 当前用户
     */
    public int init(String usrId) {
        // Stores the id that removeLocalUsr uses to recognise pushes about the current user; this
        // method always returns 0.
        this.usrId = usrId;
        return 0;
    }

    public boolean isInited() {
        // Only the context-based init sets context, so this tells whether that init has run.
        return context != null;
    }

    public void setNotify(G7VoiceNotify notify) {
        this.notify = notify;
    }

    public G7VoiceNotify getNotify() {
        return notify;
    }

    private synchronized void startPollTimer() {
        // A second init does not start a second timer.
        if (pollTimer != null) {
            return;
        }
        // A daemon thread, so the timer alone does not keep the process alive.
        pollTimer = new Timer("G7AutoVoicePoll", true);
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // In normal mode every run polls; in the reduced mode only runs whose counter is a
                // multiple of 10 poll (ticks 0, 10, 20…), so Poll runs every 500 ms instead of
                // every 50 ms.
                if (!provincialTraffic || pollTicks++ % PROVINCIAL_POLL_TICKS == 0) {
                    voiceEngine.Poll();
                }
            }
        }, POLL_PERIOD, POLL_PERIOD);
    }

    public synchronized void stopPollTimer() {
        if (pollTimer != null) {
            // Cancel stops future runs, and the final Poll below then runs on the caller's thread.
            pollTimer.cancel();
            pollTimer = null;
            // 停止前送出已排队的回调(如刚退出的房间), 免得落到下一次会话
            voiceEngine.Poll();
        }
    }

    /** 后台省流量: 降低轮询频率 */
    public void enableProvincialTraffic() {
        provincialTraffic = true;
    }

    public void disableProvincialTraffic() {
        provincialTraffic = false;
    }

    /**
     * 请求加入频道的语音房间, 结果由 onLoginChannel 回调
     *
     * @return 0 表示请求已受理
     */
    public int loginChannel(int chanId, RoomType roomType, int msTimeout) {
        // The room name is the decimal channel id, which the callbacks turn back into a number
        // with Integer.parseInt; msTimeout goes to the SDK unchanged.
        return voiceEngine.JoinTeamRoom(String.valueOf(chanId), msTimeout);
    }

    /**
     * 请求退出频道的语音房间, 结果由 onLogoutChannel 回调
     *
     * @return 0 表示请求已受理
     */
    public int logoutChannel(int chanId, int msTimeout) {
        return voiceEngine.QuitRoom(String.valueOf(chanId), msTimeout);
    }

    /** 麦克风只对这个频道说话 */
    public int setMicphoneChannel(int chanId) {
        // Recorded before the SDK call, so openMic and closeMic report against this channel even
        // if enabling fails.
        micChannel = chanId;
        int ret = voiceEngine.EnableRoomMicrophone(String.valueOf(chanId), true);
        // Then turns the microphone off in every other joined room, so only one room hears it; the
        // return value covers only the target room's call.
        for (Integer joined : loginChannels.keySet()) {
            if (joined != chanId) {
                voiceEngine.EnableRoomMicrophone(String.valueOf(joined), false);
            }
        }
        return ret;
    }

    public int openMic() {
        int ret = voiceEngine.OpenMic();
        // The server is told only when the SDK accepted the call and a mic channel has been
        // chosen.
        if (ret == 0 && micChannel != 0) {
            G7AutoVoiceService.VoiceSynService.synOpenMic(micChannel);
        }
        return ret;
    }

    public int closeMic() {
        int ret = voiceEngine.CloseMic();
        if (ret == 0 && micChannel != 0) {
            G7AutoVoiceService.VoiceSynService.synCloseMic(micChannel);
        }
        return ret;
    }

    public int openSpeaker() {
        return voiceEngine.OpenSpeaker();
    }

    public int closeSpeaker() {
        return voiceEngine.CloseSpeaker();
    }

    /** 推送通道重连后, 重新向服务器上报已加入的频道 */
    public void reSyncLoginChannels() {
        // Goes in join order, since loginChannels is a LinkedHashMap, and resends each channel
        // with the member id the SDK gave it.
        for (Map.Entry<Integer, Integer> entry : loginChannels.entrySet()) {
            G7AutoVoiceService.VoiceSynService.synLoginChannel(entry.getKey(), entry.getValue(), synListener);
        }
    }

    /** 把本地库里频道的最新人数通知界面 */
    public void notifyChanStatus(int chanId) {
        // Reads from the local store, so the UI sees whatever counts were last stored there.
        ChanInfo chanInfo = G7AutoVoiceService.ChanInfoService.getChanInfo(chanId);
        if (chanInfo != null && notify != null) {
            notify.onChannelStatus(chanInfo);
            notify.onHeadcountChange(chanId, chanInfo.getOnlineUserSum(), chanInfo.getUserSum());
        }
    }

    /** 频道被解散: 本地标记删除; 已处理过(或本地没有)时返回 false */
    private boolean dissolveLocalChan(ChanInfo chanInfo) {
        // Only the identifier is used to find the local row; the other fields of the pushed object
        // are not read.
        if (chanInfo == null || chanInfo.getIdentifier() == null) {
            return false;
        }
        ChanInfoDAOImpl chanInfoDAO = new ChanInfoDAOImpl();
        ChanInfo local = chanInfoDAO.query(chanInfo.getIdentifier());
        // A missing row, or deleted already set to 1, leaves nothing to do, so a repeated push
        // does not notify twice.
        if (local == null || (local.getDeleted() != null && local.getDeleted() == 1)) {
            return false;
        }
        // Soft delete: the row is kept and written back through insert with deleted set to 1.
        local.setDeleted(1);
        chanInfoDAO.insert(Collections.singletonList(local));
        return true;
    }

    /** 用户被移出频道: 本地标记离开并刷新人数; 自己已被移出过时返回 false */
    private boolean removeLocalUsr(RemovedUsrInfo removed) {
        if (removed == null || removed.getIdentifier() == null || removed.getUser_id() == null) {
            return false;
        }
        int chanId = removed.getIdentifier();
        // For the current user, the push is ignored when the local record already shows a leave;
        // pushes about other users are applied whenever both ids are present.
        if (removed.getUser_id().equals(usrId)) {
            ChanInfo mine = G7AutoVoiceService.ChanInfoService.getChanInfoByUsr(chanId, usrId);
            if (mine == null || (mine.getCurrentUserStatus() != null && mine.getCurrentUserStatus() == UsrInfo.STATUS_LEAVE_CHAN)) {
                return false;
            }
        }
        // Writes a new relation row with only channel, user and leave status through the shared
        // writable database, then recounts the channel's members.
        ChanUsrInfo chanUsr = new ChanUsrInfo();
        chanUsr.setChanId(chanId);
        chanUsr.setUserId(removed.getUser_id());
        chanUsr.setStatus(UsrInfo.STATUS_LEAVE_CHAN);
        new ChanUsrInfoDAOImpl().insert(chanUsr, BaseContextDAO.getDbHelper().getWritableDatabase());
        G7AutoVoiceService.ChanInfoService.refreshHeadcount(chanId);
        return true;
    }

    private static void runOnMain(Runnable runnable) {
        // Builds a new Handler on the main looper for each call; the runnable runs after any
        // messages already queued there.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // 语音 SDK 回调(轮询线程), 转到主线程处理

    @Override
    public void OnJoinRoom(final int code, final String roomName, final int memberID) {
        // Runs on the timer thread during Poll, so all work, including the map update, is moved to
        // the main thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                int chanId = Integer.parseInt(roomName);
                if (code == GCloudVoiceEngine.GV_ON_JOINROOM_SUCC) {
                    // Only a successful join is recorded and reported to the server, while notify
                    // receives every result code.
                    loginChannels.put(chanId, memberID);
                    G7AutoVoiceService.VoiceSynService.synLoginChannel(chanId, memberID, synListener);
                }
                if (notify != null) {
                    notify.onLoginChannel(code, chanId);
                }
            }
        });
    }

    @Override
    public void OnQuitRoom(final int code, final String roomName) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                int chanId = Integer.parseInt(roomName);
                // Reports the logout only for channels recorded as joined, so quitting a room that
                // never joined successfully sends nothing.
                if (loginChannels.remove(chanId) != null) {
                    G7AutoVoiceService.VoiceSynService.synLogoutChannel(chanId, synListener);
                }
                if (micChannel == chanId) {
                    micChannel = 0;
                }
                if (notify != null) {
                    notify.onLogoutChannel(code, chanId);
                }
            }
        });
    }

    @Override
    public void OnRoomMemberVoice(final String roomName, final int memberID, final int status) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                int chanId = Integer.parseInt(roomName);
                if (notify != null) {
                    // The same event goes out twice: once as a one-element member list, and once
                    // with the user looked up by channel and member id.
                    notify.onUserVoice(Collections.singletonList(new MemberInfo(chanId, memberID, status)));
                    notify.onUsrVoice(chanId, G7AutoVoiceService.UsrInfoService.findUsrByMember(chanId, memberID), status);
                }
            }
        });
    }

    @Override
    public void OnStatusUpdate(final int status, final String roomName, final int memberID) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (notify != null) {
                    notify.OnStatusUpdate(status, roomName, memberID);
                }
            }
        });
    }

    /**
     * 引擎事件回调, 都在主线程
     */
    public static abstract class G7VoiceNotify {

        /** @param code 1 加入成功 */
        public abstract void onLoginChannel(int code, int channelID);

        /** @param code 6 退出成功 */
        public abstract void onLogoutChannel(int code, int channelID);

        public abstract void onUserVoice(List<MemberInfo> members);

        /** @param status 非 0 表示正在说话 */
        public abstract void onUsrVoice(int chanId, UsrInfo usrInfo, int status);

        public abstract void onChannelStatus(ChanInfo chanInfo);

        public abstract void onHeadcountChange(int chanId, int online, int total);

        public abstract void onDissolveChan(ChanInfo chanInfo);

        public abstract void onRemoveUsrFromChan(RemovedUsrInfo removedUsrInfo);

        public abstract void onAddNewUser(int chanId, UsrInfo usrInfo);

        /**
         * Does nothing by default, so subclasses override it only when they want the raw SDK
         * status updates.
         */
        public void OnStatusUpdate(int code, String message, int value) {
        }

        /** 推送: 频道被解散, 先更新本地库再通知 */
        public void preOnDissolveChan(ChanInfo chanInfo) {
            // The local store is updated first, and the subclass hook fires only when that update
            // changed something.
            if (I.dissolveLocalChan(chanInfo)) {
                onDissolveChan(chanInfo);
            }
        }

        /** 推送: 用户被移出频道, 先更新本地库再通知 */
        public void preOnRemoveUsrFromChan(RemovedUsrInfo removedUsrInfo) {
            if (I.removeLocalUsr(removedUsrInfo)) {
                onRemoveUsrFromChan(removedUsrInfo);
            }
        }
    }
}
