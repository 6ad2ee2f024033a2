package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Factory and command handler for modal dialogs; each show method builds a new PhotoConfirmDialog
 * bound to this instance and starts it.
 */
public final class AlertDialogs extends AlertBase implements Runnable, CommandListener2 {
   Thread thread = null;
   PhotoConfirmDialog currentDialog = null;
   private ActionCallback callback = null;
   private int savedIndex = -1;
   public static Image2[] dialogImages;

   public AlertDialogs() {
      new Object();
   }

   public final void doNothing() {
   }

   public final void onMessage(String message) {
   }

   public final void showAlert(String title, String content, AlertType alertType, ActionCallback aC) {
      // Only showAlert closes a dialog that is already on screen before opening a new one; the
      // other show methods stack on top of it.
      dismissCurrent();
      PhotoConfirmDialog dialog = new PhotoConfirmDialog(this);
      dialog.setMessage("Đóng", title, content);
      dialog.setListener(aC);
      dialog.startLoader();
   }

   public final void showConfirm(String title, String content, int type, ActionCallback actionCallback) {
      PhotoConfirmDialog dialog = new PhotoConfirmDialog(this);
      // Confirm dialogs get fixed Vietnamese labels for the yes and no buttons; the caller chooses
      // only title, content and type.
      dialog.setMessageWithType("Đồng ý", "Hủy", title, content, type);
      dialog.setListener(actionCallback);
      dialog.startLoader();
   }

   public final void showCustom(String title, String content, String yesStr, String noStr, int type, ActionCallback actionCallback) {
      PhotoConfirmDialog dialog = new PhotoConfirmDialog(this);
      dialog.setMessageWithType(yesStr, noStr, title, content, type);
      dialog.setListener(actionCallback);
      dialog.startLoader();
   }

   // The given type and callback are ignored: the dialog always closes without a listener.
   public final void showCloseOnly(String content, String title, int type, ActionCallback actionCallback) {
      PhotoConfirmDialog dialog = new PhotoConfirmDialog(this);
      // Index -1 is passed through as the dialog's type, the same value showCancel uses.
      dialog.showProgress("Đóng", content, title, -1);
      dialog.setListener(null);
      dialog.startLoader();
   }

   public final void showCloseWithIndex(String content, String noStr, int yesStr, ActionCallback actionListener) {
      PhotoConfirmDialog photoConfirmDialog1 = new PhotoConfirmDialog(this);
      photoConfirmDialog1.showProgress("Đóng", content, noStr, yesStr);
      photoConfirmDialog1.setListener(actionListener);
      photoConfirmDialog1.startLoader();
   }

   public final void showCancel(String title, String message, ActionCallback actionCallback) {
      PhotoConfirmDialog dialog = new PhotoConfirmDialog(this);
      dialog.showProgress("Hủy", title, message, -1);
      dialog.setListener(actionCallback);
      dialog.startLoader();
   }

   public final boolean canClose() {
      return true;
   }

   public final void dismissCurrent() {
      // Only a PhotoConfirmDialog that is the current screen and still shown is closed; any other
      // screen is left alone.
      if (Session.getInstance().getCurrentScreen() != null && Session.getInstance().getCurrentScreen() instanceof PhotoConfirmDialog) {
         PhotoConfirmDialog photoConfirmDialog;
         if ((photoConfirmDialog = (PhotoConfirmDialog) Session.getInstance().getCurrentScreen()) != null && photoConfirmDialog.isShown()) {
            // The listener is cleared first so that hiding and closing cannot fire the caller's
            // callback.
            photoConfirmDialog.setListener(null);
            photoConfirmDialog.hideDialog();
            photoConfirmDialog.close();
         }
      }
   }

   /**
    * Closes whatever Screen2 is current; a dialog loses its listener only after close, unlike
    * dismissCurrent.
    */
   public static void dismissAll() {
      if (Session.getInstance().getCurrentScreen() != null && Session.getInstance().getCurrentScreen() instanceof Screen2) {
         if (Session.getInstance().getCurrentScreen() instanceof PhotoConfirmDialog) {
            PhotoConfirmDialog photoConfirmDialog;
            if ((photoConfirmDialog = (PhotoConfirmDialog) Session.getInstance().getCurrentScreen()) != null) {
               photoConfirmDialog.close();
               photoConfirmDialog.setListener(null);
               photoConfirmDialog.hideDialog();
            }
         } else {
            Screen2 screen2;
            if ((screen2 = (Screen2) Session.getInstance().getCurrentScreen()) != null) {
               screen2.close();
            }
         }
      }
   }

   public final void showYesNo(boolean b, String string, String string2, ActionCallback actionListener) {
      PhotoConfirmDialog photoConfirmDialog1 = new PhotoConfirmDialog(this);
      // Both button labels come from the same string table entry, and the string parameter is
      // never used.
      photoConfirmDialog1.setChoices(StringTable.getString(264), StringTable.getString(264), string2, b);
      photoConfirmDialog1.setListener(actionListener);
      photoConfirmDialog1.startLoader();
   }

   public final void showDetail(String title, String content, ActionCallback actionCallback) {
      PhotoConfirmDialog dialog = new PhotoConfirmDialog(this);
      // The title argument is ignored; the dialog is always titled "Tip".
      dialog.setMessageWithButtons("Chi tiết", "Đóng", "Tip", content);
      dialog.setListener(actionCallback);
      dialog.startLoader();
   }

   /**
    * The alert type and timeout are accepted but never applied, so this behaves like showAlert
    * without the dismissal.
    */
   public final void showAlertWithTimeout(String title, String content, AlertType alertType, int timeout, ActionCallback actionCallback) {
      PhotoConfirmDialog dialog = new PhotoConfirmDialog(this);
      dialog.setMessage("Đóng", title, content);
      dialog.setListener(actionCallback);
      dialog.startLoader();
   }

   public final void run() {
      if (this.currentDialog != null) {
         // The dialog is shown on the session's posted-task path rather than on this worker
         // thread.
         Session.getInstance().post(new DialogShowTask(this));
      }

      // Clearing the reference lets a later caller see that no worker is running.
      this.thread = null;
   }

   /**
    * Code -100 confirms and -101 dismisses; any other code, or a null command, only closes the
    * dialog.
    */
   public final void onCommand(CommandEvent commandEvent) {
      PhotoConfirmDialog photoConfirmDialog1 = null;
      PhotoConfirmDialog photoConfirmDialog2 = null;
      if (commandEvent.getCommand() != null) {
         if (commandEvent.getCommand().getCode() == -100) {
            // Remember the dialog's listener and type before it gets closed
            if (this.currentDialog != null) {
               // Listener and type are copied into fields before the dialog closes because the
               // posted DialogConfirmTask reads them later through the static getters.
               this.callback = (photoConfirmDialog1 = this.currentDialog).getListener();
               this.savedIndex = photoConfirmDialog1.getType();
            } else if (Session.getInstance().getCurrentScreen() != null && Session.getInstance().getCurrentScreen() instanceof PhotoConfirmDialog
                  && (photoConfirmDialog2 = (PhotoConfirmDialog) Session.getInstance().getCurrentScreen()) != null) {
               this.callback = photoConfirmDialog2.getListener();
               this.savedIndex = photoConfirmDialog2.getType();
               photoConfirmDialog1 = photoConfirmDialog2;
            }
            Session.getInstance().post(new DialogConfirmTask(this));
         } else if (commandEvent.getCommand().getCode() == -101) {
            Session.getInstance().post(new DialogDismissTask(this));
         }
      }

      // If no dialog was captured, including every path other than -100, all dialogs are dismissed
      // instead.
      if (photoConfirmDialog1 != null) {
         photoConfirmDialog1.close();
         return;
      } else {
         dismissAll();
      }
   }

   /**
    * Static accessors let the posted tasks read state that is otherwise private.
    */
   static ActionCallback getCallback(AlertDialogs dialogs) {
      return dialogs.callback;
   }

   static int getSavedIndex(AlertDialogs dialogs) {
      return dialogs.savedIndex;
   }
}
