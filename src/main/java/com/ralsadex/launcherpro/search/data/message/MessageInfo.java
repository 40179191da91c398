/*
 * One matched text message row, tagged 2, holding the body, contact name, date text and phone
 * number.
 */
package com.ralsadex.launcherpro.search.data.message;

import com.ralsadex.launcherpro.search.common.MatchResult;

public class MessageInfo extends IMessageIml {

    /** 短信内容 */
    public String mContent;

    /** 对应通讯名 */
    public String mName;

    /** 发送时间 */
    public String mDate;

    /** 电话号码 */
    public String mPhoneNum;

    /**
     * The constructor does not set this, so it stays null until a caller fills in the match.
     */
    public MatchResult mMatchResult;

    public MessageInfo(String body, String name, String date, String phone) {

        this.mContent = body;
        this.mName = name;
        this.mDate = date;
        this.mPhoneNum = phone;
        this.mType = 2;

    }
}
