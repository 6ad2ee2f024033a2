package unnamed;

final class ResetListener implements Listener {

    private final HomeScreen owner;

    ResetListener(HomeScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int i) {
    }

    public final void onComplete(int i) {
        owner.pageIndex = -1;
        HomeScreen.disconnect(owner);
    }
}
