/*
 * Unbinds the connector belonging to the given result binder, and runs on the shared handler
 * thread.
 */
package privacy.client;

class UnbindTask implements Runnable {
    final ModeResultBinder owner;

    UnbindTask(ModeResultBinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.connector.unbindPrivacyService();
    }
}
