package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One row of the chat list (a ChatThread): the chat's id and name, the text of its last message
 * with that message's id, the time, the unread count and the send state of the last own message
 * (0 none, 1 to 5 the states Message reports through GroupManager.updateStatus). GroupManager
 * (also called FriendRegistry) keeps the rows and saves them; MessageCell draws them. A text set
 * with the id -9900 is a local text (a fixed row's hint or a draft) and gets no state icon.
 */
public final class ContactEntry extends ChatThread {
    private String text = "";
    private long lastMessageId = 0L;
    private long time = 0L;
    private String timeText = "";
    private int unread = 0;
    private int status = 0;
    // The text is the user's own unsent draft: drawn grey, with a label in place of the time.
    private boolean pinned = false;
    private Channel textLine = null;
    private int lineWidth = -1;

    public ContactEntry() {
    }

    /** ChatCache's name for setId. */
    public final void setChatId(long id) {
        this.setId(id);
    }

    /** ChatCache's name for setName. */
    public final void setChatName(String name) {
        this.setName(name);
    }

    /** ChatScreen2's name for setName (the fixed rows' titles). */
    public final void setSubtitle(String name) {
        this.setName(name);
    }

    public final String getText() {
        return this.text;
    }

    /**
     * The row's text and the id of the message it comes from; the id is what updateStatus
     * matches later.
     */
    public final void setLastMessage(String text, long messageId) {
        this.text = text != null ? text : "";
        this.lastMessageId = messageId;
        this.textLine = null;
    }

    /** ChatScreen2's name for setLastMessage. */
    public final void setLabel(String text, long messageId) {
        this.setLastMessage(text, messageId);
    }

    /**
     * The label of a media message (Message.labelForStatus) is shown in place of its text; an
     * empty label shows the text itself. The message id is left as it was.
     */
    public final void setPreview(String label, String text) {
        this.text = label != null && label.length() > 0 ? label : (text != null ? text : "");
        this.textLine = null;
    }

    public final void setLastMessageId(long messageId) {
        this.lastMessageId = messageId;
    }

    /** MessageCell's name for the id of the last message (-9900 for a local text). */
    public final long getChatId() {
        return this.lastMessageId;
    }

    /** A time of 0 or less keeps the previous time text (the fixed rows use -1). */
    public final void setTime(long time) {
        this.time = time;
        if (time > 0L) {
            this.timeText = TimeUtils.formatRelativeDate(time);
        }
    }

    public final void setTimestamp(long time) {
        this.setTime(time);
    }

    public final long getTimestamp() {
        return this.time;
    }

    public final String getFooterText() {
        return this.timeText;
    }

    public final void setUnread(int unread) {
        this.unread = unread;
    }

    public final int getUnread() {
        return this.unread;
    }

    public final void setUnreadCount(int unread) {
        this.unread = unread;
    }

    public final int getUnreadCount() {
        return this.unread;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /** The send state, which picks MessageCell's state icon. */
    public final int getType() {
        return this.status;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
        this.textLine = null;
    }

    /** True for a draft row, which MessageCell draws grey with a label in place of the time. */
    public final boolean isSelected() {
        return this.pinned;
    }

    /** The colour of the text line: grey for a draft, black otherwise. */
    public final int getStatusCode() {
        return this.pinned ? 9803157 : 0;
    }

    /** The text cut to one line of the given width, in the given colour; kept until the text changes. */
    public final Channel buildStatusLine(int color, int width) {
        if (this.textLine == null || this.lineWidth != width) {
            this.textLine = new Channel(this.text, width, true, 1, Resources.defaultFont, color);
            this.lineWidth = width;
        }
        return this.textLine;
    }

    /** Field order: id, name, text, message id, time, unread count, state, draft flag. */
    public final byte[] toBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeLong(this.id);
            out.writeUTF(this.hint);
            out.writeUTF(this.text);
            out.writeLong(this.lastMessageId);
            out.writeLong(this.time);
            out.writeInt(this.unread);
            out.writeInt(this.status);
            out.writeBoolean(this.pinned);
        } catch (Exception e) {
        }
        return buffer.toByteArray();
    }

    /** Null for bytes that do not hold a whole row. */
    public static ContactEntry fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        ContactEntry entry = new ContactEntry();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            entry.setId(in.readLong());
            entry.setName(in.readUTF());
            entry.setLastMessage(in.readUTF(), in.readLong());
            entry.setTime(in.readLong());
            entry.unread = in.readInt();
            entry.status = in.readInt();
            entry.pinned = in.readBoolean();
        } catch (Exception e) {
            return null;
        }
        return entry;
    }
}
