package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The display of the toolkit (one instance, made by init). It keeps the form on the screen, takes
 * key and pointer events from the platform port, and runs a UI thread that handles, in order,
 * the queued input events and the Runnables given to post, then paints what was asked to be
 * repainted. Toolkit objects are only touched on that thread; post is the way there from others.
 */
public final class AppContext implements Runnable {
    /** Game actions (lcdui Canvas values). */
    public static final int UP = Canvas.UP;
    public static final int DOWN = Canvas.DOWN;
    public static final int LEFT = Canvas.LEFT;
    public static final int RIGHT = Canvas.RIGHT;
    public static final int FIRE = Canvas.FIRE;
    /** Key codes of the soft keys and the fire (middle) key on Series 40 phones. */
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int FIRE_KEY = -5;

    private static final int EVENT_KEY_PRESSED = 1;
    private static final int EVENT_KEY_RELEASED = 2;
    private static final int EVENT_POINTER_PRESSED = 3;
    private static final int EVENT_POINTER_DRAGGED = 4;
    private static final int EVENT_POINTER_RELEASED = 5;
    private static final int EVENT_SIZE_CHANGED = 6;

    /**
     * Lock of the UI thread's queues (also the paint queue's lock in RenderSurface). Notified
     * whenever there is work.
     */
    public static final Object lock = new Object();

    private static AppContext instance;
    private static EditorHost current;

    private final MIDlet midlet;
    private final GameController canvas;
    private final TextEngine textEngine = new TextEngine();
    private RenderSurface surface;
    private final Vector events = new Vector();
    private final Vector serialCalls = new Vector();
    private Thread uiThread;
    private boolean fullScreen = true;
    private String screenName;
    // The keys pressed on the canvas and not released yet (Integer), in the order pressed.
    private final Vector heldKeys = new Vector();
    // Alerts asked for and not on the display yet (see showAlert).
    private final Vector pendingAlerts = new Vector();

    private AppContext(MIDlet midlet, GameController canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /**
     * Makes the display for the MIDlet with its canvas, puts the canvas on the phone's screen
     * and starts the UI thread. The render surface comes later (setRenderSurface, through
     * KeyUtil.setFormClass); until then nothing is painted.
     */
    public static void init(MIDlet midlet, GameController canvas) {
        instance = new AppContext(midlet, canvas);
        current = null;
        RenderSurface.setLock(lock);
        if (midlet != null && canvas != null) {
            Display.getDisplay(midlet).setCurrent(canvas);
        }
        instance.uiThread = new Thread(instance, "UI");
        instance.uiThread.start();
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getDispatcher() {
        return instance;
    }

    public final MIDlet getMidlet() {
        return this.midlet;
    }

    public final GameController getCanvas() {
        return this.canvas;
    }

    public final RenderSurface getRenderSurface() {
        return this.surface;
    }

    /**
     * Installs the platform port that paints on the canvas and repaints the current form.
     */
    public final void setRenderSurface(RenderSurface surface) {
        this.surface = surface;
        sizeChanged(surface.getWidth(), surface.getHeight());
    }

    public final TextEngine textEngine() {
        return this.textEngine;
    }

    // ---- screen ----

    public final int getScreenWidth() {
        if (this.surface != null) {
            return this.surface.getWidth();
        }
        return this.canvas != null ? this.canvas.getWidth() : 240;
    }

    public final int getScreenHeight() {
        if (this.surface != null) {
            return this.surface.getHeight();
        }
        return this.canvas != null ? this.canvas.getHeight() : 320;
    }

    public final int getWidth() {
        return getScreenWidth();
    }

    static int screenWidth() {
        return instance != null ? instance.getScreenWidth() : 240;
    }

    /**
     * True on a touch screen.
     */
    public final boolean isLoggingEnabled() {
        return this.canvas != null && this.canvas.hasPointerEvents();
    }

    /**
     * True when the shorter side of the screen is more than 240 pixels.
     */
    public final boolean isLargeScreen() {
        return Math.min(getScreenWidth(), getScreenHeight()) > 240;
    }

    /**
     * Game action of a key: the Series 40 codes -1 to -5 are up, down, left, right and fire;
     * other keys as the canvas maps them.
     */
    public static int getGameAction(int keyCode) {
        switch (keyCode) {
        case -1:
            return UP;
        case -2:
            return DOWN;
        case -3:
            return LEFT;
        case -4:
            return RIGHT;
        case FIRE_KEY:
            return FIRE;
        default:
        }
        if (keyCode < 0 || instance == null || instance.canvas == null) {
            return 0;
        }
        try {
            return instance.canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    // ---- forms ----

    /**
     * The form on the screen, or null.
     */
    public static EditorHost getCurrentEditor() {
        return current;
    }

    /**
     * What the phone's display shows (the canvas, or a native screen such as a text editor).
     */
    public static Object getCurrentDisplayable() {
        if (instance == null || instance.midlet == null) {
            return null;
        }
        return Display.getDisplay(instance.midlet).getCurrent();
    }

    /**
     * Puts the form on the screen (on the UI thread; from another thread it is posted).
     */
    public final void show(EditorHost form) {
        if (!isUiThread()) {
            post(new FormShower(form));
            return;
        }
        EditorHost old = current;
        current = form;
        if (old != null && old != form) {
            old.onHide();
        }
        if (this.canvas != null && form.isFullScreen() != this.fullScreen) {
            // The canvas reports its new size through sizeChanged, which lays the form out again.
            this.fullScreen = form.isFullScreen();
            this.canvas.setFullScreenMode(this.fullScreen);
        }
        form.fitScreen(getScreenWidth(), getScreenHeight());
        form.enterScreen();
        repaint(form);
    }

    /**
     * Position of the focus on the form on the screen (see EditorHost.getTabIndex), 0 without one.
     */
    public final int getCurrentIndex() {
        return current != null ? current.getTabIndex() : 0;
    }

    /**
     * Screen-view tracking stand-in: records the name of the screen being opened, nothing more.
     */
    public final void trackScreen(String name) {
        this.screenName = name;
    }

    public final void logScreen(String name) {
        trackScreen(name);
    }

    public final void setCurrentScreen(String name) {
        trackScreen(name);
    }

    public final void setTitle(String name) {
        trackScreen(name);
    }

    public final void post(String name) {
        trackScreen(name);
    }

    public final void track(String name) {
        trackScreen(name);
    }

    public final void setStatus(String name) {
        trackScreen(name);
    }

    public final void showText(String name) {
        trackScreen(name);
    }

    /**
     * The screen name last recorded by trackScreen.
     */
    public final String getScreenName() {
        return this.screenName;
    }

    public final void dispatch(EditorHost form, boolean reverse) {
        show(form);
    }

    /**
     * Brings the canvas back onto the phone's display (after a native screen).
     */
    public final void showCanvas() {
        if (this.midlet != null && this.canvas != null) {
            Display.getDisplay(this.midlet).setCurrent(this.canvas);
        }
        if (current != null) {
            repaint(current);
        }
    }

    /**
     * Shows a phone alert over the canvas; when it ends the canvas comes back. The phone carries
     * out a switch to the canvas (showCanvas) later, in order on its event thread, so the alert
     * goes through the same queue: a switch asked for before it cannot take it away.
     */
    public final void showAlert(final Alert alert) {
        if (this.midlet != null && this.canvas != null) {
            final Display display = Display.getDisplay(this.midlet);
            this.pendingAlerts.addElement(alert);
            display.callSerially(new Runnable() {
                public void run() {
                    synchronized (pendingAlerts) {
                        if (pendingAlerts.removeElement(alert)) {
                            display.setCurrent(alert, canvas);
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes the alert away when it is still on the display; one not shown yet is not shown.
     */
    public final void hideAlert(Alert alert) {
        synchronized (this.pendingAlerts) {
            if (!this.pendingAlerts.removeElement(alert) && getCurrentDisplayable() == alert) {
                showCanvas();
            }
        }
    }

    /**
     * Queues c to be painted by the UI thread.
     */
    final void repaint(Callback2 c) {
        if (this.surface != null) {
            this.surface.addDrawable(c);
        }
    }

    // ---- serial calls ----

    /**
     * Vibrates the phone for ms milliseconds (nothing without a MIDlet).
     */
    public final void vibrate(int ms) {
        if (this.midlet != null) {
            Display.getDisplay(this.midlet).vibrate(ms);
        }
    }

    /**
     * Runs r on the UI thread after what is queued already.
     */
    public final void post(Runnable r) {
        synchronized (lock) {
            this.serialCalls.addElement(r);
            lock.notifyAll();
        }
    }

    public final void runLater(Runnable r) {
        post(r);
    }

    /**
     * There are no transition effects: null.
     */
    public final Object getTransition() {
        return null;
    }

    public final boolean isUiThread() {
        return Thread.currentThread() == this.uiThread;
    }

    // ---- input from the port ----

    public final void keyPressed(int keyCode) {
        this.heldKeys.addElement(new Integer(keyCode));
        sendEvent(EVENT_KEY_PRESSED, keyCode);
    }

    /**
     * A release whose press the canvas did not get is dropped: that press went to an alert on top
     * and closed it, and one key does one thing. Keys pressed and released overlapping (typing at
     * a normal pace) each keep their release.
     */
    public final void keyReleased(int keyCode) {
        if (!this.heldKeys.removeElement(new Integer(keyCode))) {
            return;
        }
        sendEvent(EVENT_KEY_RELEASED, keyCode);
    }

    public final void pointerPressed(int[] x, int[] y) {
        queue(new int[] {EVENT_POINTER_PRESSED, x[0], y[0]});
    }

    public final void pointerDragged(int[] x, int[] y) {
        queue(new int[] {EVENT_POINTER_DRAGGED, x[0], y[0]});
    }

    public final void pointerReleased(int[] x, int[] y) {
        queue(new int[] {EVENT_POINTER_RELEASED, x[0], y[0]});
    }

    /**
     * Queues an input event: 1 key pressed, 2 key released (param is the key code).
     */
    public final void sendEvent(int event, int param) {
        queue(new int[] {event, param, 0});
    }

    /**
     * The canvas changed size: the form is laid out again.
     */
    public final void sizeChanged(int width, int height) {
        queue(new int[] {EVENT_SIZE_CHANGED, width, height});
    }

    /**
     * The canvas was hidden: a press in progress is dropped.
     */
    public final void onHide() {
        this.heldKeys.removeAllElements();
        synchronized (lock) {
            this.events.removeAllElements();
        }
    }

    private void queue(int[] event) {
        synchronized (lock) {
            this.events.addElement(event);
            lock.notifyAll();
        }
    }

    /**
     * Handles the queued input events and then the posted Runnables, in order, on the calling
     * thread (the UI thread).
     */
    public final void flushEvents() {
        while (true) {
            int[] event = null;
            Runnable call = null;
            synchronized (lock) {
                if (!this.events.isEmpty()) {
                    event = (int[]) this.events.elementAt(0);
                    this.events.removeElementAt(0);
                } else if (!this.serialCalls.isEmpty()) {
                    call = (Runnable) this.serialCalls.elementAt(0);
                    this.serialCalls.removeElementAt(0);
                } else {
                    return;
                }
            }
            if (event != null) {
                handleEvent(event);
            } else {
                call.run();
            }
        }
    }

    private void handleEvent(int[] event) {
        EditorHost form = current;
        if (event[0] == EVENT_SIZE_CHANGED) {
            if (form != null) {
                form.fitScreen(event[1], event[2]);
                repaint(form);
            }
            return;
        }
        if (form == null) {
            return;
        }
        // An open options menu takes the keys before the form, whose own key handling (screens
        // override keyPressed) would act on them first.
        if ((event[0] == EVENT_KEY_PRESSED || event[0] == EVENT_KEY_RELEASED) && form.getMenuBar().isMenuShown()) {
            form.getMenuBar().menuKey(event[1], event[0] == EVENT_KEY_PRESSED);
            return;
        }
        switch (event[0]) {
        case EVENT_KEY_PRESSED:
            form.keyPressed(event[1]);
            break;
        case EVENT_KEY_RELEASED:
            form.keyReleased(event[1]);
            break;
        case EVENT_POINTER_PRESSED:
            form.pointerPressed(event[1], event[2]);
            break;
        case EVENT_POINTER_DRAGGED:
            form.pointerDragged(event[1], event[2]);
            break;
        case EVENT_POINTER_RELEASED:
            form.pointerReleased(event[1], event[2]);
            break;
        default:
        }
    }

    /**
     * One round of the UI thread's work: input, posted calls, painting.
     */
    public final void runPending() {
        flushEvents();
        if (this.surface != null) {
            this.surface.flushQueue();
        }
    }

    /**
     * The UI thread: works while there is work, otherwise waits on the lock.
     */
    public final void run() {
        while (instance == this) {
            try {
                runPending();
                synchronized (lock) {
                    if (this.events.isEmpty() && this.serialCalls.isEmpty()
                            && (this.surface == null || !this.surface.isPending())) {
                        lock.wait(100);
                    }
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // A failing handler must not stop the UI thread.
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted by show from other threads and by setRenderSurface.
     */
    private static final class FormShower implements Runnable {
        private final EditorHost form;

        FormShower(EditorHost form) {
            this.form = form;
        }

        public void run() {
            AppContext.getInstance().show(this.form);
        }
    }
}
