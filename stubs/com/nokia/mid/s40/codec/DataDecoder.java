/*
 * Stand-in for Nokia's com.nokia.mid.s40.codec.DataDecoder (Series 40 platform API), which no
 * registry serves: reads the structured messages that come back over localmsg:// connections.
 * It reads the binary form written by the stand-in DataEncoder, one record per call, in the
 * order they were written; asking for a value of another kind or type number, or reading past
 * the end, throws an unchecked exception (the sources call getString and getInteger without
 * catching checked ones). Only the members the sources use are given, plus the constructor,
 * which no source calls yet but without which nothing could be decoded.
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
