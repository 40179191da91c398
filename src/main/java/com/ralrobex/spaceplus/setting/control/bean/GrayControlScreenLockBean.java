/*
 * Serializable bean holding a single show flag, which is false unless set; toString builds its
 * text with a StringBuilder.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 * desc 云端控制屏幕锁tab的bean
 */

public class GrayControlScreenLockBean implements Serializable {

    public boolean show;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GrayControlScreenLockBean{");
        sb.append("show=").append(show).append("}");
        return sb.toString();
    }



}
