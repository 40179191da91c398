/*
 * Data holder for an update from an old version to a new one with a map of update items, bound to
 * protocol field names and tagged as update content.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class UpdateInfo extends AnnotatedData {
    @ProtocolField(name = "pet")
    private String pet;

    @ProtocolField(name = "old_version")
    private String oldVersion;

    @ProtocolField(name = "version")
    private String version;

    /**
     * Final and preset, so the map object itself is never replaced.
     */
    @ProtocolField(name = "itemMap")
    private final Map<String, UpdateItem> itemMap = new HashMap<String, UpdateItem>();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.update_content;
    }
}
