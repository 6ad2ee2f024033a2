/*
 * Stand-in for the phone's local services reached over the Nokia Local Message Protocol
 * ("localmsg://nokia.<service>"), which MicroEmulator lacks: its Connector looks a protocol up as
 * org.microemu.cldc.<protocol>.Connection. Every service answers the version check ("Common" /
 * "ProtocolVersion") with the versions it speaks, then:
 * - nokia.file-ui, "FileSelect": answers the first picture (.jpg, .jpeg, .png, by name order) under
 *   MicroEmulator's file system root, as a path relative to "file:///", or "Cancel" when none;
 * - nokia.image-processing, "Scale": scales the picture with java.awt into <root dir of the
 *   picture>/scaled/ as JPEG and answers its path ("Complete"), or "Failed"; it reads and writes
 *   through the program's file connections (file:///), so it sees the files the program sees;
 * - nokia.ui-messaging, "StartComposerData": writes the composed SMS to the program's output and
 *   answers "OK";
 * - nokia.ui-status and any other event: answers "OK".
 * The file picker takes paths against the default MicroEmulator file system root
 * (FileSystemFileConnection.getRoot(null), ~/.microemulator/filesystem).
 */
package org.microemu.cldc.localmsg;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolMessage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedList;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.microemu.cldc.ClosedConnection;
import org.microemu.cldc.file.FileSystemFileConnection;

public class Connection implements ClosedConnection, LocalMessageProtocolConnection {
    private static final String CODEC = "Conv-BEB";
    private static final String SCALED_DIR = "scaled";

    private String service = "";
    private final LinkedList<byte[]> answers = new LinkedList<byte[]>();
    private boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.service = name.substring(name.indexOf("://") + 3);
        return c;
    }

    public LocalMessageProtocolMessage newMessage(byte[] data) {
        return new Message(data);
    }

    public synchronized void receive(LocalMessageProtocolMessage message) throws IOException {
        while (answers.isEmpty() && !closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        if (closed) {
            throw new IOException("connection closed");
        }
        byte[] data = answers.removeFirst();
        ((Message) message).data = data;
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    public void send(byte[] data, int offset, int length) throws IOException {
        DataDecoder in = new DataDecoder(CODEC, data, offset, length);
        in.getStart(14);
        String event = in.getString(13);
        DataEncoder out = new DataEncoder(CODEC);
        out.putStart(14, "event");
        out.put(13, "name", event);
        if (event.equals("Common")) {
            out.putStart(14, "message");
            out.put(13, "name", "ProtocolVersion");
            out.put(10, "version", service.equals("nokia.ui-messaging") ? "1.2" : "1.0");
            out.putEnd(14, "message");
        } else if (event.equals("FileSelect")) {
            out.put(5, "trans_id", in.getInteger(5));
            String picture = firstPicture(root(), "");
            out.put(10, "status", picture != null ? "OK" : "Cancel");
            if (picture != null) {
                out.putStart(16, "files");
                out.putStart(14, "file");
                out.put(11, "path", picture);
                out.putEnd(14, "file");
                out.putEnd(16, "files");
            }
        } else if (event.equals("Scale")) {
            out.put(2, "trans_id", in.getInteger(2));
            String scaled;
            try {
                scaled = scale(in);
            } catch (Exception e) {
                scaled = null;
            }
            out.put(10, "status", scaled != null ? "Complete" : "Failed");
            out.put(11, "filename", scaled);
        } else if (event.equals("StartComposerData")) {
            out.put(5, "trans_id", in.getInteger(5));
            in.getString(10);
            in.getStart(15);
            StringBuilder to = new StringBuilder();
            while (in.getName().equals("recipient")) {
                to.append(to.length() > 0 ? ", " : "").append(in.getString(10));
            }
            System.out.println("SMS composer to " + to + ": " + in.getString(11));
            out.put(10, "status", "OK");
            out.put(10, "message", "");
        } else {
            out.put(10, "status", "OK");
        }
        out.putEnd(14, "event");
        synchronized (this) {
            answers.addLast(out.getData());
            notifyAll();
        }
    }

    private static File root() {
        return FileSystemFileConnection.getRoot(null);
    }

    /** The first picture below dir, by name order, as a path relative to the root; or null. */
    private static String firstPicture(File dir, String path) {
        String[] names = dir.list();
        if (names == null) {
            return null;
        }
        Arrays.sort(names);
        for (String name : names) {
            File f = new File(dir, name);
            String lower = name.toLowerCase();
            if (f.isDirectory() && !name.equals(SCALED_DIR)) {
                String found = firstPicture(f, path + name + "/");
                if (found != null) {
                    return found;
                }
            } else if (f.isFile() && (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png"))) {
                return path + name;
            }
        }
        return null;
    }

    /** Reads the rest of a Scale request, writes the scaled JPEG; its path, or null on failure. */
    private static String scale(DataDecoder in) throws IOException {
        String name = in.getString(11);
        int maxKb = 0;
        int maxW = Integer.MAX_VALUE;
        int maxH = Integer.MAX_VALUE;
        in.getStart(15);
        while (in.listHasMoreItems()) {
            String limit = in.getName();
            int value = in.getInteger(5);
            if (limit.equals("max_kb")) {
                maxKb = value;
            } else if (limit.equals("max_hres")) {
                maxW = value;
            } else if (limit.equals("max_vres")) {
                maxH = value;
            }
        }
        in.getEnd(15);
        String aspect = in.getString(10);
        int quality = in.getInteger(2);
        if (name == null) {
            return null;
        }
        name = name.startsWith("file:///") ? name.substring(8) : name;
        BufferedImage src;
        InputStream picture = Connector.openInputStream("file:///" + name);
        try {
            src = ImageIO.read(picture);
        } finally {
            picture.close();
        }
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        double sx = Math.min(1.0, (double) maxW / w);
        double sy = Math.min(1.0, (double) maxH / h);
        int cropW = w;
        int cropH = h;
        if (aspect.equals("LockToX")) {
            sy = sx;
        } else if (aspect.equals("LockToY")) {
            sx = sy;
        } else if (aspect.equals("LockToPartialView")) {
            // fills maxW x maxH and cuts off what sticks out
            sx = sy = Math.min(1.0, Math.max((double) maxW / w, (double) maxH / h));
            cropW = Math.min(w, (int) Math.round(maxW / sx));
            cropH = Math.min(h, (int) Math.round(maxH / sy));
        } else if (!aspect.equals("Unlocked")) {
            sx = sy = Math.min(sx, sy);
        }
        byte[] jpeg;
        for (;;) {
            int tw = Math.max(1, (int) Math.round(cropW * sx));
            int th = Math.max(1, (int) Math.round(cropH * sy));
            BufferedImage dst = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            int x = (w - cropW) / 2;
            int y = (h - cropH) / 2;
            g.drawImage(src, 0, 0, tw, th, x, y, x + cropW, y + cropH, java.awt.Color.WHITE, null);
            g.dispose();
            jpeg = encodeJpeg(dst, quality);
            if (maxKb <= 0 || jpeg.length <= maxKb * 1024 || tw * th <= 64) {
                break;
            }
            double shrink = Math.sqrt(maxKb * 1024.0 / jpeg.length) * 0.95;
            sx *= shrink;
            sy *= shrink;
        }
        String top = name.indexOf('/') > 0 ? name.substring(0, name.indexOf('/') + 1) : "";
        FileConnection dir = (FileConnection) Connector.open("file:///" + top + SCALED_DIR + "/", Connector.READ_WRITE);
        try {
            if (!dir.exists()) {
                dir.mkdir();
            }
        } finally {
            dir.close();
        }
        String base = new File(name).getName().replaceAll("\\.[^.]*$", "");
        String scaled = top + SCALED_DIR + "/" + base + "-scaled-" + System.currentTimeMillis() + ".jpg";
        FileConnection out = (FileConnection) Connector.open("file:///" + scaled, Connector.READ_WRITE);
        try {
            out.create();
            OutputStream os = out.openOutputStream();
            try {
                os.write(jpeg);
            } finally {
                os.close();
            }
        } finally {
            out.close();
        }
        return scaled;
    }

    private static byte[] encodeJpeg(BufferedImage image, int quality) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(1, Math.min(100, quality > 0 ? quality : 80)) / 100f);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(bytes);
        writer.setOutput(stream);
        writer.write(null, new IIOImage(image, null, null), param);
        stream.close();
        writer.dispose();
        return bytes.toByteArray();
    }

    static final class Message implements LocalMessageProtocolMessage {
        byte[] data;

        Message(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public int getLength() {
            return data == null ? 0 : data.length;
        }
    }
}
