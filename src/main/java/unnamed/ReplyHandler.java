/*
 * Reacts to a server packet for a ListScreen and ignores a null packet. Statuses 4, 5 and 6 open a
 * confirmation dialog handled by ConfirmListener. Every other status resets the overlay, removes
 * one saved state entry, reports the packet through GroupCleaner and shows the dashboard.
 */
package unnamed;

final class ReplyHandler implements PacketHandler
{
    private final ListScreen screen;
    
    ReplyHandler(final ListScreen screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public final void onPacket(final ServerPacket packet, final int n) {
        if (packet != null) {
            if (packet.getStatus() != 5 && packet.getStatus() != 6 && packet.getStatus() != 4) {
                if (ListScreen.getOverlay(this.screen) != null) {
                    ListScreen.getOverlay(this.screen).reset();
                }
                // Searches from the newest entry and removes only the first one of type 30 with
                // code 160, the kind SendStateHandler saves while in load state 160.
                for (int i = SessionCleaner.size() - 1; i >= 0; --i) {
                    ScreenArguments args1;
                    if ((args1 = SessionCleaner.get(i)) != null && args1.getType() == 30 && args1.getCode() == 160) {
                        SessionCleaner.remove(i);
                        break;
                    }
                }
                GroupCleaner.report(AppConfig2.serverId, AppConfig2.currentGroupId, AppConfig2.accountKey(), TimeUtils.toLocalSeconds(TimeUtils.currentSeconds()), -214, packet.getSource(), packet.getBody(), packet.getTarget(), packet.getStatus());
                DialogManager2.getManager().showDashboard();
                return;
            }
            ConfirmDialog confirmDialog;
            (confirmDialog = new ConfirmDialog(packet, StringResources.getString(567), StringResources.getString(232))).setListener(new ConfirmListener(this, packet));
            // The command bar is emptied before the dialog appears.
            this.screen.getCommandBar().clear();
            confirmDialog.show();
        }
    }
    
    static ListScreen getScreen(final ReplyHandler handler) {
        return handler.screen;
    }
}
