package app.protocol;

import android.content.Context;

/**
 * The timing task that fetches push messages: it asks the push server (waiting for the reply)
 * with the wallpaper state, then keeps the push frequency the reply gives and, for every content
 * type the reply names, the time of its newest message in the push database.
 */
public class PushMessageTask extends TimingNetworkTask {
    private static final Logger LOG = LoggerFactory.getLogger(PushMessageTask.class);

    @Override
    public Types.TaskType getTaskType() {
        return Types.TaskType.get_push_message;
    }

    @Override
    public void doTask(Context context) {
        PushMessageProtocol protocol = new PushMessageProtocol();
        protocol.setWallpaperShown(String.valueOf(DeviceUtils.isWallpaperActive(context)));
        boolean replied = AppContext.getApplication().toBlockQuery(protocol, new ResponseListener<SettingsStore>() {
            @Override
            public void onError(ErrorStatus status) {
                LOG.warn("push message query failed {}", status);
            }

            @Override
            public void onResult(SettingsStore data) {
                store(data);
            }
        });
        LOG.debug("push message query replied:{}", replied);
    }

    static void store(SettingsStore data) {
        Object frequency = data.getValue("frequency");
        if (frequency != null) {
            new PushFrequencyPrefs().updatePushFrequency(StringUtils.parseLongOrDefault(frequency.toString(), 0L));
        }
        PushMessageDatabase database = null;
        for (String key : data.keys()) {
            Types.ContentType type = Types.ContentType.parse(key);
            if (type == Types.ContentType.unknown || data.getValue(key) == null) {
                continue;
            }
            if (database == null) {
                database = AppContext.getDatabaseProvider().getDatabase(DatabaseCallback.TableName.push_message);
            }
            database.updateByType(type.name(), data.getValue(key).toString());
        }
    }
}
