/*
 * Serializable uninstall tip configuration: a string switch and six separate content strings, all
 * printed by toString.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

public class WordingUninstallTipsBean implements Serializable {
    /**
     * 提示语开关
     */
    public String wordingSwitch;
    /**
     * The tips are six fixed fields rather than a list, so a seventh tip needs a new field and a
     * new toString entry.
     */
    public String contentOne;
    public String contentTwo;
    public String contentThree;
    public String contentFour;
    public String contentFive;
    public String contentSix;

    @Override
    public String toString() {
        return "WordingUninstallTipsBean{" +
                "wordingSwitch='" + wordingSwitch + '\'' +
                ", contentOne='" + contentOne + '\'' +
                ", contentTwo='" + contentTwo + '\'' +
                ", contentThree='" + contentThree + '\'' +
                ", contentFour='" + contentFour + '\'' +
                ", contentFive='" + contentFive + '\'' +
                ", contentSix='" + contentSix + '\'' +
                '}';
    }
}
