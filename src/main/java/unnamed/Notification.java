/*
 * Holds one notification read from a JSON object. The constructor copies the known keys it finds,
 * keeping defaults for the rest, and on a body runs parseBody and wraps the body in a Channel for
 * display; any exception ends it early, keeping whatever was set before. parseBody splits the body
 * into text and tags and, from profile, comment and photo links, may overwrite fromUid and
 * objectId and set linkType and nextLink.
 */
package unnamed;

import java.util.Vector;

public final class Notification {

    private long fromUid;
    private String avatar;
    private String body;
    private Channel bodyText;
    private String thumb;
    private int opType;
    private long objectId;
    /**
     * Token following the last profile link tag, such as the name inside that link; null when
     * there is none.
     */
    private String nextLink;
    /**
     * -1 without a link, 1 for a comment link, 2 for a photo link; profile links leave it
     * unchanged.
     */
    private int linkType;

    public Notification() {
        fromUid = 0L;
        avatar = "";
        body = "";
        bodyText = null;
        thumb = "";
        objectId = 0L;

        linkType = -1;

    }

    public Notification(JsonObject jsonobject) {
        fromUid = 0L;
        avatar = "";
        body = "";
        bodyText = null;
        thumb = "";
        objectId = 0L;

        linkType = -1;


        try {
            if (jsonobject.has("appId")) {
                jsonobject.getString("appId");
            }
            if (jsonobject.has("uidFrom")) {
                fromUid = ByteCodec.getLong(jsonobject, "uidFrom");
            }
            if (jsonobject.has("avt")) {
                avatar = ByteCodec.getString(jsonobject, "avt");
            }
            if (jsonobject.has("tvb")) {
                thumb = ByteCodec.getString(jsonobject, "tvb");
            }
            if (jsonobject.has("tim")) {
                ByteCodec.getString(jsonobject, "tim");
            }
            // opType must be read before the body, since parseBody only takes a profile link's uid
            // when it is 3.
            if (jsonobject.has("opType")) {
                opType = ByteCodec.getInt(jsonobject, "opType");
            }
            if (jsonobject.has("icon")) {
                ByteCodec.getString(jsonobject, "icon");
            }
            if (jsonobject.has("obj")) {
                objectId = ByteCodec.getLong(jsonobject, "obj");
            }
            if (jsonobject.has("body")) {
                body = jsonobject.getString("body");
                if (body != null) {
                    parseBody(body);
                    // The Channel wraps the body to the display width less 55 px.
                    bodyText = new Channel(body, AppData.displayWidth - 10 - 10 - 35, true, 0, Resources.defaultFont, 3770561);
                }
                return;
            }
        } catch (Exception exception) {
            return;
        }
    }

    public final String getAvatar() {
        return avatar;
    }

    public final long getFromUid() {
        return fromUid;

    }

    public final Channel getBodyText() {
        return bodyText;
    }

    public final String getThumb() {
        return thumb;
    }

    public final int getOpType() {
        return opType;
    }

    public final long getObjectId() {
        return objectId;
    }

    private void parseBody(String bodyText) {
        if (bodyText == null) {
            return;
        }
        int size = bodyText.length();

        Vector vecLinkTag = new Vector();
        StringBuffer currentLinkBuffer = new StringBuffer();
        boolean bFlag = false;

        for (int i = 0; i < size; i++) {
            char c = bodyText.charAt(i);

            if (c == '<') {
                bFlag = true;

                if (currentLinkBuffer.length() > 0) {
                    vecLinkTag.addElement(currentLinkBuffer.toString().trim());
                    currentLinkBuffer.delete(0, currentLinkBuffer.length());
                }
            }
            currentLinkBuffer.append(c);

            if (bFlag && c == '>') {
                vecLinkTag.addElement(currentLinkBuffer.toString().trim());
                currentLinkBuffer.delete(0, currentLinkBuffer.length());
            }
        }

        size = vecLinkTag.size();

        // Each token is checked in order, so a later matching link overwrites what an earlier one
        // set.
        for (int i = 0; i < size; i++) {
            String s = vecLinkTag.elementAt(i).toString().trim();
            int nProfilePos = s.indexOf("zm://Profile");

            if (s.indexOf("zm://Profile") != -1 || s.equals("</a>")) {
                if (s.indexOf("zm://Profile") != -1) {
                    if (opType == 3) {
                        nProfilePos = s.indexOf("zm://Profile");

                        int nQuotePos = s.lastIndexOf('"');

                        if (nQuotePos != -1) {
                            s = s.substring(nProfilePos + "zm://Profile".length() + 1, nQuotePos);
                        }

                        String[] arrStrValue = ByteCodec.split(s, "/");

                        if (arrStrValue != null && arrStrValue.length > 2) {
                            try {
                                fromUid = Long.parseLong(arrStrValue[0]);
                            } catch (NumberFormatException numberformatexception) {
                            }
                        }
                    }

                    if (i != size - 1) {
                        // nextLink is the token right after the profile tag, left unset when that
                        // tag is the last token.
                        nextLink = vecLinkTag.elementAt(i + 1).toString().trim();
                    }
                }
            } else {
                nProfilePos = s.indexOf("zm://Comment");

                if (nProfilePos != -1) {
                    // linkType is set even when the ids below fail to parse.
                    linkType = 1;

                    int nQuotePos = s.lastIndexOf('"');

                    if (nQuotePos != -1) {
                        s = s.substring(nProfilePos + "zm://Comment".length() + 1, nQuotePos);
                    }

                    String[] arrStrValue = ByteCodec.split(s, "/");

                    if (arrStrValue != null && arrStrValue.length > 2) {
                        try {
                            // If the second number fails, fromUid keeps the first one already
                            // stored.
                            fromUid = Long.parseLong(arrStrValue[0]);
                            objectId = Long.parseLong(arrStrValue[1]);
                        } catch (NumberFormatException numberformatexception) {
                        }
                    }
                } else {
                    nProfilePos = s.indexOf("zm://Photo");

                    if (nProfilePos != -1) {
                        linkType = 2;

                        int k = s.lastIndexOf('"');

                        if (k != -1) {
                            s = s.substring(nProfilePos + "zm://Photo".length() + 1, k);
                        }

                        String[] strDatas = ByteCodec.split(s, "/");
                        // Photo links need only two segments, not three.
                        if (strDatas != null && strDatas.length > 1) {
                            try {
                                fromUid = Long.parseLong(strDatas[0]);
                                objectId = Long.parseLong(strDatas[1]);
                            } catch (NumberFormatException numberformatexception1) {
                            }
                        }
                    }
                }
            }
        }
    }

    public final int getLinkType() {
        return linkType;
    }

    public final String getNextLink() {
        return nextLink;
    }
}
