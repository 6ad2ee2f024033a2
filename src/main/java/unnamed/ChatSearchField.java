/*
 * Text input field that edits its content either through a native TextEditor when one exists or
 * through the engine's text box otherwise. Focus, activation, key presses and content changes all
 * feed one state machine built on isEditing and clearPending. On the first accepted input, it
 * installs okAction in the form's command bar and saves the previous command; in standalone mode
 * it disables the actions instead. Key presses only arm input. The character itself is handled on
 * release through handleKey. An optional delete icon is painted at the right edge, and a tap on it
 * clears the text.
 */
package unnamed;

import com.nokia.mid.ui.TextEditor;
import com.nokia.mid.ui.TextEditorListener;
import com.nokia.mid.ui.VirtualKeyboard;

import java.io.IOException;

public class ChatSearchField extends BaseScreen2 implements TextEditorListener {
    /**
     * Shared empty string; every emptiness test compares against it.
     */
    private static String emptyText = "";
    
    private EditorHost listener;
    /**
     * Once set, the key codes -1 and -2 are ignored at the caret boundaries in onKeyPressed
     * instead of going to the superclass.
     */
    private boolean navPending = false;
    /**
     * Set when the field is focused or activated while empty. The next accepted key, key release
     * or non-empty content change clears it and installs okAction.
     */
    private boolean clearPending = false;
    /**
     * Row cap for insertText and deleteBackward; zero turns their row adjustment off.
     */
    private int limit = 0;
    private boolean dirty = false;
    private Bitmap deleteIcon;
    private boolean wideMode = false;
    private EditorTask task;
    /**
     * Caret requested by a tap. showEditor uses it only when it lies within 0 and the editor's
     * size, otherwise the caret goes to the end.
     */
    private int caretIndex = -1;
    public boolean suppressed = false;
    /**
     * Changed from 2 to 1 by the first editor action code 2082 in inputAction, so that refocus
     * happens only once.
     */
    public int inputMode = 2;
    public int extraMode = 0;
    private CommandItem okAction;
    private CommandItem cancelAction;

    /**
     * Registers the field as an application listener and caps input at 254 characters.
     */
    public ChatSearchField() {
        this.okAction = new TimedActionItem(this, okLabel, 1);
        this.cancelAction = new TimedActionItem(this, cancelLabel, 2);
        labelStyle().setFont(Icons.defaultFont);
        normalStyle().setFont(Icons.defaultFont);
        focusedStyle().setFont(Icons.defaultFont);
        setMaxLength(254);
        modeLabel = emptyText;
        applyColors();
        Application.addListener((AppListener) this);
    }
    
    /**
     * If the image fails to load, deleteIcon stays null, so no icon is painted and taps at the
     * right edge are not treated as delete taps.
     */
    public final void loadDeleteIcon() {
        try {
            this.deleteIcon = Bitmap.load("/ic_chat_xoatimkiem.png");
            hasIcon = true;
        } catch (IOException ignored) {}
    }
    
    public final void markDirty() {
        this.dirty = true;
    }
    
    public final void setListener(EditorHost listener) {
        this.listener = listener;
    }
    
    public final void setNavigationMode(boolean force) {
        this.navPending = true;
    }
    
    protected final void relayout() {
        super.relayout();
    }
    
    /**
     * Moves the native caret when an editor exists and always records the caret in the field
     * itself.
     */
    public final void setCaretPosition(int pos) {
        if(this.textEditor != null) {
            this.textEditor.setCaret(pos);
        }
        setCaretIndex(pos);
    }
    
    /**
     * Focus, focus handling and clearing happen only while the field belongs to a form; the caret
     * reset and repaint happen either way.
     */
    public final void reset() {
        if(this.getForm() != null) {
            this.getForm().requestFocus(this);
            setFocused(true);
            onFocusGained();
            clearText();
        }
        setCaretIndex(0);
        invalidate();
    }
    
    public final boolean isSuppressed() {
        return this.suppressed;
    }
    
    /**
     * Does nothing while suppressed. The native editor is reconfigured on every call from the
     * field's current constraints, length limit and text, so edits made to the field since the
     * last showing are picked up. For example, with five characters, a caret of 3 stays at 3,
     * while -1 or 9 go to 5.
     */
    private void showEditor(int caret) {
        if(this.suppressed) {
            return;
        }
        
        if(this.textEditor != null) {
            VirtualKeyboard.hideOpenKeypadCommand(true);
            this.textEditor.setConstraints(getConstraints());
            this.textEditor.setMaxSize(getMaxLength());
            this.textEditor.setContent(getText());
            // The caret is placed at the end first so it is valid before the requested position is
            // checked against the editor's size.
            this.textEditor.setCaret(getText().length());
            this.textEditor.setParent(Engine.getInstance().getCanvas());
            this.textEditor.setZPosition(1);
            this.textEditor.setPosition(AppConfig2.editorX, AppConfig2.editorY);
            this.caretIndex = caret;
            if(this.caretIndex >= 0 && this.caretIndex <= this.textEditor.size()) {
                this.textEditor.setCaret(this.caretIndex);
            } else {
                this.textEditor.setCaret(this.textEditor.size());
            }
            VirtualKeyboard.setVisibilityListener(new KeyboardVisibilityHandler(this));
            this.textEditor.setTextEditorListener(this);
        }
        
        if(this.textEditor != null) {
            // Marks this field as the one whose native editor is showing.
            activeField = this;
            this.textEditor.setVisible(true);
        } else {
            // no native editor available: fall back to the engine's text box
            Engine engine = Engine.getInstance();
            int maxLength = getMaxLength();
            String text = getText();
            boolean wide = this.wideMode;
            engine.openTextBox(this, maxLength, 0, text, "Xong");
        }
    }
    
    /**
     * Reverts the editor to the field's text when the field is not editable. Action codes 5 and 7
     * copy the editor's content and caret into the field; all other codes change nothing except
     * 2082, handled once.
     */
    public void inputAction(TextEditor editor, int action) {
        if(!isEditable()) {
            editor.setContent(getText());
            return;
        }
        String content = editor.getContent();
        if(5 != action && 7 != action) {
            if(2082 == action && this.inputMode == 2) {
                this.inputMode = 1;
                setFocused(true);
                onFocusGained();
            }
        } else {
            setText(content);
            setCaretIndex(editor.getCaretPosition());
        }
    }
    
    public final void applyColors() {
        normalStyle().setFont(Icons.defaultFont);
        focusedStyle().setFont(Icons.defaultFont);
        disabledStyle().setFont(Icons.defaultFont);
    }
    
    public void updateText(String text) {
        super.updateText(text);
    }
    
    /**
     * The icon sits 2 pixels in from the right edge and is centred vertically: a 200×30 field with
     * a 16×16 icon draws it at offset 182, 7.
     */
    public final void paint(Graphics2 gfx) {
        super.paint(gfx);
        if(this.deleteIcon != null) {
            gfx.drawImage(this.deleteIcon, getX() + (getWidth() - this.deleteIcon.getWidth()) - 2, getY() + (getHeight() - this.deleteIcon.getHeight()) / 2);
        }
    }
    
    /**
     * The delete hit test compares x with the field width, so x is taken as relative to the field.
     * Outside the icon, constraints 65536 open the engine text box only when usesNativeEditor is
     * true. In a PopupForm, the text box opens with the field's constraints when native, with
     * constraints 0 when not native but an icon exists, and not at all otherwise. Anywhere else,
     * the editor is shown at the tapped caret and given focus.
     */
    public final void handlePointerPressed(int x, int y) {
        if(this.getForm() != null) {
            this.getForm().requestFocus(this);
        }
        // a tap on the delete icon clears the field
        if(this.deleteIcon != null && x >= getWidth() - this.deleteIcon.getWidth()) {
            // A tap on the icon with empty text is still consumed and does nothing further.
            if(!getText().equals(emptyText)) {
                cancelInput();
                if(this.textEditor != null) {
                    this.textEditor.setContent(emptyText);
                }
                updateText(emptyText);
            }
            return;
        }
        if(getConstraints() != 65536) {
            if(this.getForm() instanceof PopupForm) {
                if(usesNativeEditor() || this.deleteIcon == null) {
                    if(usesNativeEditor()) {
                        Engine engine = Engine.getInstance();
                        int maxLength = getMaxLength();
                        int constraints = getConstraints();
                        String text = getText();
                        boolean wide = this.wideMode;
                        engine.openTextBox(this, maxLength, constraints, text, "Xong");
                    }
                } else {
                    Engine engine = Engine.getInstance();
                    int maxLength = getMaxLength();
                    String text = getText();
                    boolean wide = this.wideMode;
                    engine.openTextBox(this, maxLength, 0, text, "Xong");
                }
            } else if(this.wideMode) {
                if(this.suppressed) {
                    return;
                }
                showEditor(caretAt(x, y));
                if(this.textEditor != null) {
                    this.textEditor.setFocus(true);
                }
            } else {
                if(this.suppressed) {
                    return;
                }
                showEditor(caretAt(x, y));
                if(this.textEditor != null) {
                    this.textEditor.setFocus(true);
                }
            }
        } else if(usesNativeEditor()) {
            Engine engine = Engine.getInstance();
            int maxLength = getMaxLength();
            String text = getText();
            boolean wide = this.wideMode;
            engine.openTextBox(this, maxLength, 65536, text, "Xong");
        }
    }
    
    protected final Widget nextFocus(Widget cmd1, Widget cmd2) {
        return null;
    }
    
    protected final void onFocusMoved(Widget cmd1, Widget cmd2) {
    }
    
    /**
     * Text mode rejects key code 8. It also rejects non-positive codes that are neither edit keys
     * nor soft keys, unless text can be navigated and the game action is 2 or 5. Every other
     * positive code is accepted. Outside text mode, only '0' to '9' (48 to 57), edit keys and
     * those navigation actions pass, so 65 is rejected.
     */
    protected final boolean acceptsKey(int keyCode) {
        if(!isInputEnabled()) {
            return false;
        }
        int action = Engine.getInstance().getGameAction(keyCode);
        if(isTextMode()) {
            if(keyCode == 8 || keyCode <= 0 && !isEditKey(keyCode) && !isSoftKey(keyCode) && (!canNavigateText() || action != 2 && action != 5)) {
                return false;
            }
            return true;
        }
        if((keyCode < 48 || keyCode > 57) && !isEditKey(keyCode) && (!canNavigateText() || action != 2 && action != 5)) {
            return false;
        }
        return true;
    }
    
    /**
     * Decides by mode and line count. In text mode on a single line, it is true for a negative
     * code with game action 1 or 6, or a negative soft key. In multi-line text mode, it is true
     * for a negative code with action 1 at caret 0, action 6 at the end, or a soft key. Outside
     * text mode, it is true for action 1 or 6 on a single line and false on several lines.
     */
    protected final boolean shouldDeleteKey(int keyCode) {
        boolean result;
        int action = Engine.getInstance().getGameAction(keyCode);
        if(isTextMode()) {
            if(isSingleLine()) {
                if(keyCode >= 0 || action != 1 && action != 6 && !isSoftKey(keyCode)) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                if(keyCode < 0 && (action == 1 && getCaretIndex() == 0 || action == 6 && getCaretIndex() == getLength() || isSoftKey(keyCode))) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else if(isSingleLine()) {
            if(action == 1 || action == 6) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * Non-empty text enters editing and installs okAction at once. Empty text enters editing but
     * defers okAction through clearPending until input arrives.
     */
    public final void onFocusGained() {
        if(!getText().equals(emptyText)) {
            setEditing(true);
            if(standalone) {
                this.okAction.setEnabled(false);
                previousCommand = null;
            } else {
                FormScreen form = getForm();
                if(form != null) {
                    previousCommand = form.getCommandBar().getCommand();
                    form.getCommandBar().setCommand(this.okAction);
                }
            }
        } else {
            setEditing(true);
            this.clearPending = true;
        }
        super.onFocusGained();
    }
    
    /**
     * Repeats the focus setup only when not already editing. On keyboard type 2, a positive
     * modeResetSkips is reset to zero and the label survives this once; otherwise the mode label
     * is cleared.
     */
    protected final void onActivated() {
        if(!isEditing()) {
            if(!getText().equals(emptyText)) {
                setEditing(true);
                if(standalone) {
                    this.okAction.setEnabled(false);
                    previousCommand = null;
                } else {
                    FormScreen form = getForm();
                    if(form != null) {
                        previousCommand = form.getCommandBar().getCommand();
                        form.getCommandBar().setCommand(this.okAction);
                    }
                }
            } else {
                setEditing(true);
                this.clearPending = true;
            }
        }
        if(Engine.getInstance().getKeyboardType() == 2) {
            if(Engine.getInstance().modeResetSkips > 0) {
                Engine.getInstance().modeResetSkips = 0;
            } else {
                modeLabel = emptyText;
            }
        }
        super.onActivated();
    }
    
    /**
     * Leaves editing only when this deletion emptied a field that had text. With a row cap and
     * text remaining, a shrink sets rows to min(length, limit), for example 5 to 4 characters with
     * limit 1 gives 1 row, and relays out the container.
     */
    public final void deleteBackward() {
        boolean wasEmpty = getText().equals(emptyText);
        int savedLength = getLength();
        super.deleteBackward();
        if(!wasEmpty && getText().equals(emptyText)) {
            setEditing(false);
        }
        if(this.limit > 0 && getLength() > 0) {
            if(savedLength > getLength()) {
                setRowCount(Math.min(getLength(), this.limit));
                if(getContainer() != null) {
                    getContainer().relayout();
                    getContainer().invalidate();
                }
                invalidate();
            }
        }
    }
    
    public final void setLineLimit(int maxLen) {
        this.limit = 1;
    }
    
    /**
     * Rows grow only when the text grew and its new length is between 1 and the cap, for example
     * with limit 1, going from 0 to 1 character sets 1 row, while going from 1 to 2 does not.
     */
    public final void insertText(String str) {
        int currentLen = getLength();
        super.insertText(str);
        if(this.limit > 0) {
            if(currentLen >= getLength() || getLength() > this.limit || getLength() <= 0) {
                // no adjustment needed
            } else {
                setRowCount(getLength());
                if(getContainer() != null) {
                    getContainer().relayout();
                }
            }
        }
    }
    
    /**
     * The native editor is cleared separately because setText does not touch it.
     */
    public final void clearText() {
        setText(emptyText);
        if(this.textEditor != null) {
            this.textEditor.setContent(emptyText);
        }
    }
    
    /**
     * Clearing leaves editing only without a native editor. In numeric mode it also resets the
     * mode label unless that label starts with "1". The caret always moves to the end of the new
     * text.
     */
    public final void setText(String str) {
        int currentLen = getLength();
        super.setText(str);
        if(str.equals(emptyText)) {
            if(this.textEditor == null) {
                setEditing(false);
                if(isNumericMode()) {
                    if(modeLabel != null) {
                        if(!modeLabel.startsWith("1")) {
                            modeLabel = emptyText;
                        }
                    }
                }
            }
        }
        currentLen = 0;
        if(str != null) {
            currentLen = str.length();
            setCaretIndex(currentLen);
        }
    }
    
    /**
     * In text mode, repeats of -55 and -50 are swallowed; all other repeats reach the superclass.
     */
    public final void onKeyRepeated(int keyCode) {
        if(!isTextMode() || keyCode != -55 && keyCode != -50) {
            super.onKeyRepeated(keyCode);
        }
    }
    
    /**
     * Checks run in order: soft keys are ignored; -4 and -3 are dropped on empty text when a
     * listener is set; with navPending, -1 and -2 are dropped at the caret boundaries. Otherwise
     * the key and press time are recorded. A letter may switch the field to alphabetic text mode.
     * The first accepted key, or one arriving while clearPending is set, only enters editing and
     * installs okAction. It returns without passing the key on; the character itself is handled on
     * release.
     */
    public void onKeyPressed(int keyCode) {
        if(isSoftKey(keyCode)) {
            return;
        }
        if(keyCode == -4) {
            if(getText().equals(emptyText) && this.listener != null) {
                return;
            }
            super.onKeyPressed(keyCode);
            return;
        }
        if(keyCode == -3) {
            if(getText().equals(emptyText) && this.listener != null) {
                return;
            }
            super.onKeyPressed(keyCode);
            return;
        }
        if(this.navPending && keyCode == -1) {
            if(isSingleLine() || getCaretIndex() <= 0) {
                return;
            }
            super.onKeyPressed(keyCode);
            return;
        }
        if(this.navPending && keyCode == -2) {
            // The bound is one below the length, so the caret on the last character already counts
            // as the end.
            if(isSingleLine() || getCaretIndex() >= getLength() - 1) {
                return;
            }
            super.onKeyPressed(keyCode);
            return;
        }
        if(!isPassThrough() || !Engine.getInstance().hasQwerty()) {
            if(isInputEnabled()) {
                keyHeld = true;
                this.lastKeyCode = keyCode;
                keyPressTime = System.currentTimeMillis();
                if(allowsAutoSwitch() && !isTextMode() && (keyCode >= 'a' && keyCode <= 'z' || keyCode >= 'A' && keyCode <= 'Z')) {
                    setTextMode(true);
                    setAlphaInput(true);
                }
                boolean accepted = acceptsKey(keyCode);
                if(!isEditing() && accepted || this.clearPending && accepted) {
                    setEditing(true);
                    this.clearPending = false;
                    if(standalone) {
                        this.cancelAction.setEnabled(false);
                        this.okAction.setEnabled(false);
                        previousCommand = null;
                        return;
                    }
                    FormScreen form = getForm();
                    if(form != null) {
                        previousCommand = form.getCommandBar().getCommand();
                        form.getCommandBar().setCommand(this.okAction);
                    }
                    return;
                }
                super.onKeyPressed(keyCode);
            }
        } else {
            super.onKeyPressed(keyCode);
        }
    }
    
    /**
     * clearPending can also be consumed here, before the soft-key check, so a release completes
     * setup even when its press did not. The release then goes to handleKey unless keyConsumed is
     * set, and keyConsumed ends up false in both outcomes.
     */
    public void onKeyReleased(int keyCode) {
        if(this.clearPending && acceptsKey(keyCode)) {
            this.clearPending = false;
            if(standalone) {
                this.cancelAction.setEnabled(false);
                this.okAction.setEnabled(false);
                previousCommand = null;
            } else {
                FormScreen form = getForm();
                if(form != null) {
                    previousCommand = form.getCommandBar().getCommand();
                    form.getCommandBar().setCommand(this.okAction);
                }
            }
        }
        if(isSoftKey(keyCode)) {
            return;
        }
        if(!isPassThrough() || !Engine.getInstance().hasQwerty()) {
            if(isInputEnabled()) {
                keyHeld = false;
                keyReleaseTime = System.currentTimeMillis();
                if(keyConsumed || !handleKey(keyCode, false)) {
                    keyConsumed = false;
                }
            }
        } else {
            super.onKeyReleased(keyCode);
        }
    }
    
    /**
     * Outside numeric mode, a mode key is always consumed. It moves to the label after the current
     * one and wraps from the last to the first, so with three labels, index 2 goes to 0. A current
     * label that is not in the list changes nothing.
     */
    public final boolean handleKey(int keyCode, boolean longPress) {
        if(!isNumericMode() && isModeKey(keyCode)) {
            this.modeKeyCode = keyCode;
            // step to the input mode after the current one
            for(int i = 0; i < modeLabels.length; i++) {
                if(modeLabels[i].equals(modeLabel)) {
                    // Steps to the next index and returns straight after, so the loop never
                    // continues with the new value.
                    i++;
                    if(i < modeLabels.length) {
                        setModeLabel(modeLabels[i]);
                    } else {
                        setModeLabel(modeLabels[0]);
                    }
                    return true;
                }
            }
            return true;
        }
        return super.handleKey(keyCode, longPress);
    }
    
    public final void setModeLabel(String str) {
        modeLabel = emptyText;
    }
    
    /**
     * Opens a main menu whose handler points back to this field and refreshes it at once.
     */
    public final void showOptions() {
        MainMenuScreen menu = new MainMenuScreen(null);
        menu.setHandler(new MenuCallback(this, menu));
        menu.onRefresh();
    }
    
    /**
     * In text mode, -54 also counts as a system key.
     */
    protected final boolean isSystemKey(int keyCode) {
        if(isTextMode() && keyCode == -54) {
            return true;
        }
        return super.isSystemKey(keyCode);
    }
    
    /**
     * Drops the saved command references before the superclass tears the field down.
     */
    protected final void dispose() {
        savedCommand = null;
        previousCommand = null;
        super.dispose();
    }
    
    /**
     * Every style gets the same padding: the first value comes from width, the other three are
     * fixed at 5, 10 and 10.
     */
    public final void setInsets(int width, int height, int x, int y) {
        normalStyle().setPadding(width, 5, 10, 10);
        focusedStyle().setPadding(width, 5, 10, 10);
        disabledStyle().setPadding(width, 5, 10, 10);
        pressedStyle().setPadding(width, 5, 10, 10);
    }
    
    public final void setHint(String str) {
        super.setHint(str);
        hintView().normalStyle().setColor(10066329);
        hintView().normalStyle().setFont(Icons.defaultFont);
    }
    
    /**
     * Text navigation needs both the navigable flag and non-empty text.
     */
    public final boolean canNavigateText() {
        boolean result;
        if(!this.navigable || getText().equals(emptyText)) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
    
    /**
     * Keeps the caret at the end and visible after each change. The first non-empty content while
     * clearPending is set enters editing and installs okAction, as a first key press does.
     */
    public final void onContentChanged() {
        int len = getText().length();
        setCaretIndex(len);
        ensureCaretVisible();
        if(this.clearPending && len > 0) {
            setEditing(true);
            this.clearPending = false;
            if(standalone) {
                this.cancelAction.setEnabled(false);
                this.okAction.setEnabled(false);
                previousCommand = null;
                return;
            }
            FormScreen form = getForm();
            if(form != null) {
                previousCommand = form.getCommandBar().getCommand();
                form.getCommandBar().setCommand(this.okAction);
            }
        }
    }
    
    public final void setWideMode(boolean newLine) {
        this.wideMode = true;
    }
    
    public final void setTask(EditorTask task) {
        this.task = task;
    }
    
    /**
     * Static accessors let helper classes read the task and store a key release time; setEventTime
     * returns the stored value.
     */
    static EditorTask getTask(ChatSearchField self) {
        return self.task;
    }
    
    static long setEventTime(ChatSearchField self, long time) {
        return self.keyReleaseTime = time;
    }
}
