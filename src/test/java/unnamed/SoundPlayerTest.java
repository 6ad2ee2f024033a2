package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.media.Control;

import org.junit.After;
import org.junit.Test;
import org.microemu.midp.media.BasicPlayer;

/**
 * Voice playback: while the shared player plays a voice message (state 6) the message shows
 * "listening" and its mm:ss follows the polled position; at end of media the player is stopped,
 * closed and released and the queue is told; leaving the chat closes a playing clip. A queued clip
 * that cannot be opened ends its turn (state 5) and the next gets its turn. The playing clip is a
 * test player whose position the test sets, held by SoundPlayer as open() would hold MMAPI's.
 */
public class SoundPlayerTest {
    /** The MMAPI player of the clip: its position is set by the test. */
    static final class Clip extends BasicPlayer {
        volatile long time;
        boolean stopped, deallocated, closed;
        public long getMediaTime() { return time; }
        public void stop() { stopped = true; }
        public void deallocate() { deallocated = true; }
        public void close() { closed = true; }
        public String getContentType() { return "audio/amr"; }
        public Control getControl(String type) { return null; }
        public Control[] getControls() { return null; }
    }

    @After public void tearDown() {
        SoundPlayer.releaseInstance();
        EntryQueue.getInstance().clear();
    }

    private static void await(Message voice, String text) throws InterruptedException {
        for (int i = 0; i < 500 && !voice.getDurationText().equals(text); i++) {
            Thread.sleep(20);
        }
        assertEquals(text, voice.getDurationText());
    }

    @Test
    public void aPlayingClipReportsItsPositionAndIsReleasedAtItsEnd() throws Exception {
        Message voice = new Message();
        final Message[] told = new Message[1];
        voice.setExtraInfo(new EntryListener() { public void onEntryLoaded(Message m) { told[0] = m; } });
        Clip clip = new Clip();
        clip.time = 3200000L;
        SoundPlayer sound = SoundPlayer.getInstance(new LoadThread(voice));
        sound.player = clip;
        sound.play();
        assertTrue(SoundPlayer.isPlaying() && voice.getDownloadProgress() == -100);
        await(voice, "00:03");
        clip.time = 7500000L; // the timer's polls (every 500 ms) report the new position
        await(voice, "00:07");
        sound.playerUpdate(clip, "endOfMedia", null);
        assertTrue(clip.stopped && clip.deallocated && clip.closed);
        assertTrue(!SoundPlayer.isPlaying() && !SoundPlayer.isReady());
        assertEquals(4, sound.getState());
        assertTrue(voice.getDownloadProgress() == -101 && told[0] == voice);
        Clip next = new Clip();
        voice.fileHandle = SoundPlayer.getInstance(new LoadThread(voice));
        voice.fileHandle.player = next;
        voice.fileHandle.play();
        assertTrue(SoundPlayer.isPlaying() && voice.fileHandle != sound);
        voice.release();
        assertTrue(next.closed && !SoundPlayer.isPlaying() && voice.getDownloadProgress() == -101);
    }

    @Test
    public void aQueuedClipThatCannotBeOpenedEndsItsTurn() throws Exception {
        File root = TempFileSystem.install();
        Message[] voices = new Message[2];
        for (int i = 0; i < 2; i++) {
            String name = "E:/voice" + i + ".amr";
            Files.write(new File(root, name).toPath(), "no clip".getBytes("UTF-8"));
            voices[i] = new Message();
            voices[i].setStatus(-205);
            voices[i].setUrl("http://voice.example/v" + i + ".amr");
            voices[i].setLocalPath("file:///" + name);
            EntryQueue.getInstance().enqueue(voices[i]);
        }
        for (int i = 0; i < 500 && (voices[0].getAction() != -31 || voices[1].getAction() != -31); i++) {
            Thread.sleep(20);
        }
        assertTrue(voices[0].getAction() == -31 && voices[1].getAction() == -31);
        assertEquals(5, voices[1].fileHandle.getState());
    }
}
