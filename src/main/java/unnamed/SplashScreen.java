/*
 * Runs the startup splash: startLogin checks local storage and saved session data, chooses a
 * pending action code, and, except for the immediate login path, starts a thread whose run waits
 * 3.5 seconds before dispatching that action to AppController. run clears the shared splash image
 * when it ends, which makes paint drop the logo and version text.
 */
package unnamed;

public final class SplashScreen extends EditorHost implements Runnable
{
    /**
     * -1 means no action chosen; run then only clears the image.
     */
    private int pendingAction;
    /**
     * Loaded once when the class loads and nulled after the splash, so a later instance would
     * paint only the background.
     */
    private static Image2 splashImage;
    private String versionText;

    public SplashScreen() {
        this.pendingAction = -1;
        this.versionText = String.valueOf(StringResources.get(265)) + " " + "1.2.8";
    }

    static {
        SplashScreen.splashImage = null;
        SplashScreen.splashImage = Resources.loadImage("63");
    }

    public final void run() {
        try {
            Thread.sleep(3500L);
        }
        catch (InterruptedException ex) {}
        // Only the 110 path queues this mode-1 store in PendingQueue; the other paths configure
        // and hand it on directly.
        ConfigStore push = new ConfigStore();
        if (this.pendingAction == 110) {
            push.setMode(1);
            PendingQueue.push(push);
            final ConfigStore configStore = new ConfigStore();
            configStore.put("MANUAL_ACTIVATION", "true");
            configStore.setLevel(122);
            AppController.getInstance().showManualActivation(configStore);
        }
        else if (this.pendingAction == 113) {
            AppController.getInstance().onNetworkState(true);
            push.setMode(1);
            push.setLevel(129);
            AppController.getInstance().startSession(push);
        }
        else if (this.pendingAction == 114) {
            AppController.getInstance().onNetworkState(false);
            if (!AppData.isInitialized) {
                AppController.getInstance().resetSession(null);
            }
        }
        else if (this.pendingAction == 112) {
            push.setMode(16);
            push.setLevel(0);
            AppController.getInstance().handleRecovery(push);
        }
        SplashScreen.splashImage = null;
    }

    /**
     * Storage header failures are caught and leave FriendRegistry not ready rather than aborting
     * startup.
     */
    public final void startLogin() {
        try {
            LocalDataStore.getInstance().verifyHeader();
            FriendRegistry.getInstance().setReady(LocalDataStore.getInstance().getNeedsRepair());
        }
        catch (Exception ex) {
            FriendRegistry.getInstance().setReady(false);
        }
        new VietnameseTextField().initialize();
        if (AppData.connected) {
            this.pendingAction = 110;
            new Thread(this).start();
            return;
        }
        // This path opens the login screen at once without starting the thread, so 111 is never
        // dispatched by run.
        if (AppData.startupCount == 119) {
            this.pendingAction = 111;
            final ConfigStore configStore = new ConfigStore();
            configStore.setMode(16);
            PendingQueue.push(configStore);
            final ConfigStore push = new ConfigStore();
            push.setMode(1);
            push.setLevel(119);
            SplashScreen.splashImage = null;
            AppController.getInstance().openLoginScreen(push);
            return;
        }
        // Both session key and access token must be non-empty; otherwise action 112 follows.
        if (!AppData.sessionKey.equals("") && !AppData.accessToken.equals("")) {
            if (AppData.isPremium) {
                this.pendingAction = 113;
            }
            else {
                // Non-premium users load their cached chats and friends here, before the delayed
                // action runs.
                this.pendingAction = 114;
                ChatCache.getInstance().load(AppData.currentUserId);
                FriendRegistry.getInstance().loadFriend(AppData.currentUserId);
                AppData.restoreDuplicate(AppData.currentUserId);
                FriendRegistry.getInstance().reload();
                FriendRegistry.getInstance().setLoggedIn(false);
                FriendRegistry.getInstance().markActive(AppData.currentUserId);
                FriendRegistry.getInstance().sync(AppData.currentUserId);
            }
        }
        else {
            this.pendingAction = 112;
        }
        new Thread(this).start();
    }

    public final void paint(final Graphics2 graphics2) {
        super.paint(graphics2);
        graphics2.setColor(107735);
        graphics2.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        if (SplashScreen.splashImage != null) {
            graphics2.drawImage(SplashScreen.splashImage, this.getX() + (this.getWidth() - SplashScreen.splashImage.getWidth()) / 2, this.getY() + (this.getHeight() - SplashScreen.splashImage.getHeight()) / 2);
            graphics2.setColor(16777215);
            graphics2.setFont(Resources.font);
            // The version line sits 5 pixels above the bottom edge, horizontally centred.
            final int n = this.getY() + this.getHeight() - graphics2.getFont().getHeight() - 5;
            graphics2.drawString(this.versionText, this.getX() + (this.getWidth() - graphics2.getFont().stringWidth(this.versionText)) / 2, n);
        }
    }
}
