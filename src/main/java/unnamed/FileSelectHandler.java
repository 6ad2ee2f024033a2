/*
 * Asks the phone's file picker (localmsg://nokia.file-ui) for one picture. The path it answers is
 * relative to "file:///" (callers put that in front); a picker closed without a choice, or any
 * other answer than "OK", is reported as a failure the service answered.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;

public final class FileSelectHandler extends BaseRequest {
    private static final Object LOCK = new Object();
    private String selectedPath;

    public FileSelectHandler(Callback3 callback) {
        this.url = "localmsg://nokia.file-ui";
        this.callback = callback;
        this.versions = "1.0";
        this.pending = false;
        this.lock = LOCK;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    protected byte[] encodeRequest() {
        try {
            DataEncoder enc = new DataEncoder("Conv-BEB");
            enc.putStart(14, "event");
            enc.put(13, "name", "FileSelect");
            enc.put(5, "trans_id", System.currentTimeMillis() % 255L);
            enc.put(10, "storage_type", "");
            enc.put(10, "media_type", "Picture");
            enc.put(0, "multiple_selection", false);
            enc.put(10, "starting_url", "");
            enc.putEnd(14, "event");
            return enc.getData();
        } catch (IOException e) {
            return null;
        }
    }

    protected void handleResponse(String event, DataDecoder decoder) {
        if (event.equals("FileSelect")) {
            try {
                decoder.getInteger(5);
                if ("OK".equalsIgnoreCase(decoder.getString(10))) {
                    decoder.getStart(16);
                    decoder.getStart(14);
                    selectedPath = decoder.getString(11);
                }
            } catch (IOException e) {
                selectedPath = null;
            }
            if (selectedPath != null) {
                onSucceeded();
            } else {
                onFailed();
            }
        }
    }
}
