/*
 * Thread that runs a login task with the stored session key and access token when the retry
 * manager's state is 1. Any exception is swallowed, and the manager's timer is cleared in the
 * finally block on every path.
 */
package unnamed;

final class SdWorkerThread extends Thread {
    private final RetryManager owner;
    private boolean running;

    SdWorkerThread(RetryManager owner) {
        this.owner = owner;
        this.running = false;
    }

    public final void run() {
        try {
            if (RetryManager.getState(this.owner) == 1) {
                new LoginTask(AppData.sessionKey, AppData.accessToken, RetryManager.getInstance()).execute();
            }
        } catch (Exception ignored) {
            // Ignore login errors.
        } finally {
            RetryManager.clearTimer(this.owner, null);
        }
    }
}
