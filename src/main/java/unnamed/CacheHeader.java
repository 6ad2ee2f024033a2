/*
 * Packs a header record (sequence, kind, mode, flags, path) into bytes and parses it back with
 * DataOutputStream and DataInputStream, in a fixed field order that starts with the "SK" marker
 * string. toBytes and fromBytes must keep the same order, or bytes written by one can no longer be
 * read by the other. Both return null instead of throwing when an IOException occurs, and
 * ByteCodec.close releases both streams in the finally blocks.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CacheHeader {

	private int sequence;

	private byte kind;

	private String path;

	private byte mode;

	private short flags;

	public CacheHeader(int sequence, byte kind, String path, String unused, byte mode, short flags) {
		this.sequence = sequence;
		this.kind = kind;
		this.path = path;
		this.mode = mode;
		this.flags = flags;
	}

	public final int getSequence() {
		return this.sequence;
	}

	public final byte getKind() {
		return this.kind;
	}

	public final String getPath() {
		return this.path;
	}

	public final byte getMode() {
		return this.mode;
	}

	public final short getFlags() {
		return this.flags;
	}

	/**
	 * The match is case-sensitive and includes the dot, so ".JPG" or "jpg" give false; a null
	 * argument also gives false.
	 */
	public static boolean isImageExtension(String extension) {
		return ".jpg".equals(extension) || ".png".equals(extension);
	}

	public static boolean isValidKind(byte kind) {
		return kind == 5 || kind == 4 || kind == 6;
	}

	/**
	 * Layout: UTF marker, 4-byte sequence, kind byte, mode byte, 2-byte flags, UTF path. writeUTF
	 * throws an IOException for a path over 65535 encoded bytes, and the method then returns null.
	 */
	public final byte[] toBytes() {
		byte[] result = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		try {
			out.writeUTF("SK");
			out.writeInt(this.sequence);
			out.writeByte(this.kind);
			out.writeByte(this.mode);
			out.writeShort(this.flags);
			out.writeUTF(this.path);
			return buffer.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} finally {
			ByteCodec.close(out);
			ByteCodec.close(buffer);
		}
	}

	public static CacheHeader fromBytes(byte[] data) {
		if(data != null && data.length > 0) {
			ByteArrayInputStream  buffer = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(buffer);
			try {
				// A missing or different marker rejects the data. Input that ends too early throws
				// EOFException, which the catch turns into null.
				if(!in.readUTF().equals("SK")) {
					return null;
				}
				int sequence = in.readInt();
				byte kind = in.readByte();
				byte mode = in.readByte();
				short flags = in.readShort();
				String path = in.readUTF();
				CacheHeader header = new CacheHeader(sequence, kind, path, "", mode, flags);
				return header;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				ByteCodec.close(in);
				ByteCodec.close(buffer);
			}
		} else {
			return null;
		}
	}
}
