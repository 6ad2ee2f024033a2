/*
 * Stand-in for javax.microedition.lcdui.Gauge (MIDP 2.0), shadowing MicroEmulator's, whose
 * preferred size is never set, so its Alert.setIndicator refuses every gauge ("This gauge cannot
 * be added to an Alert"). Here the preferred size starts unlocked (-1, -1), as MIDP has it, so a
 * non-interactive gauge without label or commands can be an alert's progress indicator (the
 * program's wait and progress dialogs). Value rules and drawing are as in MicroEmulator: a bar
 * for a definite range, a running block for an indefinite one.
 */
package javax.microedition.lcdui;

public class Gauge extends Item {
    public static final int INDEFINITE = -1;
    public static final int CONTINUOUS_IDLE = 0;
    public static final int INCREMENTAL_IDLE = 1;
    public static final int CONTINUOUS_RUNNING = 2;
    public static final int INCREMENTAL_UPDATING = 3;

    static int HEIGHT = 15;
    static int PAINT_TIMEOUT = 500;
    private static final int INDEFINITE_FRAMES = 4;

    int value;
    int maxValue;
    boolean interactive;
    int prefWidth = -1;
    int prefHeight = -1;
    private int indefiniteFrame;

    public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
        super(label);
        this.interactive = interactive;
        setMaxValue(maxValue);
        setValue(initialValue);
    }

    public void setValue(int value) {
        if (hasIndefiniteRange()) {
            if (value != CONTINUOUS_IDLE && value != CONTINUOUS_RUNNING && value != INCREMENTAL_IDLE
                    && value != INCREMENTAL_UPDATING) {
                throw new IllegalArgumentException();
            }
            if (value == INCREMENTAL_UPDATING && this.value == INCREMENTAL_UPDATING) {
                updateIndefiniteFrame();
            } else {
                this.value = value;
                repaint();
            }
        } else {
            this.value = Math.min(Math.max(value, 0), this.maxValue);
            repaint();
        }
    }

    public int getValue() {
        return this.value;
    }

    public void setMaxValue(int maxValue) {
        if (maxValue > 0) {
            this.maxValue = maxValue;
            setValue(getValue());
            return;
        }
        if (isInteractive() || maxValue != INDEFINITE) {
            throw new IllegalArgumentException();
        }
        if (this.maxValue != INDEFINITE) {
            this.maxValue = INDEFINITE;
            this.value = INCREMENTAL_IDLE;
            repaint();
        }
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public boolean isInteractive() {
        return this.interactive;
    }

    boolean hasIndefiniteRange() {
        return !isInteractive() && getMaxValue() == INDEFINITE;
    }

    void updateIndefiniteFrame() {
        if (hasIndefiniteRange() && (getValue() == CONTINUOUS_RUNNING || getValue() == INCREMENTAL_UPDATING)) {
            this.indefiniteFrame = this.indefiniteFrame + 1 < INDEFINITE_FRAMES ? this.indefiniteFrame + 1 : 0;
            repaint();
        }
    }

    int getHeight() {
        return super.getHeight() + HEIGHT;
    }

    boolean isFocusable() {
        return this.interactive;
    }

    void keyPressed(int keyCode) {
        if (Display.getGameAction(keyCode) == Canvas.LEFT && this.value > 0) {
            this.value--;
            repaint();
        } else if (Display.getGameAction(keyCode) == Canvas.RIGHT && this.value < this.maxValue) {
            this.value++;
            repaint();
        }
    }

    int paint(Graphics g) {
        super.paintContent(g);
        g.translate(0, super.getHeight());
        int width = this.owner.getWidth();
        if (hasFocus()) {
            g.drawRect(2, 2, width - 5, HEIGHT - 5);
        }
        if (hasIndefiniteRange()) {
            if (getValue() == CONTINUOUS_IDLE || getValue() == INCREMENTAL_IDLE) {
                g.drawRect(4, 4, width - 9, HEIGHT - 9);
            } else {
                // a block of half a quarter of the bar, moving one step a frame, wrapping round
                int block = ((width - 8) << 1) / INDEFINITE_FRAMES;
                int x = (block >>> 1) * this.indefiniteFrame;
                int wrapped = 0;
                if (x + block > width - 8) {
                    wrapped = x + block - (width - 8);
                    block -= wrapped;
                }
                g.fillRect(4 + x, 4, block, HEIGHT - 8);
                if (wrapped != 0) {
                    g.fillRect(4, 4, wrapped, HEIGHT - 8);
                }
            }
        } else {
            g.fillRect(4, 4, (width - 8) * this.value / this.maxValue, HEIGHT - 8);
        }
        g.translate(0, -super.getHeight());
        return getHeight();
    }

    int traverse(int gameKeyCode, int top, int bottom, boolean action) {
        if (gameKeyCode == Canvas.UP) {
            return top > 0 ? -top : Integer.MAX_VALUE;
        }
        if (gameKeyCode == Canvas.DOWN) {
            return getHeight() > bottom ? getHeight() - bottom : Integer.MAX_VALUE;
        }
        return 0;
    }

    public void setPreferredSize(int width, int height) {
        if (getOwner() instanceof Alert) {
            return;
        }
        super.setPreferredSize(width, height);
    }

    public void setLayout(int layout) {
        if (this.owner instanceof Alert) {
            return;
        }
        super.setLayout(layout);
    }

    public void setLabel(String label) {
        if (this.owner instanceof Alert) {
            return;
        }
        super.setLabel(label);
    }

    public void addCommand(Command cmd) {
        if (this.owner instanceof Alert) {
            return;
        }
        super.addCommand(cmd);
    }

    public void setDefaultCommand(Command cmd) {
        if (this.owner instanceof Alert) {
            return;
        }
        super.setDefaultCommand(cmd);
    }

    public void setItemCommandListener(ItemCommandListener listener) {
        if (this.owner instanceof Alert) {
            return;
        }
        super.setItemCommandListener(listener);
    }
}
