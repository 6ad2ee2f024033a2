package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One sticker category of the sticker store as StickerCache keeps it: id, variant (2 and 4 are
 * image packs, 3 the packs of funny characters) and name. StickerCache stores it as the bytes of
 * toBytes and reads it back with parse. pending marks a category that is installed on the phone
 * (set on the records the installed-sticker screen lists).
 */
public final class StoredRecord {
    private int id;
    private byte variant;
    private String name;
    private boolean pending;

    // the version and icon of a pack that a chat card names (ItemSelectionListener2), and whether
    // the store has a newer version than the kept one
    private int version;
    private String iconUrl = "";
    private boolean hasUpdate;

    public StoredRecord(int id, byte variant, String name) {
        this.id = id;
        this.variant = variant;
        this.name = name == null ? "" : name;
    }

    public final int getId() {
        return this.id;
    }

    public final byte getVariant() {
        return this.variant;
    }

    /** StickerCache's name for getVariant. */
    public final byte getType() {
        return this.variant;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    // ItemSelectionListener2's names: id, pending, version, update flag, name and icon
    public final int a() { return this.id; }

    public final void a(boolean pending) { this.pending = pending; }

    public final boolean a_6() { return this.pending; }

    public final int e_2() { return this.version; }

    public final void b(int version) { this.version = version; }

    public final void b(boolean hasUpdate) { this.hasUpdate = hasUpdate; }

    public final boolean b_3() { return this.hasUpdate; }

    public final String e() { return this.name; }

    public final void d(String name) { this.name = name == null ? "" : name; }

    public final String d() { return this.iconUrl; }

    public final void c(String iconUrl) { this.iconUrl = iconUrl; }

    /** id, variant, name; null when the name cannot be written. */
    public final byte[] toBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeInt(this.id);
            out.writeByte(this.variant);
            out.writeUTF(this.name);
            return buffer.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            ByteCodec.close(out);
        }
    }

    /** The record written by toBytes; null for null, empty or cut data. */
    public static StoredRecord parse(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int id = in.readInt();
            byte variant = in.readByte();
            return new StoredRecord(id, variant, in.readUTF());
        } catch (IOException e) {
            return null;
        } finally {
            ByteCodec.close(in);
        }
    }
}
