/*
 * Parses a binary reply that carries one file and writes that file to device storage through
 * javax.microedition.io.file. parse reads a status word, the file id, the session id, the file
 * type, one extra byte for kind 10, and then a length. It checks that length against the bytes
 * actually received and writes the payload to a path built from those ids. Results come back
 * through the getters: errorCode is 0 on success, the status value when it is not 20000, and -320
 * for a bad length or any exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileWriteResponse extends ResponseParser {
    /**
     * These stay at -1 until a reply with status 20000 is read; they are set before the length
     * check, so a rejected length still fills them.
     */
    private short fileId;
    private int sessionId;
    private byte fileType;
    private String filePath;
    private byte fileKind;

    public FileWriteResponse(byte fileKind) {
        this.fileId = -1;
        this.sessionId = -1;
        this.fileType = -1;
        this.filePath = "";
        this.fileKind = fileKind;
    }

    public final short getFileId() {
        return this.fileId;
    }

    public final int getSessionId() {
        return this.sessionId;
    }

    public final byte getFileType() {
        return this.fileType;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void parse(byte[] data, boolean flag) {
        // Null or empty data leaves errorCode at 0 and every field unchanged.
        this.errorCode = 0;
        if (data != null && data.length > 0) {
            FileConnection connection = null;
            OutputStream output = null;
            ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(byteInput);

            try {
                byte[] buffer = new byte[4];
                input.read(buffer);
                int code;
                // Any status other than 20000 is stored as the error code, and the return still
                // runs the finally block that closes the streams.
                if ((code = DataCodec.bytesToInt(buffer)) != 20000) {
                    this.errorCode = code;
                    return;
                }

                buffer = new byte[4];
                input.read(buffer);
                this.fileId = (short)DataCodec.bytesToInt(buffer);
                buffer = new byte[4];
                input.read(buffer);
                this.sessionId = DataCodec.bytesToInt(buffer);
                buffer = new byte[4];
                input.read(buffer);
                this.fileType = (byte)DataCodec.bytesToInt(buffer);
                // Độ dài phần đầu gói, kiểu 10 có thêm một byte
                int headerLength = 20;
                if (this.fileKind == 10) {
                    input.readByte();
                    headerLength = 21;
                }

                buffer = new byte[4];
                input.read(buffer);
                int length;
                // headerLength counts the five 4-byte words plus the optional byte, so a kind 11
                // reply of 1020 bytes must declare 1000; a length of zero, or of 153600 and above,
                // is rejected.
                if ((length = DataCodec.bytesToInt(buffer)) == data.length - headerLength && length < 153600 && length > 0) {
                    byte[] content;
                    input.read(content = new byte[length]);
                    // The directory named after the file id, under AppConfig2.dataDir, is created
                    // before the file is opened inside it.
                    FileUtil.createDirectory(AppConfig2.dataDir + this.fileId + "/", true);
                    // A kind other than 10 or 11 keeps the filePath set in the constructor.
                    if (this.fileKind == 10) {
                        this.filePath = ErrorCodes.buildPath(this.sessionId, this.fileId, this.fileType, "");
                    } else if (this.fileKind == 11) {
                        this.filePath = ErrorCodes.buildSecondaryPath(this.sessionId, this.fileId, this.fileType, "");
                    }

                    // Mode 3 is Connector.READ_WRITE, which exists, truncate, create and writing
                    // all need.
                    connection = (FileConnection)Connector.open(this.filePath, 3);
                    if (connection.exists()) {
                        // Truncating to zero stops bytes of an older, longer file from surviving
                        // after the new content.
                        connection.truncate(0L);
                        connection.setHidden(true);
                        connection.setReadable(true);
                        connection.setWritable(true);
                    } else {
                        connection.create();
                        connection.setHidden(true);
                        connection.setReadable(true);
                        connection.setWritable(true);
                    }

                    (output = connection.openOutputStream()).write(content);
                } else {
                    this.errorCode = -320;
                }
            } catch (Exception e) {
                // Any failure while reading, creating or writing maps to the same -320 as a bad
                // length.
                this.errorCode = -320;
            } finally {
                // Closed in the reverse order of opening.
                FileUtil.closeQuietly(output);
                FileUtil.closeQuietly(connection);
                FileUtil.closeQuietly(input);
                FileUtil.closeQuietly(byteInput);
            }

        }
    }

    /**
     * Left empty, because this parser takes its data from the raw bytes in parse.
     */
    protected final void parseBody(JsonObject jsonobject) {
    }
}
