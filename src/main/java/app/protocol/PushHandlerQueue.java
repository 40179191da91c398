/*
 * Bounded task queue whose consumer waits with a growing timeout. If the auto-start signal is off,
 * getTasks first waits up to the current step of waitTimes for setAutoStart to turn it on. It then
 * polls the queue for that many seconds and takes any further tasks without waiting. Each empty
 * poll moves one step up the table, and addTask drops back to the first step; past the last step,
 * the consumer blocks until a task arrives. The lock guards the signal flag and the step index,
 * while the queue does its own locking.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class PushHandlerQueue implements TaskStore {
    private static Logger logger = LoggerFactory.getLogger(PushHandlerQueue.class);
    private BlockingQueue<PendingTask> queue;
    private ReentrantLock lock = new ReentrantLock();
    private Condition notEmpty = lock.newCondition();
    private boolean signalEnabled = false;
    /**
     * 很久都没有信号后进行心跳，当前等待时间的下标
     */
    private int heartIndex = 0;

    /**
     * 很久都没有信号后进行心跳 单位秒 每次等待的时间
     */
    private int[] waitTimes = new int[]{2, 4, 10, 30, 60};

    public PushHandlerQueue() {
        // 最大队列长度设为1000
        queue = new ArrayBlockingQueue<PendingTask>(1000);
    }

    @Override
    public void addTask(PendingTask message) {
        if (message == null) {
            return;
        }
        try {
            lock.lock();
            logger.warn("push a handler : {}", message.getClass().getSimpleName());
            // ArrayBlockingQueue.add throws IllegalStateException once 1000 tasks are queued,
            // rather than blocking.
            queue.add(message);
            // 如果有信号了，就重建心跳等待计数
            heartIndex = 0;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setAutoStart(boolean signal) {
        try {
            lock.lock();
            if (signal) {
                // Wakes one consumer waiting in getTasks. The flag is set before the lock is
                // released, so the woken thread sees it enabled.
                notEmpty.signal();
            }
            logger.debug("pop signal enable:{}", signal);
            signalEnabled = signal;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<PendingTask> getTasks(int count) {
        // 如果等待的时间小于心跳周期 就等待一段时间 等到信号变成可用后在出队列
        long waitTime = (heartIndex <= (waitTimes.length - 1)) ? waitTimes[heartIndex] : 0;

        logger.warn("waiting list Condition signal heartIndex:{} waitTime:{}", heartIndex,
                waitTime);

        List<PendingTask> messages = new ArrayList<PendingTask>(1);
        PendingTask message = null;
        try {
            lock.lock();
            // 如果可以获取监听信号 就直接出队列
            if (!signalEnabled) {
                logger.debug("pop await");
                // With a wait of 0 the await does not wait at all, so a disabled signal then gives
                // null at once.
                notEmpty.await(waitTime, TimeUnit.SECONDS);
                // 配置必须是enable的
                if (!signalEnabled) {
                    // Null, unlike an empty list, means the signal was still off after the wait.
                    return null;
                }
            }
        } catch (InterruptedException ie) {
            // An interrupt is logged and the flag restored; the method still goes on to read the queue.
            logger.error(LogTag.nibaogang, ie);
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
        try {
            if (waitTime > 0) {
                message = queue.poll(waitTime, TimeUnit.SECONDS);
            } else {
                message = queue.take();
            }
        } catch (InterruptedException ie) {
            logger.error(LogTag.nibaogang, ie);
            Thread.currentThread().interrupt();
        }
        if (message != null) {
            messages.add(message);
        } else {
            // 超时心跳必须累加坐标
            lock.lock();
            try {
                // Five empty polls in a row raise heartIndex from 0 to 5.
                heartIndex++;
            } finally {
                lock.unlock();
            }
        }
        // poll count item, if there has.
        for (int i = 0; i < count; i++) {
            message = queue.poll();
            if (message == null) {
                break;
            }
            messages.add(message);
        }
        return messages;
    }
}
