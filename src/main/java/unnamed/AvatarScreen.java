/*
 * Dialog that shows a picture scaled to 65x65 and offers Upload (-100) and Cancel (-101) commands.
 * Command handling does not act inside the event: the chosen action is wrapped in an
 * AvatarActionRunner and queued with AppContext.runLater. The static startUpload shows a wait
 * alert and starts a FileChunkLoader for the stored region, image type and title. notifyResult
 * hands outcomes to the TextListener. paint draws a rounded box, placed near the bottom or a sixth
 * of the way down in offline mode, and onItemSelected swaps the picture and repaints.
 */
package unnamed;

import java.util.Vector;

public final class AvatarScreen extends Task implements ActionListener2, ItemCallback2 {

    String title;
    /**
     * Kept as a region but handed to the FileChunkLoader as left, top, right and bottom edges.
     */
    private Region imageArea;
    private Image2 image;
    TextListener listener;
    private int imageType;
    FileChunkLoader uploader;
    private boolean firstShow = true;
    private boolean paintPending = true;
    /**
     * The box is centred in paint, so on a screen as wide as the display it leaves 5 px on each
     * side.
     */
    private int areaWidth = AppData.displayWidth - 10;

    public final void setListener(TextListener listener) {
        this.listener = listener;
    }

    public AvatarScreen(String title, Image2 image, int x, int y, int width, int height, int imageType) {
        this.setLayout(new BorderLayout());
        this.image = image;
        this.title = title;
        if (this.image != null) {
            // Scaled once here, and again in onItemSelected for replacement pictures, so paint
            // always draws a 65x65 image.
            this.image = this.image.scale(65, 65);
        }

        this.imageArea = new Region(x, y, width, height);
        this.imageType = imageType;
        Vector menu;
        (menu = new Vector()).addElement(new MenuEntry(StringResources.get(32), -101));
        menu.addElement(new MenuEntry(StringResources.get(275), -100));
        this.getCommandBar().setCommands(menu);
        this.setActionListener((ActionListener2) this);
        this.getContentStyle().setMargin(0);
    }

    protected final void onShow() {
        super.onShow();
        if (this.firstShow) {
            this.firstShow = false;
            // The cache is started only on the first show; firstShow stops later shows from
            // starting it again.
            Cache.getInstance().start();
        }

    }

    public final void openPicker() {
        AppContext.getInstance().runLater(new AvatarShowTask(this));
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getItem() != null) {
            if (event.getItem().getId() == -100) {
                this.runOnUi(new AvatarUploadAction(this));
            }
            if (event.getItem().getId() == -101) {
                this.runOnUi(new AvatarCancelAction(this));
            }
        }
    }

    private void runOnUi(Runnable action) {
        // The runner gets this screen and the action and is queued, so the action runs after the
        // current event returns.
        AppContext.getInstance().runLater(new AvatarActionRunner(this, action));
    }

    public final void paint(Graphics2 graphics) {
        // the translucent background is filled only on the first paint
        if (this.paintPending) {
            this.paintPending = false;
            graphics.setColor(this.bgColor);
            // The alpha byte comes from the top 8 bits of bgColor: 0x80000000 >>> 24 gives 128, a
            // half-opaque shade.
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight(), (byte) (this.bgColor >>> 24));
        }

        super.paint(graphics);
        // Box height is the title font height + 10, plus 75, plus the text font height + 10, plus
        // 10. With both fonts 20 px high: 30 + 75 = 105, then + 30 = 135, then + 10 = 145.
        int cellHeight = 0 + (Resources.titleFont.getHeight() + 10);
        cellHeight += 75;
        int contentStart = cellHeight + (Resources.textFont.getHeight() + 10);
        contentStart += 10;
        int boxHeight = contentStart;
        graphics.setColor(15000804);
        int boxX = (this.getWidth() - this.areaWidth) / 2;
        int boxY;
        if (AppData.offlineMode) {
            boxY = AppData.displayHeight / 6;
        } else {
            // Bottom-aligned above the soft keys with a 10 px gap. For example, display 320, soft
            // keys 30 and box 145 give boxY = 135.
            boxY = AppData.displayHeight - KeyUtil.softKeyHeight - boxHeight - 10;
        }

        graphics.fillRoundRect(boxX, boxY, this.areaWidth, boxHeight, 15, 15);
        String header = StringResources.get(595);
        graphics.setColor(4282216);
        // 35 px header band with rounded corners. The fillRect below squares off its lower 5 px so
        // the band meets the body flat.
        graphics.fillRoundRect(boxX, boxY, this.areaWidth, 35, 15, 15);
        graphics.setColor(16777215);
        graphics.setFont(Resources.titleFont);
        // Centres the header text both across the box and within the 35 px band height.
        graphics.drawString(header, boxX + (this.areaWidth - graphics.getFont().stringWidth(header)) / 2, boxY + (35 - graphics.getFont().getHeight()) / 2);
        graphics.setColor(4282216);
        graphics.fillRect(boxX, boxY + 35 - 5, this.areaWidth, 5);
        // Caption, picture and outline are drawn only when a picture exists. Without one, only the
        // filled body and header band show.
        if (this.image != null) {
            graphics.setFont(Resources.textFont);
            String caption = StringResources.get(744);
            graphics.setColor(3355443);
            graphics.drawString(caption, boxX + (this.areaWidth - graphics.getFont().stringWidth(caption)) / 2, boxY + 35 + 5);
            // The picture sits below the caption: 35 px band, then 15 px, then the caption font
            // height.
            graphics.drawImage(this.image, boxX + (this.areaWidth - this.image.getWidth()) / 2, boxY + 35 + 15 + graphics.getFont().getHeight());
            graphics.setColor(11711154);
            graphics.drawRoundRect(boxX, boxY, this.areaWidth, boxHeight, 15, 15);
        }

    }

    final void notifyResult(String result) {
        if (this.listener != null) {
            // Every result, null included, goes to the listener's onError. With no listener set,
            // the result is dropped.
            this.listener.onError(result);
        }

    }

    public final void onItemSelected(String name, Image2 picture, int type) {
        if (picture != null) {
            this.image = picture.scale(65, 65);
            this.repaint();
        }

    }

    public final void onItemChanged(String name, int type) {
    }

    static void startUpload(AvatarScreen screen) {
        // With no title, no upload starts and the listener receives null.
        if (screen.title == null) {
            screen.notifyResult((String) null);
        } else {
            String waitTitle = StringResources.get(25);
            String waitMessage = StringResources.get(597);
            AppController.getAlertHandler().showWarning(waitTitle, waitMessage, 0, new AvatarProgressListener(screen));
            // The region is turned into edges, each cast to short. For example, region (10,20) of
            // size 100x50 gives 10, 20, 110, 70. The uploader is kept on the screen, and both
            // listeners receive the screen.
            screen.uploader = new FileChunkLoader((short) screen.imageArea.getX(), (short) screen.imageArea.getY(), (short) (screen.imageArea.getX() + screen.imageArea.getSize().getWidth()), (short) (screen.imageArea.getY() + screen.imageArea.getSize().getHeight()), (short) screen.imageType, screen.title, new AvatarUploadListener(screen));
            screen.uploader.load();
        }
    }

    static void dismiss(AvatarScreen screen) {
        AppController.getAlertHandler().dismiss();
    }

    /** Shade laid over the form beneath on the first paint (ARGB). */
    private int bgColor = 0x80000000;

    // ---- names the photo editor (PhotoEditScreen) uses ----

    public final void setCallback(TextListener listener) {
        setListener(listener);
    }

    /**
     * Instance form closes this screen, unlike the static dismiss(screen), which dismisses the
     * alert handler's alert.
     */
    public final void dismiss() {
        close();
    }
}
