package unnamed;

/**
 * Base of an incoming packet (PacketReader): the header it was read with and a result code, with
 * the header's fields read through it. The command is read as getCommand, getType or getCode; the
 * header's return code (the server's verdict on the login and on a close) as getResult; the code
 * a parser or a queue sets as getErrorCode. Version 2 bodies are unmasked with the key the sender
 * masked them with.
 */
public abstract class BasePacket {
	protected Header header = null;
	protected int code = 0;

	public final short getCommand() {
		if (header != null) {
			return header.getCommand();
		}
		return -1;
	}

	public final short getType() {
		return getCommand();
	}

	public final short getCode() {
		return getCommand();
	}

	public final int getRequestId() {
		if (header != null) {
			return header.getSequenceId();
		}
		return -1;
	}

	public final int getId() {
		return getRequestId();
	}

	public final byte getVersion() {
		if (header != null) {
			return header.getVersion();
		}
		return -1;
	}

	public final int getResult() {
		if (header != null) {
			return header.getReturnCode();
		}
		return -1;
	}

	public final int getErrorCode() {
		return code;
	}

	// The mask is the one Packet applies (ResponseHolder.decodeIfNeeded); XOR undoes itself.
	protected final byte[] decode(final Header header, byte[] data) {
		if (data != null && data.length > 0 && header.getVersion() == 2) {
			final byte[] keyPart = ByteCodec.xor(Settings.getSenary().getBytes(), ByteCodec.intToBytes(header.getFrameSize()));
			final byte[] key = ByteCodec.xor(keyPart, ByteCodec.intToBytes(header.getSrcId()));
			data = ByteCodec.xor(data, key);
		}
		return data;
	}
}
