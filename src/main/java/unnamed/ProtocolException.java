/*
 * An IOException subtype, created with or without a message.
 */
package unnamed;

import java.io.IOException;

public final class ProtocolException extends IOException {
	public ProtocolException() {
	}

	public ProtocolException(String msg) {
		super(msg);
	}
}
