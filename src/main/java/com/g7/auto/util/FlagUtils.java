/*
 * Holds process-wide static flags and values that one screen sets and another reads later. These
 * include whether a channel was created, left or dissolved, whether user info changed, whether
 * WeChat binding succeeded, and pending channel name, notice and password edits. Nothing resets
 * them automatically. A value stays until a setter or a direct assignment changes it.
 */
package com.g7.auto.util;

import com.g7.auto.voice.sdk.vo.ChanInfo;

/**
 * 标识符管理
 */

public class FlagUtils {

    /**
     * Both public flags are read and written directly rather than through accessors, and they
     * start false.
     */
    public static boolean LOGOUT_CHANNEL_SUCCESS = false; // 退出频道成功
    public static boolean DISSOLVE_CHANNEL_SUCCESS = false; // 解散频道成功


    /**
     * Channel object kept after creation; null until setCreateChanInfo is called.
     */
    private static ChanInfo createChanInfo; // 创建频道对象
    private static boolean isChanngeUserInfo = false; // 是否修改了用户信息
    private static boolean isDeleteUserSuccess = false; // 删除用户成功
    private static boolean isCreateChannelSuccess = false; // 创建频道成功

    private static boolean isWXBindingSuccess = false; // 微信绑定成功判断


    /**
     * Pending channel edits start as null, not empty strings, so readers see null until a setter
     * has run.
     */
    private static String changeChannelName; // 被修改频道名称
    private static String changeChannelNotic; // 被修改频道公告
    private static String changeChannelPsd; // 被修改频道口令


    public static boolean getIsDeleteUserSuccess() {
        return isDeleteUserSuccess;
    }

    public static void setIsDeleteUserSuccess(boolean isDelete) {
        FlagUtils.isDeleteUserSuccess = isDelete;
    }

    public static ChanInfo getCreateChanInfo() {
        return createChanInfo;
    }

    public static void setCreateChanInfo(ChanInfo chanInfo) {
        createChanInfo = chanInfo;
    }

    public static String getChangeChannelNotic() {
        return changeChannelNotic;
    }

    public static void setChangeChannelNotic(String changeChannelNotic) {
        FlagUtils.changeChannelNotic = changeChannelNotic;
    }

    public static boolean getChanngeUserInfo() {
        return isChanngeUserInfo;
    }

    public static void setChanngeUserInfo(boolean isChangeUser) {
        FlagUtils.isChanngeUserInfo = isChangeUser;
    }

    public static String getChangeChannelName() {
        return changeChannelName;
    }

    public static void setChangeChannelName(String channelName) {
        FlagUtils.changeChannelName = channelName;
    }

    public static boolean getIsCreateChannelSuccess() {
        return isCreateChannelSuccess;
    }

    public static void setIsCreateChannelSuccess(boolean isSuccess) {
        FlagUtils.isCreateChannelSuccess = isSuccess;
    }

    // 微信绑定成功
    public static boolean getIsWXBindingSuccess() {
        return isWXBindingSuccess;
    }


    // 微信绑定成功
    public static void setIsWXBindingSuccess(boolean isWeiXinLogin) {
        // The parameter named isWeiXinLogin is stored as the binding-success flag.
        FlagUtils.isWXBindingSuccess = isWeiXinLogin;
    }


    public static String getChangeChannelPsd() {
        return changeChannelPsd;
    }

    public static void setChangeChannelPsd(String changeChannelPsd) {
        FlagUtils.changeChannelPsd = changeChannelPsd;
    }
}
