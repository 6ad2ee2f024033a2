package unnamed;

import java.io.InputStream;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: MicroEmulator's javax.microedition.rms.RecordStore asks
 * MIDletBridge.getMicroEmulator().getRecordStoreManager() for every open, so installing a bare
 * MicroEmulator that hands out a MemoryRecordStoreManager gives tests working, empty, in-memory
 * record stores without starting the emulator or a MIDlet. Call install() in @Before; each call
 * starts from no stores. The addresses that MIDlet.platformRequest hands the phone are kept in
 * platformRequests (cleared by install).
 */
final class InMemoryRecordStores {
    static final Vector platformRequests = new Vector();

    private InMemoryRecordStores() {
    }

    static void install() {
        platformRequests.removeAllElements();
        final RecordStoreManager manager = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() {
                return manager;
            }

            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return null;
            }

            public InputStream getResourceAsStream(String name) {
                return null;
            }

            public void notifyDestroyed(MIDletContext context) {
            }

            public void destroyMIDletContext(MIDletContext context) {
            }

            public int checkPermission(String permission) {
                return 1;
            }

            public boolean platformRequest(String url) {
                platformRequests.addElement(url);
                return false;
            }
        });
    }
}
