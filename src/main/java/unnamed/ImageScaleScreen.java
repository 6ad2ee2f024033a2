/*
 * Screen showing a title, an image view and a footer button, with three menu commands. When it is
 * built with a cached image header, presses on the footer button start, pause or stop a Player
 * task fed by that header, depending on subState and mainState. Without a header, a press either
 * closes the SoundPlayer runner, or checks that path exists and starts a LookupThread, showing an
 * error alert otherwise. The ok and cancel commands both cancel and stop everything and deactivate
 * the screen before reporting -1. The image is loaded on the first onEnter only.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ImageScaleScreen extends Task implements ActionListener2 {
    private CacheHeader imageSource;
    private Item imageView;
    private Player task = null;
    /**
     * This class only reads these two states, which are package-visible so other classes can
     * change them. With the initial values, the first footer press calls startTask.
     */
    int mainState = -101;
    int subState = -201;
    Image2 icon100 = Resources.loadImage("100");
    Image2 icon101 = Resources.loadImage("101");
    Size thumbSize = new Size(60, 30);
    /**
     * Replaced in the constructor, which gives it an empty label when logging is enabled.
     */
    private MenuEntry backCommand = new MenuEntry(StringResources.get(195), -109);
    private MenuEntry okCommand = new MenuEntry(StringResources.get(232), -100);
    private MenuEntry cancelCommand = new MenuEntry(StringResources.get(50), -200);
    private ActionButton footerButton;
    private StepListener listener;
    private boolean needsLoad = true;
    private PlaybackListener taskListener = new InputListener(this);
    /**
     * Starts at 75, and updateThumbHeight may lower it to 30 or 60.
     */
    int maxHeight = 75;
    private ResultListener4 progressListener = new ConnectionCallback(this);
    String path = "";
    long lastTime = 0L;
    SoundPlayer runner;
    
    public void setListener(StepListener cb) {
        listener = cb;
    }
    
    /**
     * Only ok (-100) and cancel (-200) are acted on; back (-109) and any other id do nothing here.
     * Both cancel the task before stopAll, so stopAll finds no task and only closes the runner.
     */
    protected void handleCommand(MenuEntry item) {
        if (item == null) {
            return;
        }

        int id = item.getId();
        if (id == -100) {
            cancelTask();
            this.stopAll();
            super.onDeactivate();
            if (listener != null) {
                // Ok reports through onProgress and cancel reports through onComplete, both with
                // -1.
                listener.onProgress(-1);
            }
            
            return;
        }

        if (id == -200) {
            cancelTask();
            this.stopAll();
            super.onDeactivate();
            if (listener != null) {
                listener.onComplete(-1);
            }
            
            return;
        }
    }

    public void actionPerformed(UiEvent evt) {
        if (!(evt.getData() instanceof ActionButton)) {
            return;
        }

        // Without an image header, a non-initial mainState closes the runner and restores the back
        // label, while the initial mainState goes through startTask.
        if (imageSource == null) {
            if (mainState != -101) {
                if (runner != null) {
                    SoundPlayer.releaseInstance();
                    runner.close();
                    runner = null;
                }
                
                if (!AppData.loggingEnabled) {
                    this.getMenu().setLabel(StringResources.get(195), backCommand);
                }
            } else {
                this.startTask();
            }

            AppContext.getInstance().post(new DelayedRefresh(this));
            if (footerButton != null) {
                footerButton.repaint();
            }
        } else {
            if (subState == -201) {
                this.startTask();
            } else if (subState == -200 && mainState == -101) {
                if (task != null) {
                    task.pause();
                }
                
                if (!AppData.loggingEnabled) {
                    this.getMenu().setLabel(StringResources.get(249), backCommand);
                }
            } else if (subState == -200 || mainState == -100) {
                this.stopAll();
                if (!AppData.loggingEnabled) {
                    this.getMenu().setLabel(StringResources.get(195), backCommand);
                }
            }

            // A refresh task is posted to the app context, and then the footer button repaints.
            AppContext.getInstance().post(new RefreshTask4(this));
            if (footerButton != null) {
                footerButton.repaint();
            }
        }
    }

    protected void onHide() {
        this.stopAll();
        super.onHide();
    }

    /**
     * Nests the title, the image view and the footer button north, center and south in an inner
     * container that fills this screen's center. The image view shows icon "8" until onEnter loads
     * the image.
     */
    public ImageScaleScreen(CacheHeader image, String label) {
        super();
        this.setLayout(new BorderLayout());
        imageSource = image;
        this.getFrameStyle().setAlignment((byte)0);
        CropBase inner = new CropBase(new BorderLayout());
        footerButton = new IconOverlay(this);
        footerButton.setListener(this);
        footerButton.setSize(thumbSize);
        footerButton.setPreferredSize(thumbSize);
        UiLayout.styleButtonIfPresent(footerButton);
        imageView = new CenteredIconItem(this);
        imageView.setImage(Resources.loadIcon("8"));
        imageView.getStyle().setPadding(4);
        MenuButton title = new MenuButton(this, label);
        title.getStyle().setPadding(4);
        title.getStyle().setFont(Resources.font);
        title.getStyle().setPadding(2, 2, 2, 2);
        int defaultBorderColor = 16777215;
        
        title.getStyle().setBorderColor(defaultBorderColor);
        inner.add((Object)"North", (Component)title);
        inner.add((Object)"Center", (Component)imageView);
        inner.add((Object)"South", (Component)footerButton);
        UiLayout.styleContainer(inner);
        inner.getStyle().setPadding(1, 1, 1, 1);
        this.add((Object)"Center", (Component)inner);
        if (AppData.loggingEnabled) {
            backCommand = new MenuEntry("", -109);
        } else {
            backCommand = new MenuEntry(StringResources.get(195), -109);
        }

        // The menu command order is ok, cancel, back, and soft keys are hidden before the commands
        // are set.
        Vector items = new Vector();
        items.addElement(okCommand);
        items.addElement(cancelCommand);
        items.addElement(backCommand);
        KeyUtil.setSoftKeysVisible(false);
        this.getMenu().setCommands(items);
    }

    protected void onEnter() {
        // needsLoad is cleared first, so only the first onEnter loads. A null result from the
        // loader keeps the placeholder icon.
        if (needsLoad) {
            needsLoad = false;
            if (imageSource != null) {
                int cacheId = imageSource.getSequence();
                short width = imageSource.getFlags();
                byte height = imageSource.getKind();
                byte quality = imageSource.getMode();
                int timeoutMs = 50;
                Image2 img = ImageLoader.getInstance().loadImage(cacheId, width, height, quality, timeoutMs, new DataListener(this));
                if (img != null && imageView != null) {
                    imageView.setImage(img);
                }
            }
        }
    }

    /**
     * task is nulled after cancel and release, so repeat calls and a following stopAll skip the
     * task.
     */
    private void cancelTask() {
        if (task != null) {
            task.cancel();
            Player.release();
            task = null;
        }
    }

    private void stopAll() {
        if (task != null) {
            task.stop();
        }

        if (runner != null) {
            SoundPlayer.releaseInstance();
            runner.close();
            runner = null;
        }
    }

    private void startTask() {
        if (imageSource != null) {
            // Any previous Player is released before a new one is created, and both listeners are
            // attached before start is called.
            Player.release();
            task = Player.create();
            task.setTaskListener(taskListener);
            task.setProgressListener(progressListener);
            
            int sequence = imageSource.getSequence();
            int maxSize = imageSource.getFlags();
            int quality = imageSource.getKind();
            task.start(sequence, maxSize, quality);
        } else if (mainState == -101) {
            
            SoundPlayer.releaseInstance();
            if (!ByteCodec.exists(path)) {
                
                String msg = StringResources.get(99);
                DialogHost dlg = AppController.getAlertHandler();
                String title = StringResources.get(84);
                AlertType alertType = AlertType.ERROR;
                StepListener alertListener = new NullListener2(null);
                dlg.show(title, msg, alertType, alertListener);
            } else {
                new LookupThread(this).start();
            }
        }
    }

    public void updateThumbHeight() {
        
        // Offline mode takes precedence over logging; with neither set, maxHeight stays as it was.
        if (AppData.offlineMode) {
            maxHeight = 30;
        }else {
            if(AppData.loggingEnabled) {
                maxHeight = 60;
            }
        }
        
        AppContext.getInstance().post(new RepaintTask2(this));
    }

    /**
     * These static accessors expose private fields to other classes in the package.
     */
    static CacheHeader getImageSource(ImageScaleScreen inst) {
        return inst.imageSource;
    }

    static Item getImageView(ImageScaleScreen inst) {
        return inst.imageView;
    }

    static MenuEntry getBackCommand(ImageScaleScreen inst) {
        return inst.backCommand;
    }

    

    static ActionButton getFooterButton(ImageScaleScreen inst) {
        return inst.footerButton;
    }

    static ResultListener4 getProgressListener(ImageScaleScreen inst) {
        return inst.progressListener;
    }
    
}
