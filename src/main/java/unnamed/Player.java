package unnamed;

/**
 * The sticker player of chat messages (not the JSR-135 player): one sticker plays at a time.
 * Message.startPlayer takes the instance after reset and opens it with the sticker id, category
 * and kind. The listener hears onOpen, onCode(1) on pause and onCode(0) on resume, and onClose;
 * the secondary listener hears onCode(-150) for a kind that has no player.
 */
public final class Player {
    private static Player current;
    private PlaybackListener listener;
    private ResultListener4 secondaryListener;
    private int stickerId = -1;
    private short category = -1;
    private byte kind = -1;
    private boolean open;
    private boolean paused;

    private Player() {
    }

    public static synchronized Player getInstance() {
        if (current == null) {
            current = new Player();
        }
        return current;
    }

    /**
     * Closes the sticker in play, if any; the next getInstance gives a fresh player.
     */
    public static synchronized void reset() {
        if (current != null) {
            Player player = current;
            current = null;
            player.close();
        }
    }

    /** The sticker preview's names (ImageScaleScreen): getInstance, reset, open, close. */
    public static Player create() {
        return getInstance();
    }

    public static void release() {
        reset();
    }

    public final void start(int stickerId, int category, int kind) {
        open(stickerId, (short) category, (byte) kind);
    }

    public final void stop() {
        close();
    }

    public final void cancel() {
        close();
    }

    public final void setTaskListener(PlaybackListener listener) {
        setListener(listener);
    }

    public final void setProgressListener(ResultListener4 listener) {
        setSecondaryListener(listener);
    }

    public final void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public final void setSecondaryListener(ResultListener4 listener) {
        this.secondaryListener = listener;
    }

    public final void open(int stickerId, short category, byte kind) {
        this.stickerId = stickerId;
        this.category = category;
        this.kind = kind;
        if (!CacheHeader.isValidKind(kind)) {
            if (this.secondaryListener != null) {
                this.secondaryListener.onCode(-150);
            }
            return;
        }
        this.open = true;
        this.paused = false;
        if (this.listener != null) {
            this.listener.onOpen();
        }
    }

    public final void close() {
        if (!this.open) {
            return;
        }
        this.open = false;
        this.paused = false;
        if (this.listener != null) {
            this.listener.onClose();
        }
    }

    public final void pause() {
        if (this.open && !this.paused) {
            this.paused = true;
            if (this.listener != null) {
                this.listener.onCode((byte) 1);
            }
        }
    }

    public final void resume() {
        if (this.open && this.paused) {
            this.paused = false;
            if (this.listener != null) {
                this.listener.onCode((byte) 0);
            }
        }
    }
}
