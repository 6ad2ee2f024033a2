/*
 * Shows a picture in a crop view, lets the user move or resize a selection and rotate or zoom the
 * picture, then turns the selection into a square crop that AvatarScreen processes. The
 * constructor reads the image path and page type from its ConfigStore, and onShow loads the
 * picture into the CropScreen on the first show only. Menu commands arrive in actionPerformed,
 * which switches resizeMode and rebuilds the menu with one of three builders. resizeMode decides
 * whether keys and drags move the selection or zoom. AvatarScreen reports back through onSuccess
 * and onError, and busy blocks a second capture while one is pending.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class PhotoEditScreen extends EditorHost implements TextListener, ActionListener2 {

    private String backLabel= StringResources.getString(26);

    private String captureLabel= StringResources.getString(227);

    private MenuEntry confirmItem= new MenuEntry("");

    private String cropLabel= StringResources.getString(252);

    private String rotateLabel= StringResources.getString(49);

    private CropScreen photoView;

    private String imagePath = null;

    /**
     * Null when the screen opens without arguments; imagePath and pageType then keep their
     * defaults, and the menu builders add no page-type command.
     */
    private ConfigStore screenArgs;

    /**
     * Cleared by loadPhoto before the picture is loaded.
     */
    boolean ready = true;

    int pageType;

    int moveStep = 5;

    private boolean resizeMode = false;

    private boolean firstRun = true;

    /**
     * Clears the image cache and requests garbage collection before the layout and crop view are
     * created, so the picture loaded later in onShow has as much free memory as possible.
     */
    public PhotoEditScreen(ConfigStore bundle) {
        super();
        screenArgs = bundle;
        setTitle(StringResources.getString(25));
        ImageCache.getInstance().clear();
        System.gc();
        setLayout(new BorderLayout());
        if (screenArgs != null) {
            imagePath = (String) bundle.getValue("$IMAGEPATH$");
            pageType = bundle.getScreenType();
        }
        photoView = new CropScreen(this);
        // Focusable, so that the form passes pointer presses and releases to the crop view.
        photoView.setFocusable(true);
        addComponent("Center", photoView);
        getStyle().setBackgroundColor(15000804);
    }

    /**
     * Used instead of buildEditMenu while AppData.loggingEnabled is set. Unlike that menu, it puts
     * the capture command (-2) first, keeps the command that leaves resize mode (-116) and adds
     * the zoom commands -118 and -117.
     */
    private void buildPositionMenu() {
        getMenu().clear();
        Vector vector = new Vector();
        vector.addElement(new MenuEntry(captureLabel, -2));
        vector.addElement(new MenuEntry("Thay \u0111\u1ed5i v\u1ecb tr\u00ed", -116));
        vector.addElement(new MenuEntry("Quay tr\u00e1i", -114));
        vector.addElement(new MenuEntry("Quay ph\u1ea3i", -115));
        if (screenArgs != null) {
            // Page types 141, 143 and 134 get the command -3, which opens the camera, and 142, 179
            // and 156 get -4, which opens the file picker. Any other type gets neither.
            if (pageType == 141 || pageType == 143
                    || pageType == 134) {
                vector.addElement(new MenuEntry(cropLabel, -3));
            } else if (pageType == 142
                    || pageType == 179
                    || pageType == 156) {
                vector.addElement(new MenuEntry(rotateLabel, -4));
            }
        }
        vector.addElement(new MenuEntry(backLabel, -1));
        vector.addElement(new MenuEntry("Thu nh\u1ecf", -118));
        vector.addElement(new MenuEntry("Ph\u00f3ng to", -117));
        getMenu().setItems(vector);
        setCommandListener(this);
    }

    /**
     * back is false outside resize mode and puts -112, which enters resize mode, first. When back
     * is true it offers -116 instead, which leaves resize mode again. This menu has no zoom
     * commands, so in resize mode zooming goes through keyPressed.
     */
    public final void buildEditMenu(boolean back) {
        getMenu().clear();
        Vector vector = new Vector();
        if (!back) {
            vector.addElement(new MenuEntry("Thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc", -112));
        } else {
            vector.addElement(new MenuEntry("Thay \u0111\u1ed5i v\u1ecb tr\u00ed", -116));
        }
        vector.addElement(new MenuEntry("Quay tr\u00e1i", -114));
        vector.addElement(new MenuEntry("Quay ph\u1ea3i", -115));
        if (screenArgs != null) {
            if (pageType == 141 || pageType == 143 || pageType == 134) {
                vector.addElement(new MenuEntry(cropLabel, -3));
            } else if (pageType == 142 || pageType == 179 || pageType == 156) {
                vector.addElement(new MenuEntry(rotateLabel, -4));
            }
        }

        vector.addElement(new MenuEntry(backLabel, -1));
        vector.addElement(new MenuEntry(captureLabel, -2));
        getMenu().setItems(vector);
        setCommandListener(this);
    }

    /**
     * Shown by showError. It keeps only the page-type command, Back (-1) and confirmItem.
     */
    public final void buildDefaultMenu() {
        getMenu().clear();
        Vector vector = new Vector();

        if (screenArgs != null) {
            if (pageType == 141 || pageType == 143 || pageType == 134) {
                vector.addElement(new MenuEntry(cropLabel, -3));
            } else if (pageType == 142 || pageType == 179 || pageType == 156) {
                vector.addElement(new MenuEntry(rotateLabel, -4));
            }
        }

        vector.addElement(new MenuEntry(backLabel, -1));
        vector.addElement(confirmItem);
        setSoftKeysVisible(true);
        getMenu().setItems(vector);
        setCommandListener(this);
    }

    /**
     * firstRun makes the menu setup and the picture load happen on the first show only, so coming
     * back from another screen keeps the current edit. The view height leaves room for the soft
     * keys plus 30 pixels. Running out of memory and other failures each show their own error
     * message.
     */
    protected final void onShow() {
        super.onShow();
        if (firstRun) {
            Cache.getInstance().start();
            buildEditMenu(false);
            firstRun = false;
            try {
                loadPhoto();
                ImageCache.getInstance().clear();
                photoView.loadImage(imagePath, AppData.displayWidth, AppData.displayHeight - 30 - KeyUtil.softKeyHeight);
                return;
            } catch (OutOfMemoryError oome) {
                AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(153), AlertType.ERROR, null);
                return;
            } catch (Exception e) {
                AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(39), AlertType.ERROR, null);
                return;
            }
        }
    }

    boolean busy = false;

    /**
     * Dismisses the avatar screen first, so the save question appears over this screen.
     */
    public final void showConfirm(String path) {
        if (cropTask != null) {
            cropTask.dismiss();
            cropTask = null;
        }
        AppController.getAlertHandler().show(StringResources.getString(176), StringResources.getString(44), AlertType.INFO, new SaveConfirmListener(this, path));
    }

    /**
     * An empty or null message only clears busy, so capture can run again. Otherwise the alert
     * gets a NoticeListener for this screen, and busy is not cleared here.
     */
    private void showNotice(String message) {
        if (message == null || message.equals("")) {
            busy = false;
        } else {
            AppController.getAlertHandler().show(StringResources.getString(84), message, AlertType.INFO, new NoticeListener(this));
        }
    }

    public final void showMessage(String message) {
        if (message == null || message.equals("")) {
            busy = false;
        } else {
            AppController.getAlertHandler().show(StringResources.getString(84), message, AlertType.INFO, new NoticeListener(this));
        }
    }

    AvatarScreen cropTask;

    /**
     * Commands without an id are ignored. Ids -112 and -113 are handled the same way.
     */
    public final void actionPerformed(UiEvent commandEvent) {
        if (commandEvent.getCommand() != null) {
            int id = commandEvent.getCommand().getId();
            if (id == -1) {
                // Back passes the image path to ByteCodec.remove, except for page types 179 and
                // 142.
                String path = imagePath;
                if (path != null && pageType != 179 && pageType != 142) {
                    ByteCodec.remove(path);
                }
                AppController.getInstance().goBack();
            } else if (id == -117) {
                photoView.zoomIn();
            } else if (id == -118) {
                photoView.zoomOut();
            } else if (id == -114) {
                photoView.rotateLeft();
            } else if (id == -116) {
                resizeMode = false;
                buildEditMenu(false);
                photoView.resetSelection();
            } else if (id == -115) {
                photoView.rotateRight();
            } else if (id == -112) {
                resizeMode = true;
                if (AppData.loggingEnabled == true) {
                    buildPositionMenu();
                } else {
                    buildEditMenu(true);
                }
                photoView.resetSelection();
            } else if (id == -113) {
                resizeMode = true;
                if (AppData.loggingEnabled == true) {
                    buildPositionMenu();
                } else {
                    buildEditMenu(true);
                }
                photoView.resetSelection();
            } else if (id == -2) {
                // busy stays set until showNotice or showMessage gets an empty message, or until
                // the OutOfMemoryError branch clears it. This keeps repeated presses from starting
                // a second avatar screen.
                if (!busy) {
                    busy = true;
                    Image2 cropped;
                    try {
                        cropped = photoView.getCroppedImage();
                    } catch (Exception e) {
                        showNotice(StringResources.getString(37));
                        return;
                    } catch (OutOfMemoryError oome) {
                        busy = false;
                        AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(153), AlertType.ERROR, null);
                        return;
                    }
                    if (imagePath != null && cropped != null) {
                        if (photoView != null) {
                            Region cropRect = photoView.getCropBox();
                            double posX = cropRect.getX();
                            double posY = cropRect.getY();
                            double width = cropRect.getSize().getWidth();
                            double height = cropRect.getSize().getHeight();
                            double scaleX = photoView.getScaleX();
                            double scaleY = photoView.getScaleY();

                            // The selection is moved into the picture by subtracting the view
                            // offset, and the size is multiplied by the view scale. For example,
                            // posX 50, offsetX 20, scaleX 2 and width 40 give tmpX 30 and tmpW 80.
                            double tmpX = posX - photoView.getOffsetX();
                            double tmpY = posY - photoView.getOffsetY();
                            double tmpW = width * scaleX;
                            double tmpH = height * scaleY;

                            // Crop rect = tmpX, tmpY, tmpW, tmpH
                            tmpX = Math.floor(tmpX);
                            tmpY = Math.floor(tmpY);
                            tmpW = Math.floor(tmpW);
                            tmpH = Math.floor(tmpH);

                            // Scale the offset by the view scale
                            tmpX = Math.abs(Math.floor(tmpX * scaleX));
                            tmpY = Math.abs(Math.floor(tmpY * scaleY));

                            int x = (int) tmpX;
                            int y = (int) tmpY;
                            int w = (int) tmpW;
                            int h = (int) tmpH;
                            if (x < 0) {
                                x = 0;
                            }
                            // Trims the width so the crop ends at the view edge. With x 60, w 80
                            // and a view width of 120, the sum 140 is at least 120, so w becomes
                            // 60.
                            if (x + w >= photoView.getViewWidth()) {
                                w = (int) photoView.getViewWidth() - x;
                            }
                            if (y < 0) {
                                y = 0;
                            }
                            if (y + h >= photoView.getViewHeight()) {
                                h = (int) photoView.getViewHeight() - y;
                            }
                            // Makes the crop square by using the shorter side. For example, w 60
                            // and h 75 give a 60×60 crop.
                            w = Math.min(w, h);
                            h = w;
                            // The rotation is passed along so that AvatarScreen gets the crop
                            // together with the picture's current rotation.
                            cropTask = new AvatarScreen(imagePath, cropped, x, y, w, h, photoView.getRotation());
                            cropTask.setCallback(this);
                            cropTask.openPicker();
                        }
                    } else {
                        showNotice(StringResources.getString(37));
                    }
                }
            } else if (id == -3) {

                // On low battery the command returns without any message. When storage is short,
                // the message depends on whether ByteCodec.storageLocked is set.
                if (AppController.isBatteryLow()) {
                    return;
                } else if (!AppController.hasEnoughStorage()) {
                    if (ByteCodec.storageLocked) {
                        AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(327), AlertType.ERROR, null);
                    } else {
                        AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(161), AlertType.ERROR, null);
                    }
                    return;
                }

                // The request (action 25, screen type 134, same image path) is pushed on
                // PendingQueue before the camera screen opens with it.
                ConfigStore bundle = new ConfigStore();
                bundle.setAction(25);
                bundle.setScreenType(134);
                bundle.setValue("$IMAGEPATH$", imagePath);
                PendingQueue.push(bundle);
                AppController.getInstance().openCameraScreen(bundle);
            } else if (id == -4) {
                // Only the storage lock is checked here. Battery and free space are not.
                if (ByteCodec.storageLocked) {
                    AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(327), AlertType.ERROR, null);
                    return;
                }
                // Same request as for -3 but with screen type 179, and it opens the file picker
                // instead of the camera.
                ConfigStore bundle = new ConfigStore();
                bundle.setAction(25);

                {
                    bundle.setScreenType(179);
                    bundle.setValue("$IMAGEPATH$", imagePath);
                }
                PendingQueue.push(bundle);
                AppController.getInstance().openFilePicker(bundle);
            }
        }
    }

    /**
     * In resize mode, key codes -1 and -2 zoom and every other key reaches only the superclass.
     * Outside resize mode, each key also goes to the crop view to move the selection.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -1 && resizeMode) {
            photoView.zoomIn();
        } else if (keyCode == -2 && resizeMode) {
            photoView.zoomOut();
        } else if (!resizeMode) {
            photoView.onKey(keyCode);
        }
        super.keyPressed(keyCode);
    }

    /**
     * Outside resize mode, the crop view is told that the key was released.
     */
    public final void keyReleased(int keyCode) {
        if (!resizeMode) {
            photoView.releaseKey();
        }
        super.keyReleased(keyCode);
    }

    /**
     * Drags are ignored in resize mode. This method does not call the superclass.
     */
    public final void pointerDragged(int x, int y) {
        if (!resizeMode) {
            photoView.onDrag(x, y);
        }
    }

    /**
     * The value argument is ignored: this always clears resizeMode and returns false.
     */
    static boolean clearResizeMode(PhotoEditScreen screen, boolean value) {
        screen.resizeMode = false;
        return false;
    }

    /**
     * Static accessors let other classes in the package read or change this screen's private
     * state.
     */
    static boolean isResizeMode(PhotoEditScreen screen) {
        return screen.resizeMode;
    }

    // ---- host of the crop view (CropScreen reads these) ----

    /** Set by rotateRight until the turned image has been centred again. */
    boolean rotating = false;

    private boolean gridEnabled = false;

    static boolean isGridEnabled(PhotoEditScreen screen) {
        return screen.gridEnabled;
    }

    static void setGridEnabled(PhotoEditScreen screen, boolean enabled) {
        screen.gridEnabled = enabled;
    }

    /** ready is false while the picture is being loaded. */
    final void setLoading(boolean loading) {
        this.ready = !loading;
    }

    /**
     * Only marks the screen not ready. The picture itself is loaded afterwards by onShow through
     * photoView.loadImage.
     */
    private void loadPhoto() {
        setLoading(true);
    }

    /**
     * The picture could not be used: only the commands that fetch another picture and Back stay.
     */
    final void showError() {
        buildDefaultMenu();
    }

    /**
     * Returns the content pane as a CropBase.
     */
    final CropBase getContentView() {
        return getContentPane();
    }

    // ---- result of the avatar confirm dialog (AvatarScreen) ----

    public final void onSuccess(String path) {
        showConfirm(path);
    }

    public final void onError(String message) {
        showMessage(message);
    }

    /**
     * On shutdown: stops an avatar upload that is still running.
     */
    final void releaseInvites() {
        if (cropTask != null && cropTask.uploader != null) {
            cropTask.uploader.stopLoading();
        }
    }
}
