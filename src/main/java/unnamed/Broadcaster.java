/*
 * Keeps a list of listeners with no duplicates and delivers five kinds of notification to them:
 * resize ranges, chosen text, UI events, index changes and component focus changes. Each notify
 * method copies the listeners into an array of its own listener type under the object's lock, then
 * dispatches outside the lock. It dispatches directly when already on the UI thread, otherwise it
 * posts a task to AppContext. Every registered listener must implement the type used by whichever
 * notify method is called, because the copy casts each one.
 */
package unnamed;

import java.util.Vector;

public final class Broadcaster {
    private boolean active = false;
    private Vector listeners;
    private Object[] pending;
    private Object pendingArg;
    private static boolean dispatching = false;
    private final Runnable dispatcher = new TaskRunner(this);

    /**
     * Creates the Vector on first use. Adding a listener that is already present, compared by
     * equals, does nothing.
     */
    public final synchronized void addListener(Object listener) {
        if(this.listeners == null) {
            this.listeners = new Vector();
        }

        if(!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }

    }

    /**
     * Removing from a broadcaster that has never had listeners, or removing an absent listener,
     * does nothing.
     */
    public final synchronized void removeListener(Object listener) {
        if(this.listeners != null) {
            this.listeners.removeElement(listener);
        }

    }

    /**
     * Does nothing when no listeners are registered. Listeners get the two values swapped:
     * notifyRange(2, 9) reaches onResize(9, 2).
     */
    public final void notifyRange(int start, int end) {
        if(this.listeners != null && this.listeners.size() != 0) {
            ResizeListener[] resizeListeners;
            // Because dispatch loops over this copy rather than the Vector, listeners can add or
            // remove themselves during dispatch without disturbing the loop.
            synchronized(this) {
                resizeListeners = new ResizeListener[this.listeners.size()];

                for(int i = 0; i < resizeListeners.length; ++i) {
                    resizeListeners[i] = (ResizeListener)this.listeners.elementAt(i);
                }
            }

            if(AppContext.getInstance().isUiThread()) {
                dispatchResize(resizeListeners, end, start);
            } else {
                // The snapshot and the argument are exposed to the posted TaskRunner through
                // pending and pendingArg. Both fields are set back to null as soon as post
                // returns.
                this.pending = resizeListeners;
                this.pendingArg = new int[]{end, start};
                AppContext.getInstance().post(new TaskRunner(this));
                this.pending = null;
                this.pendingArg = null;
            }

        }
    }

    public final void notifyText(String text, Style info) {
        if(this.listeners != null && this.listeners.size() != 0) {
            PathCallback[] callbacks;
            synchronized(this) {

                callbacks = new PathCallback[this.listeners.size()];

                for(int i = 0; i < callbacks.length; ++i) {
                    callbacks[i] = (PathCallback)this.listeners.elementAt(i);
                }
            }

            if(AppContext.getInstance().isUiThread()) {
                dispatchText(callbacks, text, info);
            } else {
                // Text notifications capture their arguments in final locals for an anonymous task
                // instead of using the shared pending fields.
                final PathCallback[] deferredCallbacks = callbacks;
                final String deferredText = text;
                final Style deferredInfo = info;
                AppContext.getInstance().post(new Runnable() {
                    public void run() {
                        dispatchText(deferredCallbacks, deferredText, deferredInfo);
                    }
                });
            }

        }
    }

    private static void dispatchResize(ResizeListener[] listeners, int v1, int v2) {
        for(int i = 0; i < listeners.length; ++i) {
            listeners[i].onResize(v1, v2);
        }

    }

    private static void dispatchText(PathCallback[] callbacks, String text, Style info) {
        for(int i = 0; i < callbacks.length; ++i) {
            callbacks[i].onPathChosen(text, info);
        }

    }

    private static void dispatchSizeChanged(PositionListener[] listeners, int index, int total) {
        for(int i = 0; i < listeners.length; ++i) {
            listeners[i].onSizeChanged(index, total);
        }

    }

    public final void notifyEvent(UiEvent event) {
        if(this.listeners != null && this.listeners.size() != 0) {
            ActionListener2[] target;
            synchronized(this) {
                target = new ActionListener2[this.listeners.size()];

                for(int i = 0; i < target.length; ++i) {
                    target[i] = (ActionListener2)this.listeners.elementAt(i);
                }
            }

            if(AppContext.getInstance().isUiThread()) {
                dispatchEvent(target, event);
            } else {
                this.pending = target;
                this.pendingArg = event;
                AppContext.getInstance().post(new TaskRunner(this));
                this.pending = null;
                this.pendingArg = null;
            }

        }
    }

    public final void notifyIndex(int index, int total) {
        if(this.listeners != null && this.listeners.size() != 0) {
            PositionListener[] positionListeners;
            synchronized(this) {
                positionListeners = new PositionListener[this.listeners.size()];

                for(int i = 0; i < positionListeners.length; ++i) {
                    positionListeners[i] = (PositionListener)this.listeners.elementAt(i);
                }
            }

            if(AppContext.getInstance().isUiThread()) {
                dispatchSizeChanged(positionListeners, index, total);
            } else {
                this.pending = positionListeners;
                this.pendingArg = new int[]{index, total};
                AppContext.getInstance().post(new TaskRunner(this));
                this.pending = null;
                this.pendingArg = null;
            }

        }
    }

    /**
     * The consumed check runs before each listener, so the first listener that consumes the event
     * stops delivery to the rest.
     */
    private static void dispatchEvent(ActionListener2[] arrListeners, UiEvent event) {
        for(int i = 0; i < arrListeners.length; ++i) {
            if(!event.isConsumed()) {
                arrListeners[i].actionPerformed(event);
            }
        }

    }

    public final void notifyAd(Component ad) {
        if(this.listeners != null && this.listeners.size() != 0) {
            TaskListener[] taskListeners;
            synchronized(this) {
                taskListeners = new TaskListener[this.listeners.size()];

                for(int i = 0; i < taskListeners.length; ++i) {
                    taskListeners[i] = (TaskListener)this.listeners.elementAt(i);
                }
            }

            if(AppContext.getInstance().isUiThread()) {
                dispatchAd(taskListeners, ad);
            } else {
                this.pending = taskListeners;
                this.pendingArg = ad;
                AppContext.getInstance().post(new TaskRunner(this));
                this.pending = null;
                this.pendingArg = null;
            }

        }
    }

    /**
     * A focused component triggers handleStart on every listener, and an unfocused one triggers
     * handleStop. ListListener uses these calls to show or clear a menu label.
     */
    private static void dispatchAd(TaskListener[] taskListeners, Component component) {

        if (component.isFocused()) {
            for (int i = 0; i < taskListeners.length; i++) {
                taskListeners[i].handleStart(component);
            }
        } else {
            for (int i = 0; i < taskListeners.length; i++) {
                taskListeners[i].handleStop(component);
            }

        }
    }

    // Access helpers for the deferred dispatch task
    static boolean isActive(Broadcaster broadcaster) {
        // Always returns false, whatever the broadcaster's active field holds.
        return false;
    }

    static Object getPendingArg(Broadcaster broadcaster) {
        return broadcaster.pendingArg;
    }

    static Object[] getPending(Broadcaster broadcaster) {
        return broadcaster.pending;
    }

    /**
     * These static forwarders ignore the broadcaster argument and call the private dispatch method
     * of the same name.
     */
    static void dispatchEvent(Broadcaster broadcaster, ActionListener2[] arrListeners, UiEvent event) {
        dispatchEvent(arrListeners, event);
    }

    static void dispatchAd(Broadcaster broadcaster, TaskListener[] taskListeners, Component component) {
        dispatchAd(taskListeners, component);
    }

    static void dispatchResize(Broadcaster broadcaster, ResizeListener[] listeners, int v1, int v2) {
        dispatchResize(listeners, v1, v2);
    }

    static void dispatchSizeChanged(Broadcaster broadcaster, PositionListener[] listeners, int index, int total) {
        dispatchSizeChanged(listeners, index, total);
    }

    static void dispatchText(Broadcaster broadcaster, PathCallback[] callbacks, String text, Style info) {
        dispatchText(callbacks, text, info);
    }

    /**
     * Both clear helpers set the field to null and return null, whatever value is passed in.
     */
    static Object clearPendingArg(Broadcaster broadcaster, Object value) {
        broadcaster.pendingArg = null;
        return null;
    }

    static Object[] clearPending(Broadcaster broadcaster, Object[] values) {
        broadcaster.pending = null;
        return null;
    }
}
