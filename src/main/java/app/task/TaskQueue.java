/*
 * Declares a task queue contract: items with priority, delay and timeout are submitted for a long
 * id, which cancel accepts, and poll hands back an item.
 */
package app.task;

public interface TaskQueue {
    /***
     * 任务项
     */
    class TaskItem {

        public int priority;
        public long delay;
        public long timeout;
    }


    /**
     * 提交任务
     */
    long submit(TaskItem item);

    /***
     * 判断队列是否为空
     */
    boolean isEmpty();

    /***
     * 撤销一个任务
     */
    boolean cancel(long id);

    void clear();

    TaskItem poll();

    /***
     * 获取队列大小
     */
    long size();
}
