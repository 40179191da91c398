/*
 * Stand-in for the result of the device maker's file-lock service (see FileLock).
 */
package android.hardware;

public class FlOperationResult {
    private final boolean fileLocked;

    public FlOperationResult(boolean fileLocked) {
        this.fileLocked = fileLocked;
    }

    public boolean isFileLocked() {
        return fileLocked;
    }
}
