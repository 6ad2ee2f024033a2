/*
 * Serializes a thread record as its id (8 bytes), hint and avatar URL. A write error is swallowed,
 * so the bytes written up to that point are returned. The other overrides return fixed 0, "" or
 * false values.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class RecordData extends ChatThread {

	public final byte[] serialize() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		byte[] bytes;
		try {
			out.writeLong(this.id);
			out.writeUTF(this.hint);
			out.writeUTF(AppData.getAvatarUrl(this.id));
		} catch (Exception e) {
		}
		return bytes = buffer.toByteArray();
	}

	public final int getLevel() {
		return 0;
	}

	public final String getLabel() {
		return "";
	}

	public final boolean isEnabled() {
		return false;
	}

	public final void setSelected(boolean selected) {
	}

	public final boolean isActive() {
		return false;
	}

	public final int getCount() {
		return 0;
	}
}
