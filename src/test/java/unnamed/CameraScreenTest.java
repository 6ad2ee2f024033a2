package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

/**
 * The camera screen's capture: once the camera's preview is up, the capture command saves a
 * snapshot of the capture://image player's video as a 240x320 JPEG named by the time in the image
 * folder, and its path goes into the screen below (marked as a camera photo) before the
 * controller goes back to it.
 */
public class CameraScreenTest {

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        HeadlessLcdui.install();
        AppContext.init(null, new GameController());
        AppContext.getInstance().setRenderSurface(new sb());
        PendingQueue.clear();
        // A Series 40 phone (the controller's start marks other platforms, which take 640x480).
        AppController.getInstance();
        AppData.isUnsupportedPlatform = false;
    }

    @Test
    public void theCaptureCommandSavesASnapshotInTheImageFolderAndHandsItBack() throws Exception {
        AppData.initStorageDirs();
        String folder = AppData.imageDir;
        ConfigStore below = new ConfigStore();
        PendingQueue.push(below);
        ConfigStore config = new ConfigStore();
        config.setLevel(180);
        AppController.getInstance().openCameraScreen(config);
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
            }
        });
        // The capture command (on the middle key) comes with the preview.
        final CameraScreen screen = (CameraScreen) AppContext.getCurrentEditor();
        for (long end = System.currentTimeMillis() + 5000; screen.getMenu().getCommandCount() < 2
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(-102, ((MenuEntry) screen.getMenu().getCommandAt(1)).getId());
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                screen.keyPressed(AppContext.FIRE_KEY);
                screen.keyReleased(AppContext.FIRE_KEY);
            }
        });
        for (long end = System.currentTimeMillis() + 5000; below.get("$IMAGEPATH$") == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }

        String path = (String) below.get("$IMAGEPATH$");
        assertEquals("CAMERA", below.get("$CAMERA$"));
        assertTrue(path, path.startsWith(folder) && path.endsWith(".jpg"));
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(ByteCodec.load(path)));
        assertEquals(240, photo.getWidth());
        assertEquals(320, photo.getHeight());
    }
}
