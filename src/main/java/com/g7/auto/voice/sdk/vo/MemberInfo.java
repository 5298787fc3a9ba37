/*
 * Fixed record of one voice member's speaking state in one channel, built by the engine from the
 * SDK's member voice callback.
 */
package com.g7.auto.voice.sdk.vo;

/**
 * 语音房间里的成员及其说话状态
 */
public class MemberInfo {
    private final int chanId;
    private final int memberId;
    /** 非 0 表示正在说话 */
    private final int status;

    public MemberInfo(int chanId, int memberId, int status) {
        this.chanId = chanId;
        this.memberId = memberId;
        this.status = status;
    }
}
