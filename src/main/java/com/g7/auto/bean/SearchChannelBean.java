/*
 * Serializable holder for one channel in recommendation or search results: identifier, name,
 * optional password, detail text, channel type and member count.
 */
package com.g7.auto.bean;

import java.io.Serializable;

/**
 * 推荐或搜索到的频道
 */
public class SearchChannelBean implements Serializable {
    /**
     * Boxed Integer, so it is null when never set.
     */
    private Integer identifier;
    private String name;
    /** 为空表示没有口令 */
    private String password;
    private String detail;
    /** 0 车队频道, 1 私人频道, 2 公共频道 */
    private int type;
    /**
     * The member count is held as text, not as a number.
     */
    private String userSum;

    public Integer getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Returns 0 when the type was never set, which the field's note lists as a fleet channel.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserSum() {
        return userSum;
    }

    public void setUserSum(String userSum) {
        this.userSum = userSum;
    }
}
