/*
 * Models a channel as a serializable bean that an index bar can sort and group by name. Identity
 * rests on identifier alone: hashCode and equals both use it when it is set, and defer to the
 * superclass when it is null. The isTop flag pins an entry: when it is set, isNeedToPinyin and
 * isShowSuspension both return false, while getTarget still returns name. Most members are plain
 * getters and setters for boxed fields that stay null until set.
 */
package com.g7.auto.voice.sdk.vo;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

public class ChanInfo extends BaseIndexPinyinBean implements Serializable{

    public static final int CHAN_TYPE_NON_BUSINESS = 12;

    private String name;
    private Integer identifier;

    private Integer type;
    private String password;
    private Integer currentUserStatus;
    private String detail;
    private Long gmt_create;
    private Long gmt_modified;
    private Integer userSum;
    private Integer onlineUserSum;
    private String picture;
    private String creator;
    private Integer top_order;
    private String org_root;
    private String org_code;
    private Long modified_timestamp;
    private Integer deleted;
    private Integer member_id;

    public Integer getCurrentUserStatus() {
        return currentUserStatus;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public void setCurrentUserStatus(Integer currentUserStatus) {
        this.currentUserStatus = currentUserStatus;
    }

    public Long getModified_timestamp() {
        return modified_timestamp;
    }

    public void setModified_timestamp(Long modified_timestamp) {
        this.modified_timestamp = modified_timestamp;
    }


    public String getOrg_root() {
        return org_root;
    }

    public void setOrg_root(String org_root) {
        this.org_root = org_root;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public ChanInfo() {
    }

    /**
     * The int argument is autoboxed into the Integer field and every other field stays null, so
     * hashCode and equals already work by id.
     */
    public ChanInfo(int identifier) {
        this.identifier = identifier;
    }

    public ChanInfo(int identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public Integer getMember_id() {
        return member_id;
    }

    public void setMember_id(Integer member_id) {
        this.member_id = member_id;
    }

    public Integer getTop_order() {
        return top_order;
    }

    public void setTop_order(Integer top_order) {
        this.top_order = top_order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public Integer getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getUserSum() {
        return userSum;
    }

    public void setUserSum(Integer userSum) {
        this.userSum = userSum;
    }

    public Integer getOnlineUserSum() {
        return onlineUserSum;
    }

    public void setOnlineUserSum(Integer onlineUserSum) {
        this.onlineUserSum = onlineUserSum;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Prints every field, including isTop, then appends the superclass toString after the closing
     * brace.
     */
    @Override
    public String toString() {
        return "ChanInfo{" +
                "identifier=" + identifier +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", password='" + password + '\'' +
                ", currentUserStatus=" + currentUserStatus +
                ", detail='" + detail + '\'' +
                ", gmt_create=" + gmt_create +
                ", gmt_modified=" + gmt_modified +
                ", userSum=" + userSum +
                ", onlineUserSum=" + onlineUserSum +
                ", picture='" + picture + '\'' +
                ", creator='" + creator + '\'' +
                ", top_order=" + top_order +
                ", org_root='" + org_root + '\'' +
                ", org_code='" + org_code + '\'' +
                ", modified_timestamp=" + modified_timestamp +
                ", deleted=" + deleted +
                ", member_id=" + member_id +
                ", isTop=" + isTop +
                "} " + super.toString();
    }

    /**
     * Returns the id itself as the hash, so id 42 hashes to 42. With a null id it falls back to
     * the superclass hash, which keeps it in line with the equals fallback below.
     */
    @Override
    public int hashCode() {
        return null != identifier ? identifier.intValue() : super.hashCode();
    }

    /**
     * Two channels match when this one's id is set and the other is a ChanInfo with the same int
     * value, whatever their names or other fields. For example, (7, "A") equals (7, "B"), but a
     * null id on the other side gives false. When this id is null, the superclass decides. Any
     * non-ChanInfo or null argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj instanceof ChanInfo) {
            if (null != identifier) {
                ChanInfo chanInfo = (ChanInfo) obj;
                Integer _identifier = chanInfo.getIdentifier();
                // Compares unboxed ints, since == on two Integer objects would test references and
                // fail for equal ids outside the small cached range.
                isEquals = null != _identifier && identifier.intValue() == _identifier.intValue();
            } else {
                isEquals = super.equals(obj);
            }
        }

        return isEquals;
    }

    /**
     * Serialized with the rest of the bean, since it is not transient.
     */
    private boolean isTop;

    public boolean isTop() {
        return isTop;
    }

    /**
     * Returns this so the flag can be set inline, e.g. list.add(new ChanInfo(3,
     * name).setTop(true)).
     */
    public ChanInfo setTop(boolean top) {
        isTop = top;
        return this;
    }

    /**
     * Supplies name as the text the base bean indexes; a null name passes through unchanged.
     */
    @Override
    public String getTarget() {
        return name;
    }

    /**
     * isShowSuspension below follows the same flag, so both are off exactly when isTop is true.
     */
    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }
}
