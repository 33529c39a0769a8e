package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable description of one outgoing message: the recipient's name, phone or email, plus the
 * title, content, link, attachments, sign and footer.
 */
public final class MessageSpec implements Serializable {

    /**
     * Defaults to "sms" until setChannel replaces it.
     */
    private String channel = "sms";
    private String name; // 姓名
    private String phone; // 手机号码
    private String email;
    private String note;

    private int count;

    private String title; // 消息标题
    private String content; // 消息内容
    private String link; // 消息链接
    private ArrayList attachments; // 附件
    private String sign;
    private String footer;

    private String remark;

    /**
     * Zero from construction. markSent is the only method here that changes it.
     */
    private int status;

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }

    public int getStatus() {
        return status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets status to 1. No method here moves it back to zero, so a sent message stays marked sent.
     */
    public void markSent() {
        this.status = 1;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLink() {
        return link;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public ArrayList getAttachments() {
        return attachments;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSign() {
        return sign;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFooter() {
        return footer;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getChannel() {
        return channel;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhone() {
        return phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEmail() {
        return email;
    }

    public String getNote() {
        return note;
    }

    public String getRemark() {
        return remark;
    }

    public int getCount() {
        return count;
    }
}
