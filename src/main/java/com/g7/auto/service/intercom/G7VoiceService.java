/*
 * Android bound service that runs the voice engine for push-to-talk channels and relays the
 * engine's events to a single registered listener. onCreate initializes the engine and subscribes
 * to integer codes on the RxBus "KEY_EVENT" topic. It also builds the HTTP listeners for grabbing,
 * refreshing and releasing the mic. Those codes drive speaker and mic calls and the mic-grab
 * cycle: a grab request, then a refresh every 2 seconds while the key stays down, then a release.
 * Channel IDs and key state are read from static VoiceUtils getters, and the service posts some
 * results back onto the same topic it listens to. onDestroy logs out of both channels, stops the
 * engine's poll timer and drops the subscription.
 */
package com.g7.auto.service.intercom;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.RxBus;
import com.g7.auto.base.RxManager;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RxEventUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.util.VoiceUtils;
import com.g7.auto.voice.sdk.G7AutoVoiceEngine;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.bean.BooleanResponseHelper;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.MemberInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;
import com.g7.auto.voice.sdk.vo.ext.RemovedUsrInfo;

import io.reactivex.functions.Consumer;

import java.util.List;

public class G7VoiceService extends Service {
    private final static String TAG = "intercom";
    /**
     * When true, initG7Cloud logs into channel 123456 straight away, and every failed login
     * retries that same channel.
     */
    private boolean mDebugMode = false;
    private String mSerialNum = Build.SERIAL;
    /**
     * Static, so it is shared by every instance in the process; it makes the uid init and Notify
     * registration run once, until onDestroy resets it.
     */
    private static boolean _bEngineInit = false;

    private G7AutoVoiceEngine mG7Engine;
    private OnG7AutoVoiceListener mVoiceListener = null;
    /**
     * Room type passed to every loginChannel call.
     */
    private static G7AutoVoiceEngine.RoomType roomType = G7AutoVoiceEngine.RoomType.TeamRoom;
    private RxEventUtils mRxEvent = RxEventUtils.getInstance();
    private RxManager rxManager = new RxManager();
    /**
     * Assigned in onCreate after initG7Cloud; the grab, refresh and release paths all go through
     * it.
     */
    private MicOption mMicOption = null;


    /**
     * Built in onCreate; only the grab listener acts on the result, while the refresh and release
     * listeners only log.
     */
    private G7AutoVoiceHttpListener mG7AutoVoiceHttpGrabMicListener = null;
    private G7AutoVoiceHttpListener mG7AutoVoiceHttpRefreshMicListener = null;
    private G7AutoVoiceHttpListener mG7AutoVoiceHttpReleaseMicListener = null;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * service; this is the main thread for onCreate, so refresh runs happen there.
     */
    private final Handler mMicRefreshHandler = new Handler();

    private RefreshMicRunnable mMicRunnable = new RefreshMicRunnable();
    /**
     * Refreshes the mic hold every 2000 ms for as long as a channel is current and the key is
     * down. For example, after a grant at t=0, runs at t=2 and t=4 refresh and reschedule; if the
     * key is released at t=5, the run at t=6 fails the check and the loop ends.
     */
    public class RefreshMicRunnable implements Runnable {
        @Override
        public void run() {
            // Both conditions are re-read on each run, so releasing the key or clearing the
            // channel ends the loop without any explicit cancel.
            if (VoiceUtils.getCurrentChannelID() != 0 && VoiceUtils.getKeyStatus()) {
                mMicOption.refreshMic(VoiceUtils.getCurrentChannelID(),
                        mG7AutoVoiceHttpRefreshMicListener);
                // Reposts the shared mMicRunnable instance rather than this, so that
                // removeCallbacks(mMicRunnable) in GRAB_MIC_END cancels whichever run is pending.
                mMicRefreshHandler.postDelayed(mMicRunnable, 2000);
            }
        }
    }

    /**
     * Hands clients bound in the same process a direct reference to the service, so they can call
     * setG7AutoVoiceListener, loginChannel and the other public methods.
     */
    public class MsgBinder extends Binder {
        public G7VoiceService getG7VoiceService() {
            Logger.d(TAG, "G7VoiceService --> MsgBinder");
            return G7VoiceService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "G7VoiceService --> onBind");
        return new MsgBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "G7VoiceService --> onCreate");
        // Runs before MicOption and the HTTP listeners are created; it also registers the
        // KEY_EVENT consumer.
        initG7Cloud();
        mMicOption = new MicOption();
        mG7AutoVoiceHttpGrabMicListener = new G7AutoVoiceHttpListener<BooleanResponseHelper>() {
            @Override
            public void onHttpSuccess(BooleanResponseHelper booleanResponseHelper) {
                Logger.d(TAG, "### grab onHttpSuccess: " + booleanResponseHelper);
                // A grab result that arrives after the key is released is dropped: nothing is
                // posted and no refresh loop starts.
                if (VoiceUtils.getKeyStatus()) {
                    // A non-zero code is a failure reported by the server even though the HTTP
                    // call succeeded; its message is toasted and GRAB_MIC_FAILED is posted.
                    if (booleanResponseHelper.getCode() != 0) {
                        ToastUtil.show(booleanResponseHelper.getMessage());
                        Logger.d(TAG, "onHttpSuccess --> helper.getData() helper.getCode() != 0");
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.GRAB_MIC_FAILED);
                        return;
                    }
                    // With code 0, the boolean data says whether the mic was granted.
                    if (booleanResponseHelper.getData()) {
                        Logger.d(TAG, "============ 抢麦成功");
                        //抢麦成功后，刷新麦位占用情况
                        mMicRefreshHandler.postDelayed(mMicRunnable, 2000);
                        // Success is only announced while the key is still held.
                        if (VoiceUtils.getKeyStatus()) {
                            RxBus.getInstance().post("KEY_EVENT", VoiceUtils.GRAB_MIC_SUCCESS);
                        }

                    } else {
                        Logger.d(TAG, "============ 抢麦失败");
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.GRAB_MIC_FAILED);
                    }
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // Transport errors report GRAB_MIC_FAILED whatever the key state is.
                Logger.d(TAG, "### grab onHttpError: requestCode: " + requestCode + " Exception: " + e);
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.GRAB_MIC_FAILED);
            }
        };

        mG7AutoVoiceHttpRefreshMicListener = new G7AutoVoiceHttpListener<BooleanResponseHelper>() {
            @Override
            public void onHttpSuccess(BooleanResponseHelper booleanResponseHelper) {
                Logger.d(TAG, "### refresh onHttpSuccess");
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Logger.d(TAG, "### refresh onHttpError");
            }
        };

        mG7AutoVoiceHttpReleaseMicListener = new G7AutoVoiceHttpListener<BooleanResponseHelper>() {
            @Override
            public void onHttpSuccess(BooleanResponseHelper booleanResponseHelper) {
                Logger.d(TAG, "### release onHttpSuccess");
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Logger.d(TAG, "### release onHttpError");
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoiceUtils.setmJoinRoomStatus(false);
        // 退出登录或退出程序: 离开已加入的房间, 下次进入重新加入车队频道; 首页已关闭, 不再回调它
        mVoiceListener = null;
        // Business and private channel IDs are zeroed after logout, so a later
        // setMicphoneChannel() sees no channel and returns false.
        logoutChannel(VoiceUtils.getmCurrentBusinessChannelID());
        VoiceUtils.setmCurrentBusinessChannelID(0);
        logoutChannel(VoiceUtils.getmCurrentPrivateChannelID());
        VoiceUtils.setmCurrentPrivateChannelID(0);
        // Stops the engine's polling before the RxBus subscription is cleared.
        mG7Engine.stopPollTimer();
        // Removes the KEY_EVENT consumer registered in receiveRxMsg.
        rxManager.clear();
        // Reset so that the next onCreate runs the uid init and Notify registration again.
        _bEngineInit = false;
        Logger.d(TAG, "G7VoiceService --> onDestroy");

    }

    /**
     * Context init runs on every call. The uid from the "uid" preference (default "") and the
     * Notify callback are applied only while _bEngineInit is false.
     */
    public void initG7Cloud() {
        mG7Engine = G7AutoVoiceEngine.I;
        mG7Engine.init(getApplicationContext(), null);

        if (!_bEngineInit) {
            _bEngineInit = true;
            Logger.d(TAG, "serial num: " + mSerialNum);
            String uid = SharedPreferencesUtils.getData(G7Application.getInstance(), "uid", "");

            mG7Engine.init(uid);
            G7AutoVoiceEngine.G7VoiceNotify notify = new Notify();
            mG7Engine.setNotify(notify);
        }

        // 注册 RxBus 消息
        receiveRxMsg();

        if (mDebugMode) {
            loginChannel(123456);
        }

    }

    /**
     * Returns the engine's immediate code only; the real join result arrives later through
     * Notify.onLoginChannel.
     */
    public int loginChannel(int ChannelID) {
        int ret = mG7Engine.loginChannel(ChannelID, roomType, 10000);
        Logger.d(TAG, "G7VoiceService --> loginChannel id: " + ChannelID + " ret: " + ret);
        return ret;
    }

    /**
     * The logout result is likewise delivered later, through Notify.onLogoutChannel.
     */
    public int logoutChannel(int ChannelID) {
        int ret = mG7Engine.logoutChannel(ChannelID, 10000);
        Logger.d(TAG, "G7VoiceService --> logoutChannel id: " + ChannelID + " ret: " + ret);
        return ret;
    }

    /**
     * Always returns 0, whatever the engine does.
     */
    public int setMicphoneChannel(int channelID) {
        Logger.d(TAG, "G7VoiceService --> setMicphoneChannel id: " + channelID);
        mG7Engine.setMicphoneChannel(channelID);
        return 0;
    }

    /**
     * Routes the mic to the business or private channel, depending on the current channel status.
     * It returns false only when the chosen channel's ID is 0. For example, status
     * BUSINESS_CHANNEL with business ID 0 gives false, and MIC_OPEN then skips openMic. Any other
     * status returns true without touching the engine.
     */
    public boolean setMicphoneChannel() {
        Logger.d(TAG, "G7VoiceService --> VoiceUtils.getmCurrentChannelStatus: " + VoiceUtils.getmCurrentChannelStatus());
        if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.BUSINESS_CHANNEL) {
            if (VoiceUtils.getmCurrentBusinessChannelID() == 0) {
                return false;
            }
            Logger.d(TAG, "G7VoiceService --> getmCurrentBusinessChannelID id: " + VoiceUtils.getmCurrentBusinessChannelID());
            mG7Engine.setMicphoneChannel(VoiceUtils.getmCurrentBusinessChannelID());
        } else if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.PRIVATE_CHANNEL) {
            if (VoiceUtils.getmCurrentPrivateChannelID() == 0) {
                return false;
            }
            Logger.d(TAG, "G7VoiceService --> getmCurrentPrivateChannelID id: " + VoiceUtils.getmCurrentPrivateChannelID());
            mG7Engine.setMicphoneChannel(VoiceUtils.getmCurrentPrivateChannelID());
        }
        return true;
    }

    /**
     * Codes not matched below are ignored, including the result codes this service posts back to
     * the same topic. One exception is SPEAKER_OPEN, which the login callback posts and this
     * consumer handles.
     */
    public void receiveRxMsg() {
        rxManager.on("KEY_EVENT", new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                int ret = 0;

                switch (integer) {
                    case VoiceUtils.SPEAKER_OPEN:
                        // Engine errors in every case here are toasted and passed to the listener
                        // with an operation name; nothing is retried.
                        ret = mG7Engine.openSpeaker();
                        if (ret != 0) {
                            ToastUtil.show("voice engin err, SPEAKER_OPEN: " + ret);
                            if (mVoiceListener != null) {
                                mVoiceListener.onVoiceErrNotify("openspeaker", ret);
                            }
                        }
                        Logger.d(TAG, "G7VoiceService --> SPEAKER_OPEN: ret = " + ret);
                        break;
                    case VoiceUtils.MIC_OPEN:
                        Logger.d(TAG, "===== MIC_OPEN ====");
                        // The mic must point at the current channel before it opens; with no
                        // channel ID set, the mic is left closed.
                        if (!setMicphoneChannel()) {
                            Logger.d(TAG, "切换mic失败");
                            break;
                        }
                        ret = mG7Engine.openMic();
                        if (ret != 0) {
                            ToastUtil.show("voice engin err, MIC_OPEN: " + ret);
                            if (mVoiceListener != null) {
                                mVoiceListener.onVoiceErrNotify("openmic", ret);
                            }
                        } else {
                            // USER_SPEAKING_START is posted only if the key is still down once the
                            // mic has opened.
                            if (VoiceUtils.getKeyStatus()) {
                                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.USER_SPEAKING_START);
                            } else {
                                Logger.d("mic_key", "key up 111");
                            }
                        }

                        break;
                    case VoiceUtils.SPEAKER_CLOSE:
                        ret = mG7Engine.closeSpeaker();
                        if (ret != 0) {
                            ToastUtil.show("voice engin err, SPEAKER_CLOSE: " + ret);
                            if (mVoiceListener != null) {
                                mVoiceListener.onVoiceErrNotify("closespeaker", ret);
                            }
                        }
                        Logger.d(TAG, "G7VoiceService --> SPEAKER_CLOSE: ret = " + ret);
                        break;
                    case VoiceUtils.MIC_CLOSE:
                        Logger.d(TAG, "===== MIC_CLOSE ====");
                        // USER_SPEAKING_STOP is posted before closeMic and whether or not the
                        // close succeeds.
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.USER_SPEAKING_STOP);
                        ret = mG7Engine.closeMic();
                        if (ret != 0) {
                            ToastUtil.show("voice engin err, MIC_CLOSE: " + ret);
                            if (mVoiceListener != null) {
                                mVoiceListener.onVoiceErrNotify("closemic", ret);
                            }
                        }
                        Logger.d(TAG, "G7VoiceService --> MIC_CLOSE: ret = " + ret);
                        break;
                    case VoiceUtils.GRAB_MIC_START:
                        // A grab is requested only while the key is down and a channel is current;
                        // the answer is handled asynchronously by mG7AutoVoiceHttpGrabMicListener.
                        if (VoiceUtils.getKeyStatus()) {
                            int mCurrentID = VoiceUtils.getCurrentChannelID();
                            if (mCurrentID != 0) {
                                mMicOption.grabMic(mCurrentID,
                                        mG7AutoVoiceHttpGrabMicListener);
                            }
                        }
                        break;
                    case VoiceUtils.GRAB_MIC_END:
                        // The pending refresh is cancelled first so that no refresh follows the
                        // release; the release is then sent with the current channel ID, without
                        // further checks.
                        mMicRefreshHandler.removeCallbacks(mMicRunnable);
                        mMicOption.releaseMic(VoiceUtils.getCurrentChannelID(),
                                mG7AutoVoiceHttpReleaseMicListener);
                        break;
                }
            }
        });
    }

    /**
     * Receives engine callbacks. Each one is forwarded to mVoiceListener when one is set and
     * otherwise dropped, though login and logout also toast the user.
     */
    private class Notify extends G7AutoVoiceEngine.G7VoiceNotify {
        @Override
        public void onLoginChannel(int code, int channelID) {
            Logger.d(TAG, "G7VoiceService --> onLoginChannel --> ret code: " + code);

            if (mVoiceListener != null) {
                Logger.d(TAG, "G7VoiceService --> onLoginChannel --> TalkbackActivity");
                mVoiceListener.onLoginChannel(code, channelID);
            }

            // On success, both join flags are set. LOGIN_CHANNEL_SUCCESS and SPEAKER_OPEN are then
            // posted, and the KEY_EVENT consumer turns the latter into openSpeaker.
            if (code == VoiceUtils.JOINROOMSUCCESS) {
                Logger.d(TAG, "G7VoiceService --> onLoginChannel --> join room success ");
                VoiceUtils.ISJOINROOMSUCCESS = true;
                VoiceUtils.setmJoinRoomStatus(true);
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.LOGIN_CHANNEL_SUCCESS);
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.SPEAKER_OPEN);
            } else {
                Logger.d(TAG, "G7VoiceService --> onLoginChannel --> join room failed ");
                ToastUtil.show("加入频道失败=" + code);
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.LOGIN_CHANNEL_FAILED);
                // In debug mode each failure triggers another login to 123456, so repeated
                // failures loop.
                if (mDebugMode) {
                    Logger.d(TAG, "================== loginChannel(123456)");
                    loginChannel(123456);
                }
            }
        }

        @Override
        public void onLogoutChannel(int code, int channelID) {
            if (mVoiceListener != null) {
                mVoiceListener.onLogoutChannel(code, channelID);
            }
            if (code == VoiceUtils.QUITROOMSUCCESS) {
                ToastUtil.show("退出频道成功");
            } else {
                ToastUtil.show("退出频道失败==" + code);
            }
        }

        @Override
        public void onUserVoice(List<MemberInfo> members) {
            if (mVoiceListener != null) {
                mVoiceListener.onUserVoice(members);
            }
        }

        @Override
        public void onUsrVoice(int chanId, UsrInfo usrInfo, int status) {
            if (mVoiceListener != null) {
                mVoiceListener.onUsrVoice(chanId, usrInfo, status);
            }
        }

        @Override
        public void onChannelStatus(ChanInfo chanInfo) {
            if (mVoiceListener != null) {
                Logger.d(TAG, "G7VoiceService --> onChannelStatus ");
                mVoiceListener.onChannelStatus(chanInfo);
                // Channel counts are logged as online/total, and only when a listener is
                // registered.
                Logger.e("-------刷新CHanInfo====:" + "chanId" + chanInfo.getIdentifier() + " --" + chanInfo.getOnlineUserSum() + "/" + chanInfo.getUserSum());
            }
        }

        /**
         * Headcount changes are not forwarded to the listener.
         */
        @Override
        public void onHeadcountChange(int chanId, int online, int total) {

        }

        @Override
        public void onDissolveChan(ChanInfo chanInfo) {
            if (mVoiceListener != null) {
                mVoiceListener.onDissolveChan(chanInfo);
            }
        }

        @Override
        public void onRemoveUsrFromChan(RemovedUsrInfo removedUsrInfo) {
            if (mVoiceListener != null) {
                mVoiceListener.onRemoveUsrFromChan(removedUsrInfo);
            }
        }

        @Override
        public void onAddNewUser(int chanId, UsrInfo usrInfo) {
            if (mVoiceListener != null) {
                Logger.d(TAG, "G7VoiceService --> onAddNewUser ");
                mVoiceListener.onAddNewUser(chanId, usrInfo);
            }
        }

        @Override
        public void OnStatusUpdate(int code, String message, int value) {
            super.OnStatusUpdate(code, message, value);
            Logger.d(TAG, "G7VoiceService ==============> OnStatusUpdate: var1 " + code + " var2 " + message + " var3 " + value);
            if (mVoiceListener != null) {
                mVoiceListener.onStatusUpdate(code, message, value);
            }
        }
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null stops all
     * forwarding.
     */
    public void setG7AutoVoiceListener(OnG7AutoVoiceListener listener) {
        this.mVoiceListener = listener;
    }

    /**
     * Mirrors the Notify callbacks, except headcount changes. onVoiceErrNotify carries the failed
     * operation ("openspeaker", "openmic", "closespeaker", "closemic") and the engine's error
     * code.
     */
    public interface OnG7AutoVoiceListener {
        void onLoginChannel(int code, int channelId);

        void onLogoutChannel(int code, int channelId);

        void onUserVoice(List<MemberInfo> members);

        void onUsrVoice(int chanId, UsrInfo usrInfo, int status);

        void onChannelStatus(ChanInfo chanInfo);

        void onDissolveChan(ChanInfo chanInfo);

        void onRemoveUsrFromChan(RemovedUsrInfo removedUsrInfo);

        void onAddNewUser(int chanId, UsrInfo usrInfo);

        void onStatusUpdate(int code, String message, int value);

        void onVoiceErrNotify(String operate, int errCode);

    }
}
