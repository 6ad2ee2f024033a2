/*
 * Stand-in for javax.microedition.media.Manager (JSR-135), shadowing MicroEmulator's, whose
 * createPlayer(String) always answers null: a "capture://" locator here gives the phone's camera
 * and recorder stand-in (CapturePlayer), and a "file://" locator of an AMR voice clip the clip
 * player stand-in (VoiceClipPlayer), which reads the file through the program's file connections.
 * Streams play through MicroEmulator's own players, as its Manager does; any other locator still
 * gives null.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone tone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator != null && locator.startsWith("file://")) {
            InputStream in = Connector.openInputStream(locator);
            try {
                ByteArrayOutputStream clip = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    clip.write(buffer, 0, n);
                }
                return new VoiceClipPlayer(clip.toByteArray());
            } finally {
                in.close();
            }
        }
        return locator != null && locator.startsWith("capture://") ? new CapturePlayer(locator) : null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if ("audio/midi".equals(type)) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        tone.play(note, duration, volume);
    }
}
