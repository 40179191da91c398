package com.ralrobex.spaceplus.setting.junk.bean;

import java.io.Serializable;

/**
 * Cloud colour scheme of the junk scan page: per level (normal, minor, danger) the background
 * colour, its gradient and where the level ends.
 */
public class ColorInfoMap implements Serializable {

    public static class ScanColorInfoBean implements Serializable {
        /** Background colour, as Color.parseColor reads it (e.g. "#FF3EB5FF"). */
        public String colorCode;
        public String colorStart;
        public String colorEnd;
        /** Upper end of this level: a percentage, or megabytes, as the colour type says. */
        public long maxValue;
    }
}
