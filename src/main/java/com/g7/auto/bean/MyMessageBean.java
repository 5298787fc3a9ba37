/*
 * Plain holder for one message record: id, read status, creation time and a nested content object
 * with title, body and type.
 */
package com.g7.auto.bean;

import java.io.Serializable;

/**
 * 一条消息
 */
public class MyMessageBean {
    private int msg_id;
    /** 1 已读 */
    private int status;
    /**
     * Creation time as a long, which MyMessageAdapter formats with CommonUtils.getDate.
     */
    private long gmt_create;
    /**
     * May be null, in which case MyMessageAdapter shows an empty title.
     */
    private Content contentInfo;

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    /**
     * MyMessageAdapter hides the unread marker only when this is 1; any other value shows it.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getGmt_create() {
        return gmt_create;
    }

    public void setGmt_create(long gmt_create) {
        this.gmt_create = gmt_create;
    }

    public Content getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(Content contentInfo) {
        this.contentInfo = contentInfo;
    }

    /**
     * 消息内容
     */
    public static class Content implements Serializable {
        private String title;
        private String content;
        /** 1 系统消息 */
        private int type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
