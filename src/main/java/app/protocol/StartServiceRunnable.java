package app.protocol;

import android.content.Intent;

/**
 * Starts the task service's command on a worker thread. The scheduler field is kept but never read
 * in run.
 */
class StartServiceRunnable implements Runnable {
    final TaskScheduler scheduler;
    final Intent intent;

    StartServiceRunnable(TaskScheduler scheduler, Intent intent) {
        this.scheduler = scheduler;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Both trailing arguments are always passed as 0.
        AppContext.getServiceFactory().createTaskServiceHandler().onStartCommand(intent, 0, 0);
    }
}
