/*
 * Shows one image in a PhotoView with a toolbar below, lets the user pick a square crop, and hands
 * it to an UploadTask; depending on mode, it also offers commands to browse for another image or
 * pick from a list. The constructor reads the image path and mode from the arguments. onShow binds
 * commands every time but loads the photo only on the first show. onCommand dispatches by command
 * id, and upload results return through notifyUploaded and notifySaved, which show dialogs or
 * clear the uploading flag. Static helpers let other classes read mode and retrying and swap in a
 * new photo through loadPhoto.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ScreenController extends BaseScreen implements UploadListener, FeedListener {
    private CommandItem captureCommand;
    private CommandItem emptyCommand;
    private CommandItem browseCommand;
    private CommandItem listCommand;
    PhotoView photoView;
    String imagePath;
    private ToolBar toolBar;
    /**
     * Decides which extra command is offered and whether the file is deleted on back; loadPhoto
     * sets 156 for browse and 142 otherwise.
     */
    private int mode;
    int columnCount;
    /**
     * Set at the end of the constructor and cleared by the first onShow, so the photo loads from
     * there only once.
     */
    private boolean firstShow;
    private ProgressCallback commandListener;
    UploadTask uploadTask;
    /**
     * While true, further capture commands are ignored.
     */
    boolean uploading;
    private boolean retrying;

    public ScreenController(ScreenArguments arguments) {
        new CommandItem(StringResources.getString(26), -1);
        this.captureCommand = new CommandItem(StringResources.getString(227), -2);
        this.emptyCommand = new CommandItem("");
        this.browseCommand = new CommandItem(StringResources.getString(252), -3);
        this.listCommand = new CommandItem(StringResources.getString(49), -4);
        this.imagePath = null;
        this.columnCount = 5;
        this.firstShow = false;
        this.commandListener = new KeyCommandListener(this);
        this.uploading = false;
        this.retrying = false;

        this.setTitle(StringResources.getString(25));

        Engine.getInstance().navigate(StringResources.getString(25));

        AppState.getInstance();
        AppState.initialize();

        this.add(new ContentPanel());

        // Without arguments, imagePath stays null and mode keeps its default of 0, so neither
        // extra command appears.
        if (arguments != null) {
            this.imagePath = (String) arguments.get("$IMAGEPATH$");
            this.mode = arguments.getMode();
        }

        this.photoView = new PhotoView(this);
        this.add((Object) "Center", (BaseItem) this.photoView);

        this.toolBar = new ToolBar();
        // The toolbar buttons report command ids -112 to -115 and 0 to KeyCommandListener.
        this.toolBar.addItem(Icons.getIcon("106"), null, -112, false);
        this.toolBar.addItem(Icons.getIcon("107"), null, -113, false);
        this.toolBar.addItem(Icons.getIcon("109"), null, -114, false);
        this.toolBar.addItem(Icons.getIcon("108"), null, -115, false);
        this.toolBar.addItem(Icons.getIcon("62"), null, 0, false);
        this.toolBar.setListener(this.commandListener);

        this.add((Object) "South", (BaseItem) this.toolBar);

        this.getBackground().setColor(3094848);

        this.firstShow = true;
    }

    protected final void onStart() {
        super.onStart();
        Engine.getInstance().navigate(new RefreshTask(this));
    }

    /**
     * Builds the same command set as bindCommands, but with two empty slots in place of the
     * capture command.
     */
    final void attachCommands() {
        Vector vector = new Vector();

        // Modes 142 and 156 get the list command, modes 141, 143 and 134 the browse command, and
        // any other mode neither.
        if ((this.mode == 142) || (this.mode == 156)) {
            vector.addElement(this.listCommand);
        } else {
            if (this.mode == 141 || this.mode == 143 || this.mode == 134) {
                vector.addElement(this.browseCommand);
            }
        }
        vector.addElement(this.emptyCommand);
        vector.addElement(this.emptyCommand);

        this.getController().setEntries(vector);
        this.addClickListener((FeedListener) this);
    }

    public final void bindCommands() {
        Vector vector = new Vector();

        if ((this.mode == 142) || (this.mode == 156)) {
            vector.addElement(this.listCommand);
        } else {
            if (this.mode == 141 || this.mode == 143 || this.mode == 134) {
                vector.addElement(this.browseCommand);
            }
        }
        vector.addElement(this.emptyCommand);
        vector.addElement(this.captureCommand);

        this.getController().setEntries(vector);
        this.addClickListener((FeedListener) this);
    }

    protected final void onShow() {
        super.onShow();
        this.bindCommands();
        // The guard release, refresh and photo load run only on the first show; the photo is sized
        // to the screen height minus the toolbar. Out-of-memory and other failures show different
        // error texts.
        if (this.firstShow) {
            this.firstShow = false;
            RequestGuard.getInstance().release();
            try {
                this.refresh();
                this.photoView.load(this.imagePath, this.getWidth(), this.getHeight() - this.toolBar.getHeight());
            } catch (OutOfMemoryError e) {
                DialogManager2.getInstance().show(StringResources.getString(84), StringResources.getString(153), AlertType.ERROR, null);
            } catch (Exception e) {
                DialogManager2.getInstance().show(StringResources.getString(84), StringResources.getString(39), AlertType.ERROR, null);
            }
        }
    }

    /**
     * Drops the running task, then shows the result dialog whose listener receives msg.
     */
    public final void notifyUploaded(String msg) {
        if (this.uploadTask != null) {
            this.uploadTask.cancel();
            this.uploadTask = null;
        }

        DialogManager2.getInstance().show(StringResources.getString(176), StringResources.getString(44), AlertType.INFO, new CacheClearListener(this, msg));
    }

    /**
     * A null or empty message only clears uploading; otherwise a dialog is shown and uploading is
     * not changed here.
     */
    private void showAlert(String message) {
        if (message != null && !message.equals("")) {
            DialogManager2.getInstance().show(StringResources.getString(84), message, AlertType.INFO, new MemoryReleaseListener(this));
        } else {
            this.uploading = false;
        }

    }

    public final void notifySaved(String message) {
        // With nothing to report, uploading is cleared and the commands are rebound; otherwise a
        // dialog shows the message.
        if (message == null || message.equals("")) {
            this.uploading = false;
            this.bindCommands();
            return;
        }

        DialogManager2.getInstance().show(StringResources.getString(84), message, AlertType.INFO, new GcOnIdleListener(this));
    }

    public final void onCommand(Event event) {
        if (event.getCommand() != null) {
            int id = event.getCommand().getId();
            if (id == -1) {
                // The file is kept when mode is 142.
                if (this.imagePath != null && this.mode != 142) {
                    FileUtil.deleteFile(this.imagePath);
                }

                DialogManager2.getNavigator().back();
            } else if (id == -2) {
                if (!this.uploading) {
                    // Set before any work so that repeat presses are ignored until it is cleared
                    // again.
                    this.uploading = true;
                    Bitmap bitmap;
                    try {
                        bitmap = this.photoView.getImage();
                    } catch (Exception e) {
                        this.showAlert(StringResources.getString(37));
                        return;
                    } catch (OutOfMemoryError e) {
                        // Out of memory clears uploading here, unlike the exception path above,
                        // which goes through showAlert.
                        this.uploading = false;
                        DialogManager2.getInstance().show(StringResources.getString(84), StringResources.getString(153), AlertType.ERROR, null);
                        return;
                    }
                    if (this.imagePath == null || bitmap == null) {
                        this.showAlert(StringResources.getString(37));
                    } else {
                        if (this.photoView != null) {
                            // Map the selection area from view coordinates to image coordinates
                            HitArea area = this.photoView.getArea();
                            double x = area.getX();
                            double y = area.getY();
                            double width = area.getSize().getWidth();
                            double height = area.getSize().getHeight();
                            double scaleX = this.photoView.getScaleX();
                            double scaleY = this.photoView.getScaleY();
                            // The view offset is removed from the origin, then origin and size are
                            // floored and scaled. Example: area at (60,40) of size 100x80, offset
                            // (10,20), scale 2: left 100, top 40, width 200, height 160. With a
                            // max width of 280, the width is cut to 180.
                            double x1 = x - this.photoView.getOffsetX();
                            double y1 = y - this.photoView.getOffsetY();
                            double width1 = width * scaleX;
                            double height1 = height * scaleY;
                            double floor = Math.floor(x1);
                            double floor1 = Math.floor(y1);
                            double floor2 = Math.floor(width1);
                            double floor3 = Math.floor(height1);
                            double dx = Math.floor(floor * scaleX);
                            double dy = Math.floor(floor1 * scaleY);
                            // Negative origins are clamped to 0.
                            dx = Math.max(0, dx);
                            dy = Math.max(0, dy);
                            int left = (int) dx;
                            int top = (int) dy;
                            int cropWidth = (int) floor2;
                            int cropHeight = (int) floor3;
                            if (left < 0) {
                                left = 0;
                            }

                            // A crop running past the image bounds is shortened so it ends at the
                            // edge.
                            if (left + cropWidth >= this.photoView.getMaxWidth()) {
                                cropWidth = (int) this.photoView.getMaxWidth() - left;
                            }

                            if (top < 0) {
                                top = 0;
                            }

                            if (top + cropHeight >= this.photoView.getMaxHeight()) {
                                cropHeight = (int) this.photoView.getMaxHeight() - top;
                            }

                            // The output is a square of the shorter side; in the example, 160 by
                            // 160.
                            int outputWidth = Math.min(cropWidth, cropHeight);
                            int outputHeight = Math.min(cropWidth, cropHeight);
                            this.getController().clear();
                            this.uploadTask = new UploadTask(this.imagePath, bitmap, left, top, outputWidth, outputHeight, this.photoView.getRotation());
                            this.uploadTask.setListener((UploadListener) this);
                            this.uploadTask.start();
                        }

                    }

                    // A collection is requested after every capture attempt that got past reading
                    // the bitmap.
                    System.gc();
                }
            } else if (id == -3) {
                // In blocked or paused state, the command is ignored without any message.
                if (AppConfig2.isBlocked()) {
                    return;
                }

                if (AppConfig2.isPaused()) {
                    return;
                }

                // Without free space, the error text depends on whether file system access was
                // denied.
                if (!LocalFile.hasFreeSpace()) {
                    if (LocalFile.fileSystemDenied) {
                        DialogManager2.getInstance().show(StringResources.getString(84), StringResources.getString(327), AlertType.ERROR, null);
                        return;
                    }

                    DialogManager2.getInstance().show(StringResources.getString(84), StringResources.getString(157), AlertType.ERROR, null);
                    return;
                }

                // Opens screen 25 in mode 134 with the current path, passing the arguments through
                // SessionCleaner.clean first.
                ScreenArguments nextArguments = new ScreenArguments();
                nextArguments.setScreen(25);
                nextArguments.setMode(134);
                nextArguments.put("$IMAGEPATH$", this.imagePath);

                SessionCleaner.clean(nextArguments);
                DialogManager2.getNavigator().open(nextArguments);
            } else if (id == -4) {
                LoginStarter loadOperation = new LoginStarter(new ImageUploadHandler(this));
                loadOperation.start();
            }

        }
    }

    /**
     * Command entries for this screen are set on the shared NavigationHistory instance.
     */
    public final Navigable getController() {
        return NavigationHistory.getInstance();
    }

    static int getMode(ScreenController instance) {
        return instance.mode;
    }

    /**
     * Acts only if FileUtil.checkImageSize passes for the path. In mode 156, a previous file with
     * a different path is deleted first. The new mode is 156 for browse and 142 otherwise, and the
     * photo reloads at screen size minus the toolbar.
     */
    static void loadPhoto(ScreenController instance, String imagePath, boolean isBrowse) {
        if (FileUtil.checkImageSize(imagePath)) {
            if (instance.mode == 156 && instance.imagePath != null && !instance.imagePath.equals(imagePath)) {
                FileUtil.deleteFile(instance.imagePath);
            }

            instance.imagePath = imagePath;
            instance.mode = isBrowse ? 156 : 142;
            try {
                instance.photoView.load(instance.imagePath, instance.getWidth(), instance.getHeight() - instance.toolBar.getHeight());
            } catch (OutOfMemoryError e) {
                DialogManager2.getInstance().show(StringResources.getString(84), StringResources.getString(153), AlertType.ERROR, null);
            } catch (Exception e) {
                DialogManager2.getInstance().show(StringResources.getString(84), StringResources.getString(39), AlertType.ERROR, null);
            }
        }

    }

    /**
     * Clears retrying and returns false in every case.
     */
    static boolean resetRetry(ScreenController instance, boolean flag) {
        instance.retrying = false;
        return false;
    }

    static boolean isRetrying(ScreenController instance) {
        return instance.retrying;
    }
}
