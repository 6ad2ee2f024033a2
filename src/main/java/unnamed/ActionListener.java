/*
 * Reacts to a UI event on a HomeScreen2 by filling a ConfigStore with mode 42 and the content
 * panel's count. It then acts on the selected ImageEntry's size: -111 queues the bundle, -112
 * sends a LogoutRequest, and any other size does nothing.
 */
package unnamed;

final class ActionListener implements ActionListener2 {

    private final HomeScreen2 owner;

    ActionListener(HomeScreen2 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(UiEvent event) {
        ConfigStore bundle = new ConfigStore();

        bundle.setMode(42);
        bundle.setCount(HomeScreen2.getContentPanel(this.owner).getCount());

        int result;

        if ((result = ((ImageEntry) HomeScreen2.getContentPanel(this.owner).getSelectedItem()).getSize()) == -111) {
            PendingQueue.push(bundle);
            // The controller receives a new ConfigStore, not the one pushed onto PendingQueue.
            bundle = new ConfigStore();
            AppController.getInstance().handleBundle(bundle);
        } else if (result == -112) {
            ApiRequest request = new LogoutRequest(112, AppData.sessionKey, "", "", new LogoutListener(this, bundle));

            // The id is also kept as the owner's pageIndex, which ResetListener sets back to -1.
            this.owner.pageIndex = AppData.nextId();
            request.setRequestId(this.owner.pageIndex);
            RequestQueue.getInstance().enqueue(request);
            HomeScreen2.loadUserData(this.owner, Resources.get(619));
        }
    }

    static HomeScreen2 getOwner(ActionListener listener) {
        return listener.owner;
    }
}
