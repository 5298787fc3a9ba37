/*
 * Keeps process-wide voice-channel state in static fields, plus int code constants. The state
 * covers which channel type is current, the business and private channel ids, and the Bluetooth
 * SCO, SPP, key and speaking flags. Setters and getters only assign or return. The logic lies in
 * isCurrentChannelIDExist, getCurrentChannelID and isChannelLogin, which read
 * mCurrentChannelStatus to choose between the two id slots; 0 in a slot means no channel. Most
 * state fields are volatile, so each single read or write is seen across threads, but a status
 * read followed by an id read is not one atomic step.
 */
package com.g7.auto.util;

/**
 * Every member is static, so all callers in the process share the same state.
 */
public class VoiceUtils {
    /**
     * Log tag used by getCurrentChannelID.
     */
    private static final String TAG = "qiao";

    /**
     * 业务频道
     */
    public static final int BUSINESS_CHANNEL = 0;
    /**
     * 私聊频道
     */
    public static final int PRIVATE_CHANNEL = 1;

    /**
     * PUBLIC_CHANNEL has no id slot: isCurrentChannelIDExist checks the private id for it, while
     * getCurrentChannelID returns 0 for it.
     */
    public static final int PUBLIC_CHANNEL = 2;

    private static volatile VoiceUtils voiceUtils = null;

    public static boolean ISJOINROOMSUCCESS = false;
    /**
     * 发送加入频道成功信息标识
     */
    public static int JOINROOMSUCCESS = 1;
    /**
     * These key codes reuse small values found elsewhere here; for example, KEY_PTT_UP,
     * PRIVATE_CHANNEL and JOINROOMSUCCESS are all 1, so a value alone does not tell which set it
     * comes from.
     */
    public static final int KEY_PTT_DOWN = 0;
    public static final int KEY_PTT_UP = 1;
    public static final int KEY_UI_DOWN = 2;
    public static final int KEY_UI_UP = 3;
    public static final int KEY_SCO_CONNECTED = 4;
    public static final int KEY_SCO_DISCONNECTED = 5;
    public static final int KEY_VOLUME_INCREASE_DOWN = 100;
    public static final int KEY_VOLUME_DECREASE_DOWN = 101;

    /**
     * 发送退出频道成功信息标识
     */
    public static int QUITROOMSUCCESS = 6;

    /**
     * 发送登录频道超时信息标识
     */
    public static int JOINROOMTIMEOUT = 2;

    /**
     * 蓝牙SCO状态
     */
    public static volatile boolean mScoStatus = false;
    /**
     * 当前频道的状态
     */
    public static volatile int mCurrentChannelStatus = 0;
    /**
     * 当前业务频道ID
     */
    private static volatile int mCurrentBusinessChannelID = 0;
    /**
     * 当前私聊频道ID
     */
    private static volatile int mCurrentPrivateChannelID = 0;
    /**
     * 是否加入过频道
     */
    private static volatile boolean mJoinRoomStatus = false;
    /**
     * 程序的debug状态
     */
    private static volatile boolean mDebugMode = false;
    /**
     * 是否有人在私有频道里说话
     */
    private static volatile boolean mPrivateSpeaking = false;
    /**
     * 是否有人在业务频道里说话
     */
    private static volatile boolean mBusinessSpeaking = false;
    /**
     * 自己是否在业务频道里说话
     */
    private static volatile boolean mMySelfBusinessSpeaking = false;
    /**
     * 自己是否在私有频道里说话
     */
    private static volatile boolean mMySelfPrivateSpeaking = false;
    /**
     * 蓝牙链接切换状态
     */
    private static volatile boolean mBTConnectSwitchStatus = false;

    /**
     * 蓝牙SPP连接状态
     */
    public static volatile boolean mSppStatus = false;
    /**
     * 蓝牙Key状态
     */
    public static volatile boolean mKeyStatus = false;


    /**
     * 后台离开过频道
     */
    public static final int G7_VOICE_REALTIME_STATE_ERR = 8193;
    public static final int G7_VOICE_QUIT_ROOMNAME_ERR = 8195;
    public static final int G7_VOICE_JOIN_ROOMNAME_ERR = 8197;

    //自己是否在私有频道中说话
    public static void setMySelfPrivateSpeaking(boolean status) {
        mMySelfPrivateSpeaking = status;
    }

    public static boolean getMySelfPrivateSpeaking() {
        return mMySelfPrivateSpeaking;
    }


    //自己是否在业务频道中说话
    public static void setMySelfBusinessSpeaking(boolean status) {
        mMySelfBusinessSpeaking = status;
    }

    public static boolean getMySelfBusinessSpeaking() {
        return mMySelfBusinessSpeaking;
    }

    //SPP连接状态
    public static void setSppStatus(boolean status) {
        mSppStatus = status;
    }

    public static boolean getSppStatus() {
        return mSppStatus;
    }

    /**
     * 后台判断用户是否登录频道
     *
     * @return
     */
    public static boolean getmJoinRoomStatus() {
        // Logs on every call, so polling this getter fills the log.
        Logger.d("shilin", "VoiceUtils --> getmJoinRoomStatus " + mJoinRoomStatus);
        return mJoinRoomStatus;
    }

    /**
     * 上线后登录频道状态
     *
     * @param status
     */
    public static void setmJoinRoomStatus(boolean status) {
        Logger.d("shilin", "VoiceUtils --> setmJoinRoomStatus " + status);
        mJoinRoomStatus = status;
    }

    /**
     * 蓝牙SCO状态
     *
     * @param status
     */
    public static void setBTScoStatus(boolean status) {
        mScoStatus = status;
    }

    public static boolean getBTScoStatus() {
        return mScoStatus;
    }

    public static int getmCurrentChannelStatus() {
        return mCurrentChannelStatus;
    }

    public static void setmCurrentChannelStatus(int channelStatus) {
        mCurrentChannelStatus = channelStatus;
    }

    /**
     * 判断当前频道是否有ID
     *
     * @return
     */
    public static boolean isCurrentChannelIDExist() {
        // Status 0 selects the business id, and any other value (1, 2 or unexpected) falls to the
        // private id. With status 2 and private id 0, it toasts the private-channel prompt and
        // returns false.
        if (getmCurrentChannelStatus() == VoiceUtils.BUSINESS_CHANNEL) {
            if (getmCurrentBusinessChannelID() == 0) {
                ToastUtil.show("请先加入业务频道");
                return false;
            }
        } else {
            if (getmCurrentPrivateChannelID() == 0) {
                ToastUtil.show("请先加入私人频道");
                return false;
            }
        }
        // Reached when the chosen id is nonzero; only 0 counts as missing, so negative ids pass.
        return true;
    }

    public static int getmCurrentBusinessChannelID() {
        return mCurrentBusinessChannelID;
    }

    public static void setmCurrentBusinessChannelID(int channelID) {
        // Storing 0 marks the business slot empty for the checks below.
        mCurrentBusinessChannelID = channelID;
    }

    public static int getmCurrentPrivateChannelID() {
        return mCurrentPrivateChannelID;
    }

    public static void setmCurrentPrivateChannelID(int channelID) {
        mCurrentPrivateChannelID = channelID;
    }

    /**
     * 判断频道是否登录
     *
     * @param channelID
     * @return
     */
    public static boolean isChannelLogin(int channelID) {
        // Checks both slots regardless of the current status. With business id 5 and private id 0,
        // ids 5 and 0 both return true and 7 returns false.
        return channelID == mCurrentBusinessChannelID || channelID == mCurrentPrivateChannelID;
    }


    /**
     * 程序进入debug模式
     *
     * @param status
     */
    public static void setmDebugMode(boolean status) {
        mDebugMode = status;
    }


    public static boolean getDebugMode() {
        return mDebugMode;
    }

    /**
     * 当有人在私有频道里说话时为true
     *
     * @param status
     */
    public static void setPrivateSpeaking(boolean status) {
        mPrivateSpeaking = status;
    }

    public static boolean getPrivateSpeaking() {
        return mPrivateSpeaking;
    }

    /**
     * 当有人在业务频道里说话时为true
     *
     * @param status
     */
    public static void setBusinessSpeaking(boolean status) {
        mBusinessSpeaking = status;
    }

    public static boolean getBusinessSpeaking() {
        return mBusinessSpeaking;
    }

    /**
     * 设置蓝牙的连接状态
     *
     * @param status
     */
    public static void setBTConnectSwitchStatus(boolean status) {
        mBTConnectSwitchStatus = status;
    }

    public static boolean getBTConnectSwitchStatus() {
        return mBTConnectSwitchStatus;
    }

    public static int getCurrentChannelID() {
        // 0 is returned when the status is neither 0 nor 1, or when the chosen slot is empty.
        int id = 0;
        Logger.d(TAG, "G7VoiceService --> VoiceUtils.getmCurrentChannelStatus: " + VoiceUtils.getmCurrentChannelStatus());
        // Status and id come from separate volatile reads, so a channel switch between them can
        // pair the old status with the new id.
        if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.BUSINESS_CHANNEL) {
            if (VoiceUtils.getmCurrentBusinessChannelID() != 0) {
                Logger.d(TAG, "G7VoiceService --> getmCurrentBusinessChannelID id: " + VoiceUtils.getmCurrentBusinessChannelID());
                id = VoiceUtils.getmCurrentBusinessChannelID();

            }
        } else if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.PRIVATE_CHANNEL) {
            if (VoiceUtils.getmCurrentPrivateChannelID() != 0) {
                Logger.d(TAG, "G7VoiceService --> getmCurrentPrivateChannelID id: " + VoiceUtils.getmCurrentPrivateChannelID());
                id = VoiceUtils.getmCurrentPrivateChannelID();
            }
        }
        return id;
    }

    public static void setKeyStatus(boolean status) {
        // mKeyStatus, mSppStatus and mScoStatus are also public, so code can write them directly
        // without these setters.
        mKeyStatus = status;
    }

    public static boolean getKeyStatus() {
        return mKeyStatus;
    }

    /**
     * 用户抢麦状态回调
     */
    public static final int GRAB_MIC_SUCCESS = 13; //抢麦权限请求成功
    /**
     * Together with the groups below, these codes fill 6 to 20 without gaps, so each value is
     * distinct within that range.
     */
    public static final int GRAB_MIC_FAILED = 14; //抢麦权限请求失败
    public static final int GRAB_MIC_START = 15; //用户开始抢麦
    public static final int GRAB_MIC_END = 16;  //用户释放麦

    /**
     * 用户上麦和下麦状态回调
     */
    public static final int USER_SPEAKING_START = 17; //用户正在说话
    public static final int USER_SPEAKING_STOP = 18; //用户说话停止

    public static final int SOUND_PLAY_OTHER_USER_END = 19; //其他麦声音播报结束
    public static final int SOUND_PLAY_MYSELF_END = 20; //自己声音播报结束

    public static final int LOGIN_CHANNEL_SUCCESS = 10;
    public static final int LOGIN_CHANNEL_FAILED = 11;

    /**
     * 6 is shared with QUITROOMSUCCESS and ON_LOGOUT_CHANNEL_SUCCESS, so a switch on one int
     * cannot hold MIC_OPEN and either of them as cases.
     */
    public static final int MIC_OPEN = 6;
    public static final int MIC_CLOSE = 7;
    public static final int SPEAKER_OPEN = 8;
    public static final int SPEAKER_CLOSE = 9;

    public static final int MIC_DELAY_WORKAROUND = 12;

    /**
     * Same values as JOINROOMSUCCESS (1) and QUITROOMSUCCESS (6), which are not final and could be
     * reassigned while these stay fixed.
     */
    public static final int ON_LOGIN_CHANNEL_SUCCESS = 1;
    public static final int ON_LOGOUT_CHANNEL_SUCCESS = 6;
}
