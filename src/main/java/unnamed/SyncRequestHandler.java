/*
 * On an action, queues a ConfigStore holding the dialog's selected index, its item count and the
 * screen's mode under mode 30, then sends a separate bundle with level 156 through the controller.
 */
package unnamed;

final class SyncRequestHandler
    implements ActionListener2
{
    private final GroupChatScreen owner;
    SyncRequestHandler(GroupChatScreen gs)
    {
        super();
        owner = gs;
    }

    public final void actionPerformed(UiEvent actionevent)
    {
        ConfigStore param = new ConfigStore();
        param.setMode(30);
        param.setIndex(GroupChatScreen.getDialog(owner).getSelectedIndex());
        param.setCount(GroupChatScreen.getDialog(owner).getItemCount());
        param.setLevel(GroupChatScreen.getMode(owner));
        PendingQueue.push(param);
        param = new ConfigStore();
        param.setLevel(156);
        AppController.getInstance().sendBundle(param);
    }

}
