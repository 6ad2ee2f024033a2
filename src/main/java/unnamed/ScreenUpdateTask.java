/*
 * Runnable that calls connect on its screen with the host, port, user and password read through
 * ConnectedScreen's static accessors, passing its two flags and false as the last argument.
 */
package unnamed;

final class ScreenUpdateTask implements Runnable {
    private final boolean animated;
    private final boolean silent;
    private final ConnectedScreen owner;

    ScreenUpdateTask(ConnectedScreen owner, boolean animated, boolean silent) {
        this.owner = owner;
        this.animated = animated;
        this.silent = silent;
    }

    public final void run() {
        this.owner.connect(ConnectedScreen.getHost(this.owner), ConnectedScreen.getPort(this.owner), ConnectedScreen.getUser(this.owner), ConnectedScreen.getPassword(this.owner), this.animated, this.silent, false);
    }
}
