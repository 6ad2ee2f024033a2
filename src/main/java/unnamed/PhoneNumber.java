/*
 * Stores a phone number on a ChatThread as a long, adding a leading "84" unless the typed text
 * started with "+" or "84". A format byte records how the user typed it, so getDisplayNumber can
 * rebuild that form. toBytes and fromBytes move the record, together with id, name and avatar URL,
 * through a DataOutputStream layout that both must read in the same order. The accessors near the
 * end are aliases over the same fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PhoneNumber extends ChatThread {
    private long number;
    private boolean saved;
    private boolean selected;
    // 0: leading "0", 1: leading "+", 2: no prefix, 3: "+" without "84", 4: stored as is
    private byte format;

    public PhoneNumber() {
        format = 4;
        number = 0L;
        saved = false;
        selected = false;
    }

    /**
     * A zero number gets format 0, which getDisplayNumber shows as an empty string; any other
     * value gets format 1 and shows as "+" followed by the number.
     */
    public final void setNumber(long number) {
        this.number = number;
        if (number == 0L) {
            format = 0;
            return;
        }
        format = 1;
    }

    /**
     * Returns false for null, blank or digit-free text and when the digits overflow a long,
     * leaving number unchanged. Examples: "0912 345" becomes 84912345 with format 0, "+8491"
     * becomes 8491 with format 1, "912" becomes 84912 with format 2, and "8491" stays 8491 with
     * format 4.
     */
    public boolean parse(String s) {
        if (s != null && !s.trim().equals("")) {
            char[] cs = s.toCharArray();
            int i = 0;
            // A leading "+" stays at index 0 and is skipped by the digit filter, so the branch
            // below can still see it.
            if (cs[0] == '+') {
                i++;
            }
            // keep only the digits, packed to the front
            int length = i;
            for (; i < cs.length; i++) {
                // Characters between '/' and ':' are exactly '0' to '9'; everything else,
                // including spaces and dashes, is dropped.
                if (cs[i] > '/' && cs[i] < ':') {
                    cs[length++] = cs[i];
                }
            }
            // length is 0 only when there is neither a "+" nor a digit; with "+" alone length is
            // 1, the empty digit string makes parseLong throw, and false is returned.
            if (length == 0) {
                return false;
            }
            try {
                String digits;
                if (cs[0] != '0') {
                    if (cs[0] == '+') {
                        digits = new String(cs, 1, length - 1);
                        format = 1;
                    } else if (cs[0] == '8' && length > 1 && cs[1] == '4') {
                        digits = new String(cs, 0, length);
                        format = 4;
                    } else {
                        digits = new StringBuffer().append("84").append(new String(cs, 0, length)).toString();
                        format = 2;
                    }
                } else {
                    // A leading "0" is replaced by "84".
                    digits = new StringBuffer().append("84").append(new String(cs, 1, length - 1)).toString();
                    format = 0;
                }
                number = Long.parseLong(digits);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public String getDisplayNumber() {
        // Formats 0, 2 and 3 drop the first two digits, and numbers below 100 return an empty
        // string instead. Example: format 0 with 84912345 gives "0" + "912345" = "0912345".
        if (number < 100L && (format == 0 || format == 2 || format == 3)) {
            return "";
        }
        switch (format) {
            case 0:
                return new StringBuffer().append("0").append(String.valueOf(number).substring(2)).toString();
            case 1:
                return new StringBuffer().append("+").append(number).toString();
            case 2:
                return String.valueOf(number).substring(2);
            case 3:
                return new StringBuffer().append("+").append(String.valueOf(number).substring(2)).toString();
            case 4:
                return String.valueOf(number);
            default:
                return "";
        }
    }

    public final long getNumber() {
        return number;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Field order here must match fromBytes: id, name, avatar URL, format, number, saved; the
     * selected flag is not written. Any write exception is swallowed and the bytes written so far
     * are returned.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeLong(id);
            out.writeUTF(hint);
            out.writeUTF(AppData.getAvatarUrl(id));
            out.writeByte(format);
            out.writeLong(number);
            out.writeBoolean(saved);
        } catch (Exception e) {}
        return stream.toByteArray();
    }

    /**
     * Null input yields a fresh PhoneNumber with format 4 and number 0. A read failure returns
     * null, while an OutOfMemoryError returns the partly filled object.
     */
    public static PhoneNumber fromBytes(byte[] bs) {
        PhoneNumber phoneNumber = new PhoneNumber();
        if (bs != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(bs);
            DataInputStream in = new DataInputStream(stream);
            try {
                phoneNumber.setId(in.readLong());
                phoneNumber.setName(in.readUTF());
                String displayName;
                // An empty avatar URL is not stored (the third field is the avatar, as in RecordData).
                if (!(displayName = in.readUTF()).equals("")) {
                    AppData.setAvatarUrl(phoneNumber.getId(), displayName);
                }
                phoneNumber.format = in.readByte();
                phoneNumber.number = in.readLong();
                phoneNumber.setSaved(in.readBoolean());
            } catch (Exception e) {
                return null;
            } catch (OutOfMemoryError e) {}
        }
        return phoneNumber;
    }

    /**
     * getStatus and getKind both report 0 for every phone number.
     */
    public int getStatus() {
        return 0;
    }

    public int getKind() {
        return 0;
    }

    /**
     * This constructor does not run the no-argument one, so format and number stay 0 and
     * getDisplayNumber returns an empty string until a number is set.
     */
    public PhoneNumber(ChatThread contact, boolean saved) {
        id = contact.getId();
        hint = contact.getName();
        this.saved = saved;
    }

    // Names the main program's callers use for the members above.

    /** 0 for a user not matched to the phone book, else the phone number. */
    public final long getContactId() {
        return number;
    }

    public final long getFriendId() {
        return id;
    }

    public final long getValue() {
        return number;
    }

    public final void setValue(long value) {
        setNumber(value);
    }

    public final void setDisplayText(String text) {
        setName(text);
    }

    /** The saved flag: a blocked user to be put back among the friends on unblocking. */
    public final boolean isAccepted() {
        return saved;
    }

    /**
     * The boolean result of parse is discarded, so invalid text leaves the number unchanged.
     */
    public final void setPhone(String phone) {
        parse(phone);
    }

    public String getPhone() {
        return getDisplayNumber();
    }
}
