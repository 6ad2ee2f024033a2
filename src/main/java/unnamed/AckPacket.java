package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Parses a binary acknowledgement body made of consecutive 8-byte ids.
 */
public final class AckPacket extends JsonResponseHandler
{
    private LongVector acks;
    private long id;

    public AckPacket(long value) 
    {
    	id = value;
        acks = new LongVector();
    }

    public final LongVector getAcks() 
    {
        return acks;
    }

    public final long getId() 
    {
        return id;
    }

    public final void parseResponse(byte[] response, boolean verbose) 
    {
        // Reset before parsing, so a null or empty response leaves the code at 0 and the list
        // unchanged.
        responseCode = 0;
        if (response != null && response.length > 0) 
        {
        	ByteArrayInputStream bais = new ByteArrayInputStream(response);
        	DataInputStream dis = new DataInputStream(bais);
            try
            {
                String size = "============ Data Length: " + response.length;
                byte[] bytes = new byte[8];
                // The loop reads one 8-byte block at a time. If a read returns fewer bytes, the
                // tail of the previous id stays in the buffer. For example, a 12-byte body yields
                // two ids.
                while (dis.read(bytes) != -1) 
                {
                    long id = ByteUtils.bytesToLong(bytes);
                    String ss = "========== ACK Id: " + id;
                    acks.addItem(id);
                }
            } 
            catch (Exception ex) 
            {
            	// stop reading on malformed data
            }
            finally 
            {
                // Closes both streams whether parsing ended normally or stopped on an exception.
                FileUtils.closeInputStream(dis);
                FileUtils.closeInputStream(bais);
            }
        }
    }

    protected final void parseBody(JsonObject object) 
    {
    }
}
