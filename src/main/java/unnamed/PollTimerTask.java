package unnamed;

import java.util.Enumeration;
import java.util.TimerTask;

/**
 * AppController's poll timer, started after a login: runs every 3000 ms and drives the
 * connections' timeouts, the session-key retry, the phone-book upload retries, the periodic chat
 * save, the one-time file cleanup, the end of a contact sync that never finished, the list of
 * followed official accounts and the update check.
 */
final class PollTimerTask extends TimerTask {

    private final AppController controller;
    private int updateWaitMs = 0;
    private boolean updateAsked = false;
    private int followWaitMs = 0;
    private int followDelayMs = 5000;

    PollTimerTask(AppController controller) {
        this.controller = controller;
    }

    public final void run() {
        AppController controller = this.controller;
        // Every registered connection is ticked by 3000; one that throws does not stop the rest.
        Enumeration connections = controller.listeners.keys();
        while (connections.hasMoreElements()) {
            NetworkConnection connection;
            if ((connection = (NetworkConnection) connections.nextElement()) != null) {
                try {
                    connection.onTick(3000);
                } catch (Exception e) {
                }
            }
        }

        // The session-key retry counts its backoff in the same steps.
        RetryManager.getInstance().tick(3000);

        // A phone book that is waiting for upload is sent again each time the counter reaches
        // retryDelayMs, which onCancel raises from 10000 to 30000 after failures.
        if (!AppData.hasTyping && FriendRegistry.getInstance().hasSelection()) {
            if (controller.backoffB >= controller.retryDelayMs) {
                controller.backoffB = 0;
                AppController.uploadData(FriendRegistry.getInstance().getSelection());
            } else {
                controller.backoffB += 3000;
            }
        }

        // Every 180000 ms (60 runs) the chats are saved.
        if (controller.idleCounter >= 180000) {
            controller.idleCounter = 0;
            try {
                ChatCache.getInstance().saveAll(AppData.currentUserId);
            } catch (Exception e) {
            }
        } else {
            controller.idleCounter += 3000;
        }

        // Once per controller, after more than 90000 ms, the old cache files and then the old
        // temporary files are looked at (each check sets its own flag).
        if (!controller.storageChecked) {
            if (controller.pauseCounter > 90000) {
                controller.pauseCounter = 0;
                try {
                    AppController.checkStorage(controller);
                } catch (Exception e) {
                }
            } else {
                controller.pauseCounter += 3000;
            }
        } else if (!controller.contactsChecked) {
            if (controller.stallCounter > 90000) {
                controller.stallCounter = 0;
                try {
                    AppController.checkContacts(controller);
                } catch (Exception e) {
                }
            } else {
                controller.stallCounter += 3000;
            }
        }

        // A contact sync started by new friends (processUpdates) that is still marked after more
        // than refreshIntervalMs is taken as stuck: the marks are cleared and the friends reloaded.
        if (controller.syncing) {
            if (controller.elapsedCounter > controller.refreshIntervalMs) {
                controller.syncing = false;
                FriendRegistry.getInstance().setSyncing(false);
                FriendRegistry.getInstance().reload();
            } else {
                controller.elapsedCounter += 3000;
            }
        }

        // Until the followed official accounts have all come, they are asked for: 6000 ms after
        // the timer starts, then every 60000 ms.
        if (!Flags.getInstance().isLoaded()) {
            if (this.followWaitMs > this.followDelayMs) {
                this.followWaitMs = 0;
                this.followDelayMs = 60000;
                Flags.getInstance().load();
            } else {
                this.followWaitMs += 3000;
            }
        }

        // Once per login, 12000 ms after the timer starts, the server is asked for the newest
        // version; its answer may offer or force an update (AppController.webListener).
        if (!this.updateAsked) {
            if (this.updateWaitMs >= 12000) {
                this.updateAsked = true;
                RequestQueue.getInstance().enqueue(new UpdateInfoRequest(controller.webListener));
            } else {
                this.updateWaitMs += 3000;
            }
        }
    }
}
