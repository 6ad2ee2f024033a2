package unnamed;

import java.io.IOException;

/**
 * IOException subtype for network failures.
 */
public final class NetworkException extends IOException {

	public NetworkException()
	{
		super();
	}
	
	public NetworkException(String message)
	{
		super(message);
	}

}
