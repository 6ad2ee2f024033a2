/*
 * Stand-in for the phone's camera and sound recorder ("capture://" players), which can't be had
 * here. Its VideoControl tells the player's listeners "sizeChanged" when its video is first shown,
 * as the phone's camera does once its display is set up, and takes a snapshot that is a blank image
 * of the asked width and height, in the asked encoding (JPEG unless PNG is asked); its
 * RecordControl keeps the time that it records (the player's media time runs while it records) and
 * writes a valid AMR file of that length (no-data frames of 20 ms) to the record location when the
 * recording is committed.
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

final class CapturePlayer extends BasicPlayer implements VideoControl, RecordControl {
    private final String locator;
    private String recordLocation;
    private boolean recording;
    private long recordStart;
    private long recorded;
    private boolean shown;

    CapturePlayer(String locator) {
        this.locator = locator;
    }

    public Control getControl(String type) {
        if (type.endsWith("VideoControl")) {
            return locator.startsWith("capture://audio") ? null : this;
        }
        if (type.endsWith("RecordControl")) {
            return locator.startsWith("capture://audio") ? this : null;
        }
        return null;
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public String getContentType() {
        return locator.startsWith("capture://audio") ? "audio/amr" : "image/jpeg";
    }

    public void close() {
        setState(CLOSED);
    }

    public void setVisible(boolean visible) {
        if (visible && !shown) {
            shown = true;
            Vector<?> listeners = getListenersVector();
            for (int i = 0; listeners != null && i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, "sizeChanged", this);
            }
        }
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        String type = imageType == null ? "" : imageType;
        BufferedImage image = new BufferedImage(param(type, "width", 160), param(type, "height", 120),
                BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, type.indexOf("image/png") >= 0 ? "png" : "jpeg", out);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        return out.toByteArray();
    }

    private static int param(String type, String name, int otherwise) {
        int at = ("&" + type).indexOf("&" + name + "=");
        if (at < 0) {
            return otherwise;
        }
        int end = type.indexOf('&', at);
        return Integer.parseInt(type.substring(at + name.length() + 1, end < 0 ? type.length() : end));
    }

    public void setRecordLocation(String locator) throws IOException, MediaException {
        recordLocation = locator;
    }

    public void startRecord() {
        recording = true;
        recordStart = System.currentTimeMillis();
    }

    /** Microseconds recorded so far. */
    public synchronized long getMediaTime() {
        return recorded + (recording ? (System.currentTimeMillis() - recordStart) * 1000L : 0L);
    }

    public void commit() throws IOException {
        if (!recording || recordLocation == null) {
            return;
        }
        recorded = getMediaTime();
        recording = false;
        FileConnection file = (FileConnection) Connector.open(recordLocation, Connector.READ_WRITE);
        try {
            if (!file.exists()) {
                file.create();
            }
            file.truncate(0);
            OutputStream out = file.openOutputStream();
            out.write("#!AMR\n".getBytes("US-ASCII"));
            for (long frame = 0; frame < recorded / 20000L; frame++) {
                out.write(0x7C);
            }
            out.close();
        } finally {
            file.close();
        }
    }
}
