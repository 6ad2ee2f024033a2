/*
 * Encodes every request the client sends as a header plus a byte body. Each static factory writes
 * its arguments into a ByteArrayOutputStream through ByteCodec and UTF-8 string bytes, then builds
 * a Header from a fresh request id, the narrowed current user id, a command number, an op byte and
 * the body length. Headers come in two shapes: an 8-value form whose first value is 1, and an
 * 11-value form whose first value is 2, which adds a target int and a long; in this file every
 * call follows that pairing. Several factories share private builders for the length-prefixed
 * string block and for the list-to-many layout. The static id counter is the only state that
 * packets share, and serialize joins the header and the body only when the packet is sent.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * An outgoing packet: a Header plus an optional body. Every factory builds the body first,
 * reads its length from the finished array, and puts that length into the header, so the two
 * agree. Numbers are written through ByteCodec, and strings as UTF-8.
 */
public final class Packet extends ResponseHolder {
    /**
     * The body after decodeIfNeeded. It is null for header-only packets, and serialize then writes
     * the header alone.
     */
    private byte[] payload;
    /**
     * Returned unchanged by getListener. Several factories build with null here even though they
     * take a callback, so callers of getListener must allow a null result.
     */
    private Callback listener;
    /**
     * Every factory draws from this through nextId. It starts at 0 and is never reset, so ids rise
     * across all packet kinds for the life of the class.
     */
    private static int idCounter = 0;

    private Packet(Header header, byte[] data, int cfg, Callback callback) {
        // The header is kept in the response field inherited from ResponseHolder rather than in a
        // field of Packet's own.
        this.response = header;
        this.payload = decodeIfNeeded(header, data);
        this.listener = callback;
    }

    /**
     * Post-increment: the first call returns 0, the next returns 1, and so on. After
     * Integer.MAX_VALUE the counter wraps to Integer.MIN_VALUE, following int overflow.
     */
    private static int nextId() {
        return idCounter++;
    }

    public final Callback getListener() {
        return this.listener;
    }

    /**
     * Delegates to the inherited getRequestId rather than keeping its own copy of the id that was
     * given to the header.
     */
    public final int getId() {
        return getRequestId();
    }

    /**
     * Produces the wire form: the bytes of Header.toBytes followed at once by the payload, with no
     * separator, so a receiver splits the two using the body length already stored in the header.
     */
    public final byte[] serialize() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(response.toBytes());
            // Header-only packets have a null payload. Skipping this write keeps the output equal
            // to the header bytes alone.
            if (payload != null) {
                out.write(payload);
            }
            return out.toByteArray();
        } catch (Throwable t) {
            // Any failure, checked or not, leaves as an unchecked throw through sneakyThrow. The
            // throw keyword is there only for the compiler, since sneakyThrow never returns.
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds the handshake body: the platform type byte, the network id, the access type, the
     * client version, two length-prefixed device strings, and last the encrypted message with no
     * length prefix. The message's size is therefore whatever remains of bodyLen after the fields
     * before it.
     */
    public static Packet createHello(Callback callback) {
        // The message is read when the packet is built, so each hello carries the message that is
        // current at that moment.
        String msg = RetryManager.getInstance().getMessage();
        // The message is encrypted with the quinary key first (ItemLoader.encryptWithKey gives it
        // as Base64), and only the UTF-8 bytes of that form are written.
        String eMsg = ItemLoader.encryptWithKey(Settings.getQuinary(), msg);
        // Both device strings come from ByteCodec and must be non-null, because getBytes is called
        // on them directly below.
        String androidId = ByteCodec.getPlatform();
        String imei = ByteCodec.getImei();

        // These defaults survive when the system properties are absent: networkId stays 0 and
        // accessType stays 5.
        int networkId = 0;
        int accessType = 5;

        try {
            // A missing property hands parseInt a null, and a non-numeric one hands it bad text.
            // Both throw NumberFormatException, which the empty catch swallows, so networkId stays
            // 0.
            networkId = Integer.parseInt(System.getProperty("com.nokia.mid.networkid"));
        } catch (Exception e) { }

        String access = System.getProperty("com.nokia.network.access");
        // Maps the access property to a code: wlan gives 0, pd 1, pd.EDGE 2, pd.3G 3 and pd.HSDPA
        // 4, and anything else gives 5. Matching is exact and case-sensitive, so pd.3g falls
        // through to 5.
        if (access != null) {
            if (access.equals("pd")) {
                accessType = 1;
            } else if (access.equals("wlan")) {
                accessType = 0;
            } else if (access.equals("pd.EDGE")) {
                accessType = 2;
            } else if (access.equals("pd.3G")) {
                accessType = 3;
            } else if (access.equals("pd.HSDPA")) {
                accessType = 4;
            } else {
                accessType = 5;
            }
        }

        byte versionByte = ByteCodec.getPlatformType();
        int clientVersion = ByteCodec.getVersionCode();

        int bodyLen = 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // write(int) keeps the low 8 bits, so the platform type goes out as a single byte.
            body.write(versionByte);
            body.write(ByteCodec.intToBytes(networkId));
            // Written as a short although accessType is an int. The only values it can hold here
            // are 0 to 5, so the cast loses nothing.
            body.write(ByteCodec.shortToBytes((short) accessType));
            body.write(ByteCodec.intToBytes(clientVersion));
            // Length prefixes count UTF-8 bytes, not characters: an id of abc gets a prefix of 3,
            // while a single é gets 2.
            byte[] androidBytes = androidId.getBytes("UTF-8");
            body.write(ByteCodec.shortToBytes((short) androidBytes.length));
            body.write(androidBytes);
            byte[] imeiBytes = imei.getBytes("UTF-8");
            body.write(ByteCodec.shortToBytes((short) imeiBytes.length));
            body.write(imeiBytes);
            body.write(eMsg.getBytes("UTF-8"));
        } catch (IOException e) { }

        // If a write failed, the body keeps only what was written before the failure, and bodyLen
        // matches that partial body, so the header never claims more bytes than are sent.
        byte[] bodyData = body.toByteArray();
        if (bodyData != null) {
            bodyLen = bodyData.length;
        }

        // The short header form. AppData.currentUserId is narrowed to int, and 2 is this packet's
        // fixed op value. The callback is not passed on, so this packet's listener is null.
        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 1, (byte) 2, bodyLen);
        return new Packet(header, bodyData, 23, null);
    }

    /**
     * Every call gets the same body: a zero long followed by the int 30, and id and count do not
     * reach it. createZero sends this same body under command 224 instead of 121.
     */
    public static Packet createKeepAlive(long id, int count, Callback callback) {
        int bodyLen = 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.longToBytes(0L));
            body.write(ByteCodec.intToBytes(30));
        } catch (IOException e) { }

        byte[] bodyData = body.toByteArray();
        if (bodyData != null) {
            bodyLen = bodyData.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 121, (byte) 0, bodyLen);
        return new Packet(header, bodyData, 22, null);
    }

    /**
     * Header only, with length 0. The third header value is 1 here, where the other short-form
     * packets use 0.
     */
    public static Packet createDisconnect(Callback callback) {
        Header header = new Header((byte) 1, nextId(), (byte) 1,
            (int) AppData.currentUserId, (byte) 3, (short) 2, (byte) 0, 0);
        return new Packet(header, null, 22, null);
    }

    /**
     * Uses the long header form: recipientId, narrowed to int, becomes the target and convId fills
     * the long. The whole body is the UTF-8 text with no length prefix.
     */
    public static Packet createTextMessage(String text, long recipientId, long convId, Callback callback) {
        byte[] textBytes = null;
        try {
            // On UnsupportedEncodingException textBytes stays null and dataLen stays 0, so the
            // packet goes out as a header alone. A null text throws NullPointerException, which
            // this catch does not cover.
            textBytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) { }

        int dataLen = 0;
        if (textBytes != null) {
            dataLen = textBytes.length;
        }

        Header header = new Header((byte) 2, nextId(), (byte) 1,
            (int) AppData.currentUserId, (byte) 3, (short) 101, (byte) 1,
            (int) recipientId, (byte) 3, convId, dataLen);
        return new Packet(header, textBytes, 22, callback);
    }

    /**
     * The A to D variants differ only in the op byte: 31, 32, 37 and 38. Every variant hands the
     * builder 0 for the short field. A to C pass empty strings for both extras, so each extra goes
     * out as a zero length prefix with no bytes after it.
     */
    public static Packet createSendMessageA(String scType, String myAddr,
        String recipAddr, String category, short scThreadId, long msgId,
        long threadId, Callback callback) {
        return buildTextFields((byte) 31, scType, myAddr, recipAddr, category,
            (short) 0, "", "", msgId, threadId, callback);
    }

    public static Packet createSendMessageB(String scType, String myAddr,
        String recipAddr, String category, short scThreadId, long msgId,
        long threadId, Callback callback) {
        return buildTextFields((byte) 32, scType, myAddr, recipAddr, category,
            (short) 0, "", "", msgId, threadId, callback);
    }

    public static Packet createSendMessageC(String scType, String myAddr,
        String recipAddr, String category, short scThreadId, long msgId,
        long threadId, Callback callback) {
        return buildTextFields((byte) 37, scType, myAddr, recipAddr, category,
            (short) 0, "", "", msgId, threadId, callback);
    }

    /**
     * The only variant that carries caller extras. Both must be non-null, since getBytes is called
     * on them.
     */
    public static Packet createSendMessageD(String scType, String myAddr,
        String recipAddr, String category, short scThreadId, long msgId,
        long threadId, String extra1, String extra2, Callback callback) {
        return buildTextFields((byte) 38, scType, myAddr, recipAddr, category,
            (short) 0, extra1, extra2, msgId, threadId, callback);
    }

    /**
     * Body layout: scType, myAddr, recipAddr and category, each as a short byte count followed by
     * its UTF-8 bytes; then the short field; then extra1 and extra2 in the same way. Sent under
     * command 101 with opType in the op slot, msgId narrowed to int as the target and threadId as
     * the long.
     */
    private static Packet buildTextFields(byte opType, String scType,
        String myAddr, String recipAddr, String category, short scThreadId,
        String extra1, String extra2, long msgId, long threadId,
        Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Each prefix is the byte count cast to short, so a string over 32767 bytes wraps. For
            // example, 40000 bytes gives a prefix of -25536 while all 40000 bytes are still
            // written.
            byte[] b1 = scType.getBytes("UTF-8");
            body.write(ByteCodec.shortToBytes((short) b1.length));
            body.write(b1);
            byte[] b2 = myAddr.getBytes("UTF-8");
            body.write(ByteCodec.shortToBytes((short) b2.length));
            body.write(b2);
            byte[] b3 = recipAddr.getBytes("UTF-8");
            body.write(ByteCodec.shortToBytes((short) b3.length));
            body.write(b3);
            byte[] b4 = category.getBytes("UTF-8");
            body.write(ByteCodec.shortToBytes((short) b4.length));
            body.write(b4);
            body.write(ByteCodec.shortToBytes((short) scThreadId));
            byte[] b5 = extra1.getBytes("UTF-8");
            body.write(ByteCodec.shortToBytes((short) b5.length));
            body.write(b5);
            byte[] b6 = extra2.getBytes("UTF-8");
            body.write(ByteCodec.shortToBytes((short) b6.length));
            body.write(b6);
        } catch (IOException e) { }

        // An encoding failure stops the writes midway. The body then holds only the fields before
        // that point, and payloadLen follows it.
        byte[] payload = body.toByteArray();
        int payloadLen = 0;
        if (payload != null) {
            payloadLen = payload.length;
        }

        Header hdr = new Header((byte) 2, nextId(), (byte) 1,
            (int) AppData.currentUserId, (byte) 3, (short) 101, opType,
            (int) msgId, (byte) 3, threadId, payloadLen);
        return new Packet(hdr, payload, 22, callback);
    }

    /**
     * Body: scThreadId and msgType, each as an int, then flags through byteToBytes. msgType is
     * widened from short, so -1 stays -1. Sent under command 101 with op 36, with the target and
     * long placed as in the text builders.
     */
    public static Packet createStatus(int scThreadId, short msgType,
        byte flags, long msgId, long threadId, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes((int) scThreadId));
            body.write(ByteCodec.intToBytes((int) msgType));
            body.write(ByteCodec.byteToBytes(flags));
        } catch (IOException e) { }

        byte[] payload = body.toByteArray();
        int payloadLen = 0;
        if (payload != null) {
            payloadLen = payload.length;
        }

        Header hdr = new Header((byte) 2, nextId(), (byte) 1,
            (int) AppData.currentUserId, (byte) 3, (short) 101, (byte) 36,
            (int) msgId, (byte) 3, threadId, payloadLen);
        return new Packet(hdr, payload, 22, callback);
    }

    /**
     * Writes each long of the list in order with no count in front, so the receiver gets the count
     * from the body length. An empty list sends a header with length 0. createListB and
     * createListC build the same body under commands 202 and 601.
     */
    public static Packet createListA(LongList list) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < list.size(); i++) {
            // The try sits inside the loop, so a failed write skips only that element and the loop
            // carries on.
            try {
                body.write(ByteCodec.longToBytes(list.get(i)));
            } catch (IOException e) { }
        }

        byte[] payload = body.toByteArray();
        int payloadLen = 0;
        if (payload != null) {
            payloadLen = payload.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 102, (byte) 0, payloadLen);
        return new Packet(header, payload, 22, null);
    }

    public static Packet createListB(LongList list) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < list.size(); i++) {
            try {
                body.write(ByteCodec.longToBytes(list.get(i)));
            } catch (IOException e) { }
        }

        byte[] payload = body.toByteArray();
        int payloadLen = 0;
        if (payload != null) {
            payloadLen = payload.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 202, (byte) 0, payloadLen);
        return new Packet(header, payload, 22, null);
    }

    public static Packet createListC(LongList list) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < list.size(); i++) {
            try {
                body.write(ByteCodec.longToBytes(list.get(i)));
            } catch (IOException e) { }
        }

        byte[] payload = body.toByteArray();
        int payloadLen = 0;
        if (payload != null) {
            payloadLen = payload.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 601, (byte) 0, payloadLen);
        return new Packet(header, payload, 22, null);
    }

    /**
     * Repeats id, narrowed to int, before every element. For id 9 and the list 4, 5 the body is
     * int 9, long 4, int 9, long 5. An empty list writes no id at all.
     */
    public static Packet createListWithId(long id, LongList list) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < list.size(); i++) {
            try {
                body.write(ByteCodec.intToBytes((int) id));
                body.write(ByteCodec.longToBytes(list.get(i)));
            } catch (IOException e) { }
        }

        byte[] payload = body.toByteArray();
        int payloadLen = 0;
        if (payload != null) {
            payloadLen = payload.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 103, (byte) 0, payloadLen);
        return new Packet(header, payload, 22, null);
    }

    /**
     * Header only, under command 142. Unlike createDisconnect, it keeps the caller's callback.
     */
    public static Packet createLogout(Callback callback) {
        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 142, (byte) 0, 0);
        return new Packet(header, null, 22, callback);
    }

    /**
     * Body: id, left, top, width, the four-character format, then the raw data with no length
     * prefix, so the data's size is the header length minus the fields before it. The long header
     * form carries type as the op, targetId as the target and 0 as the long.
     */
    public static Packet createBlobA(byte type, int targetId, int id,
        short left, short top, int width, String format, byte[] data,
        Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes(id));
            body.write(ByteCodec.shortToBytes(left));
            body.write(ByteCodec.shortToBytes(top));
            body.write(ByteCodec.intToBytes(width));
            // Pads the format with trailing spaces to 4 chars
            while (format.length() < 4) {
                format = format + " ";
            }
            // Padding counts characters and never trims: png becomes "png ", an empty format
            // becomes four spaces, and jpeg2 stays five characters, which shifts every later byte
            // by one. A non-ASCII format also encodes to more than 4 bytes.
            body.write(format.getBytes("UTF-8"));
            body.write(data);
            // result is set only after every write succeeds. Any IOException leaves it null, so
            // the packet carries no body and length 0 rather than a partial body.
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 2, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 161, type,
            targetId, (byte) 3, (long) (int) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * The body opens with the constant short 75, the same for every call. Then come dataLen, uuid,
     * timestamp, d and isUpdate as shorts, conversationId as an int, the crop fields, the padded
     * cropHeight and the raw image bytes. Sent in the short header form under 162.
     */
    public static Packet createBlobB(short type, short dataLen, short uuid,
        short timestamp, short d, short isUpdate, int conversationId,
        short cropLeft, short cropTop, int cropWidth,
        String cropHeight, byte[] imageData, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.shortToBytes((short) 75));
            body.write(ByteCodec.shortToBytes(dataLen));
            body.write(ByteCodec.shortToBytes(uuid));
            body.write(ByteCodec.shortToBytes(timestamp));
            body.write(ByteCodec.shortToBytes(d));
            body.write(ByteCodec.shortToBytes(isUpdate));
            body.write(ByteCodec.intToBytes(conversationId));
            body.write(ByteCodec.shortToBytes(cropLeft));
            body.write(ByteCodec.shortToBytes(cropTop));
            body.write(ByteCodec.intToBytes(cropWidth));
            // Pads with trailing spaces to 4 chars
            while (cropHeight.length() < 4) {
                cropHeight = cropHeight + " ";
            }
            // cropHeight is a String here and gets the same space padding as the format in
            // createBlobA, so 12 is sent as "12  ".
            body.write(cropHeight.getBytes("UTF-8"));
            body.write(imageData);
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 162, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * Starts with the same fields as createBlobA, then the constant short 75, the name with a
     * short byte-count prefix, and the raw data. Sent in the short header form under 163.
     */
    public static Packet createBlobC(int id, short left, short top,
        int width, String format, String name, byte[] data, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes(id));
            body.write(ByteCodec.shortToBytes(left));
            body.write(ByteCodec.shortToBytes(top));
            body.write(ByteCodec.intToBytes(width));
            // Pads the format with trailing spaces to 4 chars
            while (format.length() < 4) {
                format = format + " ";
            }
            body.write(format.getBytes("UTF-8"));
            body.write(ByteCodec.shortToBytes((short) 75));
            byte[] extra = name.getBytes("UTF-8");
            body.write(ByteCodec.shortToBytes((short) extra.length));
            body.write(extra);
            body.write(data);
            // As in createBlobA, a failed write leaves result null, and the packet then has no
            // body.
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 163, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * The body is the fixed shorts 1 and 20; nothing from the caller goes into it.
     */
    public static Packet createSyncStart(Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.shortToBytes((short) 1));
            body.write(ByteCodec.shortToBytes((short) 20));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 182, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * The body is the fixed ints 1, 51 and 35, whatever offset and count are; command 251.
     */
    public static Packet createSyncQuery(int offset, int count, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes(1));
            body.write(ByteCodec.intToBytes(51));
            body.write(ByteCodec.intToBytes(35));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 251, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * id comes first, then the fixed ints 1 and 51; offset and count are not written. Command 252.
     */
    public static Packet createSyncAck(int id, int offset, int count, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes(id));
            body.write(ByteCodec.intToBytes(1));
            body.write(ByteCodec.intToBytes(51));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 252, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * Body: the stripped recipient id, start, the fixed ints 51 and 35, and a single byte 1. The
     * header op is 1 for this command, 253.
     */
    public static Packet createTimedSync(long recipientId, int start,
        int count, Callback callback) {
        // The id passes through MediaEntry.removeOffset before being narrowed to int, and only
        // that int goes into the body.
        long recipId = MediaEntry.removeOffset(recipientId);
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes((int) recipId));
            body.write(ByteCodec.intToBytes(start));
            body.write(ByteCodec.intToBytes(51));
            body.write(ByteCodec.intToBytes(35));
            body.write(ByteCodec.byteToBytes((byte) 1));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 253, (byte) 1, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    public static Packet createTimeQuery(long sessionId, Callback callback) {
        byte[] result = null;
        // The session id is stripped with MediaEntry.removeOffset and narrowed to int. That int
        // is the whole body.
        long noteSid = MediaEntry.removeOffset(sessionId);
        result = ByteCodec.intToBytes((int) noteSid);
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 254, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * Same body as createTimeQuery; it differs only in command 255 and a null listener.
     */
    public static Packet createTimeQueryAlt(long sessionId, Callback callback) {
        byte[] result = null;
        int noteSid = (int) MediaEntry.removeOffset(sessionId);
        result = ByteCodec.intToBytes(noteSid);
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 255, (byte) 0, payloadLen);
        return new Packet(header, result, 22, null);
    }

    /**
     * Body: the stripped session id as an int, then one byte, 1 when flagged and 0 otherwise.
     * Command 256.
     */
    public static Packet createFlagged(boolean flagged, long sessionId, Callback callback) {
        int sid = (int) MediaEntry.removeOffset(sessionId);
        int state = flagged ? 1 : 0;
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes(sid));
            body.write(ByteCodec.byteToBytes((byte) state));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 256, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    public static Packet createTextMessageTimed(String text, long sessionId,
        long convId, Callback callback) {
        // This has the same shape as createTextMessage, but uses command 301 and runs the session
        // id through MediaEntry.removeOffset before narrowing.
        long noteSid = MediaEntry.removeOffset(sessionId);
        byte[] textBytes = null;
        try {
            textBytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) { }

        int dataLen = 0;
        if (textBytes != null) {
            dataLen = textBytes.length;
        }

        Header header = new Header((byte) 2, nextId(), (byte) 1,
            (int) AppData.currentUserId, (byte) 3, (short) 301, (byte) 1,
            (int) noteSid, (byte) 3, convId, dataLen);
        return new Packet(header, textBytes, 22, callback);
    }

    /**
     * Body: id narrowed to int, size as a short, then the fixed shorts 240, 36, 64 and 1. size
     * wraps above 32767, so 70000 is sent as 4464.
     */
    public static Packet createSettings(long id, int size, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes((int) id));
            body.write(ByteCodec.shortToBytes((short) size));
            body.write(ByteCodec.shortToBytes((short) 240));
            body.write(ByteCodec.shortToBytes((short) 36));
            body.write(ByteCodec.shortToBytes((short) 64));
            body.write(ByteCodec.shortToBytes((short) 1));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 171, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * Body: id, then the fixed int 50, under command 172. createFetchAlt writes the same body but
     * uses command 173 with op 2.
     */
    public static Packet createCount(int id, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes(id));
            body.write(ByteCodec.intToBytes(50));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 172, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * The single int from intToBytes is the whole body; no stream is involved, so there is no
     * IOException path.
     */
    public static Packet createFetch(int id, Callback callback) {
        byte[] result = null;
        result = ByteCodec.intToBytes(id);
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 174, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    public static Packet createFetchAlt(int id, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes(id));
            body.write(ByteCodec.intToBytes(50));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 173, (byte) 2, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * Hands buildPair 50 as the count, whatever count the caller gives.
     */
    public static Packet createFetchPair(int id, int count, Callback callback) {
        return buildPair(id, 50, callback);
    }

    /**
     * Body: id, count and the fixed int 75, under command 501.
     */
    private static Packet buildPair(int id, int count, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes(id));
            body.write(ByteCodec.intToBytes(count));
            body.write(ByteCodec.intToBytes(75));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 501, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * The flag chooses the command, not the body: true gives 502 and false gives 503, and the id
     * is the only body field. createToggleAlt does the same with 504 and 505.
     */
    public static Packet createToggle(boolean enabled, int id, Callback callback) {
        byte[] result = null;
        result = ByteCodec.intToBytes(id);
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        int status = enabled ? 502 : 503;
        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) status, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * The body is the id alone, under command 506.
     */
    public static Packet createQuery(int id, Callback callback) {
        byte[] result = null;
        result = ByteCodec.intToBytes(id);
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 506, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    public static Packet createToggleAlt(boolean enabled, int id, Callback callback) {
        byte[] result = null;
        result = ByteCodec.intToBytes(id);
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        int status = enabled ? 504 : 505;
        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) status, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * For any id the body is the single byte 30 from byteToBytes, sent under 602 with a null
     * listener.
     */
    public static Packet createReset(int id, Callback callback) {
        byte[] result = null;
        result = ByteCodec.byteToBytes((byte) 30);
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 602, (byte) 0, payloadLen);
        return new Packet(header, result, 22, null);
    }

    /**
     * Sends the same string block as createSendMessageD to every id in the list, passing op 38 and
     * 0 for the short field.
     */
    public static Packet createListText(LongList list, String scType,
        String myAddr, String recipAddr, String category, short scThreadId,
        String extra1, String extra2, long threadId, Callback callback) {
        return buildListText(list, (byte) 38, scType, myAddr, recipAddr,
            category, (short) 0, extra1, extra2, threadId, callback);
    }

    /**
     * A text sent to every id of the list (GreetingsScreen's greeting): the list payload of
     * createListText with the UTF-8 text in place of its fields, under op 1, the op of a text.
     */
    public static Packet createListMessage(LongList list, String text, long threadId, Callback callback) {
        // Starts as an empty array, so an encoding failure still sends the count and the ids, just
        // with no text after them.
        byte[] fields = new byte[0];
        try {
            fields = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) { }
        return buildListPayload((byte) 1, list, fields, threadId, callback);
    }

    /**
     * Builds the same field block as buildTextFields into its own stream and hands it to
     * buildListPayload. From here buildListPayload always receives op 38.
     */
    private static Packet buildListText(LongList list, byte opType,
        String scType, String myAddr, String recipAddr, String category,
        short scThreadId, String extra1, String extra2, long threadId,
        Callback callback) {
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        try {
            byte[] b1 = scType.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b1.length));
            fields.write(b1);
            byte[] b2 = myAddr.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b2.length));
            fields.write(b2);
            byte[] b3 = recipAddr.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b3.length));
            fields.write(b3);
            byte[] b4 = category.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b4.length));
            fields.write(b4);
            fields.write(ByteCodec.shortToBytes((short) scThreadId));
            byte[] b5 = extra1.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b5.length));
            fields.write(b5);
            byte[] b6 = extra2.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b6.length));
            fields.write(b6);
        } catch (IOException e) { }

        return buildListPayload((byte) 38, list, fields.toByteArray(), threadId, callback);
    }

    /**
     * Body: the list size as a short, each id narrowed to int, then the field bytes. For ids 7 and
     * 8 with the text hi, that is short 2, int 7, int 8, then the two bytes of hi. The header
     * targets AppData.currentUserId itself under command 111; the actual recipients travel in the
     * body.
     */
    private static Packet buildListPayload(byte opType, LongList list,
        byte[] fields, long threadId, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // More than 32767 ids wrap the short count negative while every id is still written,
            // and ids beyond int range lose their high bits in the cast.
            body.write(ByteCodec.shortToBytes((short) list.size()));
            for (int i = 0; i < list.size(); i++) {
                body.write(ByteCodec.intToBytes((int) list.get(i)));
            }
            body.write(fields);
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 2, nextId(), (byte) 1,
            (int) AppData.currentUserId, (byte) 3, (short) 111, opType,
            (int) AppData.currentUserId, (byte) 3, threadId, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * Body: id narrowed to int, then the fixed ints 320 and 75; command 152.
     */
    public static Packet createNotice(long id, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes((int) id));
            body.write(ByteCodec.intToBytes(320));
            body.write(ByteCodec.intToBytes(75));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 152, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * A page of the feed timeline (185, FeedController): the feed from startId (0 for the newest)
     * and the page's layout as the caller gives it (items, screen width, image and avatar sizes),
     * the id as a long and the numbers as ints like the other list requests.
     */
    public static Packet createFeedPage(long startId, int count, int width, int imageSize, int avatarSize, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.longToBytes(startId));
            body.write(ByteCodec.intToBytes(count));
            body.write(ByteCodec.intToBytes(width));
            body.write(ByteCodec.intToBytes(imageSize));
            body.write(ByteCodec.intToBytes(avatarSize));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        // toByteArray returns an array even after a failed write, so its length is read directly.
        // That length then counts only the fields written before the failure.
        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 185, (byte) 0, result.length);
        return new Packet(header, result, 21, callback);
    }

    /**
     * The feed timeline's newest items again (186, FeedController's refresh); no body.
     */
    public static Packet createFeedRefresh(Callback callback) {
        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 186, (byte) 0, 0);
        return new Packet(header, null, 21, callback);
    }

    /**
     * Body: from and to as longs, then the fixed ints 10 and 35; count is not written. Command
     * 191.
     */
    public static Packet createRange(long from, long to, int count, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.longToBytes(from));
            body.write(ByteCodec.longToBytes(to));
            body.write(ByteCodec.intToBytes(10));
            body.write(ByteCodec.intToBytes(35));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 191, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * asInt chooses both the width and the command. true writes id as an int under 157 when
     * enabling or 158 otherwise; false writes the full long under 189 or 190. For example, asInt
     * false with enable true gives command 189 with a long body.
     */
    public static Packet createChoice(long id, boolean asInt, boolean enable, Callback callback) {
        byte[] result = null;
        int status = 0;
        if (asInt) {
            result = ByteCodec.intToBytes((int) id);
            status = enable ? 157 : 158;
        } else {
            result = ByteCodec.longToBytes(id);
            status = enable ? 189 : 190;
        }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) status, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * asInt true gives command 156 with the id as an int; false gives 188 with the id as a long
     * followed by the fixed int 35. Either way the name follows with its UTF-8 byte count as an
     * int rather than a short, so the 32767 wrap of the other prefixes does not apply.
     */
    public static Packet createNamed(long id, boolean asInt, String name, Callback callback) {
        int status = 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (asInt) {
                status = 156;
                body.write(ByteCodec.intToBytes((int) id));
            } else {
                status = 188;
                body.write(ByteCodec.longToBytes(id));
                body.write(ByteCodec.intToBytes(35));
            }
            byte[] nameBytes = name.getBytes("UTF-8");
            body.write(ByteCodec.intToBytes(nameBytes.length));
            body.write(nameBytes);
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) status, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * The command is 153 when mode is zero or below and keeps its initial 0 for any positive mode.
     * The body is the same in both cases: id, 1, value, 320 and 75. start is not written.
     */
    public static Packet createCheck(long mode, long id, int start, int value, Callback callback) {
        int status = 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (mode <= 0L) {
                status = 153;
            }
            body.write(ByteCodec.intToBytes((int) id));
            body.write(ByteCodec.intToBytes(1));
            body.write(ByteCodec.intToBytes(value));
            body.write(ByteCodec.intToBytes(320));
            body.write(ByteCodec.intToBytes(75));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) status, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * Body: the fixed ints 0 and 35, then the label's UTF-8 byte count as an int and its bytes;
     * sessionId is not written. Command 187.
     */
    public static Packet createLabel(int sessionId, String label, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] labelBytes = label.getBytes("UTF-8");
            body.write(ByteCodec.intToBytes(0));
            body.write(ByteCodec.intToBytes(35));
            body.write(ByteCodec.intToBytes(labelBytes.length));
            body.write(labelBytes);
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 187, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * Body: sessionId narrowed to int, then the fixed int 75; command 151.
     */
    public static Packet createNumber(long sessionId, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes((int) sessionId));
            body.write(ByteCodec.intToBytes(75));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 151, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * Body: prefix as given, short 0, one zero byte, the low byte of type, short 50, the low byte
     * of flag, short 75 and short 0; size is not written. write keeps only the low 8 bits, so a
     * type of 300 goes out as 44.
     */
    public static Packet createRaw(byte[] prefix, int type, int size, int flag, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(prefix);
            body.write(ByteCodec.shortToBytes((short) 0));
            // write(int) emits a single byte, unlike the ByteCodec calls around it.
            body.write(0);
            body.write((byte) type);
            body.write(ByteCodec.shortToBytes((short) 50));
            body.write((byte) flag);
            body.write(ByteCodec.shortToBytes((short) 75));
            body.write(ByteCodec.shortToBytes((short) 0));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 800, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * The stream is never written to, so the body is an empty array and the header length is 0;
     * data and id stay out of the packet. serialize then writes the header alone, just as it does
     * for a null body.
     */
    public static Packet createEmpty(byte[] data, int id, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int status = 802;
        result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) status, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * The body is the UTF-8 text alone with no length prefix, under command 221. createStringAlt
     * is identical except that it uses 227.
     */
    public static Packet createString(String text, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(text.getBytes("UTF-8"));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 221, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * Header only, with op 1, under command 229.
     */
    public static Packet createClear(Callback callback) {
        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 229, (byte) 1, 0);
        return new Packet(header, null, 21, callback);
    }

    /**
     * The body is sessionId narrowed to int, under 223. createIdAlt sends the same body under 225.
     */
    public static Packet createId(long sessionId, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes((int) sessionId));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 223, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    public static Packet createIdAlt(long sessionId, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes((int) sessionId));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 225, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * Body: id as a long, then each element of sessionIds as a long, in order. Elements go through
     * toString and Long.parseLong, so both a Long 7 and a String "7" send 7.
     */
    public static Packet createVector(long id, Vector sessionIds, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.longToBytes(id));
            int count = sessionIds.size();
            for (int i = 0; i < count; i++) {
                String val = sessionIds.elementAt(i).toString();
                // A non-numeric element throws NumberFormatException and a null one throws
                // NullPointerException. Neither is an IOException, so both escape this method and
                // no packet is built.
                body.write(ByteCodec.longToBytes(Long.parseLong(val)));
            }
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 222, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * Body: first, then second, both as longs; command 228.
     */
    public static Packet createPair(long first, long second, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.longToBytes(first));
            body.write(ByteCodec.longToBytes(second));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 228, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    public static Packet createStringAlt(String text, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(text.getBytes("UTF-8"));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 227, (byte) 0, payloadLen);
        return new Packet(header, result, 21, callback);
    }

    /**
     * Like createTextMessage, but under command 201, and the session id is mapped through
     * GroupInfo.toServerId before it is narrowed to the target int.
     */
    public static Packet createTimedText(String text, long sessionId,
        long convId, Callback callback) {
        long noteSid = GroupInfo.toServerId(sessionId);
        byte[] textBytes = null;
        try {
            textBytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) { }

        int dataLen = 0;
        if (textBytes != null) {
            dataLen = textBytes.length;
        }

        Header header = new Header((byte) 2, nextId(), (byte) 1,
            (int) AppData.currentUserId, (byte) 3, (short) 201, (byte) 1,
            (int) noteSid, (byte) 3, convId, dataLen);
        return new Packet(header, textBytes, 22, callback);
    }

    /**
     * The A2 to D2 variants mirror createSendMessageA to D with the same op bytes and arguments,
     * but go through buildTimedText.
     */
    public static Packet createTextA2(String scType, String myAddr,
        String recipAddr, String category, short scThreadId, long msgId,
        long threadId, Callback callback) {
        return buildTimedText((byte) 31, scType, myAddr, recipAddr, category,
            (short) 0, "", "", msgId, threadId, callback);
    }

    public static Packet createTextB2(String scType, String myAddr,
        String recipAddr, String category, short scThreadId, long msgId,
        long threadId, Callback callback) {
        return buildTimedText((byte) 32, scType, myAddr, recipAddr, category,
            (short) 0, "", "", msgId, threadId, callback);
    }

    public static Packet createTextC2(String scType, String myAddr,
        String recipAddr, String category, short scThreadId, long msgId,
        long threadId, Callback callback) {
        return buildTimedText((byte) 37, scType, myAddr, recipAddr, category,
            (short) 0, "", "", msgId, threadId, callback);
    }

    public static Packet createTextD2(String scType, String myAddr,
        String recipAddr, String category, short scThreadId, long msgId,
        long threadId, String extra1, String extra2, Callback callback) {
        return buildTimedText((byte) 38, scType, myAddr, recipAddr, category,
            (short) 0, extra1, extra2, msgId, threadId, callback);
    }

    /**
     * Writes the same field block as buildTextFields. The differences are command 201 and msgId
     * being mapped through GroupInfo.toServerId before it is narrowed.
     */
    private static Packet buildTimedText(byte opType, String scType,
        String myAddr, String recipAddr, String category, short scThreadId,
        String extra1, String extra2, long msgId, long threadId,
        Callback callback) {
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        try {
            byte[] b1 = scType.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b1.length));
            fields.write(b1);
            byte[] b2 = myAddr.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b2.length));
            fields.write(b2);
            byte[] b3 = recipAddr.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b3.length));
            fields.write(b3);
            byte[] b4 = category.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b4.length));
            fields.write(b4);
            fields.write(ByteCodec.shortToBytes((short) scThreadId));
            byte[] b5 = extra1.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b5.length));
            fields.write(b5);
            byte[] b6 = extra2.getBytes("UTF-8");
            fields.write(ByteCodec.shortToBytes((short) b6.length));
            fields.write(b6);
        } catch (IOException e) { }

        // The mapping affects only the header target; the body bytes are already complete at this
        // point.
        long noteSid = GroupInfo.toServerId(msgId);
        byte[] result = fields.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 2, nextId(), (byte) 1,
            (int) AppData.currentUserId, (byte) 3, (short) 201, opType,
            (int) noteSid, (byte) 3, threadId, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * Same body as createStatus, with scThreadId written without a cast since it is already an
     * int. Sent under 201 with op 36 and the mapped msgId as the target.
     */
    public static Packet createTimedBlob(int scThreadId, short msgType, byte flags,
        long msgId, long threadId, Callback callback) {
        long noteSid = GroupInfo.toServerId(msgId);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.intToBytes(scThreadId));
            body.write(ByteCodec.intToBytes((int) msgType));
            body.write(ByteCodec.byteToBytes(flags));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 2, nextId(), (byte) 1,
            (int) AppData.currentUserId, (byte) 3, (short) 201, (byte) 36,
            (int) noteSid, (byte) 3, threadId, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    /**
     * Same body as createKeepAlive, a zero long and the int 30, but under command 224 and with a
     * null listener.
     */
    public static Packet createZero(long id, int count, Callback callback) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.longToBytes(0L));
            body.write(ByteCodec.intToBytes(30));
        } catch (IOException e) { }

        byte[] result = body.toByteArray();
        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 224, (byte) 0, payloadLen);
        return new Packet(header, result, 22, null);
    }

    /**
     * Body: startId, the fixed ints 240, 120 and 75, endId, and the fixed int 1; width, height,
     * size and count do not reach it. Command 192.
     */
    public static Packet createComplex(long startId, int width, int height, int size, long endId, int count, Callback callback) {
        byte[] result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(ByteCodec.longToBytes(startId));
            body.write(ByteCodec.intToBytes(240));
            body.write(ByteCodec.intToBytes(120));
            body.write(ByteCodec.intToBytes(75));
            body.write(ByteCodec.longToBytes(endId));
            body.write(ByteCodec.intToBytes(1));
            result = body.toByteArray();
        } catch (IOException e) { }

        int payloadLen = 0;
        if (result != null) {
            payloadLen = result.length;
        }

        Header header = new Header((byte) 1, nextId(), (byte) 0,
            (int) AppData.currentUserId, (byte) 3, (short) 192, (byte) 0, payloadLen);
        return new Packet(header, result, 22, callback);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred from the call site, RuntimeException in serialize, and the cast is
        // unchecked and erased at run time. A checked exception therefore passes through
        // unchanged, and the caller need not declare it.
        throw (T) thrown;
    }
}
