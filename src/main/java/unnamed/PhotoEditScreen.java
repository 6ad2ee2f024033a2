package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class PhotoEditScreen extends BaseScreen implements TaskListener, CommandListener2 {

    private String backLabel= StringTable.getString(28);

    private String captureLabel= StringTable.getString(231);

    private ActionButton confirmItem= new ActionButton("");

    private String cropLabel= StringTable.getString(256);

    private String rotateLabel= StringTable.getString(51);

    private PhotoCanvas photoView;

    private String imagePath = null;

    private ScreenParams screenArgs;

    boolean ready = true;

    int pageType;

    int stepSize = 5;

    private boolean resizeMode = false;

    private boolean firstRun = true;

    public PhotoEditScreen(ScreenParams bundle) {
        super();
        screenArgs = bundle;
        setTitle(StringTable.getString(27));
        CacheCleaner.clearAll();
        CacheCleaner.collect();
        setLayout(new RegionLayout());
        if (screenArgs != null) {
            imagePath = (String) bundle.getValue("$IMAGEPATH$");
            pageType = bundle.getScreenType();
        }
        photoView = new PhotoCanvas(this);
        addComponent("Center", photoView);
        getStyle().setBackgroundColor(15000804);
    }

    private void buildPositionMenu() {
        getMenu().clear();
        Vector vector = new Vector();
        vector.addElement(new ActionButton(captureLabel, -2));
        vector.addElement(new ActionButton("Thay \u0111\u1ed5i v\u1ecb tr\u00ed", -116));
        vector.addElement(new ActionButton("Quay tr\u00e1i", -114));
        vector.addElement(new ActionButton("Quay ph\u1ea3i", -115));
        if (screenArgs != null) {
            if (pageType == 141 || pageType == 143
                    || pageType == 134) {
                vector.addElement(new ActionButton(cropLabel, -3));
            } else if (pageType == 142
                    || pageType == 179
                    || pageType == 156) {
                vector.addElement(new ActionButton(rotateLabel, -4));
            }
        }
        vector.addElement(new ActionButton(backLabel, -1));
        vector.addElement(new ActionButton("Thu nh\u1ecf", -118));
        vector.addElement(new ActionButton("Ph\u00f3ng to", -117));
        getMenu().setItems(vector);
        setCommandListener(this);
    }

    public final void buildEditMenu(boolean back) {
        getMenu().clear();
        Vector vector = new Vector();
        if (!back) {
            vector.addElement(new ActionButton("Thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc", -112));
        } else {
            vector.addElement(new ActionButton("Thay \u0111\u1ed5i v\u1ecb tr\u00ed", -116));
        }
        vector.addElement(new ActionButton("Quay tr\u00e1i", -114));
        vector.addElement(new ActionButton("Quay ph\u1ea3i", -115));
        if (screenArgs != null) {
            if (pageType == 141 || pageType == 143 || pageType == 134) {
                vector.addElement(new ActionButton(cropLabel, -3));
            } else if (pageType == 142 || pageType == 179 || pageType == 156) {
                vector.addElement(new ActionButton(rotateLabel, -4));
            }
        }

        vector.addElement(new ActionButton(backLabel, -1));
        vector.addElement(new ActionButton(captureLabel, -2));
        getMenu().setItems(vector);
        setCommandListener(this);
    }

    public final void buildDefaultMenu() {
        getMenu().clear();
        Vector vector = new Vector();

        if (screenArgs != null) {
            if (pageType == 141 || pageType == 143 || pageType == 134) {
                vector.addElement(new ActionButton(cropLabel, -3));
            } else if (pageType == 142 || pageType == 179 || pageType == 156) {
                vector.addElement(new ActionButton(rotateLabel, -4));
            }
        }

        vector.addElement(new ActionButton(backLabel, -1));
        vector.addElement(confirmItem);
        ButtonBar.setButtonsVisible(true);
        getMenu().setItems(vector);
        setCommandListener(this);
    }

    protected final void onShow() {
        super.onShow();
        if (firstRun) {
            UploadClient.getInstance().start();
            buildEditMenu(false);
            firstRun = false;
            try {
                loadPhoto();
                ImageCache.getInstance().clear();
                photoView.load(imagePath, AppSessionStore.screenWidth, AppSessionStore.screenHeight - 30 - ButtonBar.buttonHeight);
                return;
            } catch (OutOfMemoryError oome) {
                SessionManager.getDialogHandler().show(StringTable.getString(86), StringTable.getString(156), AlertType.ERROR, null);
                return;
            } catch (Exception e) {
                SessionManager.getDialogHandler().show(StringTable.getString(86), StringTable.getString(41), AlertType.ERROR, null);
                return;
            }
        }
    }

    boolean busy = false;

    public final void showConfirm(String path) {
        if (cropTask != null) {
            cropTask.dismiss();
            cropTask = null;
        }
        SessionManager.getDialogHandler().show(StringTable.getString(180), StringTable.getString(46), AlertType.INFO, new SaveConfirmListener(this, path));
    }

    private void showNotice(String message) {
        if (message == null || message.equals("")) {
            busy = false;
        } else {
            SessionManager.getDialogHandler().show(StringTable.getString(86), message, AlertType.INFO, new NoticeListener(this));
        }
    }

    public final void showMessage(String message) {
        if (message == null || message.equals("")) {
            busy = false;
        } else {
            SessionManager.getDialogHandler().show(StringTable.getString(86), message, AlertType.INFO, new MessageListener(this));
        }
    }

    AvatarPickerScreen cropTask;

    public final void onCommand(CommandEvent commandEvent) {
        if (commandEvent.getCommand() != null) {
            int id = commandEvent.getCommand().getId();
            if (id == -1) {
                String path = imagePath;
                if (path != null && pageType != 179 && pageType != 142) {
                    FileHelper.deleteFile(path);
                }
                SessionManager.getInstance().dispatchBack();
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
                if (AppSessionStore.bootDone == true) {
                    buildPositionMenu();
                } else {
                    buildEditMenu(true);
                }
                photoView.resetSelection();
            } else if (id == -113) {
                resizeMode = true;
                if (AppSessionStore.bootDone == true) {
                    buildPositionMenu();
                } else {
                    buildEditMenu(true);
                }
                photoView.resetSelection();
            } else if (id == -2) {
                if (!busy) {
                    busy = true;
                    PhotoBitmap cropped;
                    try {
                        cropped = photoView.getCroppedImage();
                    } catch (Exception e) {
                        showNotice(StringTable.getString(39));
                        return;
                    } catch (OutOfMemoryError oome) {
                        SessionManager.getDialogHandler().show(StringTable.getString(86), StringTable.getString(156), AlertType.ERROR, null);
                        return;
                    }
                    if (imagePath != null && cropped != null) {
                        if (photoView != null) {
                            ViewRect cropRect = photoView.getCropRect();
                            double posX = cropRect.getX();
                            double posY = cropRect.getY();
                            double width = cropRect.getSize().getWidth();
                            double height = cropRect.getSize().getHeight();
                            double scaleX = photoView.getScaleX();
                            double scaleY = photoView.getScaleY();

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
                            if (x + w >= photoView.getViewWidth()) {
                                w = (int) photoView.getViewWidth() - x;
                            }
                            if (y < 0) {
                                y = 0;
                            }
                            if (y + w >= photoView.getViewHeight()) {
                                h = (int) photoView.getViewHeight() - y;
                            }
                            w = Math.min(w, h);
                            h = w;
                            cropTask = new AvatarPickerScreen(imagePath, cropped, x, y, w, h, photoView.getAspectLock());
                            cropTask.setCallback(this);
                            cropTask.openPicker();
                        }
                    } else {
                        showNotice(StringTable.getString(39));
                    }
                }
            } else if (id == -3) {

                if (AppSessionStore.isBatteryLow()) {
                    return;
                } else if (!PermissionState.hasPermission()) {
                    if (PermissionState.denied) {
                        SessionManager.getDialogHandler().show(StringTable.getString(86), StringTable.getString(327), AlertType.ERROR, null);
                    } else {
                        SessionManager.getDialogHandler().show(StringTable.getString(86), StringTable.getString(161), AlertType.ERROR, null);
                    }
                    return;
                }

                ScreenParams bundle = new ScreenParams();
                bundle.setAction(25);
                bundle.setScreenType(134);
                bundle.setValue("$IMAGEPATH$", imagePath);
                ScreenStack.push(bundle);
                SessionManager.getInstance().openCrop(bundle);
            } else if (id == -4) {
                if (PermissionState.denied) {
                    SessionManager.getDialogHandler().show(StringTable.getString(86), StringTable.getString(327), AlertType.ERROR, null);
                    return;
                }
                ScreenParams bundle = new ScreenParams();
                bundle.setAction(25);

                {
                    bundle.setScreenType(179);
                    bundle.setValue("$IMAGEPATH$", imagePath);
                }
                ScreenStack.push(bundle);
                SessionManager.getInstance().openProfileEdit(bundle);
            }
        }
    }

    public final void onKeyAction(int keyCode) {
        if (keyCode == -1 && resizeMode) {
            photoView.zoomIn();
        } else if (keyCode == -2 && resizeMode) {
            photoView.zoomOut();
        } else if (!resizeMode) {
            photoView.handleKey(keyCode);
        }
        super.onKeyAction(keyCode);
    }

    public final void onKeyReleased(int keyCode) {
        if (!resizeMode) {
            photoView.releaseKey();
        }
        super.onKeyReleased(keyCode);
    }

    public final void onPointer(int actionCode) {
        if (!resizeMode) {
            photoView.handlePointer(actionCode);
        }
    }

    static boolean clearResizeMode(PhotoEditScreen screen, boolean value) {
        screen.resizeMode = false;
        return false;
    }

    static boolean isResizeMode(PhotoEditScreen screen) {
        return screen.resizeMode;
    }
}
