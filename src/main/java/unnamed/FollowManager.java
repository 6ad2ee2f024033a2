package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class FollowManager
    implements ItemListener
{

    public FollowManager()
    {
        paused = false;
        follows = new LongHashtable();
        reset();
    }

    public static FollowManager getInstance()
    {
        if(instance == null)
            instance = new FollowManager();
        return instance;
    }

    public final void reset()
    {
        follows.clear();
        paused = false;
        AppSettings.isPreviewOn = false;
        AppSettings.connectTimeoutMs = 5000;
    }

    public final void pause()
    {
        paused = true;
    }

    public final boolean containsFollow(long l)
    {
        return follows.containsKey(l);
    }

    public final LongHashtable getFollows()
    {
        return follows;
    }

    public final void startLoading()
    {
        pageNumber = 1;
        NetRequest request = NetRequest.createPageRequest(pageNumber, 50, this);
        NetworkSender.getInstance().send(request);
        loadingMore = true;
    }

    public final void sendPageRequest(int i, int j)
    {
        NetRequest request = NetRequest.createRangeRequest(i, j, this);
        NetworkSender.getInstance().send(request);
        loadingMore = false;
    }

    public final void sendFollowRequest(MessageRecord record)
    {
        NetRequest request = NetRequest.createFollowRequest(true, (int)record.getId(), this);
        NetworkSender.getInstance().send(request);
        selectedFollow = record;
    }

    public final void sendUnfollowRequest(MessageRecord record)
    {
        NetRequest request = NetRequest.createFollowRequest(false, (int)record.getId(), this);
        NetworkSender.getInstance().send(request);
        selectedFollow = record;
    }

    public final void sendBlockRequest(MessageRecord record)
    {
        NetRequest request = NetRequest.createBlockRequest(true, (int)record.getId(), this);
        NetworkSender.getInstance().send(request);
        selectedFollow = record;
    }

    public final void sendUnblockRequest(MessageRecord record)
    {
        NetRequest request = NetRequest.createBlockRequest(false, (int)record.getId(), this);
        NetworkSender.getInstance().send(request);
        selectedFollow = record;
    }

    public final void sendRemoveRequest(MessageRecord record)
    {
        NetRequest request = NetRequest.createRemoveRequest((int)record.getId(), this);
        NetworkSender.getInstance().send(request);
        selectedFollow = record;
    }

    public final void saveFollows(boolean flag, boolean talkFlag)
    {
        // Nothing is written unless the follow list has been loaded or fully fetched, so an empty
        // table never overwrites stored data.
        if(AppSettings.isPreviewOn)
            try
            {
                byte data[] = null;
                synchronized(follows)
                {
                    data = serializeFollows(follows, AppSettings.myUserId);
                }
                ChatStore.getInstance().open();
                try
                {
                    ChatStore.getInstance().saveTalk(data, talkFlag);
                }
                finally
                {
                    ChatStore.getInstance().close();
                }
                // This is set only after a successful write; a follow or unfollow response clears
                // it and saves the settings again.
                AppSettings.hasVibrate = true;
                AppSettings.saveSettings();
            }
            catch(Exception e) { }
            catch(OutOfMemoryError e) { }
    }

    public final void loadFollows()
    {
        {
            byte data[] = null;
            try
            {
            	ChatStore.getInstance().open();
            	try
            	{
            	    data = ChatStore.getInstance().loadTalk();
            	}
            	finally
            	{
            	    ChatStore.getInstance().close();
            	}
                if(data != null)
                {
                    LongHashtable loaded = deserializeFollows(data);
                    // The stored table replaces the in-memory one only when data was read; if
                    // nothing is stored, the current table is kept.
                    follows = loaded;
                }
                boolean reloaded = FriendCacheManager.getInstance().loadNewTalks(false);
                if(reloaded)
                    SessionManager.getInstance().goBack();
                // After pause(), a successful load still leaves the preview flag off; a
                // FollowException or other failure also leaves it off.
                if(!paused)
                    AppSettings.isPreviewOn = true;
            }
            catch(FollowException e)
            {
                AppSettings.isPreviewOn = false;
            }
            catch(Exception exception)
            {
                AppSettings.isPreviewOn = false;
                (new StringBuffer()).append("doLoadFollow: ").append(exception.toString()).toString();
            }catch(OutOfMemoryError out)
            {
            	
            }
        }
    }

    /**
     * Format: the "$DATA$" marker, the owner id, then for each entry an int length, the long key
     * and the record bytes. Enumeration uses the field while lookups use the table argument. Null
     * is returned if writing fails.
     */
    private byte[] serializeFollows(LongHashtable table, long l)
    {
        byte data[] = null;
        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataStream = null;
        try
        {
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);
            dataStream.writeUTF("$DATA$");
            dataStream.writeLong(l);
            for(HashtableEnumerator keys = follows.keys(); keys.hasMoreElements();)
            {
                long l1 = keys.nextHash();
                ChatTarget target = (ChatTarget)table.get(l1);
                byte recordBytes[] = target.toBytes();
                dataStream.writeInt(recordBytes.length);
                dataStream.writeLong(l1);
                dataStream.write(recordBytes);
            }

            data = byteStream.toByteArray();
            (new StringBuffer()).append("serializeFollow ").append(table.size()).append(" ").append(data.length).toString();
        }
        catch(Exception e) { 
        }
        catch(OutOfMemoryError er)
        {
        	
        }
        finally
        {
            FileUtils.closeOutputStream(dataStream);
            FileUtils.closeOutputStream(byteStream);
        }
        return data;
    }

    /**
     * The marker and the owner id must match, or a FollowException is thrown. Reading stops at end
     * of data or at a negative length, and the entries read so far are returned. Records that fail
     * to parse are skipped.
     */
    private static LongHashtable deserializeFollows(byte data[])
        throws IOException, FollowException
    {
        LongHashtable table = new LongHashtable();
        if(data != null)
        {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);
            try
            {
                String s = dataStream.readUTF();
                if(!s.equals("$DATA$"))
                    throw new FollowException((byte)0);
                long l = dataStream.readLong();
                if(l != AppSettings.myUserId)
                    throw new FollowException((byte)0);
                do
                {
                    int i = dataStream.readInt();
                    if(i < 0)
                        break;
                    long l1 = dataStream.readLong();
                    // The length comes from the stored data, so a corrupt value sizes this buffer
                    // directly.
                    byte recordBytes[] = new byte[i];
                    dataStream.readFully(recordBytes);
                    MessageRecord record = MessageRecord.fromBytes(recordBytes);
                    if(record != null)
                    {
                        table.put(l1, record);
                        FriendCacheManager.getInstance().recordFriend(l1);
                    }
                } while(true);
                (new StringBuffer()).append("deserializeFollow ").append(table.size()).toString();
            }
            catch(EOFException e) { }
            catch(OutOfMemoryError e) { }
            finally
            {
                FileUtils.closeInputStream(dataStream);
            }
        }
        return table;
    }

    private MessageRecord selectedFollow;
    private boolean loadingMore;
    private boolean paused;
    private int pageNumber;
    private LongHashtable follows;
    private FollowUiListener listener;
    private static FollowManager instance;

    /**
     * Handles success responses. Codes 500 and 501 carry lists. Codes 502 to 506 refer to
     * selectedFollow, which holds the record from the last follow, block or remove request.
     */
    public final void onItemAdded(Response response)
    {
        String s = "";
        Vector vector = null;
        short i = response.getResultCode();
        switch(i)
        {
        case 501:
            VipListResponse pageResponse = (VipListResponse)response.getBody();
            Vector users = pageResponse.getVipUsers();
            // A page of fewer than 50 users, the page size requested, is taken as the last page.
            boolean fullPage = users.size() >= 50;
            // The table is cleared only on the first page, so later pages add to it.
            if(pageNumber == 1)
                follows.clear();
            for(int j = 0; j < users.size(); j++)
            {
                MessageRecord record = (MessageRecord)users.elementAt(j);
                follows.put(record.getId(), record);
                FriendCacheManager.getInstance().recordFriend(record.getId());
            }

            if(!fullPage)
            {	// last page received
                FriendCacheManager.getInstance().queueSaveDraft(true);
                AppSettings.isPreviewOn = true;
                AppSettings.isReadReceipt = true;
                boolean reloaded = FriendCacheManager.getInstance().loadNewTalks(true);
                if(reloaded)
                    SessionManager.getInstance().goBack();
            }
            // Paging continues only when it was started by startLoading(); a range request clears
            // loadingMore, so a full page then ends here.
            if(loadingMore && fullPage)
            {	// full page received: request the next one
                NetRequest nextRequest = NetRequest.createPageRequest(++pageNumber, 50, this);
                NetworkSender.getInstance().send(nextRequest);
                // Returning here skips the listener until the last page arrives.
                return;
            }
            loadingMore = false;
            vector = new Vector();
            break;

        case 500:
            VipListResponse listResponse = (VipListResponse)response.getBody();
            vector = listResponse.getVipUsers();
            break;

        case 506:
            if(selectedFollow != null)
            {
                boolean vip = ((VipListResponse)response.getBody()).isVip();
                selectedFollow.setSaved(vip);
            }
            break;

        case 502:
        case 503:
            if(selectedFollow != null)
            {
                boolean saved = i == 502;
                s = (saved ? StringTable.getString(383) : StringTable.getString(384)) + selectedFollow.getName() + "!";
                selectedFollow.setSaved(saved);
                FriendCacheManager.getInstance().queueSaveDraft(false);
            }
            break;

        case 504:
        case 505:
            if(selectedFollow != null)
            {
                boolean added = i == 504;
                s = (added ? StringTable.getString(381) : StringTable.getString(382)) + selectedFollow.getName() + "!";
                MessageRecord record = selectedFollow;
                long l = record.getId();
                if(!added)
                {
                    // The type count is decremented on unfollow but never goes below 0.
                    record.setType(Math.max(0, record.getType() - 1));
                    record.setRead(false);
                    if(follows.containsKey(l))
                    {
                        follows.remove(l);
                        if(FriendCacheManager.getInstance().isTalkContact(l))
                            FriendCacheManager.getInstance().clearAll(l);
                    }
                    if(FriendCacheManager.getInstance().hasDraft(l))
                    {
                        FriendCacheManager.getInstance().removeDraft(l);
                        ChatManager2.getInstance().deleteChat(record);
                    }
                } else
                {
                	record.setType(record.getType() + 1);
                	record.setRead(true);
                	record.setSaved(true);
                	follows.put(l, record);
                	FriendCacheManager.getInstance().addDraft(record);
                	FriendCacheManager.getInstance().recordFriend(l);
                }
                if(AppSettings.hasVibrate )
                {
                    AppSettings.hasVibrate = false;
                    AppSettings.saveSettings();                	
                }
                FriendCacheManager.getInstance().queueSaveDraft(false);
            }
            break;
        }
        if(listener != null)
            if(vector == null)
                listener.onUpdate(i, selectedFollow, s, true);
            else
                listener.onUpdate(i, vector, s, true);
    }

    /**
     * Handles failure responses. Code 501 falls through into 500, so a failed page load also turns
     * preview off before the shared 17001 text check.
     */
    public final void onItemRemoved(Response response)
    {
        String s = "";
        boolean skipErrorText = false;
        boolean hasTarget = false;
        int i = response.getErrorCode();
        short j = response.getResultCode();
        switch(j)
        {
        case 501:
        	AppSettings.isPreviewOn = false;
        	if(AppSettings.hasVibrate) {
        		AppSettings.hasVibrate = false;
        		AppSettings.saveSettings();
        	}
        case 500:
            if(i == 17001)
                s = StringTable.getString(385);
            break;

        case 506:
            if(selectedFollow != null)
            {
                if(i == 17002)
                    skipErrorText = true;
                else
                if(i == 17001)
                    s = StringTable.getString(385);
                hasTarget = true;
            }
            break;

        case 502:
            if(selectedFollow != null)
            {
                if(i == 17002)
                    s = StringTable.getString(386);
                else
                if(i == 17001)
                    s = StringTable.getString(385);
                hasTarget = true;
            }
            break;

        case 503:
        case 505:
            if(selectedFollow != null)
            {
                if(i == 17001)
                    s = StringTable.getString(385);
                hasTarget = true;
            }
            break;

        case 504:
            if(selectedFollow != null)
            {
                if(i == 17003)
                    s = StringTable.getString(387);
                else
                if(i == 17004)
                    s = StringTable.getString(388);
                else
                if(i == 17001)
                    s = StringTable.getString(385);
                hasTarget = true;
            }
            break;
        }
        // If no specific text was set, a generic message is chosen, 38 for -606 or -607 and 96
        // otherwise, and the error text is appended.
        if(!skipErrorText)
        {
            if(s.equals(""))
            {
                if(i == -606 || i == -607)
                    s = StringTable.getString(38);
                else
                    s = StringTable.getString(96);
            }
            s = s + ErrorText.getErrorText(response.getErrorCode());
        }
        if(listener != null)
            if(hasTarget)
                listener.onUpdate(j, selectedFollow, s, false);
            else
                listener.onUpdate(j, (Vector)null, s, false);
    }
    
    public final void setListener(FollowUiListener followListener)
    {
        listener = followListener;
    }

      /**
       * The stored record is preferred. If none exists, the target itself is returned when it is a
       * MessageRecord, otherwise null.
       */
      public final MessageRecord getFollow(ChatTarget target)
      {
          if(follows.containsKey(target.getId()))
              return (MessageRecord)follows.get(target.getId());
          if(target instanceof MessageRecord)
          {
              return (MessageRecord)target;
          } else
          {
              return null;
          }
      }
    
}
