package com.ralsadex.mie.launcher.lscreen.support.network.task;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * ITaskManager of one view: a task added under an id cancels the one still running under it, and
 * each id counts how many times it was started (until cleatTaskCount).
 */
public class TaskManager implements ITaskManager {

    private final Map<String, WeakReference<WorkTask>> taskCache = new HashMap<String, WeakReference<WorkTask>>();
    private final Map<String, Integer> taskCount = new HashMap<String, Integer>();

    @Override
    public synchronized void addTask(WorkTask task) {
        if (task == null || task.getTaskId() == null) {
            return;
        }
        String id = task.getTaskId();
        removeTask(id, true);
        taskCache.put(id, new WeakReference<WorkTask>(task));
        Integer count = taskCount.get(id);
        taskCount.put(id, count == null ? 1 : count + 1);
    }

    @Override
    public synchronized void removeTask(String taskKey, boolean isCancel) {
        WeakReference<WorkTask> ref = taskCache.remove(taskKey);
        if (ref != null && isCancel) {
            WorkTask task = ref.get();
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    @Override
    public synchronized void removeTask(WorkTask task) {
        WeakReference<WorkTask> ref = taskCache.get(task.getTaskId());
        if (ref != null && ref.get() == task) {
            taskCache.remove(task.getTaskId());
        }
    }

    @Override
    public synchronized void removeAllTask(boolean isCancel) {
        for (String key : new java.util.ArrayList<String>(taskCache.keySet())) {
            removeTask(key, isCancel);
        }
    }

    @Override
    public synchronized int getTaskCount(String taskKey) {
        Integer count = taskCount.get(taskKey);
        return count == null ? 0 : count;
    }

    public synchronized void cleatTaskCount(String taskKey) {
        taskCount.remove(taskKey);
    }
}
