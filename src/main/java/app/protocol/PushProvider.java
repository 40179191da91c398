package app.protocol;

import android.content.Context;
import android.os.Bundle;

/**
 * The task that handles a push wake-up: it fetches the push messages at once, whatever the
 * time since the last fetch.
 */
public class PushProvider extends BaseServerTask {
    @Override
    public Types.TaskType getTaskType() {
        return Types.TaskType.handle_push_message;
    }

    @Override
    public void runTask(Context context) {
        new PushMessageTask().setDoTaskWithoutCondition(true).runTask(context);
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }

    @Override
    public void restoreState(Bundle data) {
    }
}
