package com.talravo.nim.haimi.session.model;

/**
 * 消息已读回执未读未读标志id,自定义消息
 */
public class AckMsgReminderId {
    //消息未读id,默认值
    public static final int UNREAD = 0;

    //消息已读id
    public static final int READ = 1;
}
