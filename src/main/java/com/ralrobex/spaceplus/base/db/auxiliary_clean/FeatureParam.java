/*
 * A ROM fingerprint row: a key, value and condition tied to a ROM id.
 */
package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import com.ralrobex.spaceplus.main.bean.Bean;

/**
 * 用于匹配的 Rom 指纹
 */
public class FeatureParam extends Bean {

    public int _id;
    public int rom_id;
    public String key;
    public String value;
    public String condition;
}
