package app.core.task;

/**
 * A task's description as the matcher sees it.
 */
public class TaskInfo {
    /**
     * One entry of a task: its kind (1 or 2), how many items it holds (-1 for unknown) and its
     * code (65535 when unset).
     */
    public static class Entry {
        public int kind;
        public int count;
        public int code;

        public Entry(int kind, int count, int code) {
            this.kind = kind;
            this.count = count;
            this.code = code;
        }
    }
}
