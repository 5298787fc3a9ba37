/*
 * Serializable user profile holding real name, nickname, phone number, picture reference and a
 * flag for whether the real name can still be changed.
 */
package com.g7.auto.bean;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserInfo implements Serializable {
    private String realName;
    private String nickName;
    private String phoneNum;
    private String pic;
    /** 0: 姓名还可以修改一次 */
    private int is_modified;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * An int rather than a boolean. By the field note, 0 means the name may be edited once more;
     * other values are not described here.
     */
    public int getIs_modified() {
        return is_modified;
    }

    public void setIs_modified(int is_modified) {
        this.is_modified = is_modified;
    }
}
