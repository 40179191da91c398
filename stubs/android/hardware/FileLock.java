/*
 * Stand-in for a device maker's framework service that locks (hides) files; stock Android and
 * this build have no such service, so no file state is known and locking is refused.
 */
package android.hardware;

public class FileLock {
    /** No state is known: always null. */
    public FlOperationResult checkFileState(String path) {
        return null;
    }

    public FlOperationResult lockFile(String path) {
        throw new UnsupportedOperationException("file locking is not available on this device");
    }

    public FlOperationResult unLockFile(String path) {
        throw new UnsupportedOperationException("file locking is not available on this device");
    }
}
