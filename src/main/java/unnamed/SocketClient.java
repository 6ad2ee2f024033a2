/*
 * Holds a socket connection and its streams and closes them together. writeAll sends a byte array
 * and then flushes. Arrays of 5120 bytes or more are written in pieces of at most 5120 bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

/**
 * Base for socket connections; large payloads are written in 5120-byte chunks.
 */
public class SocketClient {
	protected SocketConnection socket;
	protected InputStream input = null;
	protected OutputStream output = null;
	protected long readTimeout = Long.MAX_VALUE;

	public SocketClient() {
	}

	public final void close() {
		ByteCodec.close(input);
		ByteCodec.close(output);
		if (socket != null)
			try {
				socket.close();
			} catch (Exception e) {
			}
	}

	protected static void writeAll(final OutputStream output, final byte[] message) throws IOException {
		if (output == null || message == null || message.length == 0) {
			return;
		}
		if (message.length < 5120) {
			output.write(message);
		} else {
			final ByteArrayInputStream b = new ByteArrayInputStream(message);
			final DataInputStream d = new DataInputStream(b);
			int remaining = message.length;
			int bytesToWrite;
			while (remaining > 0) {
				// Example: 12000 bytes go out as 5120, 5120 and 1760. A null stream, or a null or
				// empty array, returns without flushing.
				bytesToWrite = Math.min(remaining, 5120);
				final byte[] messageSection = new byte[bytesToWrite];

				output.write(messageSection, 0, d.read(messageSection, 0, bytesToWrite));
				remaining -= bytesToWrite;
			}
			ByteCodec.close(d);
			ByteCodec.close(b);
		}
		output.flush();
	}
}
