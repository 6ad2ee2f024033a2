/*
 * Broadcaster.notifyAd calls this listener when a component gains or loses focus. On gaining focus
 * it sets the SMS screen's extra-command menu label to string 231. On losing focus it sets that
 * label to empty.
 */
package unnamed;

final class ListListener implements TaskListener {
        private final SmsVerifyScreen owner;

        ListListener(SmsVerifyScreen owner) {
            this.owner = owner;
        }

        public final void handleStart(Component ad) {
            owner.getMenu().setLabel(StringResources.get(231), SmsVerifyScreen.getExtraCommand(owner));
        }

        public final void handleStop(Component ad) {
            owner.getMenu().setLabel("", SmsVerifyScreen.getExtraCommand(owner));
        }
    }
