/*
 * Callback that, when a packet arrives, loads the stored group info for its id and keeps it on the
 * GroupInfo listener. It then either shows an error alert when there are 50 or more entries, or
 * asks the ChatScreen to open the info screen with the entry count. The packet itself is never
 * read, and onError shows a generic error alert.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;

// Loads group member info and opens the group info screen
final class ItemLoader2 implements unnamed.Callback
{
    private final long id;
    private final unnamed.GroupInfo listener;
    private final ChatScreen callback;

    ItemLoader2(ChatScreen callback, long id, unnamed.GroupInfo listener)
    {
        this.callback = callback;
        this.id = id;
        this.listener = listener;
    }

    public final void onSuccess(unnamed.PacketReader packet)
    {
        try
        {
            LongHashMap messages;//main info
            // A null or empty result ends quietly, leaving the listener's cache unchanged and
            // showing nothing.
            if((messages = GroupInfo.loadGroupInfo(this.id)) == null || messages.isEmpty())//no items returned
                return;
            this.listener.cache=messages;

            // The cache is stored before this check, so a full group still leaves its entries
            // cached; for example, 50 entries give the alert and 49 open the screen.
            if(messages.size() >= 50)//50 members or more, chat full
            {
                AppController.getAlertHandler().showAlert(unnamed.StringResources.get(84), unnamed.StringResources.get(747), AlertType.ERROR, null);
                return;
            }
            callback.openGroupInfo(listener, messages.size());//screen
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public final void onError(unnamed.PacketReader packet)
    {
        AppController.getAlertHandler().showAlert(unnamed.StringResources.get(84), unnamed.StringResources.get(94), AlertType.ERROR, null);
    }
}
