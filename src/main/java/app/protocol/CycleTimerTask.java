package app.protocol;

import java.util.TimerTask;

class CycleTimerTask extends TimerTask {
    final TaskScheduler scheduler;
    final ServerTask task;

    CycleTimerTask(TaskScheduler scheduler, ServerTask task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public void run() {
        TaskScheduler.logger.warn("task run");
        // Catching here keeps one failed run from ending the repeating timer's thread, so later
        // runs still happen.
        try {
            task.runTask(AppContext.getContext());
        } catch (Exception e) {
            TaskScheduler.logger.error(LogTag.nibaogang, e);
        }
    }
}
