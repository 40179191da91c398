/*
 * Describes one update entry, reported as update_item: an UpdateType of none, add, update or
 * remove, and a final FileData that is never null.
 */
package app.protocol;

public class UpdateItem extends AnnotatedData {

    public UpdateItem() {
    }

    public enum UpdateType {
        none,
        add,
        update,
        remove;
    }

    @JsonField(name = "type")
    private UpdateType updateType;

    @JsonField(name = "fileData")
    private final FileData fileData = new FileData();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.update_item;
    }
}
