/*
 * Base for JSON response parsers. parse decodes the raw bytes as UTF-8, inflating them first when
 * gzip is set, and reads error_code. Only when that code is 0 does it hand the object to the
 * subclass's parseBody. getErrorCode then reports 0 for success or empty input, the server's code,
 * -300 when parseBody throws ApiException, or -310 for any other exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ResponseParser
{

	protected abstract void parseBody(JsonObject body) throws ApiException;

	protected int errorCode = 0;

	public final int getErrorCode()
	{
		return errorCode;
	}

	public void parse(byte[] response, boolean isGzip)
	{
		// Reset first so a reused parser reports only this call's outcome.
		this.errorCode = 0;
		try
		{
			if (response != null && response.length > 0)
			{
				String json = decodeBody(response, isGzip);
				JsonObject object = new JsonObject(json);
				int errCode = readErrorCode(object);
				if (errCode != 0)
				{
					this.errorCode = errCode;
					// Code 102 also sets RetryManager's state to 1.
					if(errCode == 102) RetryManager.getInstance().setState(1);
				}
				else
				{
					parseBody(object);
				}
			}
		}
		catch (ApiException sm)
		{
			this.errorCode = -300;
		}
		catch (Exception e)
		{
			this.errorCode = -310;
		}
	}

   protected int readErrorCode(JsonObject object)
	{
		return object.getInt("error_code");
	}

	protected final String decodeBody(byte[] raw, boolean isGzip)
	{
		// Any decoding failure leaves the empty string as the result.
		String text = "";
		try
		{
			if (!isGzip)
			{
				text = new String(raw, "UTF-8");
			}
			else
			{
				text = new String(inflate(raw), "UTF-8");
			}
		}
		catch (Exception ignore)
		{}
		return text;
	}

	private static byte[] inflate(byte[] compressed) throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
		InflaterStream inflater = new InflaterStream(bais);
		// Reads the inflater in 5 KB chunks until end of stream, collecting all output in memory.
		byte[] buffer = new byte[5*1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int n;
		while ((n = inflater.read(buffer)) != -1)
		{
			baos.write(buffer, 0, n);
		}
		baos.flush();
		byte[] out = baos.toByteArray();
		baos.close();
		return out;
	}

}
