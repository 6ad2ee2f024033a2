package unnamed;

/**
 * <p>Title: ChatMenu</p>
 *
 * <p>Description: Sends the header as a system chat message and drops the
 * matching pending entry.</p>
 */

final class ChatMenuAction implements StepListener{
    /**
     * The sticker picker, whose list is drawn again before the header is sent.
     */
    private final GroupChatScreen owner;
    private final CacheHeader model;
    
    public final void onComplete(int code) {
    } // end public final void onComplete(int code);

    ChatMenuAction(GroupChatScreen owner, CacheHeader model) {
        this.owner = owner;
        this.model = model;
    } // end ChatMenuAction(GroupChatScreen owner, CacheHeader model) ;
    
    /**
     * Order matters: refresh the screen, send the header as a system message, drop one matching
     * pending entry, then rebuild the menu.
     */
    public final void onProgress(int progress) {
        if (GroupChatScreen.getDialog(owner) != null) {
            GroupChatScreen.getDialog(owner).repaint();
        } // end if;
        
        ChatCache.sendSystem(AppData.displayName, AppData.currentUserId, AppData.getActiveChatId(), 
            TimeUtils.toLocalSeconds(TimeUtils.currentSeconds()), -214, model.getPath(), model.getSequence(), model.getFlags(), 
            model.getKind()); 

        // Walks backwards so removeAt(i) never shifts an unvisited index; it stops at the first
        // match, so only the last-queued entry with mode 30 and level 160 is removed. Null slots
        // are skipped.
        for (int i = PendingQueue.size() - 1; i >= 0; i--) {
            ConfigStore temp;
            
            if ((temp = PendingQueue.get(i)) != null) {
                if (temp.getMode() == 30 && temp.getLevel() == 160) {
                    PendingQueue.removeAt(i);
                    break;
                } // end if;
            } // end if;
        } // end for;
        AppController.getInstance().refreshMenu();
    } // end public final void onProgress(int progress);
} // end final class ChatMenuAction implements StepListener;
