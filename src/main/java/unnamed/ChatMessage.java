/*
 * Chat entry on top of PhoneNumber that stores strings ready to draw: the content is cut to 150
 * characters, cut again at a separator, reduced to one wrapped line within maxWidth and put in
 * quotes, and the count label is fitted to the same width. serialize writes the id, name, encoded
 * id and content, and deserialize reads them back in that order, restores the avatar cache entry
 * and marks the entry loaded and clean. The count is not serialized, so a restored entry has count
 * 0 and an empty label.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ChatMessage
        extends PhoneNumber
{

    private String content;
    private int count;
    private String label;
    private boolean loaded;
    private boolean dirty;
    private static int maxWidth;
    private String displayName;

    public ChatMessage()
    {
        content = "";
        count = 0;
        label = "";
        loaded = false;
        dirty = false;
        displayName = "";
    }

    public ChatMessage(long id, String name, int count, String content)
    {
        this.content = "";
        this.count = 0;
        label = "";
        loaded = false;
        dirty = false;
        displayName = "";
        this.id = id;
        this.name = name;
        displayName = name;
        this.count = count;
        // Content longer than 150 characters keeps only characters 0 to 149; a 200-character text
        // is cut before any width check.
        if(content.length() > 150)
            this.content = content.substring(0, 150);
        else
            this.content = content;
        // Content must be set before formatContent runs, and the label is built from the count
        // that was just assigned.
        formatContent();
        formatLabel();
    }

    public ChatMessage(ContactInfo ci)
    {
        content = "";
        count = 0;
        label = "";
        loaded = false;
        dirty = false;
        displayName = "";
        id = ci.getId();
        name = ci.getName();
        // This constructor leaves content empty, so formatContent returns "" with no quotes and
        // the label shows a count of 0.
        formatContent();
        formatLabel();
    }

    public void setName(String name)
    {
        super.setName(name);
    }

    public String getContent()
    {
        return content;
    }

    private void formatLabel()
    {
        // The label is the count followed by a fixed suffix and is rebuilt whenever the count
        // changes.
        label = (new StringBuffer()).append(count).append(" ng\u01B0\u1EDDi quan t\342m").toString();
        if(label != null && Icons.font.stringWidth(label) > maxWidth)
        {
            // Only the first wrapped line is kept, so a label that is too long shows one line of
            // at most maxWidth.
            String wrap[] = StatusIcon.wrapText(label, maxWidth, 1, Icons.font, true);
            if(wrap != null && wrap.length > 0)
                label = wrap[0];
        }
    }

    private void formatContent()
    {
        // Empty or null content becomes "" and is not quoted.
        if(content == null || content.equals(""))
        {
            content = "";
            return;
        }
        int index;
        // Keeps only the text before the index that ErrorCodes.indexOfSeparator finds.
        if((index = ErrorCodes.indexOfSeparator(content)) != -1)
            content = content.substring(0, index);
        if(Icons.font.stringWidth(content) > maxWidth)
        {
            String wrap[] = StatusIcon.wrapText(content, maxWidth, 1, Icons.font, true);
            if(wrap != null && wrap.length > 0)
                content = wrap[0];
        }
        // Quotes are added after wrapping; maxWidth already subtracts the width of the two quote
        // marks, so the quoted line still fits.
        content = (new StringBuffer()).append("\"").append(content).append("\"").toString();
    }

    public int getCount()
    {
        return count;
    }

    public boolean parseNumber(String number)
    {
        return false;
    }

    public String formatNumber()
    {
        return "";
    }

    public void setHidden(boolean hidden)
    {
    }

    public boolean isHidden()
    {
        return false;
    }

    public void setStarred(boolean starred)
    {
    }

    public boolean isStarred()
    {
        return false;
    }

    public int getSortOrder()
    {
        return 0;
    }

    public int getGroupId()
    {
        return 0;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public void setCount(int count, boolean last)
    {
        this.count = count;
        formatLabel();
    }

    public byte[] serialize()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(baos);
        // On a write failure the caught exception leaves in the buffer whatever fields were
        // written before it, and those bytes are still returned.
        try
        {
            output.writeLong(id);
            output.writeUTF(name);
            output.writeUTF(AppConfig2.encodeId(id));
            output.writeUTF(content);
        }
        catch(Exception e) { }
        byte ret[] = baos.toByteArray();
        return ret;
    }

    public static ChatMessage deserialize(byte bytes[])
    {
        ChatMessage contact = new ChatMessage();
        // Null input gives an empty entry rather than null, while corrupt input or running out of
        // memory returns null.
        if(bytes == null)
            return contact;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream input = new DataInputStream(bais);
        try
        {
            contact.setNumber(input.readLong());
            String name = input.readUTF();
            contact.setName(name);
            String avatarId = input.readUTF();
            // Content is restored exactly as it was stored, which is already quoted, and is not
            // formatted again.
            contact.content = input.readUTF();
            // The third stored field is used as the avatar id and is cached only when it is
            // non-empty.
            if(!avatarId.equals(""))
                AppConfig2.avatarCache.put(contact.getId(), avatarId);
            contact.loaded = true;
            contact.dirty = false;
        }
        catch(Exception e)
        {
            return null;
        }
        catch(OutOfMemoryError oome)
        {
            return null;
        }
        return contact;
    }

    public String getLabel()
    {
        return label;
    }

    public String getDisplayName()
    {
        // deserialize never sets displayName, so restored entries fall back to name.
        if(displayName == null || displayName.length() <= 0)
            return name;
        else
            return displayName;
    }

    static 
    {
        // Computed once when the class loads, so AppConfig2.screenWidth and Icons.font must be
        // ready by then; for example a width of 240 with quote marks 6 pixels wide gives
        // 240-35-20-6-25 = 154.
        maxWidth = (AppConfig2.screenWidth - 35 - 20 - Icons.font.stringWidth("\"\"")) - 25;
    }
}
