/*
 * Singleton holding the session key and a login-retry state, where state 1 means a new login is
 * needed. setState(1), getMessage without a usable key, or a due tick each start an SdWorkerThread
 * unless one is already running. A successful LoginTask arrives through onLoaded, stores the key
 * (setting state 0) and wakes the network services. onCancel counts failed attempts, which pick
 * the next delay from retryDelays, and tick advances the wait while state is 1.
 */
package unnamed;

public final class RetryManager implements RequestListener {
    /**
     * Delays in milliseconds before the next attempt, indexed by attempts - 1. attempts runs from
     * 1 to 7 and then starts over at 1.
     */
    private static final int[] retryDelays = new int[]{5000, 5000, 10000, 15000, 20000, 25000, 30000};
    private String message;
    private int state;
    private long elapsed;
    private int attempts;
    private static RetryManager instance = null;
    private SdWorkerThread timer = null;
    private StateListener listener = null;

    private RetryManager() {
        message = "";
        state = 1;
        elapsed = 0L;
        attempts = 0;
    }

    public static RetryManager getInstance() {
        if (instance == null) {
            instance = new RetryManager();
        }

        return instance;
    }

    public final void setListener(StateListener listener) {
        this.listener = listener;
    }

    public final void setMessage(String message) {
        if (message == null) {
            return;
        }

        this.message = message;
        this.setState(0);
    }

    public final String getMessage() {
        try {
            // Returns the key only when state is not 1 and the key is non-empty. After reset() the
            // key is empty, so the call starts a retry and throws InvalidSessionKeyException,
            // unchecked through sneakyThrow.
            if (this.state != 1 && message.length() > 0) {
                return this.message;
            }

            this.startTimer();
            throw new InvalidSessionKeyException();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String peekMessage() {
        return this.message;
    }

    public final void setState(int state) {
        this.state = state;
        if (this.state == 1) {
            this.startTimer();
        }

    }

    /**
     * Only one worker runs at a time: timer stays set until clearTimer nulls it.
     */
    private void startTimer() {
        if (this.timer == null) {
            this.timer = new SdWorkerThread(this);
            this.timer.start();
        }

    }

    /**
     * Empties the key and sets state 0 without starting a timer; the next getMessage then starts
     * one.
     */
    public static void reset() {
        getInstance().message = "";
        getInstance().state = 0;
    }

    public final void resetCounters() {
        this.attempts = 0;
        this.elapsed = 0L;
    }

    /** AppController.shutdown: the services stop, so the retry starts over from its first delay. */
    public final void stop() {
        this.resetCounters();
    }

    public final void tick(int delta) {
        if (this.state == 1) {
            // Each call adds 3000 ms until the current delay is reached. Example: with attempts at
            // 3, the delay is retryDelays[2] = 10000; elapsed goes 0, 3000, 6000, 9000, 12000, and
            // the fifth tick fires and resets elapsed.
            if (this.elapsed >= (long) retryDelays[Math.max(this.attempts - 1, 0)]) {
                this.elapsed = 0L;
                this.startTimer();
            } else {
                this.elapsed += 3000L;
            }
        }

    }

    private static void refreshAll() {
        RequestQueue.getInstance().wakeUp();
        PollingConnection.getInstance().resume();
        TaskQueue.getInstance().resume();
        Cache.getInstance().wakeUp();
    }

    public final void onLoaded(ApiRequest result) {
        if (result instanceof LoginTask) {
            LoginTask loginTask = (LoginTask) result;
            this.setMessage(loginTask.getSessionKey());
            AppData.lastMessageTime = loginTask.getLoginTimestamp();
            // userTimer only moves forward, while lastMessageTime takes the login timestamp as it
            // is.
            if (loginTask.getLoginTimestamp() > AppData.userTimer) {
                AppData.userTimer = loginTask.getLoginTimestamp();
            }

            AppData.lastLoginTime = TimeUtils.currentSeconds();
            AppData.isPremium = loginTask.isLoggedIn();
            AppData.currentUserId = loginTask.getUserId();
            AppData.displayName = loginTask.getDisplayName();
            AppData.saveInfo();
            refreshAll();
        }

    }

    public final void onError(ApiRequest result) {
    }

    public final void onCancel(ApiRequest result) {
        // Wrapping before the increment keeps attempts in 1..7, so attempts - 1 stays a valid
        // index into retryDelays.
        if (this.attempts >= retryDelays.length) {
            this.attempts = 0;
        }

        ++this.attempts;
        this.elapsed = 0L;
        if (result instanceof LoginTask) {
            int code;
            // 2020 calls onExpired; 2001, 2003 and 2004 call onBanned; 2026 calls onServiceDown;
            // -647 shows the login warning. Each of these then wakes the services. Any other code
            // returns without waking them and leaves the retry to the timer.
            if ((code = result.getErrorCode()) != 2020) {
                if (code == -647) {
                    AppController.getInstance().showLoginWarning();
                } else if (code != 2003 && code != 2001 && code != 2004) {
                    if (code != 2026) {
                        return;
                    }

                    if (this.listener != null) {
                        this.listener.onServiceDown();
                    }
                } else if (this.listener != null) {
                    this.listener.onBanned();
                }

                refreshAll();
            } else {
                if (this.listener != null) {
                    this.listener.onExpired();
                }

                refreshAll();
            }
        }

    }

    static int getState(RetryManager manager) {
        return manager.state;
    }

    static SdWorkerThread clearTimer(RetryManager manager, SdWorkerThread thread) {
        manager.timer = null;
        return null;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
