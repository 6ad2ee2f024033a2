/*
 * Runs one signed JSON request over HTTP and reports the outcome to a RequestListener. A subclass
 * supplies the path through buildPath, usually built with buildQuery or signBinary, and receives
 * the parsed body in onSuccess. execute opens an HttpTransport GET on baseUrl plus that path,
 * decodes the body (gunzipping when the server says so) and checks its error_code. It then calls
 * onLoaded or onCancel on the listener. The status field carries the result: -603 means no failure
 * so far, and any other value is an HTTP code, a server error_code or one of the negative codes
 * assigned in execute's catch clauses.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pki.CertificateException;

public abstract class ApiRequest {
	/**
	 * -603 is the "no failure" marker that execute resets before each run and tests at the end;
	 * any other value makes the request count as failed.
	 */
	protected int status= -603;
	/**
	 * Defaults to 50 and is only read through getRetryLimit; the countdown itself lives in
	 * retriesLeft.
	 */
	protected int retryLimit= 50;
	private int progress= 0;
	private int retriesLeft= 0;
	private int requestId= 0;
	protected String baseUrl= "";
	protected RequestListener listener= null;
	protected HttpTransport http;

	/**
	 * Called only after a 200 response whose error_code is 0; if the override changes status away
	 * from -603, execute reports failure instead of success.
	 */
	protected abstract void onSuccess(JsonObject response);
	/**
	 * Returns the part appended to baseUrl; returning null makes execute notify failure without
	 * opening a connection.
	 */
	protected abstract String buildPath();

	public void onStart() {
	}

	public final int getRetryLimit() {
		return this.retryLimit;
	}

	public final int getErrorCode() {
		return this.status;
	}

	public final void setRequestId(final int requestId) {
		this.requestId= requestId;
	}

	public final int getRequestId() {
		return this.requestId;
	}

	public final void resetRetries(final int limit) {
		this.retriesLeft= limit;
	}

	public final int getRetriesLeft() {
		return this.retriesLeft;
	}

	/**
	 * Stops at zero, so extra calls never drive the count negative.
	 */
	public final void decrementRetries() {
		if (this.retriesLeft > 0) {
			--this.retriesLeft;
		}
	}

	public final void setProgress(final int progress) {
		this.progress= progress;
	}

	public final int getProgress() {
		return this.progress;
	}

	protected final void notifyFailed() {
		if (this.listener != null) {
			this.listener.onCancel(this);
		}
	}

	protected final void notifySuccess() {
		if (this.listener != null) {
			this.listener.onLoaded(this);
		}
	}

	/**
	 * Always notifies onCancel, even when code is -603, so callers use this only to report a
	 * failure.
	 */
	public final void setErrorCode(final int code) {
		this.status= code;
		if (this.listener != null) {
			this.listener.onCancel(this);
		}
	}

	/**
	 * Each failure path notifies the listener exactly once, either where it returns early or at
	 * the final status check; InvalidSessionKeyException skips both and is rethrown to the caller.
	 */
	public void execute() {
		try {
			// Reset so a request object run again does not keep the previous failure code.
			this.status= -603;
			final String path= this.buildPath();
			if (path == null) {
				this.notifyFailed();
				return;
			}

			this.http= new HttpTransport();
			try {
				// The calls below may throw these checked exceptions without declaring them.
				if (false) {
					throw (InvalidSessionKeyException) null;
				}
				if (false) {
					throw (IOException) null;
				}
				if (false) {
					throw (ConnectException) null;
				}
				if (false) {
					throw (JsonException) null;
				}
				final InputStream stream= this.http.openGet(String.valueOf(this.baseUrl) + path);
				final int responseCode= this.http.getResponseCode();
				// Returning here skips the final status check, so onCancel fires once;
				// getResponseCode gives -1 when the code cannot be read.
				if (responseCode != 200) {
					this.status= responseCode;
					this.notifyFailed();
					return;
				}
				// A missing header becomes "" so readBody can compare it without a null check.
				final String encoding= (this.http.getHeader("Content-Encoding") == null) ? "" : this.http.getHeader("Content-Encoding");
				final String body= this.readBody(stream, encoding);
				final JsonObject json= new JsonObject(body);
				// validateResponse has already set status and notified the listener, so this path
				// only returns.
				if (!this.validateResponse(json)) {
					return;
				}
				this.onSuccess(json);
			} catch (InvalidSessionKeyException e) {
				throw e;
			} catch (CertificateException e) {
				this.status= -647;
			} catch (SecurityException e) {
				this.status= -607;
			} catch (IOException e) {
				this.status= -607;
			} catch (ConnectException e) {
				this.status= -606;
			} catch (JsonException e) {
				this.status= -610;
			} catch (Exception e) {
				this.status= -604;
			} catch (OutOfMemoryError e2) {
				this.status= -604;
			} finally {
				if (this.http != null) {
					this.http.close();
				}
			}

			if (this.status != -603) {
				this.notifyFailed();
				return;
			}
			this.notifySuccess();
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * A missing or zero error_code passes; e.g. error_code 5 sets status 5, notifies onCancel and
	 * returns false.
	 */
	protected boolean validateResponse(final JsonObject json) {
		final int errorCode= json.getInt("error_code");
		if (errorCode != 0) {
			this.status= errorCode;
			this.handleErrorCode(errorCode);
			this.notifyFailed();
			return false;
		}
		return true;
	}

	/**
	 * Code 102 marks the RetryManager state and throws InvalidSessionKeyException, which leaves
	 * validateResponse before notifyFailed and passes through execute to its caller; every other
	 * code returns false.
	 */
	protected final boolean handleErrorCode(final int code) {
		try {
			if (code == 102) {
				this.status = 102;
				RetryManager.getInstance().setState(1);
				throw new InvalidSessionKeyException();
			}
			return false;
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Modifies the caller's table: api_key is added before signing so it is covered by the
	 * signature, and sig is added afterwards so it is not.
	 */
	protected final String buildQuery(final Hashtable parameters) {
		parameters.put("api_key", Settings.getPrimary());
		final String signature= computeSignature(parameters);
		parameters.put("sig", signature);
		return encodeQuery(parameters);
	}

	protected static String encodeQuery(final Hashtable parameters) {
		final StringBuffer query= new StringBuffer();
		final Enumeration keys= parameters.keys();
		while (keys.hasMoreElements()) {
			final String key= (String) keys.nextElement();
			final String value= (String) parameters.get(key);
			query.append(key).append("=").append(ByteCodec.encodeUrl(value, true)).append("&");
		}
		// Drops the trailing "&"; the table must hold at least one entry, which buildQuery
		// guarantees by adding two.
		final StringBuffer trimmed= query.deleteCharAt(query.length() - 1);
		return trimmed.toString();
	}

	/**
	 * Keys are sorted and each "key=value" is hashed with no separator, followed by the secondary
	 * setting; e.g. {b:"2", a:"1"} hashes "a=1b=2" and then the secret bytes.
	 */
	private static String computeSignature(final Hashtable parameters) {
		try {
			final HashBuilder md5= new HashBuilder();
			final Enumeration keys= parameters.keys();
			final Vector sorted= new Vector();
			while (keys.hasMoreElements()) {
				sorted.addElement((String) keys.nextElement());
			}
			ByteCodec.sortKeys(sorted);
			for (int i= 0; i < sorted.size(); i++) {
				final String key= (String) sorted.elementAt(i);
				final String part= String.valueOf(key) + "=";
				final byte[] partBytes= part.getBytes("UTF-8");
				md5.append(partBytes, 0, partBytes.length);
				final String value= (String) parameters.get(key);
				final byte[] valueBytes= value.getBytes("UTF-8");
				md5.append(valueBytes, 0, valueBytes.length);
			}
			final byte[] secretBytes= Settings.getSecondary().getBytes("UTF-8");
			md5.append(secretBytes, 0, secretBytes.length);
			return ByteCodec.digest(md5);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Binary counterpart of buildQuery for multipart uploads: every value, including api_key and
	 * sig, is stored as UTF-8 bytes. If encoding fails, that entry is simply not added.
	 */
	protected final void signBinary(final Hashtable parameters) {
		try {
			parameters.put("api_key", Settings.getPrimary().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
		}
		final String signature= computeSignatureBytes(parameters);
		try {
			parameters.put("sig", signature.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex2) {
		}
	}

	/**
	 * Same scheme as computeSignature, except that every value in the table must already be a
	 * byte[], as signBinary and the multipart writer expect.
	 */
	private static String computeSignatureBytes(final Hashtable parameters) {
		try {
			final HashBuilder md5= new HashBuilder();
			final Enumeration keys= parameters.keys();
			final Vector sorted= new Vector();
			while (keys.hasMoreElements()) {
				sorted.addElement((String) keys.nextElement());
			}
			ByteCodec.sortKeys(sorted);
			for (int i= 0; i < sorted.size(); i++) {
				final String key= (String) sorted.elementAt(i);
				final String part= String.valueOf(key) + "=";
				final byte[] partBytes= part.getBytes("UTF-8");
				md5.append(partBytes, 0, partBytes.length);
				final byte[] value= (byte[]) parameters.get(key);
				md5.append(value, 0, value.length);
			}
			final byte[] secretBytes= Settings.getSecondary().getBytes("UTF-8");
			md5.append(secretBytes, 0, secretBytes.length);
			return ByteCodec.digest(md5);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Only an exact "gzip" encoding is inflated; anything else is read raw, and both are decoded
	 * as UTF-8.
	 */
	protected final String readBody(final InputStream stream, final String encoding) {
		String result= null;
		try {
			if (encoding.equals("gzip")) {
				final InflaterStream gzip= new InflaterStream(stream);
				final byte[] buffer= new byte[2048];
				final ByteArrayOutputStream bos= new ByteArrayOutputStream();
				int read;
				while ((read= gzip.read(buffer)) != -1) {
					bos.write(buffer, 0, read);
				}
				bos.flush();
				final byte[] data= bos.toByteArray();
				bos.close();
				result= new String(data, "UTF-8");
			} else {
				final byte[] data= readAll(stream);
				result= new String(data, "UTF-8");
			}
		} catch (Exception ex) {
			// Rethrown unchecked so execute's catch clauses still map it, e.g. an IOException
			// becomes -607.
			throw sneakyThrow(ex);
		}
		return result;
	}

	private static byte[] readAll(final InputStream stream) throws IOException {
		final byte[] buffer= new byte[2048];
		final ByteArrayOutputStream bos= new ByteArrayOutputStream();
		int read;
		while ((read= stream.read(buffer)) != -1) {
			bos.write(buffer, 0, read);
		}
		bos.flush();
		final byte[] data= bos.toByteArray();
		bos.close();
		return data;
	}

	// Rethrows any throwable, checked or not, without a throws clause.
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// Never returns; the RuntimeException return type lets callers write "throw
		// sneakyThrow(t)" so the compiler treats the path as ending.
		throw (T) thrown;
	}
}
