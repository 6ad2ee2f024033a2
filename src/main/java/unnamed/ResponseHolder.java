/*
 * Wraps a received packet Header and exposes its fields, giving defaults when none is set: -1 from
 * most getters and 0 from getSize. The getters map onto differently named header fields: getByte
 * returns the version, getOffset the message type, getCount the source id, getIndex the
 * destination id and getSize the return code.
 */
package unnamed;

public class ResponseHolder {
	protected Header response= null;
	protected int position= 0;

	public final Header getResponse() {
		return response;
	}

	public final int getValue() {
		return position;
	}

	public final short getCode() {
		if (response != null) {
			return response.getCommand();
		}
		return -1;
	}

	public final int getRequestId() {
		if (response != null) {
			return response.getSequenceId();
		}
		return -1;
	}

	public final byte getByte() {
		if (response != null) {
			return response.getVersion();
		}
		return -1;
	}

	public final int getOffset() {
		if (response != null) {
			return response.getMsgType();
		}
		return -1;
	}

	public final int getCount() {
		if (response != null) {
			return response.getSrcId();
		}
		return -1;
	}

	public final int getIndex() {
		if (response != null) {
			return response.getDestId();
		}
		return -1;
	}

	public final int getSize() {
		if (response != null) {
			return response.getReturnCode();
		}
		return 0;
	}

	// Version 2 payloads are XOR-masked with a key derived from the stored header.
	protected final byte[] decodeIfNeeded(final Header header, byte[] data) {
		if (data != null && data.length > 0 && header.getVersion() == 2) {
			final byte[] keyPart= ByteCodec.xor(Settings.getSenary().getBytes(), ByteCodec.intToBytes(response.getFrameSize()));
			final byte[] key= ByteCodec.xor(keyPart, ByteCodec.intToBytes(response.getSrcId()));
			data= ByteCodec.xor(data, key);
		}
		return data;
	}
}
