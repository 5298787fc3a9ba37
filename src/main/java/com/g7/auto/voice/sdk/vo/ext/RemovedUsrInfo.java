/*
 * Payload of the push that reports a user was removed from a channel; the engine needs both
 * identifier and user_id and ignores the push if either is null.
 */
package com.g7.auto.voice.sdk.vo.ext;

import java.io.Serializable;

/**
 * 推送: 用户被移出频道
 */
public class RemovedUsrInfo implements Serializable {
    /** 频道号 */
    private Integer identifier;
    private String user_id;
    private String channelName;

    public Integer getIdentifier() {
        return identifier;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getChannelName() {
        return channelName;
    }
}
