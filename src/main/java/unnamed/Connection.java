package unnamed;

/**
 * The chat window's input bar (ChatScreen, at the bottom): the text field (DeferredCloseTask, the
 * Vietnamese text field whose '*' opens the chat's symbols), with the action button
 * (OwnerItem) before it and the send button (ImageListItem) after it. Its parts reach it through
 * the static accessors: FormActionListener swaps the soft keys as the field or the action button
 * takes the focus, ConfirmListener3 answers the action button (with the touch UI it closes the
 * bar in mode 1 and hides it in any other mode, without it the chat goes back). The state is 1
 * while the bar takes text (OwnerPaintItem draws onIcon, the text icon, then; else offIcon, the
 * voice icon: voice recording is not offered, so the state stays 1).
 */
final class Connection extends CropBase {
    Image2 idleIcon;
    Image2 onIcon;
    Image2 offIcon;
    private final ChatScreen screen;
    private final DeferredCloseTask inputField;
    private final OwnerItem actionButton;
    private final OwnerPaintItem stateButton;
    private final ImageListItem sendButton;
    private final int mode;
    private int state = 1;

    Connection(ChatScreen screen, int mode) {
        super(new BorderLayout());
        this.screen = screen;
        this.mode = mode;
        this.idleIcon = Resources.getImage("133");
        this.onIcon = Resources.getImage("83");
        this.offIcon = Resources.getImage("26");
        this.inputField = new DeferredCloseTask(this);
        this.inputField.setMultiline(true);
        this.inputField.setVisibleRows(2);
        this.inputField.setHint(StringResources.get(82));
        this.actionButton = new OwnerItem(this, Resources.getImage("133"), screen);
        this.actionButton.setActionListener(new ConfirmListener3(this));
        this.stateButton = new OwnerPaintItem(this, this.onIcon, screen);
        this.sendButton = new ImageListItem(this, " " + StringResources.get(232) + " ", screen);
        this.sendButton.setActionListener(screen);
        FormActionListener focus = new FormActionListener(this);
        this.inputField.addItemListener(focus);
        this.actionButton.addItemListener(focus);
        CropBase center = new CropBase(new BorderLayout());
        center.add("West", this.stateButton);
        center.add("Center", this.inputField);
        add("West", this.actionButton);
        add("Center", center);
        add("East", this.sendButton);
    }

    /** The field the chat's text is written in (the pickers put their choice there). */
    final DeferredCloseTask getContent() {
        return this.inputField;
    }

    /** The bar is shown (again): it is laid out for its text and drawn. */
    final void onShow() {
        setVisible(true);
        this.actionButton.onShow();
        invalidate();
        this.screen.repaint();
    }

    /** The bar leaves the screen until the chat shows it again (showInputBar). */
    final void hide() {
        setVisible(false);
        this.screen.repaint();
    }

    /** The bar is done with: its text is dropped and it leaves the screen. */
    final void close() {
        this.inputField.setText("");
        hide();
    }

    final boolean isSendButton(Object source) {
        return source == this.sendButton;
    }

    static DeferredCloseTask getInputField(Connection bar) {
        return bar.inputField;
    }

    /** The chat whose symbols the field's '*' opens. */
    static ChatScreen getChatThread(Connection bar) {
        return bar.screen;
    }

    static ChatScreen getScreen(Connection bar) {
        return bar.screen;
    }

    static OwnerItem getActionButton(Connection bar) {
        return bar.actionButton;
    }

    static int getMode(Connection bar) {
        return bar.mode;
    }

    static int getState(Connection bar) {
        return bar.state;
    }
}
