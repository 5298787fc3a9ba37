/*
 * Immutable name and number pair; getTarget returns the name as the text the BaseIndexPinyinBean
 * base class works from.
 */
package com.g7.auto.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * 通讯录联系人
 */
public class ContactInfo extends BaseIndexPinyinBean {
    private final String name;
    private final String number;

    public ContactInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String getTarget() {
        return name;
    }
}
