/*
 * Stand-in for Nokia's com.nokia.mid.s40.codec.DataEncoder (Series 40 platform API), which no
 * registry serves: builds the structured messages the app sends over localmsg:// connections.
 * This is a simple binary form of its own, read back by the stand-in DataDecoder in the same
 * order: the codec name, then one record per call. Each record is a kind byte (start, end, text
 * or number), the caller's type number, the caller's name, and for values the value itself.
 * Only the members the sources use are given.
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataEncoder {
    static final int START = 1;
    static final int END = 2;
    static final int TEXT = 3;
    static final int NUMBER = 4;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public DataEncoder(String codec) throws IOException {
        out.writeUTF(codec);
    }

    public void putStart(int type, String name) throws IOException {
        record(START, type, name);
    }

    public void putEnd(int type, String name) throws IOException {
        record(END, type, name);
    }

    public void put(int type, String name, String value) throws IOException {
        record(TEXT, type, name);
        out.writeBoolean(value != null);
        if (value != null) {
            byte[] utf8 = value.getBytes("UTF-8");
            out.writeInt(utf8.length);
            out.write(utf8);
        }
    }

    public void put(int type, String name, long value) throws IOException {
        record(NUMBER, type, name);
        out.writeLong(value);
    }

    /** Written as a number, 1 for true and 0 for false. */
    public void put(int type, String name, boolean value) throws IOException {
        put(type, name, value ? 1L : 0L);
    }

    public byte[] getData() throws IOException {
        out.flush();
        return bytes.toByteArray();
    }

    private void record(int kind, int type, String name) throws IOException {
        out.writeByte(kind);
        out.writeInt(type);
        out.writeUTF(name == null ? "" : name);
    }
}
