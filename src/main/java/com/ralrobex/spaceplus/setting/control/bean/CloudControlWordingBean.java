/*
 * Serializable wording configuration. Six fields share WordingAuthorizationBean, a switch plus
 * three content strings, and uninstall uses WordingUninstallTipsBean with six content strings.
 * Reusing one nested type lets the same reading code handle authorization, speed, autoClean,
 * autoBoost, superBoost and notifyBan.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 * desc 配置关于文案的控制
 */

public class CloudControlWordingBean implements Serializable {

    /**
     * desc 授权文案
     */
    public WordingAuthorizationBean authorization;

    /**
     * desc 速度优化界面顶部文案
     */
    public WordingAuthorizationBean speed;

    /**
     * desc 自动清理
     */
    public WordingAuthorizationBean autoClean;

    /**
     * desc 自动加速
     */
    public WordingAuthorizationBean autoBoost;
    /**
     * desc 卸载文案
     */
    public WordingUninstallTipsBean uninstall;

    /**
     * desc 超级加速
     */
    public WordingAuthorizationBean superBoost;

    /**
     * desc 屏蔽通知
     */

    public WordingAuthorizationBean notifyBan;
    @Override
    public String toString() {
        return "CloudControlWordingBean{" +
                "authorization=" + authorization +
                ", speed=" + speed +
                ", autoClean=" + autoClean +
                ", autoBoost=" + autoBoost +
                ", superBoost=" + superBoost +
                ", notifyBan=" + notifyBan +
                '}';
    }

    /**
     * The switch is a string, not a boolean, so readers compare its text. content, contentTwo and
     * contentThree are independent, and any of them may be null.
     */
    public static class WordingAuthorizationBean implements Serializable {
        /**
         * 文案开关
         */
        public String wordingSwitch;
        /**
         * 文案内容 1
         */
        public String content;
        /**
         * 文案内容 2
         */
        public String contentTwo;
        /**
         * 文案内容 3
         */
        public String contentThree;

        @Override
        public String toString() {
            return "WordingAuthorizationBean{" +
                    "wordingSwitch='" + wordingSwitch + '\'' +
                    ", content='" + content + '\'' +
                    ", contentTwo='" + contentTwo + '\'' +
                    ", contentThree='" + contentThree + '\'' +
                    '}';
        }
    }
}
