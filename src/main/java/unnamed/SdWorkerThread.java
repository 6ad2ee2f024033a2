package unnamed;

/**
 * Runs the login for the owner; the owner's worker reference is cleared when the run ends.
 */
final class SdWorkerThread extends Thread {
    private final SessionStore owner;
    private boolean running;

    SdWorkerThread(SessionStore owner) {
        this.owner = owner;
        this.running = false;
    }

    /**
     * Logs in only when the owner's mode is 1. The finally block clears the owner's worker even
     * when the login fails.
     */
    public final void run() {
        try {
            if (SessionStore.getMode(this.owner) == 1) {
                new LoginRequest(AppConfig2.userName, AppConfig2.password, SessionStore.getInstance()).execute();
            }
        } catch (Exception ignored) {
            // Ignore login errors.
        } finally {
            SessionStore.setWorker(this.owner, null);
        }
    }
}
