/*
 * Wraps one MIDP HttpConnection for a single GET, raw POST or multipart POST, and keeps its
 * streams so close can release them together. Each open method sets the request headers and opens
 * the input stream, which it returns. It records a NetworkTimeouts value of 200 on success and 201
 * on failure. A failure to open the response stream becomes ConnectException, except a
 * CertificateException, which the GET and raw POST paths pass on unchanged. Checked exceptions
 * leave through sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.pki.CertificateException;

public final class HttpTransport {
	private HttpConnection connection= null;
	private SocketConnection socket= null;
	private OutputStream output= null;
	private InputStream input= null;
	private int lastStatus= -1;
	private Hashtable headers= new Hashtable();

	/**
	 * Returns -1 when no connection is open or the code cannot be read, so callers see it as a
	 * non-200 failure.
	 */
	public final int getResponseCode() {
		if (connection != null) {
			try {
				return connection.getResponseCode();
			} catch (IOException e) {
				return -1;
			}
		}
		return -1;
	}

	public final String getHeader(final String name) {
		if (connection != null) {
			try {
				return connection.getHeaderField(name);
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Safe to call after a failed open, since whichever of the three is still null is passed on as
	 * null.
	 */
	public final void close() {
		ByteCodec.close(output);
		ByteCodec.close(input);
		ByteCodec.close(connection);
	}

	public final InputStream openGet(final String url) throws IOException {
		try {
			connection= (HttpConnection) Connector.open(url);
			connection.setRequestProperty("HTTP-Version", "HTTP/1.1");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=ZiNgMeMoBiLe");
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setRequestProperty("MIME-version", "1.0");
			connection.setRequestProperty("User-Agent", "ZingMe J2ME 1.0");
			connection.setRequestMethod("GET");
			try {
				input= connection.openInputStream();
			} catch (CertificateException e) {
				NetworkTimeouts.getInstance().setTimeout(201);
				throw e;
			} catch (IOException e) {
				NetworkTimeouts.getInstance().setTimeout(201);
				throw new ConnectException();
			}
			NetworkTimeouts.getInstance().setTimeout(200);
			return input;
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public final InputStream openPost(final String url, final byte[] body) throws IOException {
		try {
			connection= (HttpConnection) Connector.open(url);
			connection.setRequestProperty("HTTP-Version", "HTTP/1.1");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=ZiNgMeMoBiLe");
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setRequestProperty("MIME-version", "1.0");
			connection.setRequestProperty("User-Agent", "ZingMe J2ME 1.0");
			connection.setRequestMethod("POST");
			// An empty or null body sends the POST with no output stream opened.
			if (body != null && body.length > 0) {
				final OutputStream stream= output= connection.openOutputStream();
				stream.write(body);
				stream.flush();
			}
			try {
				input= connection.openInputStream();
			} catch (final CertificateException e) {
				NetworkTimeouts.getInstance().setTimeout(201);
				throw e;
			} catch (final IOException e) {
				NetworkTimeouts.getInstance().setTimeout(201);
				throw new ConnectException();
			}
			NetworkTimeouts.getInstance().setTimeout(200);
			return input;
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public final InputStream openMultipart(final String url, final Hashtable parameters, final byte[] file) throws IOException {
		try {
			// Mode 3 is Connector.READ_WRITE, and true asks for timeout exceptions, so an output
			// stream can be written before reading.
			connection= (HttpConnection) Connector.open(url, 3, true);
			connection.setRequestProperty("User-Agent", "ZingMe J2ME 1.0");
			connection.setRequestProperty("HTTP-Version", "HTTP/1.0");
			connection.setRequestProperty("Connection", "keep-alive");
			connection.setRequestProperty("Keep-Alive", "300");
			connection.setRequestProperty("Pragma", "no-cache");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=ZiNgMeMoBiLe");
			connection.setRequestProperty("MIME-version", "1.0");
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setRequestMethod("POST");
			output= connection.openOutputStream();
			// Every parameter value must be a byte[], as signBinary produces, or the cast below
			// fails; parts are written in the table's enumeration order.
			final Enumeration keys= parameters.keys();
			while (keys.hasMoreElements()) {
				final String key= (String) keys.nextElement();
				output.write("--ZiNgMeMoBiLe\r\n".getBytes("UTF-8"));
				output.write("Content-Disposition: form-data; name=\"".getBytes("UTF-8"));
				output.write(key.getBytes("UTF-8"));
				output.write("\"\r\n\r\n".getBytes("UTF-8"));
				final byte[] value= (byte[]) parameters.get(key);
				writeChunked(output, value);
				output.write("\r\n".getBytes("UTF-8"));
			}
			// The file part uses a fixed filename and a generic binary content type; a null file
			// writes no part.
			if (file != null) {
				final StringBuffer header= new StringBuffer("");
				header.append("--ZiNgMeMoBiLe\r\n");
				header.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
				header.append("filename");
				header.append("\"\r\nContent-Type: ");
				header.append("application/octet-stream");
				header.append("\r\n\r\n");
				final byte[] headerBytes= header.toString().getBytes("UTF-8");
				output.write(headerBytes);
				writeChunked(output, file);
				output.write("\r\n".getBytes());
			}
			// The closing boundary must come last, after the form fields and the file part.
			output.write("--ZiNgMeMoBiLe--\r\n".getBytes("UTF-8"));
			output.flush();
			try {
				input= connection.openInputStream();
			} catch (final IOException e) {
				NetworkTimeouts.getInstance().setTimeout(201);
				throw new ConnectException();
			}
			NetworkTimeouts.getInstance().setTimeout(200);
			return input;
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Null writes nothing and data under 2048 bytes goes out in one write; larger data is copied
	 * in 2048-byte pieces, e.g. 5000 bytes as 2048, 2048 and 904.
	 */
	private static void writeChunked(final OutputStream stream, final byte[] data) throws IOException {
		if (data == null) {
			return;
		}
		if (data.length < 2048) {
			stream.write(data);
			return;
		}
		final ByteArrayInputStream byteStream= new ByteArrayInputStream(data);
		final DataInputStream dataStream= new DataInputStream(byteStream);
		int remaining= data.length;
		while (remaining > 0) {
			final int next= Math.min(remaining, 2048);
			final byte[] buffer= new byte[next];
			final int read= dataStream.read(buffer, 0, next);
			stream.write(buffer, 0, read);
			remaining -= next;
		}
		ByteCodec.close(dataStream);
		ByteCodec.close(byteStream);
	}

	// Rethrows any throwable, checked or not, without a throws clause.
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
