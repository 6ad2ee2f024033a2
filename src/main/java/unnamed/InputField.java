package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text field of the toolkit: shows its text word-wrapped in a box (fill and border colours), or a
 * grey hint while empty. Fire (or a tap) on an editable field opens the phone's own text editor;
 * OK takes the edited text back. At most rows lines are shown (-1: as many as the text needs),
 * and with autoHeight the field grows with its text between the minimum and maximum heights.
 */
public class InputField extends Component implements CommandListener {
    private static final int MAX_LENGTH = 1000;

    private String text;
    private String hint;
    private int rows;
    private int fieldWidth;
    private int hintColor = 0x999999;
    private int borderColor = 0x999999;
    private int fillColor = 0xFFFFFF;
    private boolean borderVisible = true;
    private boolean editable = true;
    private boolean multiline = true;
    private int constraints = TextField.ANY;
    private int maxHeight = -1;
    public boolean autoHeight;
    private TextBox editor;
    private Command okCommand;
    private final Broadcaster actionListeners = new Broadcaster();

    public InputField(String text) {
        this(text, -1, 1);
    }

    public InputField() {
        this("");
    }

    /**
     * width -1 takes the width the layout gives.
     */
    public InputField(String text, int width, int rows) {
        this.text = text == null ? "" : text;
        this.fieldWidth = width;
        this.rows = rows;
        setStyleName("TextField");
        setFocusable(true);
    }

    public final String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
        repaint();
    }

    public final void setHint(String hint) {
        this.hint = hint;
        repaint();
    }

    public final void setHintColor(int rgb) {
        this.hintColor = rgb;
    }

    public final void setTextColor(int rgb) {
        getStyle().setTextColor(rgb);
        getSelectedStyle().setTextColor(rgb);
    }

    public final void setBorderColor(int rgb) {
        this.borderColor = rgb;
    }

    public final void setFillColor(int rgb) {
        this.fillColor = rgb;
    }

    public final void setBorderVisible(boolean visible) {
        this.borderVisible = visible;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * A multiline field (the default) wraps its text over its rows; otherwise it shows one line.
     */
    public final void setMultiline(boolean multiline) {
        this.multiline = multiline;
        invalidate();
        repaint();
    }

    /**
     * lcdui TextField constraints for the editor (ANY, NUMERIC, PHONENUMBER, ...).
     */
    public final void setInputMode(int constraints) {
        this.constraints = constraints;
    }

    public final void setConstraints(int constraints) {
        setInputMode(constraints);
    }

    public final void setMaxHeight(int height) {
        this.maxHeight = height;
    }

    /**
     * Told with the field as the event's data when an edit was taken back.
     */
    public final void setListener(ActionListener2 listener) {
        setActionListener(listener);
    }

    /** The field always wraps its text within its rows; there is nothing to scroll. */
    public final void setScrollable(boolean scrollable) {
    }

    public final void setText(String text, int rows) {
        this.rows = rows;
        setText(text);
    }

    public final void setActionListener(ActionListener2 listener) {
        this.actionListeners.addListener(listener);
    }

    private String[] lines(int width) {
        String shown = this.text.length() > 0 ? this.text : (this.hint != null ? this.hint : "");
        return Channel.wrap(shown, Math.max(1, width), this.multiline ? this.rows : 1, getStyle().getFont(), true);
    }

    protected Size createSize() {
        Style s = getStyle();
        TextHandle font = s.getFont();
        int w = this.fieldWidth >= 0 ? this.fieldWidth : font.width("W") * 10;
        int innerWidth = w - s.getMargin(1) - s.getMargin(3) - 4;
        int lineCount = !this.multiline ? 1 : this.rows > 0 && !this.autoHeight ? this.rows : Math.max(1, lines(innerWidth).length);
        int h = lineCount * font.getHeight() + s.getMargin(0) + s.getMargin(2) + 4;
        if (this.maxHeight >= 0) {
            h = Math.min(h, this.maxHeight);
        }
        return new Size(w, h);
    }

    public void paint(Graphics2 g) {
        Style s = getCurrentStyle();
        g.setColor(this.fillColor);
        g.fillRect(getX(), getY(), getWidth(), getHeight());
        if (this.borderVisible) {
            g.setColor(isFocused() ? s.getBackgroundColor() : this.borderColor);
            g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
        }
        TextHandle font = s.getFont();
        g.setFont(font);
        g.setColor(this.text.length() > 0 ? s.getTextColor() : this.hintColor);
        int x = getX() + s.getMargin(1) + 2;
        int y = getY() + s.getMargin(0) + 2;
        String[] shown = lines(getWidth() - s.getMargin(1) - s.getMargin(3) - 4);
        for (int i = 0; i < shown.length && y < getY() + getHeight(); i++) {
            g.drawString(shown[i], x, y);
            y += font.getHeight();
        }
    }

    public boolean handlesKey(int keyCode) {
        return AppContext.getGameAction(keyCode) == AppContext.FIRE;
    }

    public void keyReleased(int keyCode) {
        if (AppContext.getGameAction(keyCode) == AppContext.FIRE) {
            edit();
        }
    }

    public void pointerReleased(int px, int py) {
        if (contains(px, py)) {
            edit();
        }
    }

    /**
     * A picker put its choice in the field: the field takes the focus back and is drawn again.
     */
    public final void onRelease() {
        requestFocus();
        repaint();
    }

    /**
     * Opens the phone's text editor on this field's text.
     */
    public final void edit() {
        AppContext context = AppContext.getInstance();
        if (!this.editable || context == null || context.getMidlet() == null) {
            return;
        }
        this.editor = new TextBox(this.hint != null ? this.hint : "", this.text, MAX_LENGTH, this.constraints);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.editor.addCommand(this.okCommand);
        this.editor.addCommand(new Command("Cancel", Command.CANCEL, 2));
        this.editor.setCommandListener(this);
        Display.getDisplay(context.getMidlet()).setCurrent(this.editor);
    }

    /**
     * OK takes the text; both commands go back to the canvas.
     */
    public void commandAction(Command command, Displayable displayable) {
        AppContext context = AppContext.getInstance();
        if (command == this.okCommand) {
            final String edited = this.editor.getString();
            context.post(new Runnable() {
                public void run() {
                    setText(edited);
                    actionListeners.notifyEvent(new UiEvent(InputField.this));
                }
            });
        }
        this.editor = null;
        context.showCanvas();
    }
}
