/*
 * Receives MPush broadcasts and turns them into voice-engine actions. For a received message it
 * acks the id, parses the JSON, and for online messages (msgType 2) reads a nested content object
 * whose msgSource picks the handler. A channel deletion or a user removal is deserialized with
 * Gson and passed to the engine's notify callback, and other sources are ignored. A successful
 * handshake re-syncs channel logins once the engine is initialized, and connectivity changes
 * trigger no action.
 */
package com.g7.auto.voice.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.g7.auto.voice.sdk.G7AutoVoiceEngine;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.ext.RemovedUsrInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mpush.android.MPush;
import com.mpush.api.Constants;

import org.json.JSONObject;

public class G7AutoVoiceReceiver extends BroadcastReceiver {
    public static final String TAG = "G7AutoVoiceReceiver";

    /**
     * These strings are the msgSource values matched in the switch below.
     */
    public static final String MESSAGE_SOURCE_CHANNEL_DELETED = "g7auto-voice-channel.channel.delete";//频道被删除
    public static final String MESSAGE_SOURCE_CHANNEL_USER_REMOVE = "g7auto-voice-channel.channelUser.remove";//从频道中被踢出去
    public static final String MESSAGE_FLAG_STATUS_CHANGED = "g7auto-voice-channel.channelUser.status";//频道用户状态改变
    public static final String MESSAGE_FLAG_USER_ADD = "g7auto-voice-channel.channelUser.add";//频道用户添加
    public static final String MESSAGE_FLAG_STATUS_CANCELED = "g7auto-voice-channel.channelUser.cancel";//频道用户取消频道

    /*
     * 接收MPUSH消息，按消息来源分发给通知回调
     * 类型：
     * 1、频道被解散
     * 2、用户被踢出频道
     * 其余来源（用户状态变更、用户添加、用户取消频道）暂不处理
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.mpush.MESSAGE_RECEIVED".equals(intent.getAction())) {// 收到消息
            byte[] message = intent.getByteArrayExtra("push_message");
            int messageId = intent.getIntExtra("push_message_id", 0);
            String msg = new String(message, Constants.UTF_8);
            // The ack comes before parsing, so even a message that fails to parse is acknowledged;
            // the default id 0, used when the extra is absent, means no ack is sent.
            if (messageId > 0) MPush.I.ack(messageId);
            if (!TextUtils.isEmpty(msg)) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int msgType = jsonObject.getInt("msgType");
                    if (msgType == 2) {//接收在线消息
                        // The outer "content" is a JSON string, so it is parsed a second time; its
                        // own "content" string then holds the payload for the handler.
                        JSONObject content = new JSONObject(jsonObject.getString("content"));
                        String msgSource = content.getString("msgSource");
                        // getString throws JSONException for a missing key rather than returning
                        // null, and the catch below logs it.
                        if (msgSource != null) {
                            String contentStr = content.getString("content");
                            G7AutoVoiceEngine.G7VoiceNotify notify = G7AutoVoiceEngine.I.getNotify();
                            // With no notify callback registered, the message is dropped after it
                            // has been acked.
                            if (notify != null) {
                                switch (msgSource) {
                                    case MESSAGE_SOURCE_CHANNEL_DELETED:
                                        // The anonymous TypeToken subclass carries the target
                                        // type, so Gson builds a ChanInfo from the payload.
                                        ChanInfo chanInfo = new Gson().fromJson(contentStr, new TypeToken<ChanInfo>() {
                                        }.getType());
                                        notify.preOnDissolveChan(chanInfo);
                                        break;
                                    case MESSAGE_SOURCE_CHANNEL_USER_REMOVE:
                                        RemovedUsrInfo removeUsrInfo = new Gson().fromJson(contentStr, new TypeToken<RemovedUsrInfo>() {
                                        }.getType());
                                        notify.preOnRemoveUsrFromChan(removeUsrInfo);
                                        break;
                                    case MESSAGE_FLAG_STATUS_CHANGED:
                                        break;
                                    case MESSAGE_FLAG_USER_ADD:
                                        break;
                                    case MESSAGE_FLAG_STATUS_CANCELED:
                                        break;
                                }
                            }

                        }
                        // Logs the raw message for every online message, whichever source it came
                        // from.
                        Log.i(TAG, "MPush...." + msg);
                    }
                } catch (Exception e) {
                    // Any parse failure, and any exception thrown by a notify callback, ends here
                    // and is only logged.
                    Log.e(TAG, "Push error ..." + e.getMessage());
                }
            }
        } else if ("com.mpush.CONNECTIVITY_CHANGE".equals(intent.getAction())) {//连接状态变更
            // The branch body is empty, so a connectivity change has no effect even when the
            // engine is initialized and connected.
            if (G7AutoVoiceEngine.I.isInited() && intent.getBooleanExtra("connect_state", false)) {
                //语音引擎初始化后，且实时网络良好
            }

        } else if ("com.mpush.HANDSHAKE_OK".equals(intent.getAction())) {
            // Channel logins are re-synced only after the engine is initialized, so a handshake
            // before init does nothing.
            if (G7AutoVoiceEngine.I.isInited()) {
                //语音引擎初始化后
                //重新上线频道
                G7AutoVoiceEngine.I.reSyncLoginChannels();
            }
        }
    }
}
