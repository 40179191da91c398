package com.selrorix.common.lib.intf.provider;

import android.content.ComponentName;
import android.content.Intent;

import com.selrorix.common.lib.intf.handler.IServiceHandler;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.ServerTask;
import app.protocol.Types;

/**
 * The task service module: registers background tasks by type, runs them through the task
 * service now or on their timers, and wakes the timing tasks on a trigger (unlock, network
 * change, ...).
 */
public interface ITaskServiceProvider extends IModuleProvider {
    void addTask(Object schedule);

    void removeTask(Object schedule);

    IServiceHandler createTaskServiceHandler();

    ComponentName execute(ServerTask task);

    Intent getSpecifiedIntent(ServerTask task);

    void initSelrorixTask(ServerTask task);

    void regTask(Types.TaskType taskType);

    void unregTask(Types.TaskType taskType);

    void restartTimerTask();

    void signalTriggerType(Types.WakeSource type);
}
