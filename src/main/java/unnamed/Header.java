/*
 * Fixed binary header of a framed protocol, written and read field by field. Outgoing headers come
 * from the two field constructors: msgType 1 with 23 base bytes, or msgType 2 with 13 more for
 * destination id, destination type and global id. Incoming ones start from the empty constructor
 * and are filled by readFrom, which also derives the body size and checks the checksum; toBytes
 * writes the fields in the same order. Each field constructor computes the checksum only after all
 * covered fields are set.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Header {

    /**
     * Kích thước của gói tin(là tổng toàn bộ gói tin)
     */
    private int frameSize;
    
    /**
     * Phiên bản gói tin, hiện tại là 2
     */
    private byte version;
    
    /**
     * CheckSum
     */
    private int checksum;
    
    /**
     * Cờ để đánh dấu cần ACK hay không
     */
    private byte needAck;
    
    /**
     * Kiểu gói tin
     */
    private byte msgType;
    
    /**
     * SequenceId
     */
    private int sequenceId;
    
    /**
     * ID người gửi
     */
    private int srcId;
    
    /**
     * Kiểu của ID người gửi
     */
    private byte sourceType;
    
    /**
     * Command
     */
    private short command;
    
    /**
     * SubCommand
     */
    private byte subCmd;
    
    /**
     * ID người nhận
     */
    private int destId;
    
    /**
     * Loại người nhận
     */
    private byte desType;
    
    /**
     * ID toàn cục
     */
    private long globalId;
       
    /**
     * Body size, bằng Frame Size trừ kích thước header
     */
    private int bodySize;
    
    /**
     * Đánh dấu có extra data không
     */
    private boolean hasExtra;
   
    /**
     * Stays -1 until readFrom reads one from a header whose msgType is not 2; toBytes writes it
     * only when msgType is 3.
     */
    private int returnCode;

    /**
     * Builds a msgType 1 header; version becomes 2 and sourceType 3 whatever is passed, and no
     * destination fields are set.
     */
    public Header(final byte version, final int sequenceId, final byte needAck, final int srcId, final byte sourceType, final short command, final byte subCmd, final int size) {
    	this.version = 2;
        this.checksum = 0;
        this.needAck = 0;
        this.msgType = 0;
        this.sequenceId = 0;
        this.srcId = 0;
        this.sourceType = 0;
        this.command = 0;
        this.subCmd = 0;
        this.destId = 0;
        this.desType = 0;
        this.globalId = 0L;
        this.bodySize = 0;
        this.hasExtra = false;
        this.returnCode = -1;
        this.msgType = 1;
        this.sequenceId = sequenceId;
        this.needAck = needAck;
        this.srcId = srcId;
        this.sourceType = 3;
        this.command = command;
        this.subCmd = subCmd;
        // size is the body length, and the 23 base bytes are added: a 10-byte body gives frameSize
        // 33.
        this.frameSize = size + 23;
        // Computed last because it reads the fields set above; computing it earlier would cover
        // the zero defaults instead.
        this.checksum = this.computeChecksum();
	}

    /**
     * Builds a msgType 2 header carrying destination id, type and global id; desType becomes 3
     * whatever is passed, along with version 2 and sourceType 3.
     */
    public Header(final byte version, final int sequenceId, final byte needAck, final int srcId, final byte sourceType, final short command, final byte subCmd,final int destId, final byte desType, final long globalId, final int size) {
    	this.version = 2;
        this.checksum = 0;
        this.needAck = 0;
        this.msgType = 0;
        this.sequenceId = 0;
        this.srcId = 0;
        this.sourceType = 0;
        this.command = 0;
        this.subCmd = 0;
        this.destId = 0;
        this.desType = 0;
        this.globalId = 0L;
        this.bodySize = 0;
        this.hasExtra = false;
        this.returnCode = -1;
        this.msgType = 2;
        this.sequenceId = sequenceId;
        this.needAck = needAck;
        this.srcId = srcId;
        this.sourceType = 3;
        this.command = command;
        this.subCmd = subCmd;
        this.destId = destId;
        this.desType = 3;
        this.globalId = globalId;
        // 23 base bytes plus 13 extra, so a 10-byte body gives frameSize 46.
        this.frameSize = size + 36;
        this.hasExtra = true;
        this.checksum = this.computeChecksum();
    }
    
    /**
     * Default header for readFrom to fill; returnCode stays -1 and hasExtra false until then.
     */
    public Header() {
    	this.version = 2;
        this.checksum = 0;
        this.needAck = 0;
        this.msgType = 0;
        this.sequenceId = 0;
        this.srcId = 0;
        this.sourceType = 0;
        this.command = 0;
        this.subCmd = 0;
        this.destId = 0;
        this.desType = 0;
        this.globalId = 0L;
        this.bodySize = 0;
        this.hasExtra = false;
        this.returnCode = -1;
	}

    /**
     * Accepts only versions 1 and 2.
     */
    public static boolean isValidVersion(final byte version) {
		if (version != 1 && version != 2) {
			return false;
		}
		return true;
	}
    
    /**
     * Reads in exactly the order toBytes writes; a single-byte field read at end of stream becomes
     * -1 after the cast rather than an error.
     */
    public final void readFrom(final InputStream inputStream) throws IOException {
    	this.frameSize = ByteCodec.readInt(inputStream);
        this.version = (byte) inputStream.read();
        this.checksum = ByteCodec.readInt(inputStream);
        this.needAck = (byte) inputStream.read();
        this.msgType = (byte) inputStream.read();
        this.sequenceId = ByteCodec.readInt(inputStream);
        this.srcId = ByteCodec.readInt(inputStream);
        this.sourceType = (byte) inputStream.read();
        this.command = ByteCodec.readShort(inputStream);
        this.subCmd = (byte) inputStream.read();
        // The body is what the header leaves over: frameSize 50 gives 27 here, then 14 for msgType
        // 2 or 23 for any other type.
        this.bodySize = this.frameSize - 23;
        if (this.msgType == 2) {
            this.destId = ByteCodec.readInt(inputStream);
            this.desType = (byte) inputStream.read();
            this.globalId = ByteCodec.readLong(inputStream);
            this.bodySize -= 13;
            this.hasExtra = true;
        } else {
            // Any msgType other than 2 carries a 4-byte return code in place of the destination
            // fields.
            this.returnCode = ByteCodec.readInt(inputStream);
            this.bodySize -= 4;
        }
        // Recomputed from the fields just read; on a mismatch the exception leaves those fields in
        // this object.
        if (this.checksum != this.computeChecksum()) {
            throw new IOException("Invalid Checksum");
        }
	}

    public final int getReturnCode() {
    	return this.returnCode;
	}

    /**
     * Convert header thành mảng byte
     */
    public final byte[] toBytes() throws IOException {
    	// Writes the 23 base bytes, then the 4-byte return code only for msgType 3, then the 13
    	// extra bytes only when hasExtra is set.
    	final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(ByteCodec.intToBytes(this.frameSize));
        outputStream.write(this.version);
        outputStream.write(ByteCodec.intToBytes(this.checksum));
        outputStream.write(this.needAck);
        outputStream.write(this.msgType);
        outputStream.write(ByteCodec.intToBytes(this.sequenceId));
        outputStream.write(ByteCodec.intToBytes(this.srcId));
        outputStream.write(this.sourceType);
        outputStream.write(ByteCodec.shortToBytes(this.command));
        outputStream.write(this.subCmd);
        if (this.msgType == 3) {
            outputStream.write(ByteCodec.intToBytes(this.returnCode));
        }
        if (this.hasExtra) {
            outputStream.write(ByteCodec.intToBytes(this.destId));
            outputStream.write(this.desType);
            outputStream.write(ByteCodec.longToBytes(this.globalId));
        }
        return outputStream.toByteArray();
	}

    /**
     * Adds the covered fields into a long, keeps the low 32 bits and XORs them with a fixed mask;
     * frameSize and version are not covered.
     */
    private int computeChecksum() {
    	long checkSum = 0L;
		// This sum is done in int arithmetic, but since only the low 32 bits survive the final
		// cast, wraparound does not change the result.
		checkSum = this.needAck + this.msgType + this.sequenceId + this.srcId + this.sourceType + this.command + this.subCmd;
		// msgType 2 also covers the destination fields, msgType 3 or 4 the return code, and other
		// types only the base fields.
		if (this.msgType == 2) {
			checkSum += this.destId + this.desType + this.globalId;
		} else if (this.msgType == 3 || this.msgType == 4) {
			checkSum += (long) this.returnCode;
		}
		return ((int) checkSum) ^ 0x6ce7daa0;
    }

    public final int getBodySize() {
		return this.bodySize;
	}
    
    public final int getFrameSize() {
		return this.frameSize;
	}

    public final short getCommand() {
		return this.command;
	}

    public final byte getSubtype() {
		return this.subCmd;
	}

    public final int getSequenceId() {
		return this.sequenceId;
	}

    public final byte getVersion() {
		return this.version;
	}
    
    public final int getMsgType() {
		return this.msgType;
	}
    
    public final int getSrcId() {
		return this.srcId;
	}
    
    public final int getDestId() {
		return this.destId;
	}

    public final String toString() {
		return new StringBuffer().append("Framesize:[")
                .append(this.frameSize).append("] Version:[").append(this.version).append("] CheckSum:[")
                .append(this.checksum).append("] NeedAck:[").append(this.needAck).append("] MsgType:[")
                .append(this.msgType).append("] SequenceId: [").append(this.sequenceId).append("] SrcId: [")
                .append(this.srcId).append("] SourceType:[").append(this.sourceType).append("] Command:[")
                .append(this.command).append("] SubCmd:[").append(this.subCmd).append("] DestId:[")
                .append(this.destId).append("] DesType:[").append(this.desType).append("] globalId [")
                .append(this.globalId).append("] Return Code:[").append(this.returnCode).append("]").toString();
	}
}
