/*
 * A serializable bean holding a member's real name, nickname, talk id and picture, as plain fields
 * with getters and setters. talkid is a boxed Integer, so it stays null when never set.
 */
package com.g7.auto.voice.sdk.vo;

import java.io.Serializable;

/**
 * 频道成员的资料
 */
public class UsrExtraInfo implements Serializable {
    private String realname;
    private String nickname;
    private Integer talkid;
    private String pic;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getTalkid() {
        return talkid;
    }

    public void setTalkid(Integer talkid) {
        this.talkid = talkid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public String toString() {
        // Prints every field for log output.
        return "UsrExtraInfo{realname='" + realname + "', nickname='" + nickname + "', talkid=" + talkid + ", pic='" + pic + "'}";
    }
}
