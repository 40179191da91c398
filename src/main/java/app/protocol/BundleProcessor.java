/*
 * Contract for a step that transforms an Android Bundle, can be switched off, and exposes its
 * Config.
 */
package app.protocol;

import android.os.Bundle;

public interface BundleProcessor {

    /**
     * 对Bundle进行处理
     */
    public Bundle process(Bundle bundle);

    /**
     * 是否开启此功能
     */
    public boolean isEnabled();

    /**
     * 设置
     */
    public Config getConfig();
}
