package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The photo editor's crop view: a loaded picture gets a square crop box (the shorter side, at
 * most 110, less the 5 px step) and crops to a square of that size; turning right swaps the
 * picture's sides and puts its top-left corner at the top right, and the next turn waits until
 * the turned picture has been centred.
 */
public class PhotoEditScreenTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        root = TempFileSystem.install();
        HeadlessLcdui.install();
        ImageCache.createInstance();
        AppController.setAlertHandler(new RecordingDialogs());
    }

    @Test
    public void cropIsSquareAndTurningRightRotatesThePicture() throws Exception {
        BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setRGB(x, y, 0xFFFFFF);
            }
        }
        picture.setRGB(0, 0, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        FileOutputStream out = new FileOutputStream(new File(root, "C:/Images/photo.png"));
        out.write(png.toByteArray());
        out.close();
        String path = "file:///C:/Images/photo.png";
        ConfigStore args = new ConfigStore();
        args.setType(25);
        args.setLevel(141);
        args.put("$IMAGEPATH$", path);
        PhotoEditScreen screen = new PhotoEditScreen(args);
        CropScreen view = (CropScreen) screen.getContentPane().get(0);

        view.loadImage(path, 240, 260);
        assertEquals(95, view.getCropBox().getSize().getWidth());
        assertEquals(95, view.getCropBox().getSize().getHeight());
        Image2 cropped = view.getCroppedImage();
        assertEquals(95, cropped.getWidth());
        assertEquals(95, cropped.getHeight());

        final CropScreen turning = view;
        final int[] rotation = new int[2];
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                turning.rotateRight();
                // A second turn waits until the first turned picture has been centred.
                turning.rotateRight();
                rotation[0] = turning.getRotation();
            }
        });
        assertEquals(90, rotation[0]);
        assertEquals(100.0, view.getViewWidth(), 0.0);
        assertEquals(200.0, view.getViewHeight(), 0.0);
        Image turned = (Image) CropScreen.getImage(view).getImage();
        int[] pixel = new int[1];
        turned.getRGB(pixel, 0, 1, turned.getWidth() - 1, 0, 1, 1);
        assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                turning.rotateRight();
                rotation[1] = turning.getRotation();
            }
        });
        assertEquals(180, rotation[1]);
    }
}
