/*
 * Lets the user browse to a file and hands the chosen path back to the screen that opened this
 * one. The constructor reads a mode and an initial image path from the given ConfigStore, builds
 * Cancel, OK and an extra menu command, and places a FileBrowser in the centre with its two
 * listeners. The first show lists the roots and starts the cache. handlePick dispatches a chosen
 * path by mode: it opens the path, possibly through an image-scale task, loads it with a
 * FileChunkLoader whose success and failure callbacks land here, posts a task, or writes it into
 * the top PendingQueue entry. Each path here that navigates away calls cleanup first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FilePickerScreen extends EditorHost implements MenuCallback, ActionListener2 {
    private FileBrowser browser;

    /**
     * actionPerformed matches the ids -150 and -104 for cancel and OK.
     */
    private MenuEntry cancelCommand = new MenuEntry(StringResources.get(50), -150);

    private MenuEntry okCommand = new MenuEntry(StringResources.get(26), -104);

    /**
     * Labelled blank when logging is on, otherwise with string 231.
     */
    private MenuEntry extraCommand = null;

    /**
     * Taken from the prefs level; handlePick dispatches on it.
     */
    private int mode;

    private String imagePath = "";

    private boolean fromCamera = false;

    /**
     * Makes onShow list the roots and start the cache only on the first show.
     */
    private boolean firstShow = true;

    FileChunkLoader fileScanner;

    String currentDir = "";

    private ImageScaleMessage transferTask;

    /**
     * Set only by a retrying scan; both download callbacks remove this path and reset it to empty.
     */
    String selectedPath = "";

    private boolean busy = false;

    boolean closing = false;

    private PositionListener browseListener;

    private ValueListener pathListener;

    public FilePickerScreen(ConfigStore prefs) {
        super("Ch\u1ecdn t\u1eadp tin");

        browseListener = new OpenActionListener(this);
        pathListener = new ImageChooser(this);

        setLayout(new BorderLayout());
        setScrollable(false);

        if (AppData.loggingEnabled) {
            extraCommand = new MenuEntry("");
        } else {
            extraCommand = new MenuEntry(StringResources.get(231));
        }

        setCommandListener((ActionListener2) this);

        Vector cmds = new Vector();
        cmds.addElement(cancelCommand);
        cmds.addElement(okCommand);
        cmds.addElement(extraCommand);

        KeyUtil.setSoftKeysVisible(true);
        getMenu().setItems(cmds);

        browser = new FileBrowser();
        browser.setSource(browseListener);
        browser.setListener(pathListener);

        add((Object) "Center", (Component) browser);

        // With null prefs the screen keeps mode 0, no camera flag and an empty image path.
        if (prefs != null) {
            mode = prefs.getLevel();
            if (mode == 156) {
                fromCamera = true;
            }
            if (prefs.get("$IMAGEPATH$") != null) {
                imagePath = (String) prefs.get("$IMAGEPATH$");
            }
        }

        getStyle().setBackground(15000804);
    }

    protected final void onShow() {
        super.onShow();

        if (firstShow) {
            firstShow = false;
            browser.showRoots();
            Cache.getInstance().start();
        }
    }

    /**
     * OK while the browser is busy just leaves. Otherwise OK refreshes the current entry and
     * leaves only if that throws. Cancel always leaves, and every exit runs cleanup first.
     */
    public final void actionPerformed(final UiEvent ae) {
        if (ae.getItem() != null) {
            int id = ae.getItem().getId();
            if (id == -104) {
                if (browser.isBusy()) {
                    cleanup();
                    AppController.getInstance().goBack();
                    return;
                }
                try {
                    browser.refreshCurrent();
                } catch (Exception ex) {
                    cleanup();
                    AppController.getInstance().goBack();
                }
            } else if (id == -150) {
                cleanup();
                AppController.getInstance().goBack();
            }
        }
    }

    /**
     * Restarts the browser and hints a garbage collection before the screen is left.
     */
    final void cleanup() {
        browser.restart();
        System.gc();
    }

    /**
     * With sound enabled, the path is handed to an ImageScaleMessage with a temp target in the
     * album dir and the display width, while a dialog holding that task is shown. Otherwise the
     * path returns at once: to the top PendingQueue entry when fromCam is set, else as a new
     * result.
     */
    private void openPath(String path, boolean fromCam) {
        if (AppData.soundEnabled) {
            String actualPath = path;
            if (actualPath.startsWith("file:///")) {
                actualPath = actualPath.substring(8);
            }
            // The temp path joins the album dir, "temp" and the URL-encoded source path.
            String tmpPath = AppData.albumDir + "temp" + ByteCodec.encodeUrl(actualPath, true);
            ImageScaleMessage scaleTask = new ImageScaleMessage(actualPath, tmpPath, 2, AppData.displayWidth, 100, new ImageScaleCallback(this, tmpPath, fromCam, path));
            // The dialog gets a listener holding the task before the task is started.
            AppController.getAlertHandler().showError(StringResources.get(203), StringResources.get(201), 0, new CallbackListener(this, scaleTask));
            scaleTask.start();
        } else {
            if (fromCam) {
                returnToCaller(path, false);
            } else {
                returnWithPath(path, false);
            }
        }
    }

    /**
     * Builds a fresh mode-25 result; level 156 marks a busy request and 179 is used otherwise.
     */
    private void returnWithPath(String path, boolean busyRequest) {
        ConfigStore prefs = new ConfigStore();
        prefs.setMode(25);
        prefs.put("$IMAGEPATH$", path);
        prefs.setLevel(busyRequest ? 156 : 179);
        cleanup();
        AppController.getInstance().returnWithResult(prefs);
    }

    /**
     * Writes into the existing top entry. If PendingQueue is empty, it still goes back with
     * nothing written.
     */
    private void returnToCaller(String path, boolean busyRequest) {
        ConfigStore prefs = PendingQueue.peek();
        if (prefs != null) {
            prefs.put("$IMAGEPATH$", path);
            prefs.setLevel(busyRequest ? 156 : 179);
        }
        cleanup();
        AppController.getInstance().goBack();
    }

    private void requestFileList(String path) {
        AppController.getAlertHandler().showError(StringResources.get(203), path, 0, new ConfirmListener2(this));
    }

    /**
     * Only a retry records the path in selectedPath, so only then do the download callbacks remove
     * it.
     */
    private void startScan(String path, boolean retry) {
        if (retry) {
            selectedPath = path;
        }
        fileScanner = new FileChunkLoader(path, "", this);
        fileScanner.load();
    }

    public final void onDownloadSuccess(String path, String info) {
        AppController.getAlertHandler().hideDialog();
        fileScanner = null;
        if (selectedPath.length() > 0) {
            ByteCodec.remove(selectedPath);
            selectedPath = "";
        }
        AppController.getAlertHandler().showTypedAlert(StringResources.get(176), StringResources.get(293), AlertType.INFO, new ReloadListener(this));
    }

    /**
     * Code -107 closes the dialog with no alert. Code -102 uses string 100 and any other code uses
     * string 294, with " (code: n)" appended.
     */
    public final void onDownloadFailed(int code) {
        AppController.getAlertHandler().hideDialog();
        fileScanner = null;
        if (selectedPath.length() > 0) {
            ByteCodec.remove(selectedPath);
            selectedPath = "";
        }
        if (code != -107) {
            String errMsg = StringResources.get(294);
            if (code == -102) {
                errMsg = StringResources.get(100);
            }
            AppController.getAlertHandler().showTypedAlert(StringResources.get(176), errMsg + " (code: " + code + ")", AlertType.INFO, new ReloadListener(this));
        }
    }

    /**
     * Static accessors and forwarders that expose this screen's private state and methods through
     * a screen reference.
     */
    static FileBrowser getBrowser(FilePickerScreen screen) {
        return screen.browser;
    }

    static boolean isFromCamera(FilePickerScreen screen) {
        return screen.fromCamera;
    }

    static String getImagePath(FilePickerScreen screen) {
        return screen.imagePath;
    }

    static void deliverToCaller(FilePickerScreen screen, String path, boolean busyRequest) {
        screen.returnToCaller(path, busyRequest);
    }

    static void deliverWithPath(FilePickerScreen screen, String path, boolean busyRequest) {
        screen.returnWithPath(path, busyRequest);
    }

    static ImageScaleMessage getTransferTask(FilePickerScreen screen) {
        return screen.transferTask;
    }

    static void hideDialog(FilePickerScreen screen) {
        AppController.getAlertHandler().hideDialog();
    }

    static MenuEntry getExtraCommand(FilePickerScreen screen) {
        return screen.extraCommand;
    }

    static int getMode(FilePickerScreen screen) {
        return screen.mode;
    }

    /**
     * Defers the pick by posting a PickTask with this screen and path to AppContext instead of
     * acting now.
     */
    static void postPick(FilePickerScreen screen, String path) {
        AppContext.getInstance().post(new PickTask(screen, path));
    }

    /**
     * Dispatch by mode. 178 opens without the camera flag, 179 and 156 open with it, and 103
     * uploads the picked file. Any other mode writes camera and path into the top entry and
     * goes back.
     */
    static void handlePick(FilePickerScreen screen, final String path) {
        if (screen.mode == 178) {
            screen.openPath(path, false);
            return;
        } else if (screen.mode == 179 || screen.mode == 156) {
            screen.openPath(path, true);
            return;
        } else if (screen.mode == 103) {
            // Shows a dialog with string 292 and starts loading the file without marking it for
            // removal.
            screen.requestFileList(StringResources.get(292));
            screen.startScan(path, false);
            return;
        } else if (screen.mode == 136) {
            // the chat's pick: sent to the chat as a photo
            AppContext.getInstance().post(new ShutdownTask(screen, path));
            return;
        }

        // Reached only for modes other than 178, 179, 156, 103 and 136.
        ConfigStore prefs = PendingQueue.peek();
        if (prefs != null) {
            prefs.put("$CAMERA$", "CAMERA");
            prefs.put("$IMAGEPATH$", path);
            if (screen.mode == 103) {
                prefs.put("$BROWSER$", new Boolean(true));
            }
        }
        screen.cleanup();
        AppController.getInstance().goBack();
    }
}
