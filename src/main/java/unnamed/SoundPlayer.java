/*
 * Wraps a single shared media player. It keeps a numeric state in the inherited timer and reports
 * failures as text to the listener. getInstance creates the one instance on the first call. open
 * creates, realizes and prefetches a player from a URI; play starts it along with the timer; stop2
 * stops and deallocates it; close releases it. At end of media, the player stops and the static
 * instance is released. isPlaying is true only in state 6, and isReady only in state 0 or 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer extends PlaybackTimer implements PlayerListener {
    /**
     * Holds the only instance; releaseInstance nulls it, so the next getInstance builds a new one.
     */
    private static SoundPlayer instance;

    public static boolean isPlaying() {
        if (instance != null) {
            if (instance.getState() != 6) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Closes the player first, then drops the reference; calling it with no instance only sets the
     * field to null.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.close();
        }

        instance = null;
    }

    public static boolean isReady() {
        if (instance != null) {
            if (instance.getState() != 1 && instance.getState() != 0) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Once the instance exists, the listener argument is ignored and the first caller's listener
     * stays in use.
     */
    public static SoundPlayer getInstance(SelectionListener2 listener) {
        if (instance == null) {
            instance = new SoundPlayer(listener);
        }

        return instance;
    }

    private SoundPlayer(SelectionListener2 listener) {
        super(listener);
    }

    /**
     * Acts only when no player is open, so a second URI is ignored until close. A failure at any
     * step reports its text and sets state 5.
     */
    public final void open(String uri) {
        if (this.player == null) {
            try {
                this.player = Manager.createPlayer(uri);
                this.player.addPlayerListener(this);

                setState(1);

                this.player.realize();
                this.player.prefetch();
                this.player.getControl("VolumeControl");
            } catch (IOException ioException) {
                this.listener.onTextChanged(ioException.toString());
                setState(5);
            } catch (Exception e) {
                this.listener.onTextChanged(e.toString());
                setState(5);
            } catch (OutOfMemoryError oom) {
                this.listener.onTextChanged(oom.toString());
                setState(5);
            }
        }
    }

    /**
     * Starts the player from any state other than 6; in state 6 nothing happens, and without a
     * player the state becomes 5.
     */
    public final void play() {
        if (this.player != null) {
            if (getState() == 3) {
                try {
                    if (this.player != null && getState() == 3) {
                        this.player.start();
                        setState(6);
                        start();
                    }
                } catch (Exception e) {
                    this.listener.onTextChanged(e.toString());
                    setState(5);
                } catch (OutOfMemoryError oom) {
                    this.listener.onTextChanged(oom.toString());
                    // stop2 acts only in state 6, so it takes effect only when the failure came
                    // after setState(6).
                    stop2();
                    setState(5);
                }
            } else if (getState() != 6) {
                try {
                    this.player.start();
                    setState(6);
                    start();
                } catch (Exception e) {
                    this.listener.onTextChanged(e.toString());
                    setState(5);
                } catch (OutOfMemoryError oom) {
                    this.listener.onTextChanged(oom.toString());
                    stop2();
                    setState(5);
                }
            }
        } else {
            setState(5);
        }
    }

    /**
     * Acts only in state 6. The state goes to 4 while stopping and to 1 after the player is
     * deallocated and the timer is stopped; a failure sets 5.
     */
    public final void stop2() {
        if (this.player != null && getState() == 6) {
            try {
                setState(4);
                this.player.stop();
                this.player.deallocate();
                stop();
                setState(1);
            } catch (Exception e) {
                this.listener.onTextChanged(e.toString());
                setState(5);
            } catch (OutOfMemoryError oom) {
                this.listener.onTextChanged(oom.toString());
                setState(5);
            }
        }
    }

    /**
     * The timer is stopped even with no player, but the state is reset to 0 only when a player
     * existed.
     */
    public final void close() {
        stop();

        if (this.player != null) {
            this.player.close();
            this.player = null;
            setState(0);
        }
    }

    /**
     * Returns 0 without a player; otherwise the value comes from Player.getDuration, which is in
     * microseconds and can be Player.TIME_UNKNOWN.
     */
    public final long getDuration() {
        if (this.player != null) {
            return this.player.getDuration();
        }

        return 0L;
    }

    /**
     * For deviceUnavailable, data is cast to String and "unavailable" is appended. endOfMedia is
     * handled only in state 6.
     */
    public final void playerUpdate(Player player, String event, Object data) {
        if (event.equals("deviceUnavailable")) {
            this.listener.onTextChanged(new StringBuffer().append((String) data).append("unavailable").toString());
            setState(5);
        } else if (event.equals("endOfMedia")) {
            if (getState() == 6) {
                // Applied after release: 4 once stopped, 5 after a reported failure, else 0.
                int nextState = 0;
                try {
                    this.player.stop();
                    this.player.deallocate();
                    stop();
                    nextState = 4;
                } catch (OutOfMemoryError oom) {
                    this.listener.onTextChanged(oom.toString());
                    nextState = 5;
                } catch (Exception e) {
                    this.listener.onTextChanged(e.toString());
                    nextState = 5;
                } finally {
                    // releaseInstance closes this player and nulls the static field. Afterwards
                    // isPlaying and isReady return false whatever nextState is, since the state is
                    // set on this detached object.
                    releaseInstance();
                    setState(nextState);
                }
            }
        }
    }
}
