/*
 * Holds an event dispatcher and a size object, and addListener forwards each listener to the
 * dispatcher.
 */
package unnamed;

class StateHolder {
    EventDispatcher dispatcher = new EventDispatcher();
    Dimensions size = new Dimensions();

    public StateHolder(AppState state) {
    }

    /**
	 * Adds listener.
	 */
	public final void addListener(Listener listener) {
		dispatcher.addListener(listener);
	}

}
