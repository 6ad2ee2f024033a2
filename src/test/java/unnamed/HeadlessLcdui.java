package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: gives tests a working lcdui (Image.createImage, Graphics, Font) without a window.
 * MicroEmulator's lcdui asks DeviceFactory.getDevice() for its display and fonts, so this installs
 * the default device on the same headless emulator context that org.microemu.app.Headless uses
 * (no-UI display component, J2SE display, fonts and input). It does not touch MIDletBridge, so
 * InMemoryRecordStores can be installed beside it. install() also starts a fresh toolkit display
 * (AppContext, without MIDlet or canvas: a 240x320 screen and no render surface); forms are laid
 * out and painted into images by the tests themselves.
 */
final class HeadlessLcdui {

    private HeadlessLcdui() {
    }

    static synchronized void installDevice() throws Exception {
        if (DeviceFactory.getDevice() != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return this.displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return this.inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return this.deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return this.fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return HeadlessLcdui.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        DeviceImpl device = DeviceImpl.create(context, HeadlessLcdui.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class);
        DeviceFactory.setDevice(device);
    }

    /**
     * Device plus a fresh AppContext.
     */
    static void install() throws Exception {
        installDevice();
        AppContext.init(null, null);
    }

    /**
     * Runs r on the toolkit's UI thread and waits until it and everything posted before it ran.
     */
    static void onUiThread(final Runnable r) throws InterruptedException {
        final Object done = new Object();
        final boolean[] finished = new boolean[1];
        AppContext.getInstance().post(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    synchronized (done) {
                        finished[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!finished[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
    }

    /** Presses and releases each key on form, as the phone's keypad does, on the UI thread. */
    static void keys(final EditorHost form, final int[] codes) throws InterruptedException {
        onUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < codes.length; i++) {
                    form.keyPressed(codes[i]);
                    form.keyReleased(codes[i]);
                }
            }
        });
    }

    /** Presses and releases each key on the phone's canvas (AppContext), and waits until handled. */
    static void phoneKeys(int[] codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            AppContext.getInstance().keyPressed(codes[i]);
            AppContext.getInstance().keyReleased(codes[i]);
        }
        onUiThread(new Runnable() { public void run() { } });
    }

    /** What the phone's display shows once it stops changing (for half a second). */
    static Object settled(MIDlet midlet) throws InterruptedException {
        Object shown = Display.getDisplay(midlet).getCurrent();
        for (int quiet = 0; quiet < 5; quiet++) {
            Thread.sleep(100);
            if (Display.getDisplay(midlet).getCurrent() != shown) {
                shown = Display.getDisplay(midlet).getCurrent();
                quiet = 0;
            }
        }
        return shown;
    }

    /**
     * A MIDlet that does nothing itself: making it makes it the calling thread's current MIDlet,
     * through whose class the program loads its images (the row icons, the chat's cells).
     */
    static MIDlet midlet() {
        return new MIDlet() {
            protected void startApp() { }
            protected void pauseApp() { }
            protected void destroyApp(boolean unconditional) { }
        };
    }
}
