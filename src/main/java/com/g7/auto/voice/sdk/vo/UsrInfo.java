/*
 * Models a user in a channel as a serializable bean that an index bar sorts by nickname. getTarget
 * reads the nickname from the attached UsrExtraInfo, so extraInfo must be set before indexing to
 * give a meaningful key. The isTop flag, set fluently through setTop, turns off pinyin conversion
 * and suspension for pinned entries. The remaining members are plain accessors for boxed fields
 * that stay null until set.
 */
package com.g7.auto.voice.sdk.vo;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UsrInfo extends BaseIndexPinyinBean implements Serializable {

    /**
     * Falls back to the literal "a" when extraInfo or its nickname is null, so the indexer never
     * receives null; for example, a user with no extra info gets the target "a".
     */
    @Override
    public String getTarget() {
        return extraInfo != null && extraInfo.getNickname() != null ? extraInfo.getNickname() : "a";
    }

    /**
     * Pinned entries skip pinyin conversion; isShowSuspension below follows the same flag.
     */
    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    public UsrInfo() {
    }

    /**
     * setStatus stores any Integer, including null, without checking it against these codes.
     */
    public static final int STATUS_OFFLINE_CHAN = 0;
    public static final int STATUS_ONLINE_CHAN = 1;
    public static final int STATUS_LEAVE_CHAN = 2;
    public static final int STATUS_JOIN_CHAN = 3;


    private Integer identifier;
    private String user_id;
    private Integer member_id;
    private Integer speeking;
    private Integer status;
    private Long gmt_create;
    private Long gmt_modified;
    private Long modified_timestamp;
    private Integer top_order;

    public Integer getTop_order() {
        return top_order;
    }

    public void setTop_order(Integer top_order) {
        this.top_order = top_order;
    }

    public Integer getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Integer getMember_id() {
        return member_id;
    }

    public void setMember_id(Integer member_id) {
        this.member_id = member_id;
    }

    public Integer getSpeeking() {
        return speeking;
    }

    public void setSpeeking(Integer speeking) {
        this.speeking = speeking;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getGmt_create() {
        return gmt_create;
    }

    public void setGmt_create(Long gmt_create) {
        this.gmt_create = gmt_create;
    }

    public Long getGmt_modified() {
        return gmt_modified;
    }

    public void setGmt_modified(Long gmt_modified) {
        this.gmt_modified = gmt_modified;
    }

    public Long getModified_timestamp() {
        return modified_timestamp;
    }

    public void setModified_timestamp(Long modified_timestamp) {
        this.modified_timestamp = modified_timestamp;
    }

    /**
     * Source of the index text; getTarget tolerates it being null.
     */
    private UsrExtraInfo extraInfo;

    public UsrExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(UsrExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Prints extraInfo through its own toString and includes isTop; unlike ChanInfo, it does not
     * append the superclass string.
     */
    @Override
    public String toString() {
        return "UsrInfo{" +
                "identifier=" + identifier +
                ", user_id='" + user_id + '\'' +
                ", member_id=" + member_id +
                ", speeking=" + speeking +
                ", status=" + status +
                ", gmt_create=" + gmt_create +
                ", gmt_modified=" + gmt_modified +
                ", modified_timestamp=" + modified_timestamp +
                ", extraInfo=" + extraInfo +
                ", isTop=" + isTop +
                '}';
    }

    private boolean isTop;

    public boolean isTop() {
        return isTop;
    }

    /**
     * Returns this so the flag can be set while building a list.
     */
    public UsrInfo setTop(boolean top) {
        isTop = top;
        return this;
    }
}
