package com.talravo.nim.haimi.session.extension;

/**
 * 自定义消息类型ID
 *
 */
public interface CustomAttachmentType {

    /*
     * 猜拳消息
     */
    int Guess = 1;

    /**
     * 阅后即焚消息
     */
    int SnapChat = 2;

    /**
     * 贴图消息
     */
    int Sticker = 3;

    /*
     * 白板服务的各种活动信息通知
     */
    int RTS = 4;

    /**
     * 红包消息
     */
    int RedPacket = 5;
    /**
     * 已领取红包消息
     */
    int OpenedRedPacket = 6;

}
