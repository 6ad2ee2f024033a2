package unnamed;

import java.util.Vector;

/**
 * Confirm screen for a new avatar image; command -100 approves and uploads, -101 cancels.
 */
public final class AvatarPickerScreen extends Screen2 implements CommandListener2, StatusListener2
{
    String avatarPath;
    private ViewRect imagePosition;
    private Image2 avatarImage;
    TaskListener callback;
    private int avatarId;
    private boolean firstShow;
    ChunkUploader uploadTask;
    private boolean needsPaint;
    private int buttonWidth;
    
    public final void setCallback(final TaskListener callback) {
        this.callback = callback;
    }
    
    public AvatarPickerScreen(final String avatarPath, final Image2 avatarImage, final int n, final int n2, final int n3, final int n4, final int avatarId) {
        this.firstShow = true;
        this.needsPaint = true;
        // Leaves a 5-pixel margin on each side of the dialog box.
        this.buttonWidth = AppSessionStore.screenWidth - 10;
        this.setLayout(new BorderLayout());
        this.avatarImage = avatarImage;
        this.avatarPath = avatarPath;
        if (this.avatarImage != null) {
			// The preview is kept at 65x65. The layout in paint reserves a fixed 75 pixels for it.
			this.avatarImage = this.avatarImage.scaled(65, 65);
		}
        // Crop rectangle inside the source image, sent to ChunkUploader as left, top, right and
        // bottom.
        this.imagePosition = new ViewRect(n, n2, n3, n4);
        System.out.println(new StringBuffer().append("imagePosition = ").append(this.imagePosition).toString());
        this.avatarId = avatarId;
        final Vector<ActionButton> menuItems = new Vector<ActionButton>();
        menuItems.addElement(new ActionButton("H\u1ee7y b\u1ecf", -101));
        menuItems.addElement(new ActionButton("\u0110\u1ed3ng \u00fd", -100));
        this.getMenu().setItems(menuItems);
        this.setCommandListener((CommandListener2)this);
        this.getCommandMenu().setSelectedIndex(0);
    }
    
    @Override
    protected final void onShow() {
        super.onShow();
        if (this.firstShow) {
            this.firstShow = false;
            // Start the upload client only on the first show, not each time the screen comes back.
            UploadClient.getInstance().start();
        }
    }
    
    public final void openPicker() {
        Session.getInstance().post(new OpenPickerTask(this));
    }
    
    @Override
    public final void onCommand(final CommandEvent commandEvent) {
        if (commandEvent.getCommand() != null) {
            if (commandEvent.getCommand().getId() == -100) {
                // Both commands are posted to the Session instead of run inline, so they run off
                // the event call.
                this.postAction(new ApproveTask(this));
            }
            if (commandEvent.getCommand().getId() == -101) {
                this.postAction(new CancelTask(this));
            }
        }
    }
    
    private void postAction(final Runnable runnable) {
        Session.getInstance().post(new RunnableTask(this, runnable));
    }
    
    @Override
    public final void paint(final Graphics2 graphics2) {
        // The background is filled only on the first paint; later paints draw over the old frame.
        if (this.needsPaint) {
            this.needsPaint = false;
            graphics2.setColor(this.backgroundColor);
            graphics2.fillRect(0, 0, this.getWidth(), this.getHeight(), (byte)(this.backgroundColor >>> 24));
        }
        super.paint(graphics2);
        // Box height: small-font line plus 10, 75 for the image, left-font line plus 10, then 10
        // more. With fonts of 20 and 18 this gives 30+75+28+10 = 143.
        int n = 0;
        n += IconRegistry.chatBubbleSmall.getHeight() + 10;
        int n2 = n + 75;
        n2 += IconRegistry.chatBubbleLeft.getHeight() + 10;
        int n3 = n2 + 10;
        graphics2.setColor(15000804);
        final int n4 = (this.getWidth() - this.buttonWidth) / 2;
        int n5;
        // Once chat is loaded the box sits one sixth down the screen; otherwise it sits 10 pixels
        // above the footer.
        if (AppSessionStore.chatLoaded) {
            n5 = AppSessionStore.screenHeight / 6;
        }
        else {
            n5 = AppSessionStore.screenHeight - Layout.footerHeight - n3 - 10;
        }
        graphics2.fillRoundRect(n4, n5, this.buttonWidth, n3, 20, 20);
        graphics2.setColor(4282216);
        graphics2.fillRoundRect(n4, n5, this.buttonWidth, 35, 20, 20);
        graphics2.setColor(4282216);
        // Squares off the bottom corners of the 35-pixel rounded header so it joins the box body.
        graphics2.fillRect(n4, 35 + n5 - 8, this.buttonWidth, 8);
        graphics2.setColor(16777215);
        graphics2.setFont(IconRegistry.chatBubbleSmall);
        graphics2.drawString("Thay \u0111\u1ed5i \u1ea3nh \u0111\u1ea1i di\u1ec7n", n4 + (this.buttonWidth - graphics2.getFont().stringWidth("Thay \u0111\u1ed5i \u1ea3nh \u0111\u1ea1i di\u1ec7n")) / 2, n5 + (35 - graphics2.getFont().getHeight()) / 2);
        if (this.avatarImage != null) {
            graphics2.setFont(IconRegistry.chatBubbleLeft);
            graphics2.setColor(3355443);
            graphics2.drawString("B\u1ea1n mu\u1ed1n d\u00f9ng \u1ea3nh n\u00e0y?", n4 + (this.buttonWidth - graphics2.getFont().stringWidth("B\u1ea1n mu\u1ed1n d\u00f9ng \u1ea3nh n\u00e0y?")) / 2, n5 + 35 + 5);
            graphics2.drawImage(this.avatarImage, n4 + (this.buttonWidth - this.avatarImage.getWidth()) / 2, n5 + 35 + 15 + graphics2.getFont().getHeight());
            graphics2.setColor(11711154);
            graphics2.drawRoundRect(n4, n5, this.buttonWidth, n3, 20, 20);
        }
    }
    
    final void onError2(final String str) {
        new StringBuffer().append("error = ").append(str).toString();
        if (this.callback != null) {
            this.callback.onError(str);
        }
    }
    
    @Override
    public final void onResult(final String s, final Image2 image2) {
        if (image2 != null) {
            // A new image replaces the preview at the same 65x65 size and the screen is repainted.
            this.avatarImage = image2.resized(65, 65);
            this.refresh();
        }
    }
    
    @Override
    public final void onError(final String s) {
    }
    
    static void startUpload(final AvatarPickerScreen avatarPickerScreen) {
        final AvatarPickerScreen avatarPickerScreen2 = avatarPickerScreen;
        // Without a path, report an error with a null message and start no upload.
        if (avatarPickerScreen.avatarPath == null) {
            avatarPickerScreen2.onError2(null);
            return;
        }
        final String string = StringTable.getString(27);
        SessionManager.getDialogHandler().showProgressDialog(string, "\u0110ang c\u1eadp nh\u1eadt h\u00ecnh \u0111\u1ea1i di\u1ec7n...", 0, new ProgressCallback(avatarPickerScreen2));
        // The crop edges are cast to short, so values over 32767 wrap.
        avatarPickerScreen2.uploadTask = new ChunkUploader((short)avatarPickerScreen2.imagePosition.getX(), (short)avatarPickerScreen2.imagePosition.getY(), (short)(avatarPickerScreen2.imagePosition.getX() + avatarPickerScreen2.imagePosition.getSize().getWidth()), (short)(avatarPickerScreen2.imagePosition.getY() + avatarPickerScreen2.imagePosition.getSize().getHeight()), (short)avatarPickerScreen2.avatarId, avatarPickerScreen2.avatarPath, new UploadCallback(avatarPickerScreen2));
        // Only chunk preparation starts here; the outcome arrives through UploadCallback.
        avatarPickerScreen2.uploadTask.prepareChunks();
    }
    
    static void cancelUpload(final AvatarPickerScreen avatarPickerScreen) {
        SessionManager.getDialogHandler().dismiss();
    }
}
