/*
 * Plain mutable bean: each field is read and written only through its own accessor, with no
 * validation. Only channel and status have rules beyond that.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable news item (coupon, recommendation or event) as the vendor_activity requests send
 * and return it: id, title, content, start, end and create time, pictures and broadcast flags.
 */
public final class MessageSpec implements Serializable {

    /**
     * Defaults to "sms" until setChannel replaces it.
     */
    private String channel = "sms";
    private String id;
    /**
     * Kept as strings rather than booleans, and never parsed in this class.
     */
    private String editable;
    private String title; // 消息标题
    private String viewCount;

    /**
     * Starts at 0 and changes only through setSendCount.
     */
    private int sendCount;

    private String startTime; // 开始时间
    private String endTime; // 结束时间
    private String content; // 消息内容
    /**
     * Stored and returned as the same list reference, so changes made through getAttachments also
     * change this object.
     */
    private ArrayList attachments; // 附件
    private String createTime;
    private String broadcast;

    private String broadcastCheck;

    /**
     * Starts at 0. There is no setter; markSent is the only method that changes it.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }

    public int getStatus() {
        return status;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets status to 1. Repeated calls leave it at 1, and no method in this class sets it back to
     * 0.
     */
    public void markSent() {
        this.status = 1;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public ArrayList getAttachments() {
        return attachments;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel() {
        return channel;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getEditable() {
        return editable;
    }

    public void setBroadcastCheck(String broadcastCheck) {
        this.broadcastCheck = broadcastCheck;
    }

    public String getTitle() {
        return title;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getBroadcastCheck() {
        return broadcastCheck;
    }

    public int getSendCount() {
        return sendCount;
    }
}
