package unnamed;

import java.util.Enumeration;
import java.util.TimerTask;

final class MainTimerTask extends TimerTask {
   private final SessionManager manager;

   MainTimerTask(SessionManager manager) {
      this.manager = manager;
   }

   // Runs every 3000 ms; each counter below advances by that step until its limit is reached
   public final void run() {
      // Every registered listener is ticked by 3000; one that throws does not stop the rest.
      Enumeration listeners = SessionManager.getListeners(this.manager).keys();
      while (listeners.hasMoreElements()) {
         SelectListener controller;
         if ((controller = (SelectListener) listeners.nextElement()) != null) {
            try {
               controller.onSelected(3000);
            } catch (Exception e) {
            }
         }
      }

      if (!AppSessionStore.isBackgroundSync) {
         if (SessionManager.getPingTimeoutMs(this.manager) >= SessionManager.getPingIntervalMs(this.manager)) {
            SessionManager.resetPingTimeout(this.manager, 0);
            String contact = "";
            // This condition is always false, so no contact request is ever sent; only the counter
            // resets.
            if (!"".equals("")) {
               this.manager.sendContactRequest(contact);
            }
         } else {
            SessionManager.increasePingTimeout(this.manager, 3000);
         }
      }

      if (!SessionManager.isSessionActive(this.manager) && !AppSessionStore.debugMode) {
         if (SessionManager.getSessionTimeoutMs(this.manager) >= SessionManager.getMaxIdleMs(this.manager)) {
            SessionManager.resetSessionTimeout(this.manager, 0);
            // Rejoins after the session has stayed inactive for the max idle time, unless debug
            // mode is on.
            this.manager.joinChannel();
         } else {
            SessionManager.increaseSessionTimeout(this.manager, 3000);
         }
      }

      if (!AppSessionStore.isNotifyOn) {
         if (SessionManager.getRoomIdleMs(this.manager) >= 45000) {
            SessionManager.resetRoomIdle(this.manager, 0);
            this.manager.subscribeRoomEvents();
         } else {
            SessionManager.increaseRoomIdle(this.manager, 3000);
         }
      }

      if (!AppSessionStore.isVibrateOn && FriendCacheManager.getInstance().hasRawData()) {
         if (SessionManager.getSyncIntervalMs(this.manager) >= SessionManager.getSyncBackoffMs(this.manager)) {
            SessionManager.resetSyncInterval(this.manager, 0);
            SessionManager.submitContacts(FriendCacheManager.getInstance().getRawData());
         } else {
            SessionManager.increaseSyncInterval(this.manager, 3000);
         }
      }

      if (!AppSessionStore.isSoundOn) {
         // The first threshold reached is 12000, because the counter steps 0, 3000, ... 12000.
         if (SessionManager.getRetryStepMs(this.manager) >= 11000) {
            SessionManager.resetRetryStep(this.manager, 0);
            this.manager.requestAuth();
         } else {
            SessionManager.increaseRetryStep(this.manager, 3000);
         }
      }

      if (!AppSessionStore.isFriendListSyncOff) {
         if (SessionManager.getRoomSwitchCount(this.manager) >= AppSessionStore.chatTimeoutMs) {
            SessionManager.resetRoomSwitch(this.manager, 0);
            FriendCacheManager.getInstance().requestFriendList();
         } else {
            SessionManager.increaseRoomSwitch(this.manager, 3000);
         }
      }

      if (!AppSessionStore.isTypingIndicator) {
         if (SessionManager.getMessageRetryCount(this.manager) >= AppSessionStore.notifyTimeoutMs) {
            SessionManager.resetMessageRetry(this.manager, 0);
            FriendCacheManager.getInstance().requestFriendListAsync(false);
         } else {
            SessionManager.increaseMessageRetry(this.manager, 3000);
         }
      }

      // Every 180000 ms (60 ticks) pending chat is flushed, settings are saved and image loading
      // is suspended, whatever failures occur.
      if (SessionManager.getLastNotifyCount(this.manager) >= 180000) {
         SessionManager.resetLastNotify(this.manager, 0);

         try {
            ChatManager2.getInstance().flushPending(AppSessionStore.myUserId);
            AppSessionStore.saveSettings();
            ImageLoader.getInstance();
            ImageLoader.suspend();
         } catch (Exception e) {
         }
      } else {
         SessionManager.increaseLastNotify(this.manager, 3000);
      }

      if (!SessionManager.isRoomLoaded(this.manager)) {
         // A strict greater-than means this fires at 93000, not 90000.
         if (SessionManager.getPendingAckCount(this.manager) > 90000) {
            SessionManager.resetPendingAck(this.manager, 0);

            try {
               SessionManager.initBackupCheck(this.manager);
            } catch (Exception e) {
            }
         } else {
            SessionManager.increasePendingAck(this.manager, 3000);
         }
      }

      if (AppSessionStore.isConnected) {
         // Fires at 6000, i.e. every third tick, while connected.
         if (SessionManager.getPendingSyncCount(this.manager) > 5000) {
            SessionManager.resetPendingSync(this.manager, 0);
            FriendCacheManager.getInstance().retryLastFailRequest();
         } else {
            SessionManager.increasePendingSync(this.manager, 3000);
         }
      }

      if (SessionManager.isContactSyncInFlight(this.manager)) {
         if (SessionManager.getRoomRetryCount(this.manager) > SessionManager.getChatPollMs(this.manager)) {
            // Treats a contact sync that outlives the poll window as stuck: it clears the flag and
            // reloads the friends.
            SessionManager.clearContactSyncFlag(this.manager, false);
            FriendCacheManager.getInstance().setSyncing(false);
            FriendCacheManager.getInstance().reloadFriends();
         } else {
            SessionManager.increaseRoomRetry(this.manager, 3000);
         }
      }

      if (!AppSessionStore.isPreviewOn) {
         if (SessionManager.getMessageBackoffCount(this.manager) > AppSessionStore.connectTimeoutMs) {
            SessionManager.resetMessageBackoff(this.manager, 0);
            // After the first firing, the timeout is reset to 60000 for later cycles.
            AppSessionStore.connectTimeoutMs = 60000;
            FollowManager.getInstance().startLoading();
         } else {
            SessionManager.increaseMessageBackoff(this.manager, 3000);
         }
      }

      if (ChatStore.changed) {
         // saveCounter is never reset here, so once it passes 10000 a refresh is queued on every
         // tick while changed stays set.
         if (ChatStore.saveCounter > 10000) {
            (new StringBuffer()).append("> Save Friend DB Full - ").append(TimeUtils.format(System.currentTimeMillis(), "HH:mm:ss:zzz")).toString();
            FriendCacheManager.getInstance().queueRefresh();
         } else {
            ChatStore.saveCounter += 3000;
         }
      }

      if (ChatStore.pendingSave) {
         if (SessionManager.getTickCount(this.manager) >= SessionManager.getRoomLeaveTimeoutMs(this.manager)) {
            SessionManager.resetTickCount(this.manager, 0);
            (new StringBuffer()).append("> Save Friend DB Frequence - ").append(TimeUtils.format(System.currentTimeMillis(), "HH:mm:ss:zzz")).toString();
            FriendCacheManager.getInstance().queueRefresh();
         } else {
            SessionManager.increaseTickCount(this.manager, 3000);
         }
      } else {
         // The frequency counter restarts whenever no save is pending, so only continuous pending
         // time counts.
         SessionManager.resetTickCount(this.manager, 0);
      }
   }
}
