package unnamed;

final class ShutdownTask2 implements Runnable {

	private final AppController owner;
	
	ShutdownTask2(AppController appController) {
		this.owner = appController;
	}
	
	@Override
	public final void run() {
		// Any screen may be null. Each one is checked on its own, so a missing screen never stops
		// the ones after it from being released.
		if (AppController.groupChatScreen(this.owner) != null) {
			AppController.groupChatScreen(this.owner).release();
		}
		if (AppController.notifyScreen(this.owner) != null) {
			AppController.notifyScreen(this.owner).releaseNotifications();
		}
		if (AppController.fileScreen(this.owner) != null) {
			AppController.fileScreen(this.owner).releaseFiles();
		}
		if (AppController.loadingScreen(this.owner) != null) {
			AppController.loadingScreen(this.owner).releaseLoading();
		}
		if (AppController.inviteScreen(this.owner) != null) {
			AppController.inviteScreen(this.owner).releaseInvites();
		}
		if (AppController.callScreen(this.owner) != null) {
			AppController.callScreen(this.owner).release();
		}
		if (AppController.privateChatScreen(this.owner) != null) {
			AppController.privateChatScreen(this.owner).release();
		}
	}
}
