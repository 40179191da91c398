package com.ralsadex.mie.launcher.lscreen.support.network.task;

/**
 * Keeps the running tasks of one owner by id, so a new run of an id replaces the old one.
 */
public interface ITaskManager {

    void addTask(WorkTask task);

    void removeTask(String taskKey, boolean isCancel);

    void removeTask(WorkTask task);

    void removeAllTask(boolean isCancel);

    int getTaskCount(String taskKey);
}
