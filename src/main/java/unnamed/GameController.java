package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen canvas the toolkit paints on. It passes keys, pointer events, size changes and
 * visibility to the render surface (sb) that paints on it; drawing goes to the canvas's
 * off-screen buffer and is flushed region by region.
 */
public class GameController extends GameCanvas {
    private static GameController shown;
    private RenderSurface port;
    private Graphics buffer;

    public GameController() {
        super(false);
        setFullScreenMode(true);
    }

    final void setPort(RenderSurface port) {
        this.port = port;
    }

    /**
     * Graphics of the off-screen buffer, taken again after a size change.
     */
    final Graphics getBuffer() {
        if (this.buffer == null) {
            this.buffer = getGraphics();
        }
        return this.buffer;
    }

    protected void keyPressed(int keyCode) {
        if (this.port != null) {
            this.port.onKeyPressed(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        if (this.port != null) {
            this.port.onKeyReleased(keyCode);
        }
    }

    protected void pointerPressed(int x, int y) {
        if (this.port != null) {
            this.port.pointerPressed(x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        if (this.port != null) {
            this.port.pointerMoved(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (this.port != null) {
            this.port.pointerReleased(x, y);
        }
    }

    protected void sizeChanged(int w, int h) {
        this.buffer = null;
        if (this.port != null) {
            this.port.setGraphics(new Graphics2(getBuffer()));
        }
        AppContext context = AppContext.getInstance();
        if (context != null) {
            context.sizeChanged(w, h);
        }
    }

    protected void showNotify() {
        shown = this;
        refresh();
    }

    protected void hideNotify() {
        if (shown == this) {
            shown = null;
        }
        AppContext context = AppContext.getInstance();
        if (context != null) {
            context.onHide();
        }
    }

    /**
     * True while the canvas is on the phone's screen.
     */
    public static boolean isActive() {
        return shown != null;
    }

    /**
     * Paints the whole current form again.
     */
    public static void refresh() {
        AppContext context = AppContext.getInstance();
        EditorHost form = AppContext.getCurrentEditor();
        if (context != null && form != null) {
            context.repaint(form);
        }
    }
}
