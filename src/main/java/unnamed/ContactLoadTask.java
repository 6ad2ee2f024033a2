package unnamed;

/**
 * Made by AppController.loadContacts each time a message names a group the account does not
 * know and the group list is asked for again: it counts that load and its time on the
 * controller, so that three loads may go out in a row and then none until 120 s after the last
 * one, and frees the next message to ask again.
 */
final class ContactLoadTask {

    ContactLoadTask(AppController controller) {
        AppController.countContactLoad(controller);
    }
}
