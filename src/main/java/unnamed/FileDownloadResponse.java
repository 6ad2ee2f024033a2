package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Parses a binary file-download reply and writes the file body to storage. mode 10 or 11 selects
 * the path builder.
 */
public final class FileDownloadResponse extends JsonResponseHandler {
    private short fileId = -1;
    private int revision = -1;
    private byte type = -1;
    private String filePath = "";
    private byte mode;
	
    public FileDownloadResponse(byte mode) {
        this.mode = mode;
    }
	
	public final short getFileId() {
        return this.fileId;
    }
    
    public final int getRevision() {
        return this.revision;
    }
    
    public final byte getType() {
        return this.type;
    }
    
    public final String getFilePath() {
        return this.filePath;
    }
	
	public final void parseResponse(final byte[] payload, final boolean insertHistory) {
        // Starts at 0; any nonzero value set below marks a failed or rejected reply.
        this.responseCode = 0;
        if (payload == null || payload.length <= 0) {
            return;
        }
        
        FileConnection fileConnection = null;
        OutputStream outputStream = null;
        
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(payload);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try {
            final byte[] buffer = new byte[4];
            dataInputStream.read(buffer);
            final int errorCode = ByteUtils.bytesToInt(buffer);
            final StringBuffer append = new StringBuffer().append("> Error code: ").append(errorCode);
            
            // 20000 is the success code. Any other value is kept as responseCode and nothing is
            // written.
            if (errorCode != 20000) {
                this.responseCode = errorCode;
                return;
            }
            
            final byte[] buffer2 = new byte[4];
			dataInputStream.read(buffer2);
            this.fileId = (short)ByteUtils.bytesToInt(buffer2);
            final byte[] buffer3 = new byte[4];
			dataInputStream.read(buffer3);
            this.revision = ByteUtils.bytesToInt(buffer3);
            final byte[] buffer4 = new byte[4];
			dataInputStream.read(buffer4);
            this.type = (byte)ByteUtils.bytesToInt(buffer4);
            final byte[] buffer5 = new byte[4];
			dataInputStream.read(buffer5);
            final int fileSize = ByteUtils.bytesToInt(buffer5);
            
            // the payload is a 20-byte header followed by the file data
            if (fileSize != payload.length - 20 || fileSize >= 153600 || fileSize <= 0) {
                this.responseCode = -320;
                return;
            }
            
            final byte[] array = new byte[fileSize];
			dataInputStream.read(array);
            final String folderPath = AppSessionStore.stickerDirUrl + this.fileId + "/";
			FileUtils.createDirectory(folderPath, true);
            if (this.mode == 10) {
                this.filePath = ErrorText.buildFilePath(this.revision, this.fileId, this.type, "");
            }
            else if (this.mode == 11) {
                this.filePath = ErrorText.buildAltFilePath(this.revision, this.fileId, this.type, "");
            }
            // With a mode other than 10 or 11, filePath stays "" and this open fails; the catch
            // below marks the reply as failed, so no file is written.
            fileConnection = (FileConnection)Connector.open(this.filePath, 3);
            // An existing file is truncated so that old bytes past the new length cannot remain.
            if (fileConnection.exists()) {
                fileConnection.truncate(0L);
                fileConnection.setHidden(true);
                fileConnection.setReadable(true);
                fileConnection.setWritable(true);
            }
            else {
                fileConnection.create();
                fileConnection.setHidden(true);
                fileConnection.setReadable(true);
                fileConnection.setWritable(true);
            }
            outputStream = fileConnection.openOutputStream();
            outputStream.write(array);
        }
        catch (Exception ex) {
            this.responseCode = -320;
        }
        finally {
            // Streams are closed in reverse order of opening, and this runs even after an early
            // return.
            FileUtils.closeOutputStream(outputStream);
            FileUtils.closeFileConnection(fileConnection);
            FileUtils.closeInputStream(dataInputStream);
            FileUtils.closeInputStream(byteArrayInputStream);
        }
    }
    
    
    protected final void parseBody(final JsonObject json) {
    }
}
