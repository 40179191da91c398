/*
 * Runs typed background tasks in a service and manages their timers. execute turns a task into an
 * intent whose action is the type name and whose "taskData" extra is the saved state, records the
 * task's class in taskMap, and starts the service. The service handler wraps each start intent in
 * a TaskRunner on a cached pool. The runner rebuilds the task from taskMap, runs it, and then
 * repeats or cancels its timer. taskSignalQueue is shared state: runners and added schedules sit
 * in it until done, and once it empties a delayed killSelf is posted, which new starts and addTask
 * cancel.
 */
package com.fenrovel.component.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.selrorix.MagazineUpdateReceiver;
import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.abs.AbstractServiceHandler;
import com.selrorix.common.lib.intf.handler.IServiceHandler;
import com.selrorix.common.lib.intf.provider.ITaskServiceProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IProguard;

import app.protocol.AppContext;
import app.protocol.FeatureFlag;
import app.protocol.LogTag;
import app.protocol.LoggerFactory;
import app.protocol.Logger;
import app.protocol.ProviderRegistry;
import app.protocol.PackageChecker;
import app.protocol.StatisticsStarter;
import app.protocol.ServerTask;
import app.protocol.TaskQueue;
import app.protocol.TaskScheduler;
import app.protocol.TaskSignalQueue;
import app.protocol.ThreadManager;
import app.protocol.TimerPrefs;
import app.protocol.TimingNetworkTask;
import app.protocol.WakeUpTask;
import app.protocol.NullChecks;
import app.protocol.Types.TaskType;
import app.protocol.Types.WakeSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskServiceProvider extends AbstractModuleProvider implements ITaskServiceProvider, IProguard {

    /**
     * Values for the HAS_EXE_TAG extra: EXE_CYCLE marks an intent fired by a repeating alarm and
     * EXE_DELAY one fired by a one-shot alarm.
     */
    private static final String EXE_CYCLE = "exe_cycle";
    private static final String EXE_DELAY = "exe_delay";
    private static Logger log = LoggerFactory.getLogger(TaskServiceProvider.class);
    private static final String HAS_EXE_TAG = "has_exe_tag";
    /**
     * 1,200,000 ms is 20 minutes, the minimum gap signalTriggerType keeps between accepted
     * wake-ups.
     */
    private static final long LOWEST_TIME_INTERVAL = 1200000L;

    private MagazineUpdateReceiver magazineUpdateReceiver;
    /**
     * A class is only put when its type is absent, so the first class registered for a type is the
     * one TaskRunner later instantiates. Pool threads read this map while other threads add to it.
     */
    private Map<TaskType, Class<? extends ServerTask>> taskMap = new ConcurrentHashMap<TaskType, Class<? extends ServerTask>>();

    private ThreadFactory factory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "tks");
        }
    };
    /**
     * Each TaskRunner gets an idle or new thread named "tks", so tasks run concurrently and
     * onStartCommand returns at once.
     */
    private ExecutorService pool = Executors.newCachedThreadPool(factory);

    class SelroRixTaskServiceHandler extends AbstractServiceHandler {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Nothing is queued for a null intent. START_NOT_STICKY on every path asks the system
            // not to recreate the service after it is killed unless new start intents are pending.
            if (intent == null) {
                return Service.START_NOT_STICKY;
            }
            // The pending shutdown is cancelled first, and the runner is added to the queue before
            // it is submitted, so the queue is non-empty before the runner can finish and remove
            // itself.
            ThreadManager.getInstance().cancel(killSelf);
            TaskRunner runner = new TaskRunner(intent);
            taskSignalQueue.add(runner);
            pool.execute(runner);
            return Service.START_NOT_STICKY;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    class TaskRunner implements Runnable {
        private final Intent intent;

        TaskRunner(final Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // A null task means the action names no type registered in taskMap, or instantiation
            // failed; the else branch logs it.
            ServerTask task = createTask(intent);
            try {
                if (task != null) {
                    String taskTypeName = task.getTaskType().name();
                    // The default text is used when the restored state has no "triggerType" key.
                    String triggerType = task.saveState().getString("triggerType", "awake by system broadCastReceiver");
                    log.debug("backstage task system start up timing task ,task type is :{}, awaking type :{}", taskTypeName, triggerType);

                    task.runTask(getContext());
                    log.debug("[SelrorixTaskService]  end  task : {}", taskTypeName);

                    // A task with a positive delay that was not woken by a repeating alarm gets a
                    // repeating timer. A task woken by a repeating alarm whose delay is now zero
                    // or less has its timer cancelled. For example, delay 3600000 with tag
                    // "exe_delay" is scheduled, delay 0 with "exe_cycle" is cancelled, and delay
                    // 3600000 with "exe_cycle" changes nothing.
                    if (task.getDelay() > 0 && !EXE_CYCLE.equals(intent.getStringExtra(HAS_EXE_TAG))) {
                        String log_str = "[SelrorixTaskService]  this task is Cycle ,task : {} , time : {} ";
                        log.debug(log_str, taskTypeName, task.getDelay());
                        PackageChecker.isSystemApkProduct();
                        TaskScheduler.getInstance().scheduleTask(task, intent, true);
                    } else if (task.getDelay() <= 0 && EXE_CYCLE.equals(intent.getStringExtra(HAS_EXE_TAG))) {
                        cancelTimerTask(getContext(), task);
                    }
                } else {
                    log.error("selrorix task is null!");
                }
            } catch (Exception e) {
                log.error(LogTag.songwenjun, "[SelrorixTaskService] run exception ", e);
            } finally {
                // The runner is removed whether the task ran, was null or threw, so the queue can
                // still reach empty and post the shutdown.
                taskSignalQueue.remove(this);
            }
        }
    }

    /**
     * Starting at -1 lets the first signalTriggerType call pass the interval check.
     */
    private long lastTime = -1;

    /**
     * Posted 40 seconds after the queue empties. It logs the queue size and resets the
     * TaskScheduler singleton.
     */
    private Runnable killSelf = new Runnable() {
        @Override
        public void run() {
            int size = taskSignalQueue == null ? 0 : taskSignalQueue.size();
            log.debug("kill self service, size={}", size);

            log.debug("kill self service success");
            PackageChecker.isSystemApkProduct();
            log.warn("selrorix_task_service_for_3part");
            TaskScheduler.resetInstance();
        }
    };

    @Override
    public void addTask(Object schedule) {
        // Cancelling the pending shutdown keeps killSelf from running while this entry is pending.
        // Callers pair this with removeTask, because the queue must empty again before any
        // shutdown is posted.
        ThreadManager.getInstance().cancel(killSelf);
        taskSignalQueue.add(schedule);
        ThreadManager.getInstance().cancel(killSelf);
    }

    // Once the signal queue runs empty, shut the service down after 40 seconds
    private TaskQueue.QueueEmptyCallback emptyCallBack = new TaskQueue.QueueEmptyCallback() {
        @Override
        public void onEmpty() {
            ThreadManager.getInstance().executeDelayed(killSelf, 40000L);
        }

    };

    /**
     * Field initialisers run in textual order, so emptyCallBack is already set when the queue is
     * built here.
     */
    private TaskQueue<Object> taskSignalQueue = new TaskSignalQueue<Object>(emptyCallBack);

    /**
     * Used by TaskRunner, restartTimerTask and unregTask to drop a task's timer through
     * TaskScheduler.
     */
    private void cancelTimerTask(Context context, ServerTask task) {
        log.warn("cancelTimerTask context:{},task:{}", context, task);
        PackageChecker.isSystemApkProduct();
        log.debug("SystemProcess cancelTimerTask");
        TaskScheduler.getInstance().cancelTask(task);
    }

    /**
     * The intent action must be a TaskType name that has a class in taskMap. The class is built
     * through its no-argument constructor, and then the "taskData" bundle, if present, restores
     * its state. Catching Throwable also covers errors from newInstance, and every failure yields
     * null.
     */
    private ServerTask createTask(Intent intent) {
        final ServerTask selrorixTask;
        try {
            final TaskType selrorixTaskType = TaskType.parseOrUnknown(intent.getAction());
            if (selrorixTaskType != null && taskMap.containsKey(selrorixTaskType)) {
                selrorixTask = taskMap.get(selrorixTaskType).newInstance();
            } else {
                return null;
            }
            Bundle bundle = intent.getBundleExtra("taskData");
            log.warn("Bundle={} taskType={}", bundle, selrorixTaskType);
            if (bundle != null) {
                selrorixTask.restoreState(bundle);
            }
            log.warn("getSelrorixTask selrorixTask={}", selrorixTask);
            return selrorixTask;
        } catch (Throwable e) {
            log.error(LogTag.nibaogang, e);
            return null;
        }

    }

    @Override
    public IServiceHandler createTaskServiceHandler() {
        return new SelroRixTaskServiceHandler();
    }

    /**
     * Looks up by type alone and returns a fresh instance with default state, with no bundle
     * restored. It returns null for an unregistered type or an instantiation failure.
     */
    public ServerTask createVlieTask(TaskType taskType) {
        ServerTask selrorixTask;
        try {
            Class<? extends ServerTask> selrorixTaskCreater = taskMap.get(taskType);
            if (selrorixTaskCreater != null) {
                selrorixTask = selrorixTaskCreater.newInstance();
                log.warn("getSelrorixTask selrorixTask={}", selrorixTask);
                return selrorixTask;
            } else {
                return null;
            }
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
            return null;
        }
    }

    @Override
    public ComponentName execute(ServerTask task) {
        // The class is recorded before the intent is started, so the service-side createTask can
        // rebuild the task. The service is started only when the status provider reports a
        // network; otherwise the result is null.
        NullChecks.checkNotNull(task);
        log.debug("SelrorixExecutorService executing {}", task);
        final Intent intent = getSpecifiedIntent(task);
        TaskType taskType = task.getTaskType();
        if (!taskMap.containsKey(taskType)) {
            taskMap.put(taskType, task.getClass());
        }
        ComponentName componentName = null;
        if (intent != null) {
            PackageChecker.isSystemApkProduct();
            log.debug("shell product start selrorix task");
            if (ProviderRegistry.getStatusProvider().checkNetwork()) {
                // The target is set to the application context's package and the configured
                // service class before starting.
                intent.setPackage(ProviderRegistry.getAppContext().getPackageName());
                intent.setClassName(ProviderRegistry.getAppContext().getPackageName(), AppContext.getEnvironment()
                        .getSelrorixTaskServiceClassName());
                componentName = TaskScheduler.getInstance().startTaskService(intent);
            } else {
                log.debug("shell product start selrorix task");
            }
        }
        return componentName;
    }

    @Override
    public Intent getSpecifiedIntent(ServerTask task) {
        Intent intent = new Intent();
        // createTask depends on the action being the type name and on the state sitting under
        // "taskData".
        intent.setClassName(getContext(), AppContext.getEnvironment().getSelrorixTaskServiceClassName());
        String packageName = getContext().getPackageName();

        log.debug("PackageName is " + packageName);
        intent.setPackage(packageName);

        log.warn("TaskServiceProvider task={},taskType={}", task.getClass().getSimpleName(), task.getTaskType());

        intent.putExtra("taskData", task.saveState());
        intent.setAction(task.getTaskType().name());
        return intent;
    }

    @Override
    public void initSelrorixTask(ServerTask selrorixTaskCreater) {
        // The class is registered first. Persistent types are then passed to regTask on a
        // ThreadManager thread rather than the caller's.
        final TaskType selrorixTaskType = selrorixTaskCreater.getTaskType();
        log.warn("initSelrorixTask SelrorixTaskType={},selrorixTaskCreater={},isContains={}", selrorixTaskType, selrorixTaskCreater, taskMap.containsKey(selrorixTaskType));
        if (!taskMap.containsKey(selrorixTaskType)) {
            taskMap.put(selrorixTaskType, selrorixTaskCreater.getClass());
        }

        if (selrorixTaskType.getPersistent()) {
            Runnable regTask = new Runnable() {
                @Override
                public void run() {
                    regTask(selrorixTaskType);
                }
            };
            ThreadManager.getInstance().execute(regTask);
        }
    }

    public boolean isAreadySetTimer(ServerTask task) {
        // This answers only in the main process and is false elsewhere. With FLAG_NO_CREATE,
        // getService returns an existing matching PendingIntent or null. Matching uses the request
        // code, which is the priority, and intent equality on action, component and package;
        // extras are not compared.
        if (!AppContext.getEnvironment().isMainProcess()) {
            return false;
        }
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            Intent intent = getSpecifiedIntent(task);
            if (intent != null) {
                PendingIntent operation = PendingIntent.getService(getContext(), task.getPriority(), intent,
                        PendingIntent.FLAG_NO_CREATE);
                return (operation != null);
            }
        }
        return false;
    }

    @Override
    public IModuleProvider.ModuleName moduleName() {
        return IModuleProvider.ModuleName.task_service;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        log.warn("TaskServiceProvicer onCreate process={}", AppContext.getEnvironment().getProcessType());

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a ThreadManager thread. It marks the first run, registers the
                // statistics task with its condition check turned off, and registers the receiver.
                TimerPrefs timerPrefs = new TimerPrefs();
                timerPrefs.markFirstRun();
                TimingNetworkTask statisticsTask = new StatisticsStarter();
                statisticsTask.setDoTaskWithoutCondition(true);
                AppContext.getTaskServiceProvider().initSelrorixTask(statisticsTask);
                registerMagazineUpdateReceiver();
            }
        });

        log.debug("regTask : initFirstTime");
        // WakeUpTask is registered only in the main process or on a system APK product.
        if (AppContext.getEnvironment().isMainProcess() || PackageChecker.isSystemApkProduct()) {
            // WakeUpTask registration happens on the calling thread and can finish before the
            // background block above.
            initSelrorixTask(new WakeUpTask());
        }
    }

    @Override
    protected void onStop() {
        log.warn("onStop");
        super.onStop();
        try {
            // The field is cleared after unregistering, so a second onStop skips it. A failure
            // from unregisterReceiver is caught and logged.
            if (null != magazineUpdateReceiver) {
                log.debug("[magazine_provider] unregisterReceiver net");
                AppContext.getContext().unregisterReceiver(magazineUpdateReceiver);
                magazineUpdateReceiver = null;
            }
        } catch (Exception e) {
            log.error(LogTag.zhangbo, e);
        }
    }

    private void registerMagazineUpdateReceiver() {
        try {
            magazineUpdateReceiver = new MagazineUpdateReceiver();
            IntentFilter filter = new IntentFilter();
            // Connectivity changes are always watched, while power connect and disconnect are
            // watched only on a system APK product. The receiver is registered on the application
            // context.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            if (PackageChecker.isSystemApkProduct()) {
                filter.addAction(Intent.ACTION_POWER_CONNECTED);
                filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            }

            getContext().getApplicationContext().registerReceiver(magazineUpdateReceiver, filter);
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * Returns early for a null task or on a system APK product. isCycle chooses getDelay as the
     * repeat interval, or getStartDelay as a one-shot delay.
     */
    private void schedule(Context context, ServerTask task, Intent intent, boolean isCycle) {
        log.warn("[TaskServiceProvider] schedule context:{},task:{},intent:{},isCycle:{}", context, task, intent,
                isCycle);
        if (task == null) {
            log.error("selrorix task is null!");
            return;
        }
        if (PackageChecker.isSystemApkProduct()) {
            log.debug("isRunOnSystemProcess return !");
            return;
        }
        long time;
        if (isCycle) {
            time = task.getDelay();
        } else {
            time = task.getStartDelay();
        }
        log.warn("SelrorixTaskService schedule task={}, isCycleOrDelay={},time={},requestCode={}", task.getTaskType(),
                isCycle, time, task.getPriority());
        if (task instanceof TimingNetworkTask) {
            ((TimingNetworkTask) task).setTriggerType(WakeSource.TIMER);
            intent.putExtra("taskData", task.saveState());
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            if (isCycle) {
                intent.putExtra(HAS_EXE_TAG, EXE_CYCLE);
            } else {
                intent.putExtra(HAS_EXE_TAG, EXE_DELAY);
            }
            intent.setPackage(context.getPackageName());
            // The request code is the priority. FLAG_UPDATE_CURRENT replaces the extras of an
            // existing matching PendingIntent instead of creating a second one.
            PendingIntent operation = PendingIntent.getService(context, task.getPriority(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (isCycle) {
                log.debug("[SelrorixTaskService] [next awake intervalMillis] [" + time + "]");
                // With delay 3600000, the first run is one hour from now and then repeats hourly.
                // Under the flag the alarm is inexact on wall-clock time, otherwise exact on
                // elapsed time. Neither alarm type wakes a sleeping device.
                if (FeatureFlag.stage_push_convenience.isEnabled()) {
                    log.debug("[SelrorixTaskService] stage_push_convenience is opened");
                    am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + time, time, operation);
                } else {
                    am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, time, operation);
                }
            } else {
                long triggerAtTime = SystemClock.elapsedRealtime() + time;
                log.debug("[SelrorixTaskService] [next awake time] [" + triggerAtTime + "]");
                am.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, operation);
            }
        }
    }

    @Override
    public void regTask(TaskType taskType) {
        log.debug("regTaskReal taskName={}", taskType);
        if (taskType != null) {
            TimerPrefs timerPrefs = new TimerPrefs();
            timerPrefs.setRegistered(taskType);
            if (!timerPrefs.isRunning(taskType)) {
                timerPrefs.markStarted(taskType);
                ServerTask selrorixTask = createVlieTask(taskType);
                log.debug(" [TimingNetworkRegistry] Start timer Task : {}", taskType);
                if (selrorixTask == null) {
                    log.error(LogTag.songwenjun, "regTaskReal allTastMap is error, taskName={}", taskType);
                    return;
                }
                execute(selrorixTask);
            } else {
                log.debug("task has started {}", taskType);
            }
        }
    }

    @Override
    public void removeTask(Object schedule) {
        // The counterpart to addTask, which lets the queue reach empty again.
        taskSignalQueue.remove(schedule);
    }

    @Override
    public void restartTimerTask() {
        TimerPrefs timerPrefs = new TimerPrefs();
        log.debug("Start AllTimerTask!");
        // Cancels and then re-executes each registered type. A type with no class in taskMap is
        // skipped, and the loop goes on with the next type.
        for (TaskType item : TaskType.values()) {
            // Persistence is passed along with the type, so each type is checked with its own
            // flag.
            if (timerPrefs.isRegistered(item, item.getPersistent())) {
                ServerTask selrorixTask = createVlieTask(item);
                if (selrorixTask == null) {
                    log.error(LogTag.songwenjun, "restartTimerTask allTastMap is error, taskName={}", item);
                    continue;
                }
                try {
                    cancelTimerTask(getContext(), selrorixTask);
                    execute(selrorixTask);
                } catch (Exception e) {
                    log.error(LogTag.songwenjun, e);
                }
            }
        }
    }

    @Override
    public synchronized void signalTriggerType(WakeSource type) {
        long currentTime = System.currentTimeMillis();
        log.debug("try awaking backstage task system,awaking type is :{}, awaking time is :{}", type.name(), currentTime);
        if (currentTime - lastTime >= LOWEST_TIME_INTERVAL || lastTime > currentTime || type == WakeSource.NET_CHANGE) {
            log.debug("awake backstage task system success, awaking time :{}", currentTime);
            lastTime = currentTime;
        } else {
            log.debug("awake backstage task system fail, Minimum time interval is not allowed ,awaking time :{}");
            return;
        }

        // The wake-up source is carried in the WakeUpTask and executed through the registered
        // provider.
        AppContext.getTaskServiceProvider().execute(new WakeUpTask(type));
    }

    @Override
    public void unregTask(TaskType taskName) {
        log.debug("unregTask task={}, process={}", taskName, AppContext.getEnvironment().getProcessType());
        if (taskName != null) {
            // Prefs are cleared before the class lookup, so an unregistered class still clears the
            // prefs but leaves any alarm in place.
            new TimerPrefs().clearTimer(taskName);
            ServerTask selrorixTask = createVlieTask(taskName);
            if (selrorixTask == null) {
                log.error(LogTag.songwenjun, "unregTask allTastMap is error, taskName={}", taskName);
                return;
            }
            log.warn("unregTaskReal taskName={}", taskName);
            cancelTimerTask(AppContext.getContext(), selrorixTask);
        }

    }
}
