/*
 * Builds Chinese invitation texts for sharing a channel or the app, signed with the user's real
 * name if one is stored, otherwise with the nickname.
 */
package com.g7.auto.util;

import android.content.Context;

import com.g7.auto.voice.sdk.vo.ChanInfo;

/**
 * 分享文字格式重复代码
 */

public class ShareTextUtils {
    public static String getShareChannelText(Context context, ChanInfo chanInfo) {
        String real_name = SharedPreferencesUtils.getData(context, "name", "");
        String nick_name = SharedPreferencesUtils.getData(context, "nickname", "");
        String name = "";
        // An empty or missing real name falls back to the nickname, which may itself be empty.
        if (real_name != null && !real_name.isEmpty()) {
            name = real_name;
        } else {
            name = nick_name;
        }
        String password = chanInfo.getPassword();
        String psd = "";
        if (password != null && !password.isEmpty()) {
            // The password clause is added only when a password is set, e.g. password 1234 yields
            // "，口令：1234" inside the parentheses.
            psd = "，口令：" + password;
        }
        // The last %s is filled with an empty string, so nothing appears between 点击 and 接受邀请.
        String shareText = String.format("我是%s，邀请您加入%s车队频道（频道号：%d%s），点击%s接受邀请。", name, chanInfo.getName(),chanInfo.getIdentifier() , psd, "");
        return shareText;
    }


    public static String getShareAppText(Context context) {
        String real_name = SharedPreferencesUtils.getData(context, "name", "");
        String nick_name = SharedPreferencesUtils.getData(context, "nickname", "");
        String name = "";
        if (real_name != null && !real_name.isEmpty()) {
            name = real_name;
        } else {
            name = nick_name;
        }
        String shareText = String.format("一个人开车很无趣，我是%s，分享g7对讲给你，一路走，一路聊，点击下载", name);
        return shareText;
    }
}
