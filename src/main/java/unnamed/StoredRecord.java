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
