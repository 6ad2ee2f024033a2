/*
 * Decodes a binary file response and stores its content on the device. parse reads a 4-byte
 * status, then file id, sequence, type, an extra byte in mode 10, a length and the content. It
 * writes the content under the sticker directory and leaves the fields for the getters and any
 * failure in errorCode.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

// saves a received file to local storage
public final class FileSaveTask extends ResponseParser {

	// data parsing (meta data)
	private short fileId = -1;
	private int sequence = -1;
	private byte type = -1;
	private String filePath = "";
	/**
	 * Selects the layout and target path: 10 reads one extra header byte and uses the full-file
	 * path, 11 uses the thumbnail path.
	 */
	private byte mode;

	public FileSaveTask(byte mode){
		this.mode = mode;
	}

	public final short getFileId() {
		return fileId;
	}

	public final int getSequence() {
		return sequence;
	}

	public final byte getType() {
		return type;
	}

	public final String getFilePath() {
		return filePath;
	}

	// save file to local storage
	public final void parse(byte[] responseData, boolean clear) {
		// errorCode is reset on every call, so null or empty input returns with 0 and writes
		// nothing.
		this.errorCode = 0;
		if (responseData == null || responseData.length <= 0) {
			return;
		}		
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		OutputStream oos = null;
		FileConnection fconn = null;
		try {
			bis = new ByteArrayInputStream(responseData);
			dis = new DataInputStream(bis);

			// parsing meta-data
			byte[] bStatus = new byte[4];
			dis.read(bStatus);
			int statusCode = ByteCodec.readInt(bStatus);
			// Any status other than 20000 is kept as errorCode, and the fields keep their earlier
			// values.
			if ((statusCode == 20000) == false) {
				errorCode = statusCode;
				return;
			}

			byte[] bFileId = new byte[4];
			dis.read(bFileId);
			fileId = (short)ByteCodec.readInt(bFileId);

			byte[] bSequence = new byte[4];
			dis.read(bSequence);
			sequence = ByteCodec.readInt(bSequence);

			byte[] bType = new byte[4];
			dis.read(bType);
			type = (byte)ByteCodec.readInt(bType);

			// Header size before the content is five 4-byte ints, plus one byte in mode 10. With
			// 1020 bytes in mode 11, len must be exactly 1000.
			int remainLength = 20;
			if (mode == 10) {
				dis.readByte();
				remainLength++;
			}
			byte[] bLength = new byte[4];
			dis.read(bLength);
			int len = ByteCodec.readInt(bLength);
			if ((len == responseData.length - remainLength) == false || len >= 153600 || len <= 0) {
				errorCode = -320;
				return;
			}
			byte[] content = new byte[len];
			dis.read(content);

			// store local
			String currStickerDir = AppData.stickerDir + fileId + "/";
			ByteCodec.ensureDir(currStickerDir, true);

			// write in file
			if (mode == 10) {
				this.filePath = ByteCodec.buildFilePath(sequence, fileId, type, "");
			}else if (mode == 11){
				this.filePath = ByteCodec.buildThumbPath(sequence, fileId, type, "");
			}

			// an existing file is truncated
			fconn = (FileConnection) Connector.open(filePath, Connector.READ_WRITE);
			
			// Truncating first keeps bytes from a longer earlier file out of the result.
			if (fconn.exists()) {
				fconn.truncate(0L);
				fconn.setHidden(true);
				fconn.setReadable(true);
				fconn.setWritable(true);
			} else {
				fconn.create();
				fconn.setHidden(true);
				fconn.setReadable(true);
				fconn.setWritable(true);
			}
			
			oos = fconn.openOutputStream();
			oos.write(content);

		} catch (Exception ex) {
			errorCode = -320;
		} finally {
			// close resource
			ByteCodec.close(oos);
			ByteCodec.close(fconn);
			ByteCodec.close(dis);
			ByteCodec.close(bis);
		}
	}

	protected final void parseBody(JsonObject responseData) {
		
	}
}
