/*
 * On success, asks the controller to sync the members of the conversation given at construction,
 * with the sync flag given then and false; the result itself is not read and errors are ignored.
 */
package unnamed;

final class RetryLoadListener implements Callback {

    private final boolean sync;
    private final GroupInfo conversation;
    private final AppController controller;

    RetryLoadListener(AppController controller, boolean sync, GroupInfo conversation) {
        this.controller = controller;
        this.sync = sync;
        this.conversation = conversation;
    }

    public final void onSuccess(PacketReader result) {
        controller.syncMembers(sync, conversation, false);
    }

    public final void onError(PacketReader result) {
    }
}
