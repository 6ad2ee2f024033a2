package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Cached metadata for a chat target: path, timestamp, count, state, label, key and alias.
 */
public final class CacheMeta extends ChatTarget {

	private String path = "";
	private long timestamp = 0;
	private String count = null;
	private int state = 0;
	private String label = "";
	private String key = null;
	private String alias = null;

	public CacheMeta() {
		super();
	}

	/**
	 * Only state 0 counts as ready.
	 */
	public final boolean isReady() {
		if (this.state == 0) {
			return true;
		}
		return false;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getPath() {
		return this.path;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Zero or negative counts are stored as null, so callers can hide the badge.
	 */
	public final void setCount(int count) {
		if (count > 0) {
			this.count = ("" + count);
		} else {
			this.count = null;
		}
	}

	public final String getCount() {
		return this.count;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getState() {
		return this.state;
	}

	/**
	 * The serialised form holds the user id, name, avatar URL, path and timestamp. Label, count,
	 * state, key and alias are not stored. A write failure still returns whatever bytes were
	 * written before it.
	 */
	public final byte[] toBytes() {
		byte[] buffer = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		try {
			dos.writeLong(this.userId);
			dos.writeUTF(name);
			dos.writeUTF(AppSessionStore.getAvatarUrl(this.userId));
			dos.writeUTF(this.path);
			dos.writeLong(this.timestamp);
		} catch (Exception e) {
		}
		
		buffer = bos.toByteArray();
		return buffer;
	}

	public final int getType() {
		return 0;
	}

	public final String getSuffix() {
		return "";
	}

	public final boolean isAnimated() {
		return false;
	}

	public final void setFlag(boolean flag) {
	}

	public final boolean isLocked() {
		return false;
	}

	public final String getKey() {
		return this.key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getAlias() {
		return this.alias;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}
}
