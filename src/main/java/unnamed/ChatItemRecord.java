/*
 * Holds one chat-list entry on top of ContactInfo's id and name: title, timestamp with cached
 * display text, pin flag, priority, sort key, enabled flag and unread count. toBytes writes these
 * fields to a DataOutputStream in a fixed order, and fromBytes reads them back in that same order,
 * so both methods must change together. The avatar URL is not kept on the record; it is fetched
 * from AppConfig2 when writing and put into AppConfig2.avatarCache when reading. Setting a title
 * also builds the StatusIcon used to draw it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ChatItemRecord extends ContactInfo {
    private String title;
    private long timestamp;
    private String timestampText;
    private boolean pinned;
    private int priority;
    private StatusIcon titleIcon;
    private boolean enabled;
    private int sortKey;
    private long unreadCount;

    public ChatItemRecord() {
        this.enabled = true;
        this.title = "";
        this.timestamp = 0L;
        this.timestampText = "";
        this.pinned = false;
        this.priority = 0;
        this.sortKey = 0;
        this.unreadCount = 0L;
    }

    /**
     * Builds a new icon only for a non-empty title; a null or empty title is still stored but
     * keeps the previous icon. Icon width is screenWidth minus 53, so a 240-pixel screen gives
     * 187. The colour is chosen from pinned at call time, so setPinned must come first to affect
     * it.
     */
    public final void setTitle(String title, long unreadCount) {
        if(title != null && !title.equals("")) {
            int iconWidth = Application.screenWidth - 18;
            iconWidth -= 35;
            this.titleIcon = new StatusIcon(title, iconWidth, true, 1, Icons.defaultFont,
                this.pinned ? 9803157 : 16777215);
        }
        this.unreadCount = unreadCount;
        this.title = title;
    }

    /**
     * Creates the icon from fallback only when setTitle never built one; later calls return the
     * cached icon and ignore both arguments.
     */
    public final StatusIcon getTitleIcon(String fallback, int width) {
        if(this.titleIcon == null) {
            this.titleIcon = new StatusIcon(fallback, width, true, 1,
                Icons.defaultFont, 16777215);
        }
        return this.titleIcon;
    }

    public final String getTitle() { return this.title; }

    public final void setTimestamp(long ts) {
        this.timestamp = ts;
        // Only a positive time refreshes the text, so zero or a negative value keeps the previous
        // text.
        if(this.timestamp > 0L) {
            this.timestampText = TimeUtils.formatRelativeDate(this.timestamp);
        }
    }

    public final long getTimestamp() { return this.timestamp; }
    public final String getTimestampText() { return this.timestampText; }

    public final void setPinned(boolean v) { this.pinned = v; }
    public final boolean isPinned() { return this.pinned; }

    public final void setPriority(int p) { this.priority = p; }
    public final int getPriority() { return this.priority; }

    /**
     * Any exception from a write stops the sequence, and the bytes written up to that point are
     * returned.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeLong(this.id);
            dos.writeUTF(name);
            String avatarUrl = AppConfig2.getAvatarUrl(this.id);
            dos.writeUTF(avatarUrl);
            dos.writeUTF(this.title);
            dos.writeLong(this.timestamp);
            dos.writeBoolean(this.pinned);
            dos.writeInt(this.priority);
            dos.writeInt(this.sortKey);
            dos.writeBoolean(this.enabled);
            dos.writeLong(this.unreadCount);
        } catch(Exception e) {}
        return baos.toByteArray();
    }

    /**
     * Null data yields a default record. A failure before priority is read returns null; a later
     * failure or an OutOfMemoryError returns the record with the rest of the fields left at their
     * defaults.
     */
    public static ContactInfo fromBytes(byte[] data) {
        ChatItemRecord item = new ChatItemRecord();
        boolean ok = false;
        if(data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                item.setId(dis.readLong());
                item.setName(dis.readUTF());
                String avatarUrl = dis.readUTF();
                if(!avatarUrl.equals("")) {
                    AppConfig2.avatarCache.put(item.getId(), avatarUrl);
                }
                // The unread count is read later in the stream, so zero is only a placeholder
                // here. pinned is still false at this point, so the icon is built with the
                // unpinned colour.
                item.setTitle(dis.readUTF(), 0L);
                item.setTimestamp(dis.readLong());
                item.pinned = dis.readBoolean();
                item.priority = dis.readInt();
                // the record stays usable once the fields up to here were read
                ok = true;
                int sk = dis.readInt();
                // A stored sort key of 2 is read as 1; other values are kept as read.
                if(sk == 2) sk = 1;
                item.sortKey = sk;
                // This runs after sortKey is assigned because disabling zeroes the sort key, and
                // the reverse order would let the stored key overwrite that.
                item.setEnabled(dis.readBoolean());
                item.unreadCount = dis.readLong();
            } catch(Exception e) {
                if(!ok) {
                    return null;
                }
            } catch(OutOfMemoryError oome) {}
        }
        return item;
    }

    public final String getStatusText() { return ""; }
    public final boolean isOnline() { return false; }
    public final void setOnline(boolean s) {}
    public final boolean isBlocked() { return false; }
    public final int getStatusCode() { return 0; }

    public final int getSortKey() { return this.sortKey; }

    public final void setSortKey(int key) { this.sortKey = key; }

    /**
     * Turning enabled back on does not restore the sort key that was zeroed.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if(!this.enabled) this.sortKey = 0;
    }

    public final long getUnreadCount() { return this.unreadCount; }

    public final void setUnreadCount(long count) { this.unreadCount = count; }
}
