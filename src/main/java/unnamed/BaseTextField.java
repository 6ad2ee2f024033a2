package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Multitap text field of the toolkit, the base of VietnameseTextField: the text is typed on the
 * canvas itself. On a keypad each digit key cycles its letters (a second press of the same key
 * within a second replaces the pending letter, another key or the timeout commits it), '#'
 * cycles the input modes and '*' opens the symbol popup; on QWERTY the typed character is taken
 * as it is. The mode string ("Abc", "abc", "ABC", "123" or the Vietnamese ones) picks the case
 * and the letters. While typing, the form's soft keys are swapped for the field's own commands
 * (commitToken / finishToken). The input type is an lcdui TextField constraint (2 numeric,
 * 3 phone number, 0x10000 password flag).
 */
public abstract class BaseTextField extends Component {
    protected static final String[] latinModes = {"Abc", "abc", "ABC", "123"};
    protected static final String[] vietnameseModes = {"A\u0103\u00e2", "a\u0103\u00e2", "A\u0102\u00c2", "123"};
    private static final String[] LATIN_KEYS = {" 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private static final String[] VIETNAMESE_KEYS = {" 0", ".,?!'\"1-()@/:_", "a\u0103\u00e2bc2", "d\u0111e\u00eaf3", "ghi4", "jkl5", "mno\u00f4\u01a16", "pqrs7", "tu\u01b0v8", "wxyz9"};
    private static final long MULTITAP_TIMEOUT = 1000L;
    private static Timer timer;

    protected String inputMode;
    /** Vietnamese input at startup, as AppController copies it from AppData.isOnlineVisible. */
    public static boolean onlineVisible = false;
    protected boolean vietnameseEnabled = AppData.isOnlineVisible;
    protected MenuEntry clearCommand = new ActionCommand(this, "X\u00f3a", 2);
    protected MenuEntry doneCommand = new ActionCommand(this, "Xong", 1);
    protected MenuEntry modeOffCommand = new ActionCommand(this, "B\u1eadt ti\u1ebfng Vi\u1ec7t", 3);
    protected MenuEntry modeOnCommand = new ActionCommand(this, "T\u1eaft ti\u1ebfng Vi\u1ec7t", 4);
    protected boolean softKeysEnabled = true;
    protected boolean useCommandList = true;
    protected MenuEntry savedPrimaryCommand;
    protected MenuEntry[] savedCommands;
    protected boolean caseCheckPending;
    /** Shown in place of a line break typed on the keypad, until refreshCase turns it into '\n'. */
    protected String newlineMarker = "\u21b5";
    protected boolean toneKeysEnabled = true;
    protected boolean keyDown;
    protected int lastKeyCode;
    protected long keyPressTime;
    protected long keyReleaseTime;
    protected boolean keyPending;
    protected long lastKeyTime;
    protected boolean keyConsumed;
    protected boolean longPress;
    protected int modeKey = '#';

    private StringBuffer text = new StringBuffer();
    private int cursor;
    private int maxLength = 254;
    private int inputType;
    private final boolean editable = true;
    private boolean singleLine = true;
    private boolean qwerty;
    private boolean inputActive;
    private boolean cursorVisible = true;
    private int visibleRows = 1;
    private int maxLines = 1;
    private String hint;
    private final Item titleLabel = new Item("");
    private final Broadcaster changeListeners = new Broadcaster();
    private Style captionStyle = new Style();
    private int pendingKey = -1;
    private int pendingIndex;
    private long pendingTime;
    private TimerTask tick;

    protected BaseTextField() {
        this.inputMode = this.vietnameseEnabled ? vietnameseModes[0] : latinModes[0];
        this.qwerty = AppData.loggingEnabled;
        setStyleName("TextField");
        setFocusable(true);
    }

    // ---- the field's commands, implemented by the subclass ----

    /**
     * Puts the editing commands on the form's soft keys; returns the primary command to restore.
     */
    protected abstract MenuEntry commitToken(MenuEntry clear, MenuEntry done);

    /**
     * Puts the form's own commands back.
     */
    protected abstract void finishToken(MenuEntry clear, MenuEntry done);

    // ---- text ----

    public String getText() {
        return this.text.toString();
    }

    /**
     * Sets the text with the caret at its end, without telling the listeners.
     */
    public void setText(String value) {
        this.text = new StringBuffer(value == null ? "" : value);
        if (this.text.length() > this.maxLength) {
            this.text.setLength(this.maxLength);
        }
        this.cursor = this.text.length();
        this.pendingKey = -1;
        invalidate();
        repaint();
    }

    /**
     * Sets the text to the given lines, one under the other.
     */
    public final void setItems(String[] lines) {
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                joined.append('\n');
            }
            joined.append(lines[i]);
        }
        onSetText(joined.toString());
    }

    public final boolean isEmpty() {
        return this.text.length() == 0;
    }

    public final int getCursor() {
        return this.cursor;
    }

    public final void setCursor(int pos) {
        this.cursor = Math.max(0, Math.min(pos, this.text.length()));
        repaint();
    }

    public final void setCursorVisible(boolean visible) {
        this.cursorVisible = visible;
        repaint();
    }

    /**
     * Replaces the text (an edit: the listeners are told); the caret stays where it was, within
     * the new text.
     */
    public void onSetText(String value) {
        int pos = this.cursor;
        setText(value);
        this.cursor = Math.min(pos, this.text.length());
        notifyChanged();
    }

    /**
     * Inserts text at the caret (as far as the maximum length allows).
     */
    public void onAppend(String value) {
        if (value == null) {
            return;
        }
        int room = this.maxLength - this.text.length();
        if (room <= 0) {
            return;
        }
        if (value.length() > room) {
            value = value.substring(0, room);
        }
        this.text.insert(this.cursor, value);
        this.cursor += value.length();
        this.pendingKey = -1;
        invalidate();
        notifyChanged();
    }

    /**
     * A picker put its choice in the field: the field takes the focus back and is drawn again.
     */
    public final void onRelease() {
        requestFocus();
        repaint();
    }

    public final void insertText(String value) {
        onAppend(value);
    }

    /**
     * Deletes the character before the caret.
     */
    public void onClear() {
        this.pendingKey = -1;
        if (this.cursor > 0) {
            this.text.deleteCharAt(this.cursor - 1);
            this.cursor--;
            invalidate();
            notifyChanged();
        }
    }

    /**
     * Commits a pending multitap letter.
     */
    public void onCommit() {
        this.pendingKey = -1;
        repaint();
    }

    /**
     * The done command: commits the pending letter and puts the form's commands back.
     */
    public final void commitInput() {
        onCommit();
        if (isInputActive()) {
            setHasInput(false);
            finishToken(this.clearCommand, this.doneCommand);
        }
        resetKeyTimer();
    }

    protected void resetState() {
        this.pendingKey = -1;
        this.keyDown = false;
        this.keyConsumed = false;
        this.longPress = false;
    }

    /**
     * Tells the change listeners (ResizeListener.onResize gets the text length twice).
     */
    protected final void notifyChanged() {
        this.changeListeners.notifyRange(this.text.length(), this.text.length());
        repaint();
    }

    public final void addResizeListener(ResizeListener listener) {
        this.changeListeners.addListener(listener);
    }

    public final void setResizeListener(ResizeListener listener) {
        addResizeListener(listener);
    }

    // ---- settings ----

    public final void setMaxLength(int length) {
        this.maxLength = length;
    }

    public final int getInputType() {
        return this.inputType;
    }

    /**
     * An lcdui TextField constraint: 0 any, 2 numeric, 3 phone number, with 0x10000 for a
     * password. A numeric or phone field starts in mode "123".
     */
    public final void setInputType(int type) {
        this.inputType = type;
        if (isNumericOnly()) {
            this.inputMode = "123";
        }
    }

    public final boolean isNumericOnly() {
        int kind = this.inputType & 0xFFFF;
        return kind == 2 || kind == 3 || kind == 5;
    }

    private boolean isPassword() {
        return (this.inputType & 0x10000) != 0;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    /**
     * Whether typing puts the field's own commands on the form's soft keys (a dialog with its own
     * commands turns this off).
     */
    public final void setEditable(boolean softKeys) {
        this.softKeysEnabled = softKeys;
    }

    public final boolean isSingleLine() {
        return this.singleLine;
    }

    public final void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        invalidate();
    }

    public final void setMultiline(boolean multiline) {
        setSingleLine(!multiline);
    }

    public final void setMaxLines(int lines) {
        this.maxLines = lines;
    }

    public final void setVisibleRows(int rows) {
        this.visibleRows = Math.max(1, Math.min(rows, Math.max(1, this.maxLines)));
    }

    public final void setHint(String hint) {
        this.hint = hint;
        repaint();
    }

    public final boolean isQwerty() {
        return this.qwerty;
    }

    public final void setQwertyMode(boolean qwerty) {
        this.qwerty = qwerty;
    }

    /**
     * A full keyboard on a touch screen: every letter key is a character key (QWERTY).
     */
    public final void setFullKeyboard(boolean full) {
        this.qwerty = full || this.qwerty;
    }

    public final boolean isTouchInput() {
        return AppData.loggingEnabled;
    }

    public final boolean usesNativeInput() {
        return false;
    }

    /**
     * True while the phone's own text editor is on the screen.
     */
    public final boolean isNativeInputActive() {
        return AppContext.getCurrentDisplayable() instanceof javax.microedition.lcdui.TextBox;
    }

    public final boolean isVietnameseSupported() {
        return true;
    }

    /**
     * Turns Vietnamese letters on or off; the mode moves to the same position in the other list.
     */
    public void setVietnameseMode(boolean enable) {
        String[] from = enable ? latinModes : vietnameseModes;
        String[] to = enable ? vietnameseModes : latinModes;
        for (int i = 0; i < from.length; i++) {
            if (from[i].equals(this.inputMode)) {
                this.inputMode = to[i];
            }
        }
        this.vietnameseEnabled = enable;
        repaint();
    }

    public final boolean isInputActive() {
        return this.inputActive;
    }

    public final void setHasInput(boolean active) {
        this.inputActive = active;
    }

    public final Item getTitleLabel() {
        return this.titleLabel;
    }

    /**
     * The caption drawn above the box.
     */
    public void setLabelText(String label) {
        this.titleLabel.setText(label == null ? "" : label);
        invalidate();
    }

    public final Style getNormalStyle() {
        return getStyle();
    }

    public final Style getCaptionStyle() {
        return this.captionStyle;
    }

    // ---- keys ----

    /**
     * Keys that leave the field or belong to the form are not taken; of the soft keys, only the
     * one that shows the field's clear command.
     */
    public boolean handlesKey(int keyCode) {
        if (!this.editable || (isSpecialKey(keyCode) && !isClearSoftKey(keyCode))) {
            return false;
        }
        int action = AppContext.getGameAction(keyCode);
        if (keyCode < 0 && action == AppContext.FIRE) {
            return false;
        }
        if (keyCode < 0 && (action == AppContext.UP || action == AppContext.DOWN)) {
            return !this.singleLine && this.text.length() > 0;
        }
        return true;
    }

    public void keyPressed(int keyCode) {
        onKeyTyped(keyCode);
    }

    public void keyReleased(int keyCode) {
        if (isClearSoftKey(keyCode)) {
            // The clear command does nothing itself: on its key the field deletes, as on the
            // clear key.
            onKeyCode(KeyUtil.CLEAR_KEY);
            return;
        }
        onKeyReleased(keyCode);
    }

    /**
     * The right soft key while it shows the clear command that editing put there.
     */
    private boolean isClearSoftKey(int keyCode) {
        EditorHost screen = getScreen();
        return keyCode == AppContext.SOFT_RIGHT && screen != null
                && screen.getCommandBar().getRightCommand() == this.clearCommand;
    }

    public void onKeyTyped(int keyCode) {
        this.lastKeyTime = System.currentTimeMillis();
        if (KeyUtil.isClearKey(keyCode) || (this.qwerty && keyCode == '\b')) {
            onKeyCode(keyCode);
            this.keyConsumed = true;
        } else if (keyCode == -3) {
            this.pendingKey = -1;
            setCursor(this.cursor - 1);
            this.keyConsumed = true;
        } else if (keyCode == -4) {
            this.pendingKey = -1;
            setCursor(this.cursor + 1);
            this.keyConsumed = true;
        } else if (keyCode == -1 || keyCode == -2) {
            this.pendingKey = -1;
            setCursor(keyCode == -1 ? 0 : this.text.length());
            this.keyConsumed = true;
        } else if (this.qwerty && !isInputActive() && isAcceptedKey(keyCode)) {
            // Typing on a keyboard after the text was emptied: the commit of empty text makes the
            // subclass put the field's commands back once this key's character comes.
            onCommit();
        }
    }

    /**
     * The clear key: deletes the character before the caret.
     */
    public void onKeyCode(int code) {
        if (KeyUtil.isClearKey(code) || code == '\b') {
            onClear();
        }
    }

    public void onKeyReleased(int keyCode) {
        this.keyDown = false;
        this.keyReleaseTime = System.currentTimeMillis();
        if (!this.keyConsumed) {
            handleKey(keyCode, false);
        }
        this.keyConsumed = false;
    }

    protected boolean isModeSwitchKey(int keyCode) {
        return !this.qwerty && keyCode == this.modeKey;
    }

    protected boolean isConsumedKey(int keyCode) {
        return keyCode == Integer.MIN_VALUE;
    }

    /**
     * Keys that are never text: the soft keys.
     */
    protected final boolean isSpecialKey(int keyCode) {
        return keyCode == AppContext.SOFT_LEFT || keyCode == AppContext.SOFT_RIGHT;
    }

    /**
     * A key that gives a character in the current mode.
     */
    protected final boolean isAcceptedKey(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return true;
        }
        return this.qwerty && keyCode > 32 && !isNumericOnly();
    }

    /**
     * Types the key: a multitap letter on a keypad, the character itself on QWERTY. Returns true
     * when the key was used.
     */
    public boolean handleKey(int keyCode, boolean force) {
        if (isConsumedKey(keyCode) || !this.editable) {
            return true;
        }
        if (isModeSwitchKey(keyCode)) {
            String[] modes = this.vietnameseEnabled ? vietnameseModes : latinModes;
            int next = 0;
            for (int i = 0; i < modes.length; i++) {
                if (modes[i].equals(this.inputMode)) {
                    next = (i + 1) % modes.length;
                }
            }
            this.inputMode = modes[next];
            repaint();
            return true;
        }
        if (keyCode == '*' && !this.qwerty) {
            openSuggestions();
            return true;
        }
        if (this.qwerty) {
            if (keyCode == '\n' || keyCode == '\r') {
                if (!this.singleLine) {
                    onAppend("\n");
                }
                return true;
            }
            if (keyCode < 32) {
                return false;
            }
            if (isNumericOnly() && !(keyCode >= '0' && keyCode <= '9') && !(keyCode == '+' && (this.inputType & 0xFFFF) == 3)) {
                return true;
            }
            onAppend(applyCase(String.valueOf((char) keyCode)));
            refreshCase();
            return true;
        }
        if (keyCode < '0' || keyCode > '9') {
            return false;
        }
        if (isNumericOnly() || "123".equals(this.inputMode)) {
            onAppend(String.valueOf((char) keyCode));
            return true;
        }
        String letters = (this.vietnameseEnabled ? VIETNAMESE_KEYS : LATIN_KEYS)[keyCode - '0'];
        if (keyCode == '0' && !this.singleLine) {
            letters = letters + this.newlineMarker;
        }
        long now = System.currentTimeMillis();
        if (keyCode == this.pendingKey && now - this.pendingTime <= MULTITAP_TIMEOUT && this.cursor > 0) {
            this.pendingIndex = (this.pendingIndex + 1) % letters.length();
            this.text.setCharAt(this.cursor - 1, applyCase(letters.substring(this.pendingIndex, this.pendingIndex + 1)).charAt(0));
            invalidate();
            notifyChanged();
        } else {
            if (this.pendingKey >= 0) {
                // Another key commits the pending letter first, so the case check sees it.
                this.pendingKey = -1;
                refreshCase();
            }
            int before = this.text.length();
            onAppend(applyCase(letters.substring(0, 1)));
            if (this.text.length() == before) {
                return true;
            }
            this.pendingIndex = 0;
        }
        this.pendingKey = keyCode;
        this.pendingTime = now;
        return true;
    }

    /**
     * Modes that start with a capital ("Abc", "ABC", ...) type capitals.
     */
    private String applyCase(String letter) {
        return this.inputMode.length() > 0 && Character.isUpperCase(this.inputMode.charAt(0)) ? letter.toUpperCase() : letter;
    }

    /**
     * After a letter: the pending case check is done.
     */
    protected void refreshCase() {
        this.caseCheckPending = false;
    }

    /**
     * Opens the symbol popup (see VietnameseTextField).
     */
    public void openSuggestions() {
    }

    /**
     * Commits a multitap letter whose second has passed; true when one was committed.
     */
    public boolean checkTimeout() {
        if (this.pendingKey >= 0 && System.currentTimeMillis() - this.pendingTime > MULTITAP_TIMEOUT) {
            this.pendingKey = -1;
            refreshCase();
            repaint();
            return true;
        }
        return false;
    }

    /**
     * Ends the current burst of keys at once.
     */
    protected void resetKeyTimer() {
        this.pendingKey = -1;
    }

    // ---- focus, layout, painting ----

    protected void initLayout() {
        this.visibleRows = this.singleLine ? 1 : Math.max(1, Math.min(getLineCount(), this.maxLines));
    }

    /** The callers' name for initLayout (SplashScreen warms up a field at start, as TimedTextField). */
    public final void initialize() { initLayout(); }

    protected void onUpdate() {
    }

    protected void onDetach() {
        resetState();
    }

    public void setParent(CropBase parent) {
        if (parent == null && getParent() != null) {
            onDetach();
        }
        super.setParent(parent);
    }

    protected void onFocusGained() {
        onUpdate();
        synchronized (BaseTextField.class) {
            if (timer == null) {
                timer = new Timer();
            }
            if (this.tick == null) {
                this.tick = new TimerTask() {
                    public void run() {
                        AppContext context = AppContext.getInstance();
                        if (context != null) {
                            context.post(new Runnable() {
                                public void run() {
                                    checkTimeout();
                                }
                            });
                        }
                    }
                };
                timer.schedule(this.tick, 500L, 500L);
            }
        }
    }

    protected void onFocusLost() {
        synchronized (BaseTextField.class) {
            if (this.tick != null) {
                this.tick.cancel();
                this.tick = null;
            }
        }
        onCommit();
        if (isInputActive()) {
            setHasInput(false);
            finishToken(this.clearCommand, this.doneCommand);
        }
    }

    private String shownText() {
        if (!isPassword()) {
            return getText();
        }
        StringBuffer stars = new StringBuffer();
        for (int i = 0; i < this.text.length(); i++) {
            stars.append(this.pendingKey >= 0 && i == this.cursor - 1 ? this.text.charAt(i) : '*');
        }
        return stars.toString();
    }

    private int innerWidth() {
        Style s = getStyle();
        return Math.max(1, getWidth() - s.getMargin(1) - s.getMargin(3) - s.getPadding(1) - s.getPadding(3) - 4);
    }

    private String[] lines(String value) {
        if (this.singleLine) {
            return new String[] {value};
        }
        return Channel.wrap(value, innerWidth(), -1, getStyle().getFont(), false);
    }

    public final int getLineCount() {
        return Math.max(1, lines(shownText()).length);
    }

    /**
     * The line the caret is on.
     */
    public final int getCurrentLine() {
        return Math.max(0, lines(shownText().substring(0, this.cursor)).length - 1);
    }

    public final void relayout() {
        invalidate();
        CropBase parent = getParent();
        if (parent != null) {
            parent.invalidate();
            parent.layoutChildren();
        }
        repaint();
    }

    protected Size createSize() {
        Style s = getStyle();
        TextHandle font = s.getFont();
        int caption = this.titleLabel.getText().length() > 0 ? font.getHeight() + 2 : 0;
        int rows = this.singleLine ? 1 : Math.max(this.visibleRows, 1);
        int w = getParent() != null ? getParent().getAvailableWidth() : font.width("W") * 12;
        int h = caption + rows * font.getHeight() + s.getMargin(0) + s.getMargin(2) + s.getPadding(0) + s.getPadding(2) + 4;
        return new Size(w, h);
    }

    public void paint(Graphics2 g) {
        Style s = getCurrentStyle();
        TextHandle font = s.getFont();
        g.setFont(font);
        int x = getX() + s.getMargin(1);
        int y = getY() + s.getMargin(0);
        int w = getWidth() - s.getMargin(1) - s.getMargin(3);
        int h = getHeight() - s.getMargin(0) - s.getMargin(2);
        if (this.titleLabel.getText().length() > 0) {
            g.setColor(this.titleLabel.getStyle().getTextColor());
            g.drawString(this.titleLabel.getText(), x, y);
            y += font.getHeight() + 2;
            h -= font.getHeight() + 2;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, w, h);
        g.setColor(isFocused() ? 0x3399CC : 0x999999);
        g.drawRect(x, y, w - 1, h - 1);
        int tx = x + s.getPadding(1) + 2;
        int ty = y + s.getPadding(0) + 2;
        String shown = shownText();
        if (shown.length() == 0 && this.hint != null && !isFocused()) {
            g.setColor(0x999999);
            g.drawString(this.hint, tx, ty);
        } else {
            g.setColor(s.getTextColor());
            String[] rows = lines(shown);
            int before = 0;
            for (int i = 0; i < rows.length; i++) {
                g.drawString(rows[i], tx, ty + i * font.getHeight());
                int end = before + rows[i].length();
                if (isFocused() && this.cursorVisible && this.cursor >= before && (this.cursor <= end || i == rows.length - 1)) {
                    int cx = tx + font.width(rows[i].substring(0, Math.min(rows[i].length(), this.cursor - before)));
                    g.drawLine(cx, ty + i * font.getHeight(), cx, ty + (i + 1) * font.getHeight() - 1);
                    before = Integer.MAX_VALUE / 2;
                }
                before = before >= Integer.MAX_VALUE / 2 ? before : end;
            }
        }
        if (isFocused() && this.editable) {
            String mode = this.inputMode;
            g.setColor(0x999999);
            g.drawString(mode, x + w - font.width(mode) - 3, y + h - font.getHeight() - 1);
        }
    }
}
