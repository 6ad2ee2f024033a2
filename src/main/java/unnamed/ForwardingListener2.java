/*
 * Navigation callback that hands the reader's data to the owner Controller's handler, so forward
 * and back events are handled identically.
 */
package unnamed;

final class ForwardingListener2 implements NavigationListener {
    private final Controller owner;

    ForwardingListener2(Controller owner) {
        this.owner = owner;
    }

    public final void onForward(PacketReader reader) {
        Controller.getHandler(this.owner).handle(reader.getData());
    }

    public final void onBack(PacketReader reader) {
        Controller.getHandler(this.owner).handle(reader.getData());
    }
}
