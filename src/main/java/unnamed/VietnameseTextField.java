/*
 * Text entry field that adds Vietnamese input to BaseTextField: Telex-style tone and modifier keys
 * on full keyboards, a '*' key that cycles tone marks on keypads, and automatic case-mode
 * switching at sentence starts. Key events arrive through onKeyTyped and onKeyReleased, which
 * decide whether a key changes a tone, becomes a listener selection or goes on to the superclass.
 * When the field gains or loses text, commitToken and finishToken swap the owning screen's command
 * bar between a saved snapshot and a list holding the clear command. syncTokenVector keeps one
 * mode command just before the last two commands. The static tables vowelTable, toneVariants and
 * digitMap are shared by all instances, and toneVariants is built on first use.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VietnameseTextField extends BaseTextField implements ResizeListener {
    /**
     * Last command put on the bar after the clear command. commitToken replaces it with the last
     * snapshot entry while it still equals emptyToken, and rebuildHistory shows it only when the
     * text is not empty.
     */
    private MenuEntry tailToken = new MenuEntry("", Integer.MIN_VALUE);
    /**
     * Placeholder entry. It fills command bar slots, and it is the value that tells whether
     * tailToken has been chosen yet.
     */
    private MenuEntry emptyToken = new MenuEntry("", Integer.MIN_VALUE);
    /**
     * Entries listed first by commitToken and rebuildHistory. When null, commitToken falls back to
     * the snapshot in savedCommands, and rebuildHistory does nothing.
     */
    private Vector customTokens = null;
    private MenuListener listener;
    private boolean navigationEnabled = false;
    /**
     * Set when the field is found empty on commit or update. The next word character, seen by
     * onKeyTyped, onKeyReleased or moveCaretToEnd, clears it and switches the command bar to the
     * clear command.
     */
    private boolean pendingCapitalization = false;
    private boolean inputLocked = false;
    /**
     * Once true, commitToken and rebuildHistory take customTokenArray as the snapshot instead of
     * reading the command bar.
     */
    private boolean customTokensSet = false;
    private MenuEntry[] customTokenArray = null;
    /**
     * Read and written only through getCaretPosition and setCaretPosition. It is separate from
     * getCursor, which the editing code uses.
     */
    private int caretPosition;
    private boolean digitsAllowed = false;
    /**
     * Set through setRefreshPending. While true, a key release after a tone change also marks the
     * case for rechecking.
     */
    private boolean forceRefresh = false;
    /**
     * Lets onUpdate call initLayout only on its first run.
     */
    private boolean firstRun = true;
    /**
     * Built on the first '*' tone press and then shared by every instance. It maps a key letter
     * string to the six characters that '*' cycles through.
     */
    private static Hashtable toneVariants = null;

    /**
     * Index of the next entry in a toneVariants array. It advances on each '*' press, wraps to 0
     * past the end and resets to 0 on any key that reaches the tail of onKeyTyped.
     */
    private int toneCycleIndex = 0;
    /**
     * Set when a key in "123" mode is refused, so that onKeyReleased does not switch commands for
     * it. It is cleared at the start of each editable key press.
     */
    private boolean suppressCommit = false;
    /**
     * Marks a '*' tone change whose onHint call is still due on key release.
     */
    private boolean tonePending = false;
    /**
     * Set when a key press changed a tone. onKeyReleased then keeps the key from handleKey and
     * clears the flag.
     */
    private boolean toneApplied = false;
    /**
     * When true, handleKey ignores the mode switch key and returns false.
     */
    public boolean disabled = false;
    /**
     * Handed to each suggestion popup that openSuggestions opens. It is built with this field as
     * its argument.
     */
    private KeyHandler keyHandler = new InputCallback(this);

    protected final void resetState() {
        super.resetState();
    }

    public VietnameseTextField() {
        getCaptionStyle().setFont(Resources.defaultFont);
        getNormalStyle().setFont(Resources.defaultFont);
        getFocusedStyle().setFont(Resources.defaultFont);
        // The text is limited to 254 characters.
        setMaxLength(254);
        // The field is its own resize listener, and onResize ignores the sizes.
        setResizeListener((ResizeListener) this);
        applyTheme();
        UiLayout.register(this);
    }

    public final void onResize(int w, int h) {
    }

    public final void setSuppressCommit(boolean suppress) { this.suppressCommit = suppress; }

    public final void setTonePending(boolean pending) { this.tonePending = pending; }

    public final void applyTheme() {
        getNormalStyle().setFont(Resources.defaultFont);
        getFocusedStyle().setFont(Resources.defaultFont);
        getSelectedStyle().setFont(Resources.defaultFont);
    }

    public final int getCaretPosition() {
        return caretPosition;
    }

    public final void setCaretPosition(int pos) {
        caretPosition = pos;
    }

    public void setText(String text) {
        super.setText(text);
    }

    public final void lockInput() {
        inputLocked = true;
    }

    public final void setTailToken(MenuEntry item) {
        tailToken = (MenuEntry) item;
    }

    /**
     * Stores the caller's vector itself, so the caller's later changes to it show up in the next
     * rebuild.
     */
    public final void setCustomTokens(Vector tokens) {
        customTokens = null;
        customTokens = tokens;
    }

    /**
     * A null vector is ignored and leaves the previous array and flag as they were. Otherwise the
     * entries are copied into a fresh array, and customTokensSet stays true from then on.
     */
    public final void setCustomTokenArray(Vector tokens) {
        if (tokens != null) {
            customTokenArray = null;
            customTokenArray = new MenuEntry[tokens.size()];
            for (int i = 0; i < tokens.size(); i++) {
                customTokenArray[i] = (MenuEntry) tokens.elementAt(i);
            }
            customTokensSet = true;
        }
    }

    public final void setListener(MenuListener l) {
        listener = l;
    }

    public final void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    /**
     * The first sync runs before the shared flag changes and the second runs after it, so the bar
     * ends with the mode command that matches the new value. AppData.isOnlineVisible is static, so
     * the choice applies to every field.
     */
    public final void setVietnameseMode(boolean enable) {
        super.setVietnameseMode(enable);
        if (enable) {
            vietnameseEnabled = true;
        } else {
            vietnameseEnabled = false;
        }
        syncTokenVector();
        boolean suggestionsEnabled = enable;
        VietnameseTextField field = this;
        AppData.isOnlineVisible = suggestionsEnabled;
        field.syncTokenVector();
    }

    /**
     * Does nothing unless Vietnamese is supported, the field is on a screen with a command list,
     * and both mode commands exist. Both commands are removed and only the one matching
     * AppData.isOnlineVisible is put back, so repeated calls never add duplicates.
     */
    private void syncTokenVector() {
        if (isVietnameseSupported() && getScreen() != null && getScreen().getCommandBar().getCommands() != null) {
            EditorHost screen = getScreen();
            Vector tokens;
            if ((tokens = getScreen().getCommandBar().getCommands()) != null && modeOffCommand != null
                    && modeOnCommand != null) {
                tokens.removeElement(modeOnCommand);
                tokens.removeElement(modeOffCommand);
                int size;
                // With two or more commands, the mode command goes just before the last two.
                // Example: [A, B, C] has size 3, so it is inserted at index 1, giving [A, mode, B,
                // C]. With one command it goes first, and with none it is the only entry.
                if ((size = tokens.size()) >= 2) {
                    if (AppData.isOnlineVisible) {
                        tokens.insertElementAt(modeOnCommand, size - 2);
                    } else {
                        tokens.insertElementAt(modeOffCommand, size - 2);
                    }
                } else if (tokens.isEmpty()) {
                    if (AppData.isOnlineVisible) {
                        tokens.addElement(modeOnCommand);
                    } else {
                        tokens.addElement(modeOffCommand);
                    }
                } else if (AppData.isOnlineVisible) {
                    tokens.insertElementAt(modeOnCommand, 0);
                } else {
                    tokens.insertElementAt(modeOffCommand, 0);
                }
                // The vector from getCommands was edited in place, and setCommands hands it back
                // to the bar.
                screen.getCommandBar().setCommands(tokens);
            }
        }
    }

    /**
     * Returns the primary command to remember for a later restore. With soft keys off, it only
     * reads that command and leaves the bar alone. With soft keys on, if the primary command is an
     * ActionCommand, the previously saved primary command is returned instead.
     */
    protected final MenuEntry commitToken(MenuEntry item, MenuEntry item2) {
        EditorHost screen = getScreen();
        if (!softKeysEnabled) {
            if (screen != null) {
                MenuEntry token;
                return token = (MenuEntry) screen.getCommandBar().getPrimaryCommand();
            }
            return null;
        } else if (screen != null) {
            MenuEntry token;
            if ((token = (MenuEntry) screen.getCommandBar().getPrimaryCommand()) instanceof ActionCommand) {
                token = savedPrimaryCommand;
            }
            // The snapshot is taken only while savedCommands is null. finishToken clears it, so
            // the next commit reads the bar again. A custom array, once set, replaces the snapshot
            // every time.
            if (customTokensSet) {
                savedCommands = customTokenArray;
            } else if (softKeysEnabled && savedCommands == null) {
                savedCommands = new MenuEntry[screen.getCommandBar().getCommandCount()];
                for (int i = 0; i < savedCommands.length; i++) {
                    savedCommands[i] = (MenuEntry) screen.getCommandBar().getCommandAt(i);
                }
                // The last command of a freshly taken snapshot becomes the tail entry, but only
                // while tailToken still equals emptyToken.
                if (savedCommands.length > 0 && tailToken.equals(emptyToken)) {
                    tailToken = savedCommands[savedCommands.length - 1];
                }
            }
            Vector items = new Vector();
            MenuEntry item3;
            // Custom entries with an empty label are skipped. Without custom entries, the snapshot
            // is reused minus its last two entries, whose places item and tailToken take. Example:
            // a snapshot of 5 gives entries 0 to 2, then item, then tailToken.
            if (customTokens != null) {
                for (int i = 0; i < customTokens.size(); i++) {
                    if ((item3 = (MenuEntry) customTokens.elementAt(i)) != null && item3.getLabel().length() != 0) {
                        items.addElement(item3);
                    }
                }
            } else if (savedCommands != null) {
                for (int i = 0; i < savedCommands.length - 2; i++) {
                    items.addElement(savedCommands[i]);
                }
            }
            items.addElement(item);
            items.addElement(tailToken);
            screen.getCommandBar().setCommands(items);
            // Setting a new list removes the mode command from the bar, so it is placed again.
            syncTokenVector();
            return token;
        } else {
            return null;
        }
    }

    /**
     * Builds the list for an empty field: the custom entries, then the snapshot's second-to-last
     * entry (or emptyToken when the snapshot has fewer than two), then emptyToken for empty text
     * or tailToken otherwise. Those last two are added only when a snapshot exists, and nothing
     * happens without custom entries or soft keys.
     */
    private void rebuildHistory() {
        if (customTokens == null) {
            return;
        }
        EditorHost screen = getScreen();
        if (!softKeysEnabled) {
            return;
        } else if (screen != null) {
            if (customTokensSet) {
                savedCommands = customTokenArray;
            } else if (softKeysEnabled && savedCommands == null) {
                savedCommands = new MenuEntry[screen.getCommandBar().getCommandCount()];
                for (int i = 0; i < savedCommands.length; i++) {
                    savedCommands[i] = (MenuEntry) screen.getCommandBar().getCommandAt(i);
                }
            }
            Vector items = new Vector();
            for (int i = 0; i < customTokens.size(); i++) {
                MenuEntry item;
                if ((item = (MenuEntry) customTokens.elementAt(i)) != null) {
                    items.addElement(item);
                }
            }
            if (savedCommands != null) {
                if (savedCommands.length > 1) {
                    items.addElement(savedCommands[savedCommands.length - 2]);
                } else {
                    items.addElement(emptyToken);
                }
                if (getText().equals("")) {
                    items.addElement(emptyToken);
                } else {
                    items.addElement(tailToken);
                }
            }
            screen.getCommandBar().setCommands(items);
        }
    }

    /**
     * Reverses commitToken. It puts the snapshot back as the whole command list and drops it, or,
     * when there is no snapshot, restores the saved primary command.
     */
    protected final void finishToken(MenuEntry item, MenuEntry item2) {
        if (!softKeysEnabled) {
            return;
        }
        EditorHost screen;
        if ((screen = getScreen()) != null) {
            if (softKeysEnabled && savedCommands != null) {
                Vector items = new Vector();
                for (int i = 0; i < savedCommands.length; i++) {
                    items.addElement(savedCommands[i]);
                }
                screen.getCommandBar().setCommands(items);
                // Clearing the snapshot makes the next commitToken read the bar afresh instead of
                // reusing this list.
                savedCommands = null;
            } else {
                screen.getCommandBar().setPrimaryCommand(savedPrimaryCommand);
            }
            syncTokenVector();
        }
    }

    /**
     * Decides whether a key counts as typed text for the command switch. On keypads, a key counts
     * if it is a digit, is accepted by isAcceptedKey, or has game action 2 or 5 while canToneize
     * holds. On full keyboards, any positive code except backspace counts, as do accepted and
     * special keys and the same game action rule. A non-editable field has no word characters.
     */
    protected final boolean isWordChar(int ch) {
        if (!isEditable()) {
            return false;
        }
        int type = AppContext.getGameAction(ch);
        if (!isQwerty()) {
            return (ch >= '0' && ch <= '9') || isAcceptedKey(ch) ||
                    (canToneize() && (type == 2 || type == 5));
        } else {
            int originalCh = ch;
            byte isBackspace = (ch == '\b') ? (byte) 1 : 0;
            return (isBackspace == 0 && (ch > 0 || isAcceptedKey(ch) || isSpecialKey(originalCh) ||
                    (canToneize() && (type == 2 || type == 5))));
        }
    }

    /**
     * Only single-line fields treat game actions 1 and 6 as trailing. On full keyboards the code
     * must also be negative, and there negative special keys count in any layout.
     */
    protected final boolean isTrailingChar(int ch) {
        int type = AppContext.getGameAction(ch);
        if (!isQwerty()) {
            if (isSingleLine()) {
                return type == 1 || type == 6;
            }
            return false;
        } else if (isSingleLine()) {
            return ch < 0 && (type == 1 || type == 6 || isSpecialKey(ch));
        } else {
            return ch < 0 && isSpecialKey(ch);
        }
    }

    /**
     * Non-empty text shows the clear command, through commitToken when useCommandList is set, or
     * else by replacing only the primary command. Empty text still marks input, but sets
     * pendingCapitalization so that the first word character makes the switch, and shows the
     * empty-state list from rebuildHistory.
     */
    public final void onCommit() {
        if (!getText().equals("")) {
            setHasInput(true);
            if (useCommandList) {
                clearCommand.disable(false);
                savedPrimaryCommand = commitToken(clearCommand, doneCommand);
            } else {
                EditorHost screen;
                if ((screen = getScreen()) != null) {
                    savedPrimaryCommand = (MenuEntry) screen.getCommandBar().getPrimaryCommand();
                    screen.getCommandBar().setPrimaryCommand(clearCommand);
                }
            }
        } else {
            setHasInput(true);
            pendingCapitalization = true;
            rebuildHistory();
        }
        super.onCommit();
    }

    /**
     * Takes both mode commands off the bar as the field leaves its screen.
     */
    protected void onDetach() {
        super.onDetach();
        EditorHost screen;
        if ((screen = getScreen()) != null && screen.getCommandBar() != null &&
                screen.getCommandBar().getCommands() != null) {
            screen.getCommandBar().getCommands().removeElement(modeOnCommand);
            screen.getCommandBar().getCommands().removeElement(modeOffCommand);
        }
    }

    protected void onUpdate() {
        // initLayout runs once, on the first update.
        if (firstRun) {
            firstRun = false;
            initLayout();
        }
        // Same branch as onCommit, run only while input is not active.
        if (!isInputActive()) {
            if (!getText().equals("")) {
                setHasInput(true);
                if (useCommandList) {
                    clearCommand.disable(false);
                    savedPrimaryCommand = commitToken(clearCommand, doneCommand);
                } else {
                    EditorHost screen;
                    if ((screen = getScreen()) != null) {
                        savedPrimaryCommand = (MenuEntry) screen.getCommandBar().getPrimaryCommand();
                        screen.getCommandBar().setPrimaryCommand(clearCommand);
                    }
                }
            } else {
                setHasInput(true);
                pendingCapitalization = true;
                rebuildHistory();
            }
        }
        syncTokenVector();
        super.onUpdate();
    }

    /**
     * The cursor line index before the clear is compared with the one after it. When it moved up,
     * the visible rows shrink to the line count. Commands are restored only when this call emptied
     * the text.
     */
    public final void onClear() {
        boolean wasEmpty = getText().equals("");
        int prevLen = getCurrentLine();
        super.onClear();
        if (!wasEmpty && getText().equals("")) {
            setHasInput(false);
            finishToken(clearCommand, doneCommand);
        }
        if (prevLen > getCurrentLine()) {
            setVisibleRows(getLineCount());
            relayout();
        }
        syncTokenVector();
    }

    /**
     * Grows the visible rows only when the append moved the current line down. It never shrinks
     * them.
     */
    public final void onAppend(String text) {
        int prevLen = getCurrentLine();
        super.onAppend(text);
        if (prevLen < getCurrentLine()) {
            setVisibleRows(getLineCount());
            relayout();
        }
    }

    /**
     * Clearing the text restores the command bar and switches "abc" mode to "Abc". When the
     * current line changes, the visible rows follow the line count, with 1 row when the new index
     * is 0. Tone edits in this class also go through here, so they can resize the field too.
     */
    public final void onSetText(String text) {
        int prevLen = getCurrentLine();
        super.onSetText(text);
        if (text.equals("")) {
            setHasInput(false);
            finishToken(clearCommand, doneCommand);
            if (inputMode != null && inputMode.equals("abc")) {
                setCurrentText("Abc");
            }
        }
        int newLen = getCurrentLine();
        if (prevLen != newLen) {
            if (newLen == 0) {
                setVisibleRows(1);
            } else {
                setVisibleRows(getLineCount());
            }
            relayout();
        }
    }

    /**
     * On full keyboards, codes -55 and -50 are dropped before the superclass sees them. On
     * keypads, a clear key with text present deletes through onClear and notifies listeners, and
     * does not reach the superclass. With empty text, it goes on as usual.
     */
    public final void onKeyCode(int code) {
        if (isQwerty()) {
            if (code == -55 || code == -50) {
                return;
            }
        } else if (!getText().equals("") && KeyUtil.isClearKey(code)) {
            onClear();
            notifyChanged();
            return;
        }
        super.onKeyCode(code);
    }

    /**
     * Returns the toneVariants key whose array contains the character. It returns an empty string
     * when no array does or the table is not built yet. If a character sits in more than one
     * array, Hashtable enumeration order decides which key wins.
     */
    private static String getBaseVowel(char vowel) {
        if (toneVariants != null) {
            Enumeration keys = toneVariants.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                char[] variants = (char[]) toneVariants.get(key);
                for (int i = 0; i < variants.length; i++) {
                    if (vowel == variants[i]) {
                        return key;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Tests whether the character just before the cursor equals newlineMarker. With the cursor at
     * 0, index -1 throws, and the catch turns that into false.
     */
    private boolean hasTrailingVowel() {
        try {
            boolean result = false;
            String text = getText();
            int caret = getCursor();
            if (text != null && text.length() > 0 && caret <= text.length()) {
                char[] chars = text.toCharArray();
                char ch;
                String chStr;
                if ((chStr = new StringBuffer().append("").append(ch = chars[caret - 1]).toString())
                        .equals(newlineMarker)) {
                    result = true;
                }
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When the character before the cursor equals newlineMarker, it is replaced with a line feed
     * and the text is set again through onSetText, which may resize the field. Any exception, such
     * as one from a cursor at 0, yields false with the text unchanged.
     */
    private boolean replaceTrailingChar() {
        try {
            boolean result = false;
            String text = getText();
            int caret = getCursor();
            if (text != null && text.length() > 0 && caret <= text.length()) {
                char[] chars = text.toCharArray();
                char ch;
                if ((new StringBuffer().append("").append(ch = chars[caret - 1]).toString())
                        .equals(newlineMarker)) {
                    chars[caret - 1] = '\n';
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < chars.length; i++) {
                        buf.append(chars[i]);
                    }
                    onSetText(buf.toString());
                    result = true;
                } else {
                    result = false;
                }
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs while input is active or caseCheckPending asks for a check. It first turns a marker
     * before the cursor into a line feed. It then swaps the lower-case mode for its capitalised
     * twin at a sentence start, and back again elsewhere, for both the Vietnamese and the Latin
     * mode strings. Example: in "abc" mode after "Hi. ", the mode becomes "Abc".
     */
    protected final void refreshCase() {
        if (isInputActive() || caseCheckPending) {
            if (hasTrailingVowel()) {
                replaceTrailingChar();
            }
            if (isVietnameseSupported() && vietnameseEnabled) {
                if (inputMode.equals("a\u0103\u00e2")) {
                    if (isSentenceStart()) {
                        setCurrentText("A\u0103\u00e2");
                    }
                } else if (inputMode.equals("A\u0103\u00e2") && !isSentenceStart()) {
                    setCurrentText("a\u0103\u00e2");
                }
            } else if (inputMode.equals("abc")) {
                if (isSentenceStart()) {
                    setCurrentText("Abc");
                }
            } else if (inputMode.equals("Abc") && !isSentenceStart()) {
                setCurrentText("abc");
            }
        }
        super.refreshCase();
    }

    /**
     * Routing order matters. Special keys are dropped first. Next, -4 and -3 on empty text, and -1
     * and -2 with navigation enabled, go to the listener as selections 3, 2, 0 and 1. Native input
     * comes next, and the editable path last. Navigation keys leave the field only on a
     * single-line field or from its first or last line.
     */
    public void onKeyTyped(int keyCode) {
        // Reset on each press, so only this press can mark a tone change for onKeyReleased.
        toneApplied = false;
        if (isSpecialKey(keyCode)) {
            return;
        }
        if (keyCode == -4) {
            if (getText().equals("") && listener != null) {
                listener.onSelect(3);
                return;
            }
            super.onKeyTyped(keyCode);
            return;
        }
        if (keyCode == -3) {
            if (getText().equals("") && listener != null) {
                listener.onSelect(2);
                return;
            }
            super.onKeyTyped(keyCode);
            return;
        }
        if (navigationEnabled && keyCode == -1) {
            if (!isSingleLine() && getCurrentLine() > 0) {
                super.onKeyTyped(keyCode);
                return;
            }
            if (listener != null) {
                listener.onSelect(0);
                return;
            }
        } else if (navigationEnabled && keyCode == -2) {
            if (!isSingleLine() && getCurrentLine() < getLineCount() - 1) {
                super.onKeyTyped(keyCode);
                return;
            }
            if (listener != null) {
                listener.onSelect(1);
                return;
            }
        } else {
            if (usesNativeInput() && isNativeInputActive()) {
                super.onKeyTyped(keyCode);
                return;
            }
            if (!isEditable()) {
                return;
            }
            // These timing fields feed checkTimeout, which calls the listener's build once more
            // than a second has passed since lastKeyTime.
            keyDown = true;
            lastKeyCode = keyCode;
            keyPressTime = System.currentTimeMillis();
            keyPending = true;
            lastKeyTime = System.currentTimeMillis();
            // A letter typed on a touch screen in keypad mode switches the field to a full
            // keyboard.
            if (isTouchInput() && !isQwerty() &&
                    ((keyCode >= 97 && keyCode <= 122) || (keyCode >= 65 && keyCode <= 90))) {
                setQwertyMode(true);
                setFullKeyboard(true);
            }
            suppressCommit = false;
            boolean isWordCharacter = isWordChar(keyCode);
            // The first word character on an inactive or freshly emptied field switches the
            // command bar. On keypads, this press then returns without reaching the superclass.
            if (!isInputActive() && isWordCharacter || pendingCapitalization && isWordCharacter) {
                if (!isQwerty()) {
                    setHasInput(true);
                    pendingCapitalization = false;
                    if (useCommandList) {
                        doneCommand.disable(false);
                        clearCommand.disable(false);
                        savedPrimaryCommand = commitToken(clearCommand, doneCommand);
                        return;
                    }
                    EditorHost ownerScreen;
                    if ((ownerScreen = getScreen()) != null) {
                        savedPrimaryCommand = (MenuEntry) ownerScreen.getCommandBar().getPrimaryCommand();
                        ownerScreen.getCommandBar().setPrimaryCommand(clearCommand);
                    }
                    return;
                }
                // In "123" mode on a full keyboard, the key is mapped through toBaseLetter, and
                // the mapped code replaces keyCode for the rest of the method. A non-digit result
                // is refused, except '+' when the input type is 3. pendingCapitalization then
                // leaves the command switch for the next valid key.
                if (inputMode.equals("123") && !Character.isDigit((char) (keyCode = toBaseLetter(keyCode)))
                        && (getInputType() != 3 || (char) keyCode != '+')) {
                    suppressCommit = true;
                    pendingCapitalization = true;
                    return;
                }
            }
            // '*' cycles tones on keypads only. On full keyboards it goes straight to the
            // superclass.
            if ("*".equals(String.valueOf((char) keyCode))) {
                if (!isQwerty()) {
                    if (!inputMode.equals("A\u0102\u00c2") && !inputMode.equals("a\u0103\u00e2")
                            && !inputMode.equals("A\u0103\u00e2")) {
                        // In "123" mode with input type 3, '*' appends a '+' and switches commands
                        // instead of reaching the superclass.
                        if (inputMode.equals("123") && getInputType() == 3) {
                            toneApplied = true;
                            onAppend("+");
                            setHasInput(true);
                            pendingCapitalization = false;
                            if (useCommandList) {
                                doneCommand.disable(false);
                                clearCommand.disable(false);
                                savedPrimaryCommand = commitToken(clearCommand, doneCommand);
                                return;
                            }
                            EditorHost ownerScreen;
                            if ((ownerScreen = getScreen()) != null) {
                                savedPrimaryCommand = (MenuEntry) ownerScreen.getCommandBar().getPrimaryCommand();
                                ownerScreen.getCommandBar().setPrimaryCommand(clearCommand);
                            }
                            return;
                        }
                    } else {
                        // '*' cycles the tone marks of the character before the cursor
                        caseCheckPending = true;
                        toneApplied = true;
                        tonePending = true;
                        // With no text, or with the cursor at 0, there is no character to change,
                        // so the suggestion popup opens instead.
                        if (getText() != null && getCursor() > 0) {
                            int caretIndex = getCursor() - 1;
                            char currentChar = getText().charAt(caretIndex);
                            if (toneVariants == null && toneVariants == null) {
                                toneVariants = new Hashtable();
                                char[] toneVariantsList = new char[]{(char) 233, (char) 232, (char) 7867, (char) 7869
                                        , (char) 7865, 101};
                                toneVariants.put("e", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7871, (char) 7873, (char) 7875, (char) 7877
                                        , (char) 7879, (char) 234};
                                toneVariants.put("ê", toneVariantsList);
                                toneVariantsList = new char[]{(char) 250, (char) 249, (char) 7911, (char) 361
                                        , (char) 7909, 117};
                                toneVariants.put("u", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7913, (char) 7915, (char) 7917, (char) 7919
                                        , (char) 7921, (char) 432};
                                toneVariants.put("ư", toneVariantsList);
                                toneVariantsList = new char[]{(char) 253, (char) 7923, (char) 7927, (char) 7929
                                        , (char) 7925, 121};
                                toneVariants.put("y", toneVariantsList);
                                toneVariantsList = new char[]{(char) 237, (char) 236, (char) 7881, (char) 297
                                        , (char) 7883, 105};
                                toneVariants.put("i", toneVariantsList);
                                toneVariantsList = new char[]{(char) 243, (char) 242, (char) 7887, (char) 245
                                        , (char) 7885, 111};
                                toneVariants.put("o", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7899, (char) 7901, (char) 7903, (char) 7905
                                        , (char) 7907, (char) 417};
                                toneVariants.put("ơ", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7889, (char) 7891, (char) 7893, (char) 7895
                                        , (char) 7897, (char) 244};
                                toneVariants.put("ô", toneVariantsList);
                                toneVariantsList = new char[]{(char) 225, (char) 224, (char) 7843, (char) 227
                                        , (char) 7841, 97};
                                toneVariants.put("a", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7855, (char) 7857, (char) 7859, (char) 7861
                                        , (char) 7863, (char) 259};
                                toneVariants.put("ă", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7845, (char) 7847, (char) 7849, (char) 7851
                                        , (char) 7853, (char) 226};
                                toneVariants.put("â", toneVariantsList);
                                toneVariantsList = new char[]{(char) 201, (char) 200, (char) 7866, (char) 7868
                                        , (char) 7864, 69};
                                toneVariants.put("E", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7870, (char) 7872, (char) 7874, (char) 7876
                                        , (char) 7878, (char) 202};
                                toneVariants.put("Ê", toneVariantsList);
                                toneVariantsList = new char[]{(char) 218, (char) 217, (char) 7910, (char) 360
                                        , (char) 7908, 85};
                                toneVariants.put("U", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7912, (char) 7914, (char) 7916, (char) 7918
                                        , (char) 7920, (char) 431};
                                toneVariants.put("Ư", toneVariantsList);
                                toneVariantsList = new char[]{(char) 221, (char) 7922, (char) 7926, (char) 7928
                                        , (char) 7924, 89};
                                toneVariants.put("Y", toneVariantsList);
                                toneVariantsList = new char[]{(char) 205, (char) 204, (char) 7880, (char) 296
                                        , (char) 7882, 73};
                                toneVariants.put("I", toneVariantsList);
                                toneVariantsList = new char[]{(char) 211, (char) 210, (char) 7886, (char) 213
                                        , (char) 7884, 79};
                                toneVariants.put("O", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7898, (char) 7900, (char) 7902, (char) 7904
                                        , (char) 7906, (char) 416};
                                toneVariants.put("Ơ", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7888, (char) 7890, (char) 7892, (char) 7894
                                        , (char) 7896, (char) 212};
                                toneVariants.put("Ô", toneVariantsList);
                                toneVariantsList = new char[]{(char) 193, (char) 192, (char) 7842, (char) 195
                                        , (char) 7840, 65};
                                toneVariants.put("A", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7854, (char) 7856, (char) 7858, (char) 7860
                                        , (char) 7862, (char) 258};
                                toneVariants.put("Ă", toneVariantsList);
                                toneVariantsList = new char[]{(char) 7844, (char) 7846, (char) 7848, (char) 7850
                                        , (char) 7852, (char) 194};
                                toneVariants.put("Â", toneVariantsList);
                            }
                            char[] toneVariantsList;
                            // The character before the cursor must appear in some array, and its
                            // key picks that array. Example: with six entries and toneCycleIndex
                            // 5, this press uses entry 5, and the next press wraps to entry 0.
                            if ((toneVariantsList = (char[]) toneVariants.get(getBaseVowel
                                    (currentChar))) != null) {
                                StringBuffer line = new StringBuffer(getText());
                                if (toneCycleIndex > toneVariantsList.length - 1) {
                                    toneCycleIndex = 0;
                                }
                                if (toneCycleIndex >= 0 && toneCycleIndex < toneVariantsList.length) {
                                    String c = String.valueOf(toneVariantsList[toneCycleIndex]);
                                    // In the first of the three Vietnamese mode strings checked
                                    // above, the chosen character is upper-cased before it is
                                    // inserted.
                                    if (inputMode.equals("A\u0102\u00c2")) {
                                        c = c.toUpperCase();
                                    }
                                    // Only the character at caretIndex is replaced, and the text
                                    // after it is kept. Example: with text of length 5 and the
                                    // cursor at 3, indexes 3 and 4 stay and index 2 is swapped.
                                    String rest = line.toString().substring(caretIndex + 1, line.length());
                                    line.delete(caretIndex, line.length()).append(c).append(rest);
                                    onSetText(line.toString());
                                    line.delete(0, line.length());
                                    toneCycleIndex++;
                                }
                            } else {
                                // A character found in no array opens suggestions instead.
                                openSuggestions();
                            }
                        } else {
                            openSuggestions();
                        }
                    }
                }
                // Every '*' that is not returned from above reaches the superclass, including
                // after a tone cycle.
                super.onKeyTyped(keyCode);
                return;
            }
            // Telex on full keyboards: shouldToneAt first tries the vowel chosen by the placement
            // rules. If that fails, applyToneAt tries the character just before the cursor.
            if (isQwerty() && vietnameseEnabled && isVietnameseSupported()) {
                if (shouldToneAt(keyCode) ? true : applyToneAt(keyCode, getCursor())) {
                    toneApplied = true;
                }
            }
            // Any key that reaches this point restarts the '*' cycle at the first entry.
            toneCycleIndex = 0;
            super.onKeyTyped(keyCode);
        }
    }

    public void onHint(String text) {
    }

    /**
     * Completes the pending command switch for a word character, unless this press was refused in
     * "123" mode.
     */
    public void onKeyReleased(int keyCode) {
        if (!suppressCommit &&
                pendingCapitalization &&
                isWordChar(keyCode)) {
            pendingCapitalization = false;
            if (useCommandList) {
                doneCommand.disable(false);
                clearCommand.disable(false);
                savedPrimaryCommand = commitToken(clearCommand, doneCommand);
            } else {
                EditorHost ownerScreen;
                if ((ownerScreen = getScreen()) != null) {
                    savedPrimaryCommand = (MenuEntry) ownerScreen.getCommandBar().getPrimaryCommand();
                    ownerScreen.getCommandBar().setPrimaryCommand(clearCommand);
                }
            }
        }
        // A special key's release is dropped. Native input goes to the superclass unless this key
        // applied a tone.
        if (isSpecialKey(keyCode)) {
            return;
        } else if ((usesNativeInput() &&
                isNativeInputActive()) &&
                !toneApplied) {
            super.onKeyReleased(keyCode);
        } else if (!isEditable()) {
        } else {
            keyDown = false;
            keyReleaseTime = System.currentTimeMillis();
            if (!keyConsumed) {
                // After a tone change, the key code becomes Integer.MIN_VALUE, so handleKey does
                // not receive the tone letter. tonePending fires the onHint hook once, and
                // forceRefresh asks for a case recheck.
                if (toneApplied) {
                    if (tonePending) {
                        tonePending = false;
                        onHint(getText());
                    }
                    toneApplied = false;
                    keyCode = Integer.MIN_VALUE;
                    if (forceRefresh) {
                        caseCheckPending = true;
                    }
                }
                // A true result from handleKey leaves keyConsumed as it is. Otherwise keyConsumed
                // is reset for the next press.
                if (handleKey(keyCode, false)) {
                    return;
                }
            }
            keyConsumed = false;
        }
    }

    /**
     * Checks the character at the cursor, clamped to the last index. Empty text counts as a
     * sentence start. Otherwise the character must be a space preceded by '.', '?' or '!'.
     * Example: "Hi. " with the cursor at 4 checks index 3, a space, then index 2, a period, so it
     * is true. "Hi" gives false.
     */
    private boolean isSentenceStart() {
        int caret = getCursor();
        String text = getText();
        if (caret >= text.length()) {
            caret = text.length() - 1;
        }
        if (caret < 0) {
            return true;
        }
        char ch;
        if ((ch = text.charAt(caret)) != ' ') {
            return false;
        }
        if (--caret < 0) {
            return false;
        }
        ch = text.charAt(caret);
        if (ch == '.' || ch == '?' || ch == '!') {
            return true;
        }
        return false;
    }

    /**
     * In numeric-only fields in "123" mode, the key is mapped through toBaseLetter before it
     * reaches the superclass. Otherwise the mode switch key cycles inputMode through
     * vietnameseModes or latinModes. When inputMode is in neither list, it is left unchanged, but
     * the key is still reported as handled.
     */
    public final boolean handleKey(int keyCode, boolean force) {
        if (isNumericOnly()) {
            if (inputMode.equals("123")) {
                keyCode = toBaseLetter(keyCode);
            }
        } else if (isModeSwitchKey(keyCode)) {
            if (disabled) {
                return false;
            }
            // Pending case fixes are applied before the mode moves on, so the cycle starts from
            // the corrected mode.
            if (caseCheckPending) {
                refreshCase();
            }
            modeKey = keyCode;
            int i;
            if (isVietnameseSupported() && vietnameseEnabled) {
                for (i = 0; i < vietnameseModes.length; i++) {
                    if (vietnameseModes[i].equals(inputMode)) {
                        // Example: with three modes and inputMode at index 2, i becomes 3 and the
                        // cycle wraps to index 0.
                        i++;
                        if (i < vietnameseModes.length) {
                            setCurrentText(vietnameseModes[i]);
                        } else {
                            setCurrentText(vietnameseModes[0]);
                        }
                        return true;
                    }
                }
            } else {
                for (i = 0; i < latinModes.length; i++) {
                    if (latinModes[i].equals(inputMode)) {
                        i++;
                        if (i < latinModes.length) {
                            setCurrentText(latinModes[i]);
                        } else {
                            setCurrentText(latinModes[0]);
                        }
                        return true;
                    }
                }
            }
            return true;
        }
        return super.handleKey(keyCode, force);
    }

    /**
     * Static accessor to inputMode for code in this package.
     */
    static String modeOf(VietnameseTextField field) {
        return field.inputMode;
    }

    /**
     * Empty hook that setCurrentText calls after each mode change.
     */
    protected void onStateChanged(String mode) {
    }

    /**
     * Picks "Abc" at a sentence start and "abc" elsewhere, using the Latin mode strings even in
     * Vietnamese mode.
     */
    public final void toggleCapitalization() {
        setCurrentText(isSentenceStart() ? "Abc" : "abc");
    }

    /**
     * Maps the two capitalised modes to their all-capital forms and returns any other mode
     * unchanged.
     */
    public final String getUpperCaseText() {
        if (inputMode.equals("Abc")) {
            return "ABC";
        }
        if (inputMode.equals("A\u0103\u00e2")) {
            return "A\u0102\u00c2";
        }
        return inputMode;
    }

    /**
     * Numeric-only fields show no mode string.
     */
    public final String getDisplayText() {
        if (isNumericOnly()) {
            return "";
        }
        return inputMode;
    }

    public final void setCurrentText(String text) {
        // A field that is not on the screen skips refresh; onStateChanged runs either way.
        if (isShowing()) {
            inputMode = text;
            refresh();
        } else {
            inputMode = text;
        }
        onStateChanged(text);
    }

    // ---- names the login screen uses ----

    public final void setInputMode(String mode) {
        setCurrentText(mode);
    }

    public final void setConstraint(int type) {
        setInputType(type);
    }

    public final void setMaxSize(int length) {
        setMaxLength(length);
    }

    public final boolean isEditing() {
        return isInputActive();
    }

    /**
     * No popup opens in "123" mode on a full keyboard, or in "123" mode with input type 2 on a
     * keypad. A popup already showing is left alone, so this method never opens a second one.
     */
    public void openSuggestions() {
        if (isQwerty()) {
            if (inputMode != null && "123".equals(inputMode)) {
                return;
            }
        } else if (inputMode != null && "123".equals(inputMode)) {
            if (getInputType() == 2) {
                return;
            }
        }
        if (!SuggestionPopup.isShowing()) {
            SuggestionPopup popup = SuggestionPopup.create(inputLocked, 0, null);
            popup.setKeyHandler(keyHandler);
            popup.show();
        }
    }

    /**
     * On full keyboards, code -54 is always consumed. Other codes go to the superclass.
     */
    protected final boolean isConsumedKey(int keyCode) {
        if (isQwerty() && keyCode == -54) {
            return true;
        }
        return super.isConsumedKey(keyCode);
    }

    /**
     * Sets the same margin on all four styles, passing the arguments in the order setMargin takes
     * them.
     */
    public final void setLayoutBounds(int x, int y, int w, int h) {
        getNormalStyle().setMargin(x, y, w, h);
        getFocusedStyle().setMargin(x, y, w, h);
        getSelectedStyle().setMargin(x, y, w, h);
        getDisabledStyle().setMargin(x, y, w, h);
    }

    /**
     * Sets padding, not margin, on all four styles, with the same four values.
     */
    public final void resetLayout(int x, int y, int w, int h) {
        getNormalStyle().setPadding(x, y, w, h);
        getFocusedStyle().setPadding(x, y, w, h);
        getSelectedStyle().setPadding(x, y, w, h);
        getDisabledStyle().setPadding(x, y, w, h);
    }

    /**
     * After the superclass sets the text, the title label gets a fixed color and the default font.
     */
    public final void setLabelText(String text) {
        super.setLabelText(text);
        getTitleLabel().getStyle().setColor(11184810);
        getTitleLabel().getStyle().setFont(Resources.defaultFont);
    }

    /**
     * True only with tone keys enabled and some text present, so there is a character to mark.
     */
    public final boolean canToneize() {
        if (toneKeysEnabled &&
                !getText().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Moving the cursor to the end also completes a pending command switch when the field holds
     * text, as a typed word character would.
     */
    public final void moveCaretToEnd() {
        int length = getText().length();
        setCursor(length);
        relayout();
        if (pendingCapitalization && length > 0) {
            setHasInput(true);
            pendingCapitalization = false;
            if (useCommandList) {
                doneCommand.disable(false);
                clearCommand.disable(false);
                savedPrimaryCommand = commitToken(clearCommand, doneCommand);
            } else {
                EditorHost ownerScreen;
                if ((ownerScreen = getScreen()) != null) {
                    savedPrimaryCommand = (MenuEntry) ownerScreen.getCommandBar().getPrimaryCommand();
                    ownerScreen.getCommandBar().setPrimaryCommand(clearCommand);
                }
            }
        }
    }

    public final void setRefreshPending(boolean pending) {
        forceRefresh = pending;
    }

    /**
     * Shows the string as the only item in the field's item list.
     */
    public final void setContent(String suggestions) {
        setItems(new String[]{suggestions});
    }

    public final boolean checkTimeout() {
        if (isFocused()) {
            long now = System.currentTimeMillis();
            // Tells the listener (build) once per burst of keys, because keyPending is cleared on firing.
            // Example: a key at 0 ms and a check at 1200 ms fires; a check at 900 ms does not. It
            // runs only while focused.
            if (keyPending &&
                    (now - lastKeyTime) > 1000L) {
                keyPending = false;
                if (listener != null) {
                    listener.build();
                }
            }
        }
        return super.checkTimeout();
    }

    /**
     * Unlike checkTimeout, this calls the listener's build at once and drops any pending timeout.
     */
    protected final void resetKeyTimer() {
        super.resetKeyTimer();
        keyPending = false;
        if (listener != null) {
            listener.build();
        }
    }

    /**
     * Letter codes that toBaseLetter turns into values in the 48 to 57 range, which it otherwise
     * passes through unchanged.
     */
    private static IntHashtable digitMap;
    // Rows start with a base letter followed by its tone and modifier variants
    private static short[][] vowelTable = new short[][]{{'a', '\u00e0', '\u1ea3',
            '\u00e3', '\u00e1', '\u1ea1', '\u0103', '\u00e2'}, {'A', '\u00c0', '\u1ea2', '\u00c3',
            '\u00c1', '\u1ea0', '\u0102', '\u00c2'}, {'\u0103', '\u1eb1', '\u1eb3', '\u1eb5',
            '\u1eaf', '\u1eb7'}, {'\u0102', '\u1eb0', '\u1eb2', '\u1eb4', '\u1eae', '\u1eb6'}, {'\u00e2', '\u1ea7', '\u1ea9',
            '\u1eab', '\u1ea5', '\u1ead'}, {'\u00c2', '\u1ea6', '\u1ea8', '\u1eaa', '\u1ea4', '\u1eac'}, {'e', '\u00e8', '\u1ebb',
            '\u1ebd', '\u00e9', '\u1eb9', '\u00ea'}, {'E', '\u00c8', '\u1eba', '\u1ebc', '\u00c9',
            '\u1eb8', '\u00ca'}, {'\u00ea', '\u1ec1', '\u1ec3', '\u1ec5', '\u1ebf', '\u1ec7'}, {'\u00ca', '\u1ec0',
            '\u1ec2', '\u1ec4', '\u1ebe', '\u1ec6'}, {'i', '\u00ec', '\u1ec9', '\u0129', '\u00ed', '\u1ecb'}, {'I',
            '\u00cc', '\u1ec8', '\u0128', '\u00cd', '\u1eca'}, {'o', '\u00f2', '\u1ecf', '\u00f5',
            '\u00f3', '\u1ecd', '\u01a1', '\u00f4'}, {'O', '\u00d2', '\u1ece', '\u00d5',
            '\u00d3', '\u1ecc', '\u01a0', '\u00d4'}, {'\u00f4', '\u1ed3', '\u1ed5',
            '\u1ed7', '\u1ed1', '\u1ed9'}, {'\u00d4', '\u1ed2', '\u1ed4', '\u1ed6', '\u1ed0', '\u1ed8'}, {'\u01a1',
            '\u1edd', '\u1edf', '\u1ee1', '\u1edb', '\u1ee3'}, {'\u01a0', '\u1edc', '\u1ede',
            '\u1ee0', '\u1eda', '\u1ee2'}, {'u', '\u00f9', '\u1ee7', '\u0169', '\u00fa', '\u1ee5',
            '\u01b0'}, {'U', '\u00d9', '\u1ee6', '\u0168', '\u00da', '\u1ee4', '\u01af'}, {'\u01b0',
            '\u1eeb', '\u1eed', '\u1eef', '\u1ee9', '\u1ef1'}, {'\u01af', '\u1eea', '\u1eec',
            '\u1eee', '\u1ee8', '\u1ef0'}, {'y', '\u1ef3', '\u1ef7', '\u1ef9', '\u00fd', '\u1ef5'}, {'Y',
            '\u1ef2', '\u1ef6', '\u1ef8', '\u00dd', '\u1ef4'}, {'d', '\u0111'}, {'D',
            '\u0110'}};
    /**
     * Allows applyToneAt's second pass, which matches characters in any column.
     */
    private boolean fuzzyFallback = true;
    static {
        digitMap = new IntHashtable();
        digitMap.put('R', 49);
        digitMap.put('T', 50);
        digitMap.put('Y', 51);
        digitMap.put('F', 52);
        digitMap.put('G', 53);
        digitMap.put('H', 54);
        digitMap.put('V', 55);
        digitMap.put('B', 56);
        digitMap.put('N', 57);
        digitMap.put('M', 48);
    }

    /**
     * Codes 48 to 57 come back unchanged. Codes above 89 drop by 32 before the lookup, so
     * lower-case letters find their upper-case entries: 'r' (114) becomes 82, which is 'R', and is
     * mapped. Codes with no entry, such as 'a', come back unchanged.
     */
    private static int toBaseLetter(int keyCode) {
        if (keyCode > 47 && keyCode < 58) return keyCode;
        int originalKeyCode = keyCode;
        if (keyCode > 89) keyCode -= 32;
        if (digitMap.containsKey(keyCode)) {
            return digitMap.get(keyCode);
        }
        return originalKeyCode;
    }

    /**
     * Replaces the snapshot that finishToken restores. A null vector leaves it alone.
     */
    public final void setSavedTokens(Vector tokens) {
        if (tokens != null) {
            savedCommands = new MenuEntry[tokens.size()];
            for (int i = 0; i < savedCommands.length; i++) {
                savedCommands[i] = (MenuEntry) tokens.elementAt(i);
            }
        }
    }

    /**
     * Chooses which vowel of the word gets the tone. It walks back from the cursor, stopping at a
     * separator or after three plain vowels, and records their positions nearest first. Consonants
     * are passed over, and the last two table rows do not count as vowels here.
     */
    private boolean shouldToneAt(int keyCode) {
        if (getText() == null || getText().length() == 0) {
            return false;
        }
        char[] chars = getText().toCharArray();
        int searchEndPos;
        if ((searchEndPos = getCursor()) == 0) {
            return false;
        }

        char tempChar;
        int count = 0;
        int loc = -1;
        int[] info = new int[3];
        int pos = searchEndPos - 1;
        while (pos >= 0 && count < 3) {
            tempChar = chars[pos];
            if (".,;!- #%:".indexOf(tempChar) >= 0) {
                break;
            } else {
                for (int j = 0; j < vowelTable.length - 2; j++) {
                    if (vowelTable[j][0] == tempChar) {
                        info[count] = pos;
                        count++;
                        break;
                    }
                }
            }
            pos--;
        }

        if (count == 0) {
            return false;
        }

        // Placement rules: one vowel takes the tone. With two vowels where the farther one is 'u',
        // the nearer one takes it. Otherwise, if the nearest vowel ends the text or is followed by
        // a separator, the one before it takes the tone, or else the nearest does. Examples: "hoa"
        // puts it on 'o', and both "hoan" and "qua" put it on 'a'.
        switch (count) {
            case 1:
                loc = info[0];
                break;
            case 2:
                if (chars[info[1]] == 'u') {
                    loc = info[0];
                    break;
                }
                // otherwise handled like three vowels
            case 3:
                boolean closedSyllable = false;
                if (info[0] == getText().length() - 1) {
                    closedSyllable = true;
                } else if (".,;!- #%:".indexOf(chars[info[0] + 1]) >= 0) {
                    closedSyllable = true;
                }
                if (closedSyllable) {
                    loc = info[1];
                } else {
                    loc = info[0];
                }
                break;
            default:
                return applyToneAt(keyCode, loc + 1);
        }
        // The chosen vowel is always a base letter; applyToneAt takes it only when nothing but
        // closing consonants follows it. Otherwise onKeyTyped retries at the caret.
        return applyToneAt(keyCode, loc + 1);
    }

    /**
     * Linear search of every column of every row, including the last two rows.
     */
    private static boolean inVowelTable(char c) {
        for (int r = 0; r < vowelTable.length; r++) {
            for (int k = 0; k < vowelTable[r].length; k++) {
                if (vowelTable[r][k] == c) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Changes the character at pos - 1 according to a Telex key and returns whether the text
     * changed. The key is lower-cased to find its column, from 'f' at 1 to 'w' at 6. A key outside
     * that set that equals the character itself, case included, becomes type 100, meaning the last
     * column of the row.
     */
    private boolean applyToneAt(int keyCode, int pos) {
        int type;
        char vowel;
        String text;
        vowel = String.valueOf((char) keyCode).toLowerCase().charAt(0);

        if (pos == 0) {
            return false;
        }
        if ((text = getText()) == null || text.length() == 0) {
            return false;
        }

        // Example: 's' after 'a' with pos 1 finds row 0, with 'a' in column 0, and type 4 writes
        // column 4 of that row. Typing 'a' after 'a' gives type 100 and writes the row's last
        // column.
        short vowelCode = (short) text.charAt(pos - 1);

        // Telex keys pick a variant column; repeating the letter itself picks the last variant
        if ((type = "frxsjw".indexOf(vowel) + 1) == 0 && vowelCode == keyCode) {
            type = 100;
        }

        if (type == 0) {
            return false;
        }
        StringBuffer buffer = new StringBuffer();
        char[] chars = text.toCharArray();

        int i = 0;
        // First pass: the character is a plain base letter in column 0. When such a row is found,
        // only letters outside the table may follow it up to the caret, otherwise false is
        // returned without trying the fuzzy pass.
        while (i < vowelTable.length) {
            if (vowelTable[i][0] != vowelCode) {
                i++;
                continue;
            }

            boolean toneApplied = false;
            int caret = pos;
            // Letters outside the table (a closing consonant) may stand between it and the caret.
            while (caret < getCursor() && !inVowelTable(chars[caret])) {
                caret++;
            }
            if (caret != getCursor()) {
                return false;
            }
            if (type == 100) {
                toneApplied = true;
                chars[pos - 1] = (char) vowelTable[i][vowelTable[i].length - 1];
            } else if (type < vowelTable[i].length) {
                toneApplied = true;
                chars[pos - 1] = (char) vowelTable[i][type];
            }
            if (toneApplied) {
                buffer.append(chars);
                onSetText(buffer.toString());
                buffer.delete(0, buffer.length());
                return true;
            }
            break;
        }
        // Second pass: the character may already carry a mark, so every row and column is
        // searched. A row where nothing applies is passed over, and the search continues with the
        // next row. 'w' is never applied here, and this pass does not check what follows the
        // character.
        if (fuzzyFallback) {
            int i2 = 0;
            while (i2 < vowelTable.length) {
                int j = 0;
                while (j < vowelTable[i2].length) {
                    if (vowelTable[i2][j] != vowelCode) {
                        j++;
                        continue;
                    }
                    boolean toneApplied2 = false;
                    char insertChar = 0;
                    if (type != "frxsjw".length()) {
                        int keyIndex = type - 1;
                        char charAt = keyIndex >= 0 && keyIndex < "frxsjw".length()
                                ? "frxsjw".charAt(keyIndex) : '\0';
                        // Example: a character in column 4 of its row followed by 's' (type 4)
                        // matches here.
                        if (keyCode == charAt && j == type) {
                            // same tone key again: restore the base letter and keep the key as text
                            toneApplied2 = true;
                            chars[pos - 1] = (char) vowelTable[i2][0];
                            insertChar = (char) keyCode;
                        } else if (type == 100) {
                            toneApplied2 = true;
                            chars[pos - 1] = (char) vowelTable[i2][vowelTable[i2].length - 1];
                        } else if (type < vowelTable[i2].length) {
                            toneApplied2 = true;
                            chars[pos - 1] = (char) vowelTable[i2][type];
                        }
                    }
                    if (toneApplied2) {
                        buffer.append(chars);
                        if (insertChar != 0) {
                            // The key is put back right after the restored letter, or appended
                            // when pos is at the end, and the cursor moves past it.
                            if (pos < 0 || pos >= buffer.length()) {
                                buffer.append(insertChar);
                            } else {
                                buffer.insert(pos, insertChar);
                            }
                            onSetText(buffer.toString());
                            setCursor(pos + 1);
                        } else {
                            onSetText(buffer.toString());
                        }
                        buffer.delete(0, buffer.length());
                        return true;
                    }
                    break;
                }
                i2++;
            }
        }
        return false;
    }
}
