/*
 * Response that carries string keys mapped to boxed Boolean flags in data. A missing key or null
 * value must be checked before unboxing to boolean.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import com.ralrobex.spaceplus.base.bean.BaseBean;

import java.io.Serializable;
import java.util.Map;

/**
 * desc 灰度云端控制返回bean
 */

public class CloudControlGryResponseBean extends BaseBean {
    /**
     * data：key - value
     */
    public Map<String,Boolean> data;
    /**
     * Standalone nested type with one flag; the data map holds raw Boolean values rather than
     * instances of it.
     */
    public static class CloudControlGryResponseDataBean implements Serializable {
        public boolean show;

        @Override
        public String toString() {
            return "CloudControlGryResponseDataBean{" +
                    "show=" + show +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CloudControlGryResponseDataBean{" +
                "data=" + data +
                '}';
    }
}
