package com.ralrobex.spaceplus.junk.engine.bean;

/**
 * A row of the junk scan's ignore list: a fixed path or a regular expression naming files or
 * folders the scan leaves alone, with its junk type, check type and display type.
 */
public class GenericWhiteInfo {
    public int mType;
    public String mFixPath;
    public String mRegEx;
    public boolean mIsFile;
    public int mCheckType;
    public int mDisplayType;
}
