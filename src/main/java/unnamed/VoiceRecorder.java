/*
 * Records microphone audio as AMR through an MMAPI capture player and its RecordControl, sending
 * error text to the inherited listener and tracking progress with integer state codes through the
 * inherited getState and setState. The calls go in order: realizePlayer creates and realizes the
 * player, startRecording points the control at recordLocation and starts capture plus the
 * inherited start, stopRecording stops and commits, and closePlayer releases the player so a later
 * realizePlayer can build a new one. playerUpdate handles asynchronous record errors, device loss
 * and record-stopped events. Recordings go to temp.amr in the recordings directory unless
 * setRecordLocation is called.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

public final class VoiceRecorder extends PlaybackTimer implements PlayerListener {

    /**
     * Stays null until realizePlayer runs; getControl returns null when the player offers no
     * RecordControl.
     */
    private RecordControl rc;
    private int state;
    /**
     * Starts as the shared temp path and is applied only in the branch of startRecording that is
     * not taken from state 3.
     */
    private String recordLocation;
    private static String temp;
    private static VoiceRecorder recorder;

    static {
        // JSR-75 gives the recordings directory as a URL; if the property is absent, append(null)
        // adds the text "null" before the file name.
        temp = new StringBuffer().append(System.getProperty("fileconn.dir.recordings")).append("temp.amr").toString();
        recorder = null;
    }
    
    public static void resetInstance() {
        recorder = null;
    }

    public static boolean isSupported() {
        return false;
    }

    public void realizePlayer() {
        if (player == null) {
            try {
                // The locator asks for audio capture encoded as AMR; if the player already exists,
                // nothing is rebuilt.
                player = Manager.createPlayer("capture://audio?audio_enc=amr");
                player.addPlayerListener(this);
                // The listener is attached and the state is set before realize, so events raised
                // while the player realizes already reach playerUpdate.
                setState(1);
                player.realize();
                rc = (RecordControl) player.getControl("RecordControl");
            } catch (IOException e) {
                listener.onTextChanged(e.toString());
                setState(5);
            } catch (MediaException e) {
                listener.onTextChanged(e.toString());
                setState(5);
            }
        }
    }

    public void startRecording() {
        if (player != null) {
            // From state 3, recording resumes on the control's current location without setting it
            // again.
            if (getState() == 3) {
                VoiceRecorder voiceRecorder = this;
                if (player != null && voiceRecorder.getState() == 3) {
                    try {
                        voiceRecorder.rc.startRecord();
                        voiceRecorder.player.start();
                        voiceRecorder.setState(2);
                        voiceRecorder.start();
                    } catch (MediaException e) {
                        voiceRecorder.listener.onTextChanged(e.toString());
                        voiceRecorder.setState(5);
                    } catch (OutOfMemoryError e) {
                        voiceRecorder.stopRecording();
                    }
                }
            } else if (getState() != 2) {
                // Any state other than 2 lands here, for example state 1 after a finished
                // recording, so each new take sets the location again before startRecord.
                VoiceRecorder voiceRecorder = this;
                try {
                    if (voiceRecorder.rc != null) {
                        voiceRecorder.rc.setRecordLocation(voiceRecorder.recordLocation);
                        voiceRecorder.rc.startRecord();
                        if (voiceRecorder.player != null) {
                            voiceRecorder.player.start();
                        }
                        voiceRecorder.setState(2);
                        voiceRecorder.start();
                    }
                } catch (IOException e) {
                    voiceRecorder.listener.onTextChanged(e.toString());
                    voiceRecorder.setState(5);
                } catch (SecurityException e) {
                    // A denied permission sets state 7 and sends no text to the listener.
                    voiceRecorder.setState(7);
                } catch (MediaException e) {
                    voiceRecorder.listener.onTextChanged(e.toString());
                    voiceRecorder.setState(5);
                } catch (OutOfMemoryError e) {
                    voiceRecorder.stopRecording();
                } catch (Exception e) {
                    voiceRecorder.stopRecording();
                }
            }
        } else {
            // With no player, realizePlayer was never called or closePlayer has run, so the
            // recorder reports state 5.
            setState(5);
        }
    }

    public void stopRecording() {
        if (player != null) {
            // Locks on the player so that two stop calls on the same player cannot interleave.
            synchronized (player) {
                if (getState() == 2) {
                    try {
                        // Moving out of state 2 first means a recordStopped event arriving during
                        // the stop no longer matches the branch in playerUpdate, so the teardown
                        // runs only once.
                        setState(4);
                        stop();
                        // Commit writes the captured data to the record location; after it the
                        // player is stopped and deallocated but kept, and state returns to 1 so
                        // startRecording can begin again.
                        rc.commit();
                        player.stop();
                        player.deallocate();
                        setState(1);
                    } catch (MediaException e) {
                        listener.onTextChanged(e.toString());
                        setState(5);
                    } catch (Exception e) {
                        listener.onTextChanged(e.toString());
                        setState(5);
                    }
                }
            }
        }
    }

    public void closePlayer() {
        if (player != null) {
            player.close();
            // Clearing the reference lets realizePlayer create a fresh player next time.
            player = null;
            setState(0);
        }
    }

    public void setRecordLocation(String recordLocation) {
        this.recordLocation = recordLocation;
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        // The event strings are the MMAPI PlayerListener constants; for recordError and
        // deviceUnavailable the event data is a String.
        if (event.equals("recordError")) {
            listener.onTextChanged((String) eventData);
            setState(5);
        } else if (event.equals("deviceUnavailable")) {
            listener.onTextChanged(new StringBuffer().append((String) eventData).append("unavailable").toString());
            setState(5);
        } else if (event.equals("recordStopped") && getState() == 2) {
            // Like stopRecording, this path commits the captured data and stops the player, and the
            // state returns to 1.
            try {
                setState(4);
                stop();
                rc.commit();
                // The field is named explicitly because the player parameter hides it.
                this.player.stop();
                this.player.deallocate();
                setState(1);
            } catch (IOException e) {
                listener.onTextChanged(e.toString());
                setState(5);
            } catch (MediaException e) {
                listener.onTextChanged(e.toString());
                setState(5);
            }
        }
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public VoiceRecorder(SelectionListener2 rl) {
        super(rl);
        rc = null;
        // Every new recorder writes to the shared temp path until setRecordLocation replaces it.
        recordLocation = temp;
        state = 0;
    }

}
