package app.protocol;

/**
 * One stored record: a type name and its last time value.
 */
public interface PushMessageItem {

    public String getType();

    public long getTime();

}
