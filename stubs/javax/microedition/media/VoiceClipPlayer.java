/*
 * Stand-in for the phone's player of an AMR voice clip (Manager.createPlayer on a file:// locator),
 * which MicroEmulator lacks and this machine can't play: it reads the clip's frames (20 ms each) for
 * its duration, plays it silently in real time (the media time runs while started) and tells its
 * listeners "started", "stopped", then "endOfMedia" when the clip's time is up, and "closed".
 */
package javax.microedition.media;

import java.util.Vector;

import org.microemu.midp.media.BasicPlayer;

final class VoiceClipPlayer extends BasicPlayer {
    private static final String MAGIC = "#!AMR\n";
    /** Bytes of an AMR-NB frame, header byte included, by its frame type. */
    private static final int[] FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    private final long duration;
    private long played;
    private long startedAt;
    private Thread clock;

    VoiceClipPlayer(byte[] clip) throws MediaException {
        if (clip.length < MAGIC.length() || !new String(clip, 0, MAGIC.length()).equals(MAGIC)) {
            throw new MediaException("not an AMR clip");
        }
        long frames = 0;
        for (int i = MAGIC.length(); i < clip.length; i += FRAME_BYTES[(clip[i] >> 3) & 15]) {
            frames++;
        }
        duration = frames * 20000L;
    }

    public long getDuration() {
        return duration;
    }

    public synchronized long getMediaTime() {
        long now = getState() == STARTED ? (System.currentTimeMillis() - startedAt) * 1000L : 0L;
        return Math.min(duration, played + now);
    }

    public void start() throws MediaException {
        synchronized (this) {
            if (getState() == STARTED || getState() == CLOSED) {
                return;
            }
            if (played >= duration) {
                played = 0L;
            }
            startedAt = System.currentTimeMillis();
            super.start();
            final long left = (duration - played) / 1000L;
            clock = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(left);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (VoiceClipPlayer.this) {
                        if (clock != this || VoiceClipPlayer.this.getState() != STARTED) {
                            return;
                        }
                        played = duration;
                        clock = null;
                        VoiceClipPlayer.this.setState(PREFETCHED);
                    }
                    tell("endOfMedia", new Long(duration));
                }
            };
            clock.setDaemon(true);
            clock.start();
        }
        tell("started", new Long(played));
    }

    public void stop() throws MediaException {
        synchronized (this) {
            if (getState() != STARTED) {
                return;
            }
            played = getMediaTime();
            clock = null;
            super.stop();
        }
        tell("stopped", new Long(played));
    }

    public void close() {
        synchronized (this) {
            if (getState() == CLOSED) {
                return;
            }
            clock = null;
            setState(CLOSED);
        }
        tell("closed", null);
    }

    public String getContentType() {
        return "audio/amr";
    }

    public Control getControl(String type) {
        return null;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    private void tell(String event, Object data) {
        Vector<?> listeners = (Vector<?>) getListenersVector().clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }
}
