package com.quariro.bedayasystem.model;

/**
 * A pushed reply to a support ticket: {"Reply":"..."}.
 */
public class ReplyModel {
    private String Reply;

    public String getReply() {
        return Reply;
    }

    public void setReply(String reply) {
        Reply = reply;
    }
}
