/*
 * Stand-in for Nokia's com.nokia.mid.s40.codec.DataDecoder (Series 40 platform API), which no
 * registry serves: reads the structured messages that come back over localmsg:// connections.
 * It reads the binary form written by the stand-in DataEncoder, one record per call, in the
 * order they were written; asking for a value of another kind or type number, or reading past
 * the end, throws an unchecked exception (the sources call getString and getInteger without
 * catching checked ones); getStart and getEnd throw IOException as the phone's do. Only the
 * members the sources and the localmsg stand-in use are given.
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class DataDecoder {
    private final DataInputStream in;

    public DataDecoder(String codec, byte[] data, int offset, int length) throws IOException {
        in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
        String written = in.readUTF();
        if (!written.equals(codec)) {
            throw new IOException("data is in codec " + written + ", not " + codec);
        }
    }

    public String getString(int type) {
        try {
            next(DataEncoder.TEXT, type);
            if (!in.readBoolean()) {
                return null;
            }
            byte[] utf8 = new byte[in.readInt()];
            in.readFully(utf8);
            return new String(utf8, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("cannot read string: " + e);
        }
    }

    public int getInteger(int type) {
        try {
            next(DataEncoder.NUMBER, type);
            return (int) in.readLong();
        } catch (IOException e) {
            throw new RuntimeException("cannot read integer: " + e);
        }
    }

    /** Enters a structure, list or array that was written with putStart(type, ...). */
    public void getStart(int type) throws IOException {
        next(DataEncoder.START, type);
    }

    /** Leaves the structure, list or array entered with getStart(type). */
    public void getEnd(int type) throws IOException {
        next(DataEncoder.END, type);
    }

    /** The name the next record was written with, without reading past it. */
    public String getName() throws IOException {
        in.mark(Integer.MAX_VALUE);
        try {
            in.readByte();
            in.readInt();
            return in.readUTF();
        } finally {
            in.reset();
        }
    }

    /** Whether a value or another start comes before the end of the current structure. */
    public boolean listHasMoreItems() throws IOException {
        in.mark(Integer.MAX_VALUE);
        try {
            return in.available() > 0 && in.readByte() != DataEncoder.END;
        } finally {
            in.reset();
        }
    }

    private void next(int kind, int type) throws IOException {
        int foundKind = in.readByte();
        int foundType = in.readInt();
        String name = in.readUTF();
        if (foundKind != kind || foundType != type) {
            throw new IllegalArgumentException("next record \"" + name + "\" is kind " + foundKind
                    + " type " + foundType + ", not kind " + kind + " type " + type);
        }
    }
}
