/*
 * Storage contract for per-type push timestamps: update one type's time, or read all records keyed
 * by type.
 */
package app.protocol;

import java.util.Map;

public interface PushMessageDao {

    public int updateByType(String type, String time);

    public Map<String, PushMessageItem> getAllRecords();

}
