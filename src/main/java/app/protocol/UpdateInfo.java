package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class UpdateInfo extends AnnotatedData {
    @ProtocolField(key = "pet")
    private String pet;

    @ProtocolField(key = "old_version")
    private String oldVersion;

    @ProtocolField(key = "version")
    private String version;

    /**
     * Final and starts empty, so the map itself is never replaced.
     */
    @ProtocolField(key = "itemMap")
    private final Map<String, UpdateItem> itemMap = new HashMap<String, UpdateItem>();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.update_content;
    }
}
