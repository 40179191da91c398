package com.ralsadex.settings.feedback;

/**
 *
 * 反馈信息。
 *
 */
public class FeedbackInfo {

    /**
     * Raw text; nothing in this class parses or decompresses it.
     */
    public int compress;//是否压缩。
    public int status;//返回状态。
    public String data;//返回的消息体。
    public String msg;//错误消息。

}
