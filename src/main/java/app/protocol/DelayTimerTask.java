package app.protocol;

import java.util.TimerTask;

class DelayTimerTask extends TimerTask {
    final TaskScheduler scheduler;
    final ServerTask task;

    DelayTimerTask(TaskScheduler scheduler, ServerTask task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public void run() {
        TaskScheduler.logger.warn("task run");
        try {
            task.runTask(AppContext.getContext());
            // Cancels this task's timer after a single run. It is skipped if runTask throws.
            scheduler.cancelTask(task);
        } catch (Exception e) {
            TaskScheduler.logger.error(LogTag.nibaogang, e);
        }
        // Always clears the priority slot, even after a failure, so the same priority can be
        // scheduled again.
        TaskScheduler.taskTimers.remove(task.getPriority());
    }
}
