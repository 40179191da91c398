/*
 * Holds one module in the settings lists: its icon and name resource keys, its view class name as
 * identity, and whether the user may remove it; lists of these are saved and read back through
 * SettingData.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import java.util.List;

public class SettingBean {

    public String iconId;

    public String nameId;

    public String className;
    
    /**
     * When false, the chosen list refuses to remove the bean.
     */
    public boolean canDeleted;
    
    public SettingBean() {
        super();
    }

    @Override
    public String toString() {
        return "SettingBean [iconId=" + iconId + ", nameId=" + nameId + ", className=" + className + ", canDeleted=" + canDeleted + "]\n";
    }

    public SettingBean(String iconId, String nameId, String className, boolean canDeleted) {
        super();
        this.iconId = iconId;
        this.nameId = nameId;
        this.className = className;
        this.canDeleted = canDeleted;
    }
    
    /**
     * Compares only class names, position by position. Null lists, different sizes or any
     * exception, such as a null className in src, give false.
     */
    public static boolean isTheSame (List<SettingBean> src, List<SettingBean> other) {
        try {
            if (src == null || other == null || src.size() != other.size()) {
                return false;
            }
            for (int i = 0; i < src.size(); i++) {
                if (!src.get(i).className.equals(other.get(i).className)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
