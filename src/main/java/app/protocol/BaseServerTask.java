/*
 * Base server task with zero delay, zero timeout and namespace "0" by default, plus a priority
 * that is fixed for each pair of task type and namespace.
 */
package app.protocol;

public abstract class BaseServerTask implements ServerTask {

    @Override
    public int getPriority() {
        // The priority hashes "type:namespace", so equal pairs always get equal priorities. If md5
        // returns 32 hex characters, substring(25) keeps 7 digits, at most 268435455, which fits
        // in an int.
        String origin = this.getTaskType() + ":" + this.getNamespace();
        String code = DigestUtil.md5(origin);
        return StringUtils.parseIntWithRadix(code.substring(25), 16, 0);
    }

    @Override
    public long getDelay() {
        return 0;
    }

    protected String getNamespace() {
        return "0";
    }

    @Override
    public long getTimeout() {
        return 0;
    }

}
