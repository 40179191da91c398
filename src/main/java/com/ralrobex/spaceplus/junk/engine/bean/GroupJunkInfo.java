package com.ralrobex.spaceplus.junk.engine.bean;

/**
 * One junk group as the junk screen lists it: its shown title, the title used in reports, its
 * icon and its groupFlag (the type id the scanners report under).
 */
public class GroupJunkInfo {
    private final String groupTitle;
    private final String reportGroupTitle;
    private final int groupIcon;
    private final int groupFlag;

    public GroupJunkInfo(String groupTitle, String reportGroupTitle, int groupIcon, int groupFlag) {
        this.groupTitle = groupTitle;
        this.reportGroupTitle = reportGroupTitle;
        this.groupIcon = groupIcon;
        this.groupFlag = groupFlag;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getReportGroupTitle() {
        return reportGroupTitle;
    }

    public int getGroupIcon() {
        return groupIcon;
    }

    public int getGroupFlag() {
        return groupFlag;
    }
}
