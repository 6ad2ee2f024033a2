package unnamed;

import java.util.NoSuchElementException;

/**
 * Walks a bucket array from the last bucket to the first, following
 * each bucket's chain. Also holds static RLE helpers.
 */
public class LongKeyEnumerator {
    private int index;
    private HashEntry[] buckets;
    private HashEntry nextEntry;

    /**
     * Index starts one past the last bucket, so the first decrement lands on the last bucket.
     */
    LongKeyEnumerator(HashEntry[] table, boolean delegation) {
        this.buckets = table;
        this.index = table.length;
    }

    /**
     * Whether this enumerator has more elements left to return.
     */
    public final boolean hasMoreElements() {
        if (this.nextEntry != null) {
            return true;
        }
        // Look ahead to the next bucket - skip if empty
        while (index-- > 0) {
            if ((nextEntry = buckets[index]) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the key of the next entry.
     *
     * @return the next key
     * @exception java.util.NoSuchElementException if no more elements exist.
     */
    public final long nextKey() {
        // This works without a prior hasMoreElements call, because it does the same bucket search
        // itself.
        if (nextEntry == null) {
            while (index-- > 0 && (nextEntry = buckets[index]) == null) {
                /* find the next non-empty bucket */
            }
        }
        if (nextEntry != null) {
            HashEntry entry = nextEntry;
            // The enumerator follows the current bucket's chain before moving down to the next
            // bucket.
            nextEntry = nextEntry.next;
            return entry.key;
        }
        throw new NoSuchElementException("HashtableEnumerator");
    }
    
    public LongKeyEnumerator() {
        
    }
    
    /**
     * Compresses a byte array using RLE, two bytes per char.
     * Format: [length high][length low][data...]
     * Repeated bytes (4+) become: 0xA5 [count] [byte]
     * 0xA5 literal becomes: 0xA5 0xA5 (escaped)
     */
    public static String compress(byte[] input) {
        // Empty input throws, because input[0] is read. The header stores the length as high 16
        // bits, then low 16 bits.
        StringBuffer out = new StringBuffer();

        out.append((char)(input.length >>> 16));
        out.append((char) input.length);

        int len = 1; 
        byte last = input[0];
        byte[] buf = new byte[2];
        
        for(int b=1;b<input.length;b++){
            byte cur = input[b];
            // Runs are capped at 255 so the count fits in one byte. Five 7s encode as A5 05 07.
            if(cur==last&&len<255)
                len+=1;
            else{
                writeRun(out, last, len, buf);
                last=cur;
                len=1;
            }
        }
        
        writeRun(out, last, len, buf);
        // An odd byte count leaves one byte held, so a zero pad completes the last char.
        // Decompress stops at the declared length, so the pad is never read back.
        if(buf[0]!=0)
            writeByte(out, (byte)0, buf);
        
        return out.toString();
    }
    
    private static void writeRun(StringBuffer out, byte byt, int len, byte[] bufRem) 
    {
        final byte BYTE_RLE_ESCAPE = -91; // 0xA5
        
        // Short runs are written literally because the escape form costs three bytes. A literal
        // 0xA5 is doubled.
        if (len < 4)
        {
            for (int i = 0; i < len; i++) 
            {
                if (byt == BYTE_RLE_ESCAPE)
                    writeByte(out, BYTE_RLE_ESCAPE, bufRem);
                writeByte(out, byt, bufRem);
            }
        }
        else
        {
            // a count equal to the escape byte would be misread, so emit one literal first
            if ((byte) len == BYTE_RLE_ESCAPE)
            {
                if (byt == BYTE_RLE_ESCAPE)
                    writeByte(out, BYTE_RLE_ESCAPE, bufRem);
                writeByte(out, byt, bufRem);
                // A run of 165 becomes one literal byte plus an escaped run of 164.
                len--;
            }
            writeByte(out, BYTE_RLE_ESCAPE, bufRem);
            writeByte(out, (byte)len, bufRem);
            writeByte(out, byt, bufRem);
        }
    }
    
    private static void writeByte(StringBuffer out, byte byt, byte[] bufRem) 
    {
        // bufRem[0] flags a held byte, and bufRem[1] keeps it until a second byte arrives to fill
        // the char.
        if (bufRem[0] != 0)
        {
            // A negative byte sign-extends in the shift, but the char cast keeps only the low 16
            // bits, so the high byte stays correct.
            out.append((char) ((bufRem[1] << 8) | (byt & 0xff)));
            bufRem[0] = 0;
        }
        else
        {
            bufRem[0] = 0x01;
            bufRem[1] = byt;
        }
    }
    
    /**
     * Decompresses data from RLE format back to byte array
     */
    public static byte[] decompress(String input) {

        int length = (input.charAt(0) << 16) | ((char) input.charAt(1));
        int inPos = 2;
        // A nonzero in_left means the next byte is the high half of a new char.
        int in_left = 1;
        
        final byte BYTE_RLE_ESCAPE = -91; // 0xA5
        final int NORMAL_MODE = 0;
        final int RLE_ESCAPE_MODE = 1;
        final int RLE_MODE = 2;
        
        int mode = NORMAL_MODE;
        char in_ch = 0;
        byte[] output = new byte[length];
        int outPos = 0;
        int rle_count = 0;
        
        while ( outPos < length)
        {
            byte ch;

            if (in_left != 0)
            {
                // Truncated input throws StringIndexOutOfBoundsException here instead of returning
                // null.
                in_ch = input.charAt(inPos++);
                ch = (byte) (in_ch >> 8);
                in_left = 0;
            }
            else
            {
                ch = (byte) in_ch;
                in_left = 1;
            }
            
            /* now ch has the next byte */
            
            switch (mode)
            {
            case NORMAL_MODE:
                if (ch == BYTE_RLE_ESCAPE)
                    mode = RLE_ESCAPE_MODE;
                else
                    output[outPos++] = ch;
                break;
            case RLE_ESCAPE_MODE:
                if (ch == BYTE_RLE_ESCAPE)
                {
                    output[outPos++] = BYTE_RLE_ESCAPE;
                    mode = NORMAL_MODE;
                }
                else
                {
                    rle_count = ch;
                    // The count byte is signed, so adding 256 maps it into 0..255.
                    if (rle_count < 0)
                        rle_count += 256;
                    mode = RLE_MODE;
                }
                break;
                
            case RLE_MODE:
                // A run that goes past the declared length throws ArrayIndexOutOfBoundsException
                // rather than returning null.
                for (int i = 0; i < rle_count; i++)
                    output[outPos++] = ch;
                mode = NORMAL_MODE;
                break;
            }
        }
        
        if (mode != NORMAL_MODE)
            return null;
        
        // Input with extra trailing chars is rejected. The char holding a pad byte has already
        // been read by this point.
        if (inPos != input.length())
            return null;
        
        return output;
    }
}
