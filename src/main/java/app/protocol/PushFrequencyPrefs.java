/*
 * Stores the push interval in milliseconds and keeps a static copy, so reads after the first skip
 * the preferences file.
 */
package app.protocol;

public class PushFrequencyPrefs extends SharedPreferencesHelper {

    /** 默认频率 6小时，单位毫秒 */
    private static long defaultFrequency = 6 * 3600 * 1000l;

    /**
     * -1 marks a value not yet loaded. Any value set by updatePushFrequency is at least 1,200,000,
     * so the cache stays valid once loaded.
     */
    private static long cachedFrequency = -1;

    public PushFrequencyPrefs() {
        super("push_message", true);
    }

    /**
     * 获取推送频率
     */
    public static long getPushFrequency() {
        if (cachedFrequency < 0) {
            cachedFrequency = new PushFrequencyPrefs().getLong("get_push_frequency",
                    defaultFrequency);
        }
        return cachedFrequency;
    }

    /**
     * 更新推送频率
     *
     * @param frequency
     *            频率 单位毫秒
     */
    public boolean updatePushFrequency(long frequency) {
        // Intervals under 20 minutes (1,200,000 ms) are replaced by the 6-hour default. For
        // example, 600,000 stores 21,600,000, while 1,800,000 is kept as given.
        if (20 * 60 * 1000 <= frequency) {
            putLongAndCommit("get_push_frequency", frequency);
            cachedFrequency = frequency;
        } else {
            putLongAndCommit("get_push_frequency", defaultFrequency);
            cachedFrequency = defaultFrequency;
        }
        // The result is true in both branches.
        return true;
    }

    /**
     * 设置boot启动时间的限制时间
     */
    public void setBootLimitTime(String bootDate) {
        putStringAndCommit("boot_limit_time", bootDate);
    }
}
