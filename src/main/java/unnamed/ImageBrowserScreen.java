/*
 * Shows a grid of photo thumbnails passed in the bundle under "imageList" and opens a selected
 * photo with the platform content handler. A photo already saved in the album directory opens at
 * once. Otherwise the screen checks storage, shows a wait dialog and downloads the photo to that
 * same path, with BrowserDownloadListener receiving the result. The back command calls
 * dispatchPending on the controller.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.Launcher;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ImageBrowserScreen extends EditorHost implements ActionListener2 {
    private ThumbnailGrid imageView;
    private Vector imageList;
    private MenuEntry backButton = new MenuEntry(StringResources.get(26), -104);
    private MenuEntry actionButton = new MenuEntry("", -109);
    private boolean firstShow = true;
    /**
     * Null until the first download starts; each new download replaces it.
     */
    ImageDownloader downloader = null;

    public ImageBrowserScreen(ConfigStore bundle) {
        AppContext.getInstance().trackScreen(StringResources.get(530));
        this.setTitle(StringResources.get(530));
        this.setSoftKeysVisible(true);
        this.setLayout(new BorderLayout());
        // A null bundle leaves imageList null, and that null is what the grid receives on first
        // show.
        if (bundle != null) {
            this.imageList = (Vector) bundle.get("imageList");
        }
        this.imageView = new ThumbnailGrid();
        this.imageView.setListener((ActionListener2) this);
        CropBase center;
        (center = new CropBase(new BorderLayout())).add((Object) "Center", (Component) this.imageView);
        this.add((Object) "Center", (Component) center);
        Vector commands = new Vector();
        commands.addElement(this.backButton);
        commands.addElement(this.actionButton);
        this.getCommandBar().setCommands(commands);
        this.setCommandListener((ActionListener2) this);
        this.getStyle().setBackground(15000804);
    }

    protected final void onShow() {
        // Runs once: loads the items, scrolls to the top, shows the empty state and sets the
        // action label to string 231.
        if (this.firstShow) {
            this.firstShow = false;
            this.imageView.setItems(this.imageList);
            this.imageView.setScrollOffset(0, 0);
            this.imageView.showEmptyState();
            this.getCommandBar().setLabel(StringResources.get(231), this.actionButton);
        }
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getData() instanceof ListCell) {
            ListCell cell = (ListCell) event.getData();
            PhotoInfo photo;
            // Cells without a photo, or with a null or empty URL, are ignored.
            if ((photo = cell.getSecondaryIcon()) != null) {
                String url;
                String fileName;
                boolean exists;
                if ((url = photo.url) != null && !url.equals("")) {
                    fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
                    String path;
                    exists = ByteCodec.exists(path = new StringBuffer().append(AppData.albumDir).append(fileName).toString());
                    if (exists) {
                        openFile(path);
                        return;
                    }
                    // When storage is not ready, storageLocked chooses between message 327 and
                    // message 157.
                    if (!ByteCodec.isStorageReady()) {
                        if (ByteCodec.storageLocked) {
                            AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(327), AlertType.ERROR, null);
                            return;
                        }
                        AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(157), AlertType.ERROR, null);
                        return;
                    }
                    String empty = "";
                    String waitText = StringResources.get(124);
                    AppController.getAlertHandler().showWarning(StringResources.get(203), waitText, 0, new ClearingListener(this));
                    this.downloader = new ImageDownloader();
                    this.downloader.download(url, empty, 101, 100, path, new BrowserDownloadListener(this));
                }
            }
        } else {
            if (event.getItem() != null && event.getItem().getId() == -104) {
                AppController.getInstance().dispatchPending();
            }
        }
    }

    static void openFile(String path) {
        boolean exists = ByteCodec.exists(path);
        String prefix = "file:///";
        if (exists && path.startsWith(prefix)) {
            int index = path.indexOf(":/", prefix.length());
            String restPath = path.substring(prefix.length());
            if (index > prefix.length() && index <= path.length()) {
                String drive = path.substring(prefix.length(), index);
                restPath = new StringBuffer().append(drive.toUpperCase()).append(path.substring(index)).toString();
            }
            try {
                Launcher.handleContent(restPath);
            } catch (Exception ex) {
                AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(99), AlertType.ERROR, null);
            }
        } else {
            AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(99), AlertType.ERROR, null);
        }
    }

    static void openFileFor(ImageBrowserScreen screen, String path) {
        openFile(path);
    }
}
