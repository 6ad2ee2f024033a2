package unnamed;

import java.util.Vector;

final class LobbyEventHandler implements ActionCallback {

    private final FriendInviteScreen owner;
    
    LobbyEventHandler(FriendInviteScreen owner){
        this.owner = owner;
    }
    
    /**
     * Codes -4 and -2 both leave friend mode. Code -3 also clears the VIP friend and goes back.
     * Code -1 redraws the list with no data. Other codes are ignored.
     */
    public void onStatusChange(int id) {
        switch(id) {
            case -4:  owner.setFriendMode(false);
                      return;
            case -2:  owner.setFriendMode(false);
                      return;
            case -3:  owner.vipFriend = null;
                      owner.selectedIndex = -1;
                      SessionManager.getInstance().dispatchBack();
                      return;
            case -1:  owner.selectedIndex = -1;
                      owner.showFriends((Vector) null,true);
                      return;
            case -7:  owner.selectedIndex = -1; break;
        }
    }
    
    /**
     * Only -6 triggers an action here, which sends the VIP invite.
     */
    public void onGroupAction(int id) {
        switch(id) {
            case -6:  owner.sendVipInvite(); break;
        }
    }
}
