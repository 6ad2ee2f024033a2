/*
 * Builds a composer panel: a gradient-painted container holding a multiline text field, buttons
 * and a button bar along the bottom. The constructor picks one of three layouts from the room
 * context. The state field tracks which of two child arrangements is showing; activateSecond and
 * activateFirst switch between them, and onIdle switches back to the first. Static accessors
 * expose private children to classes that are handed the panel.
 */
package unnamed;

final class ChatPanel extends Widget implements FeedListener {
    private final ChatRoomScreen context;
    private ChatSearchField mainList;
    private ButtonBar buttonBar;
    private Button sideButton;
    private Button okButton;
    private Button inputField;
    private FeedListener listener;
    private Button cancelButton;
    private Widget centerPanel;
    /**
     * 1 while the centre panel is shown and 2 while the cancel button replaces it. The constructor
     * starts it at 1.
     */
    private int state;

    /**
     * True only when the text field exists, reports an active selection and also has its selecting
     * flag set.
     */
    public final boolean isSelectionActive() {
        if (mainList == null || !mainList.isSelectionActive() || !mainList.selecting) {
            return false;
        } else {
            return true;
        }
    }

    public final void refreshSelection() {
        ChatPanel _this = this;

        if (buttonBar != null) {
            ChatPanel _this2 = _this;
            buttonBar.update();
        }
    }

    public final ChatSearchField getMainList() {
        return mainList;
    }

    /**
     * The gradient fills the whole bounds before super.paint, so the children draw on top of it.
     */
    public final void paint(Graphics2 g) {
        g.fillGradient(5002337, 2370098, getX(), getY(), getWidth(), getHeight(), false);
        super.paint(g);
    }

    public final void onEvent(Event event) {

    }

    public ChatPanel(ChatRoomScreen context) {
        this.context = context;
        this.listener = new PanelButtonListener(this);
        setLayout(new ContentPanel());
        // Normal, focus and pressed styles get the same border, radius and colours, so focusing or
        // pressing the panel does not change how it looks.
        getStyle().setBorderType((byte) 0);
        getStyle().setCornerRadius((byte) 6);
        getStyle().setBackgroundColor(5002337);
        getStyle().setGradientColor(2370098);
        getFocusStyle().setBorderType((byte) 0);
        getFocusStyle().setCornerRadius((byte) 6);
        getFocusStyle().setBackgroundColor(5002337);
        getFocusStyle().setGradientColor(2370098);
        getPressedStyle().setBorderType((byte) 0);
        getPressedStyle().setCornerRadius((byte) 6);
        getPressedStyle().setBackgroundColor(5002337);
        getPressedStyle().setGradientColor(2370098);
        inputField = new Button(Icons.getImage("26"));
        Application.applyTheme(inputField);
        inputField.setListener(this.listener);
        okButton = new Button(Icons.getIcon("83"));
        Application.applyTheme(okButton);
        okButton.setListener(this.listener);
        cancelButton = new CancelButton(this, StringResources.getString(205), context);
        Application.applyTheme(cancelButton);
        NavigatorRegistry.register((ListNavigator) context);
        mainList = new ChatPanelSearchField(this, context);
        mainList.setMultiline(true);
        Application.applyTheme(mainList);
        // Input is capped at 400 characters, and the field grows with its text from 1 to 4 lines,
        // up to a height of 250.
        mainList.setMaxLength(400);
        mainList.setHint(StringResources.getString(82));
        mainList.clearText();
        mainList.resetScroll();
        mainList.setListener((EditorHost) context);
        mainList.setWrapText(true);
        mainList.setShowBorder(false);
        mainList.setAutoResize(true);
        mainList.setMinLines(1);
        mainList.setMaxLines(4);
        mainList.setMaxHeight(250);
        sideButton = new SideButton(this, new StringBuffer().append(" ").append(StringResources.getString(232)).append(" ").toString(), context);
        Application.applyTheme(sideButton);
        Application.applyStyle(sideButton, Icons.defaultStyle);
        centerPanel = new Widget(new ContentPanel());
        centerPanel.getStyle().setBorderType((byte) 0);
        sideButton.setPreferredSize(new Dimensions(45, 35));
        inputField.setPreferredSize(new Dimensions(35, 35));
        okButton.setPreferredSize(new Dimensions(35, 35));
        buttonBar = new ButtonBar(context);
        mainList.setTask(buttonBar);
        // When the context reports a non-friend, no text field or side controls are added and only
        // the button bar goes in. Room type 149 places the field and side button directly, without
        // the first button or the centre panel.
        if (!ChatRoomScreen.isNotFriend(context)) {
            if (ChatRoomScreen.getRoomType(context) != 149) {
                add((Object) "West", inputField);
                centerPanel.add((Object) "Center", mainList);
                centerPanel.add((Object) "East", sideButton);
                add((Object) "Center", centerPanel);
            } else {
                add((Object) "Center", mainList);
                add((Object) "East", sideButton);
            }
        }
        state = 1;
        add((Object) "South", buttonBar);
    }

    /**
     * When the second arrangement is showing, any idle callback restores the first.
     */
    public final void onIdle() {

        if (state == 2) {
            activateFirst();
        }
    }

    // Shows the cancel button in place of the centre panel and the input button in place of the OK button.
    public final void activateSecond() {
        // Acts only while the centre panel is a child, so repeated calls do nothing. In layouts
        // that never added the centre panel (room type 149 or a non-friend), the switch never
        // happens.
        if (contains(centerPanel)) {
            replaceChild(centerPanel, cancelButton, null);
            swapChild(inputField, okButton, null);
            relayout();
            state = 2;
            inputField.setFocused(true);
        }
    }

    // Restores the centre panel and the OK button.
    public final void activateFirst() {
        // Mirror of activateSecond: it runs only while the cancel button is shown, then sets state
        // back to 1 and focuses okButton.
        if (contains(cancelButton)) {
            replaceChild(cancelButton, centerPanel, null);
            swapChild(okButton, inputField, null);
            relayout();
            state = 1;
            okButton.setFocused(true);
        }
    }


    public final void refreshBar() {
        ChatPanel _this = this;
        buttonBar.refresh();
    }

    public final void resetBar() {
        ChatPanel _this = this;
        buttonBar.reset();
    }

    public final boolean isBarVisible() {
        ChatPanel _this = this;
        return buttonBar.isShown();
    }

    public final Button getSideButton() {
        return sideButton;
    }

    public final ButtonBar getButtonBar() {
        return buttonBar;
    }

    /**
     * These static accessors hand the private children and the context to code that holds a
     * ChatPanel reference.
     */
    static Button firstButtonOf(ChatPanel p) {
        return p.inputField;
    }

    static Button secondButtonOf(ChatPanel p) {
        return p.okButton;
    }

    static ButtonBar buttonBarOf(ChatPanel p) {
        return p.buttonBar;
    }

    static ChatRoomScreen contextOf(ChatPanel p) {
        return p.context;
    }
}
