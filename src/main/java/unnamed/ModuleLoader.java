/*
 * The MIDlet's startup request to the phone's status service (localmsg://nokia.ui-status, whose
 * presence the MIDlet keeps in AppData.vibrateEnabled). It runs in two steps: in state 100 it
 * sends the first flag; when the service answers OK, the MIDlet's EventHandler moves it to state
 * 101 and starts it again, and it sends the second flag. Any other answer, a missing service or a
 * cancel ends it (the MIDlet then drops it).
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;

public final class ModuleLoader extends BaseRequest {
    private static final Object LOCK = new Object();
    private int state = 100;
    private final boolean firstFlag;
    private final boolean secondFlag;

    public ModuleLoader(boolean firstFlag, boolean secondFlag, Callback3 callback) {
        this.url = "localmsg://nokia.ui-status";
        this.callback = callback;
        this.versions = "1.[0-10]";
        this.pending = false;
        this.lock = LOCK;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    protected byte[] encodeRequest() {
        try {
            DataEncoder enc = new DataEncoder("Conv-BEB");
            enc.putStart(14, "event");
            enc.put(13, "name", "UpdateStatus");
            enc.put(5, "state", state);
            enc.put(0, "enabled", state == 100 ? firstFlag : secondFlag);
            enc.putEnd(14, "event");
            return enc.getData();
        } catch (IOException e) {
            return null;
        }
    }

    protected void handleResponse(String event, DataDecoder decoder) {
        if (event.equals("UpdateStatus")) {
            if ("OK".equalsIgnoreCase(decoder.getString(10))) {
                onSucceeded();
            } else {
                onFailed();
            }
        }
    }
}
