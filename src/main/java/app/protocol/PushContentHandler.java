package app.protocol;

import java.util.Map;

/**
 * The push module's handler of flash content pushes: done once a flash content push has been
 * stored in the push database.
 */
public class PushContentHandler implements StatefulTask<FlashContent> {
    @Override
    public boolean isDone() {
        PushMessageDatabase database = AppContext.getDatabaseProvider().getDatabase(DatabaseCallback.TableName.push_message);
        Map<String, PushMessageItem> records = database.getAllRecords();
        PushMessageItem item = records.get(getResult().name());
        return item != null && item.getTime() > 0;
    }

    @Override
    public Types.ContentType getResult() {
        return Types.ContentType.flash_content;
    }
}
