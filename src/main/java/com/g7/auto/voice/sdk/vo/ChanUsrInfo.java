/*
 * Carries one channel-membership record, linking chanId to a member and a user along with a
 * status, top_order and modified_timestamp, each behind a plain getter and setter.
 */
package com.g7.auto.voice.sdk.vo;

import java.io.Serializable;

/**
 * Defines no equals or hashCode, so two records with the same chanId and memberId are distinct in
 * sets and maps unless the caller compares their fields.
 */
public class ChanUsrInfo implements Serializable {

    /**
     * All fields are boxed and start null.
     */
    private Integer chanId;
    private Integer memberId;
    private Integer status;
    private Integer top_order;
    private String userId;

    private Long modified_timestamp;

    public Long getModified_timestamp() {
        return modified_timestamp;
    }

    public void setModified_timestamp(Long modified_timestamp) {
        this.modified_timestamp = modified_timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getTop_order() {
        return top_order;
    }

    public void setTop_order(Integer top_order) {
        this.top_order = top_order;
    }

    public Integer getChanId() {
        return chanId;
    }

    public void setChanId(Integer chanId) {
        this.chanId = chanId;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
