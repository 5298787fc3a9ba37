/*
 * Stand-in for indexlib's BaseIndexPinyinBean (no registry serves indexlib): the base of the beans
 * that the index bar sorts and groups. The bar computes each bean's pinyin from getTarget() and keeps
 * it here with the index tag (its first letter, or "#").
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {
    private String baseIndexPinyin;
    private String baseIndexTag;

    /** The text the bean is sorted by. */
    public abstract String getTarget();

    /** Whether the bar computes a pinyin for this bean; beans kept on top answer false. */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** Whether a group header is drawn for this bean. */
    public boolean isShowSuspension() {
        return true;
    }

    public String getSuspensionTag() {
        return baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
