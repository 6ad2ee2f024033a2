package unnamed;

final class ShutdownTask2 implements Runnable {

	private final AppController owner;
	
	ShutdownTask2(AppController appController) {
		this.owner = appController;
	}
	
	@Override
	public final void run() {
		// Posted after group and message updates (AppController.postUpdateEvent): the open screens
		// are laid out and drawn again. Any screen may be null; each one is checked on its own.
		if (AppController.groupChatScreen(this.owner) != null) {
			AppController.groupChatScreen(this.owner).refresh();
		}
		if (AppController.notifyScreen(this.owner) != null) {
			AppController.notifyScreen(this.owner).refresh();
		}
		if (AppController.fileScreen(this.owner) != null) {
			AppController.fileScreen(this.owner).refresh();
		}
		if (AppController.loadingScreen(this.owner) != null) {
			AppController.loadingScreen(this.owner).refresh();
		}
		if (AppController.inviteScreen(this.owner) != null) {
			AppController.inviteScreen(this.owner).refresh();
		}
		if (AppController.callScreen(this.owner) != null) {
			AppController.callScreen(this.owner).refresh();
		}
		if (AppController.privateChatScreen(this.owner) != null) {
			AppController.privateChatScreen(this.owner).refresh();
		}
		if (AppController.contactScreen(this.owner) != null) {
			AppController.contactScreen(this.owner).refresh();
		}
	}
}
