package com.ralsadex.support.lscreen.module.contacts.data;

/**
 * One favourite contact: its display name and phone number.
 */
public class ContactItem {
    private String mName;
    private String mPhoneNum;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }
}
