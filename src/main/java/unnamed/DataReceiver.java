package unnamed;

/**
 * Interface for receiving data asynchronously.
 */
public interface DataReceiver {

	
	/**
	 * Called when data has been received.
	 * 
	 * @param channelId the channel id
	 * @param data the received bytes
	 * @param status the status value
	 */
	void receive(long channelId, byte[] data, int status);
}
