package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.microedition.media.Manager;

import org.junit.Before;
import org.junit.Test;

/**
 * The camera screen's capture: a snapshot of the capture://image player's video is saved as a
 * 240x320 JPEG named by the time in the image folder, and its path goes into the screen below
 * (marked as a camera photo) before the controller goes back to it.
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
        AppData.isUnsupportedPlatform = false;
    }

    @Test
    public void snapshotIsSavedInTheImageFolderAndHandedBack() throws Exception {
        AppData.initStorageDirs();
        String folder = AppData.imageDir;
        ConfigStore below = new ConfigStore();
        PendingQueue.push(below);
        ConfigStore config = new ConfigStore();
        config.setLevel(180);
        CameraScreen screen = new CameraScreen(config);
        CameraScreen.setCamera(screen, new ObjectListItem(Manager.createPlayer("capture://image")));

        CameraScreen.capturePhoto(screen);

        String path = (String) below.get("$IMAGEPATH$");
        assertEquals("CAMERA", below.get("$CAMERA$"));
        assertTrue(path, path.startsWith(folder) && path.endsWith(".jpg"));
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(ByteCodec.load(path)));
        assertEquals(240, photo.getWidth());
        assertEquals(320, photo.getHeight());
    }
}
