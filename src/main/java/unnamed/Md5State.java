/*
 * Holds the running state of an MD5 digest: the four standard initial chaining words, a 64-byte
 * block buffer and a byte count.
 */
package unnamed;

final class Md5State
{
    public Md5State()
    {
    	this.buffer = new byte[64];
    	
        this.byteCount = 0L;
        this.state = new int[4];
        this.state[0] = 0x67452301;
        this.state[1] = 0xefcdab89;
        this.state[2] = 0x98badcfe;
        this.state[3] = 0x10325476;
    }

    public Md5State(final Md5State source)
    {
        // this() allocates fresh arrays first, so the copy gets its own buffer and state and never
        // shares storage with the source.
        this();
        
        for (int i = 0; i < buffer.length; ++i)
        {
            this.buffer[i] = source.buffer[i];
        }

        for (int i = 0; i < this.state.length; ++i)
        {
            this.state[i] = source.state[i];
        }

        this.byteCount = source.byteCount;
    }

    int[] state;
    long byteCount;
    byte[] buffer;
}
