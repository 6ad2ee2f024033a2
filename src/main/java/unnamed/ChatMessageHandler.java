/*
 * Turns each entry of a server result's "msg" array into records added to one shared list: chat
 * text, voice, links, stickers, attachments, room events and group events. parseBody first reads
 * the envelope fields (timestamp, type, id, cliMsgId). It then dispatches on the "type" string to
 * a private parser, which builds a ProfileData or GroupInfo from the "data" object. The
 * constructor's type byte changes both the flow and the records: value 2 turns off duplicate
 * filtering and long-text splitting, and it also picks how recipient ids are mapped. An Exception
 * thrown while handling one entry ends work on that entry only, so the remaining entries are still
 * parsed.
 */
package unnamed;

import java.util.Vector;

/**
 * Parses chat messages from the server JSON response.
 * Long text messages are split into several parts.
 */
public final class ChatMessageHandler extends JsonParser {

    /**
     * Output list. parseBody only appends to it, so records from repeated calls accumulate until
     * the caller takes them through getMessages.
     */
    private ObjectList messages;
    /**
     * Receives every server message id seen. This includes 0 when the id is missing, and ids of
     * entries that are later skipped as duplicates.
     */
    private AckTracker ackTracker;
    /**
     * Mode byte fixed at construction. Value 2 skips duplicate checks and splitting and maps
     * recipients through MediaEntry.offsetId. Value 4 maps chat recipients through
     * GroupInfo.forId. Any other value keeps raw ids.
     */
    private byte type;
    /**
     * Most recent group parsed by any group entry. It is overwritten for each such entry and
     * becomes null when parseGroup fails.
     */
    private GroupInfo lastGroupInfo;

    public ChatMessageHandler(byte type) {
        this.type = type;
        this.messages = new ObjectList();
        this.ackTracker = new AckTracker();
    }

    public final ObjectList getMessages() {
        return messages;
    }

    public final AckTracker getAckTracker() {
        return ackTracker;
    }

    /**
     * The error code is read from the "e" key of the object passed in.
     */
    protected final int readErrorCode(JsonObject obj) {
        return obj.getInt("e");
    }

    /**
     * Does nothing when "msg" is absent. Entries are handled in array order, which matters because
     * the stored last timestamp ends as the last entry's "ts".
     */
    protected final void parseBody(JsonObject resultObj) {
        JsonArray arr = resultObj.getArray("msg");
        if (arr == null) return;

        // Seeded from the stored value, so an entry without "ts" stores the previous timestamp
        // again instead of a zero.
        long lastTs = AppSettings.getLastTs();

        for (int i = 0; i < arr.size(); i++) {
            try {
                JsonObject msgObj = arr.getObject(i);
                // Example: entries with ts 100, none and 250 store 100, 100 and 250. The value is
                // written back before the entry is parsed, so it advances even if parsing later
                // fails.
                lastTs = msgObj.has("ts") ? msgObj.getLong("ts") : lastTs;
                AppSettings.setLastTs(lastTs);

                JsonObject textObj = msgObj.getObject("text");
                String msgtype = textObj.has("type") ? textObj.getString("type") : "";

                JsonObject dataObj = textObj.getObject("data");
                long msgID = dataObj.has("id") ? dataObj.getLong("id") : 0;
                // Tracking happens before the duplicate check below, so duplicates are still
                // recorded, and a missing id is tracked as 0.
                ackTracker.track(msgID);

                long cliMsgId = dataObj.has("cliMsgId") ? dataObj.getLong("cliMsgId") : 0;
                // Outside mode 2, an entry whose cliMsgId is already known is skipped entirely. A
                // positive cliMsgId is marked so that a later copy is dropped; a missing cliMsgId
                // of 0 is never marked but still goes through isDuplicate.
                if (this.type != 2) {
                    if (AppSettings.isDuplicate(cliMsgId)) continue;
                    if (cliMsgId > 0) AppSettings.markSent(cliMsgId);
                }

                ProfileData pd = null;

                // Plain text branch. An empty or blank msg produces no record.
                if (msgtype.equals("webchat")) {
                    String msg = dataObj.has("msg") ? dataObj.getString("msg").trim() : "";
                    if (msg != null && !msg.equals("")) {
                        msg = msg.toLowerCase().trim();
                        // The comparison runs on the lowercased text, so an uppercase scheme also
                        // matches. Text that starts with http and contains the fixed host fragment
                        // or "doodle" becomes a link record through parseLink instead of text.
                        if (msg.startsWith("http") && (msg.indexOf("draw.chat.example") != -1 || msg.indexOf("doodle") != -1)) {
                            pd = parseLink(dataObj);
                        } else {
                            // Length is counted after trimming. For example, 301 characters take
                            // the split path, while exactly 300 stay one record; mode 2 never
                            // splits.
                            if (msg.length() > 300 && this.type != 2) {
                                ProfileData[] arrmsg = splitTextMessages(dataObj);
                                if (arrmsg != null) {
                                    for (int j = 0; j < arrmsg.length; j++) {
                                        messages.addElement(arrmsg[j]);
                                    }
                                    // Skips the add below because the parts were already added. If
                                    // splitting returns null, the whole text becomes a single
                                    // record instead.
                                    continue;
                                } else {
                                    pd = parseChatMessage(dataObj);
                                }
                            } else {
                                pd = parseChatMessage(dataObj);
                            }
                        }
                    }
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("talk.voice.send")) {
                    pd = parseVoice(dataObj);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("room.leave")) {
                    pd = parseRoomLeave(dataObj);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("room.join")) {
                    pd = parseRoomJoin(dataObj);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("room.force.leave")) {
                    pd = parseForceLeave(dataObj);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.sticker")) {
                    pd = parseSticker(dataObj);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.voice")) {
                    // All attachment kinds share parseAttachment and differ only by the code
                    // passed, which becomes the record's type.
                    pd = parseAttachment(dataObj, -205);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.doodle")) {
                    pd = parseAttachment(dataObj, -209);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.mp3")) {
                    pd = parseAttachment(dataObj, -217);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.link")) {
                    pd = parseAttachment(dataObj, -220);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.video")) {
                    pd = parseAttachment(dataObj, -218);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.photo")) {
                    pd = parseAttachment(dataObj, -204);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.photo.album")) {
                    pd = parseAttachment(dataObj, -219);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.recommended")) {
                    pd = parseAttachment(dataObj, -216);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("chat.inform")) {
                    pd = parseAttachment(dataObj, -221);
                    if (pd != null) messages.addElement(pd);

                } else if (msgtype.equals("group.join") || msgtype.equals("group.leave")) {
                    // Join and leave each produce two records: first the group itself with type
                    // 115 or 114, then a notice that lists the names from the group's member list.
                    lastGroupInfo = parseGroup(dataObj);
                    if (msgtype.equals("group.join")) {
                        lastGroupInfo.setType(115);
                    } else {
                        lastGroupInfo.setType(114);
                    }

                    if (lastGroupInfo != null) {
                        messages.addElement(lastGroupInfo);
                        GroupCollection onlines = lastGroupInfo.getMemberList();
                        Iterator iter = onlines.iterator();
                        // Names are joined with ", " and no trailing separator, so members A, B
                        // and C give "A, B, C".
                        StringBuffer text = new StringBuffer();
                        int index = 0;
                        while (iter.hasNext()) {
                            ContactInfo c = (ContactInfo)iter.next();
                            text.append(c.getName());
                            if(index != onlines.size() - 1) {
                                text.append(", ");
                            }
                            index++;
                        }
                        try {
                            ProfileData newpd = new ProfileData();
                            newpd.setSenderName(text.toString());
                            String txt = text.toString();
                            if(msgtype.equals("group.join")) {
                                // The notice text gets a localized suffix chosen by event kind,
                                // while the sender name stays the bare name list.
                                txt += " " + StringTable.getString(313);
                            } else if (msgtype.equals("group.leave")) {
                                txt += " " + StringTable.getString(314);
                            }
                            newpd.setText(txt);
                            newpd.setRecipient(GroupInfo.forId(dataObj.has("groupId") ? dataObj.getLong("groupId") : 0));
                            newpd.setTime(dataObj.has("ts") ? dataObj.getLong("ts") : 0);
                            // "ts" is converted with TimeFormatter.toSeconds, whereas chat records
                            // keep "time" as sent.
                            newpd.setTime(TimeFormatter.toSeconds(newpd.getTime()));
                            newpd.setType(msgtype.equals("group.join") ? -211 : -212);
                            newpd.finish();
                            messages.addElement(newpd);
                        } catch (Exception e) {
                        }
                    }

                } else if (msgtype.equals("group.update")) {
                    // An update yields the group record with type 111, plus a generic notice whose
                    // text and sender both use string 315.
                    lastGroupInfo = parseGroup(dataObj);
                    if (lastGroupInfo != null) {
                        lastGroupInfo.setType(111);
                        messages.addElement(lastGroupInfo);
                        try {
                            ProfileData msg = new ProfileData();
                            msg.setText(StringTable.getString(315));
                            msg.setSenderName(StringTable.getString(315));
                            msg.setRecipient(GroupInfo.forId(dataObj.has("groupId") ? dataObj.getLong("groupId") : 0));
                            msg.setTime(dataObj.has("ts") ? dataObj.getLong("ts") : 0);
                            msg.setTime(TimeFormatter.toSeconds(msg.getTime()));
                            msg.setType(-222);
                            msg.finish();
                            messages.addElement(msg);
                        } catch (Exception e) {}
                    }
                } else if (msgtype.equals("group.invite")) {
                    // Invite, delete and force-leave each add only the group record, marked with
                    // status 222, 223 or 224 respectively. No notice is added for them.
                    lastGroupInfo = parseGroup(dataObj);
                    if (lastGroupInfo != null) {
                        lastGroupInfo.setStatus(222);
                        messages.addElement(lastGroupInfo);
                    }
                } else if (msgtype.equals("group.delete")) {
                    lastGroupInfo = parseGroup(dataObj);
                    if (lastGroupInfo != null) {
                        lastGroupInfo.setStatus(223);
                        messages.addElement(lastGroupInfo);
                    }
                } else if (msgtype.equals("group.force.leave")) {
                    lastGroupInfo = parseGroup(dataObj);
                    if (lastGroupInfo != null) {
                        lastGroupInfo.setStatus(224);
                        messages.addElement(lastGroupInfo);
                    }
                } else if (msgtype.equals("group.reject")) {
                    // A reject keeps the group's parsed type and adds a notice built like the join
                    // notice, but with a fixed suffix and type -223.
                    lastGroupInfo = parseGroup(dataObj);
                    if (lastGroupInfo != null) {
                        messages.addElement(lastGroupInfo);

                        GroupCollection onlines = lastGroupInfo.getMemberList();
                        Iterator iter = onlines.iterator();
                        StringBuffer text = new StringBuffer();
                        int index = 0;
                        while (iter.hasNext()) {
                            ContactInfo c = (ContactInfo)iter.next();
                            text.append(c.getName());
                            if(index != onlines.size() - 1) {
                                text.append(", ");
                            }
                            index++;
                        }
                        try {
                            ProfileData newpd = new ProfileData();
                            String mesg = text.toString() + " t\u1eeb ch\u1ed1i tham gia nh\u00f3m";
                            newpd.setText(mesg);
                            newpd.setSenderName(mesg);
                            newpd.setRecipient(GroupInfo.forId(dataObj.has("groupId") ? dataObj.getLong("groupId") : 0));
                            newpd.setTime(dataObj.has("ts") ? dataObj.getLong("ts") : 0);
                            newpd.setTime(TimeFormatter.toSeconds(newpd.getTime()));
                            newpd.setType(-223);
                            newpd.finish();
                            messages.addElement(newpd);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Builds a GroupInfo from a group event object. It returns null when obj is null, groupId is
     * missing, the name is empty, or any Exception occurs, in which case the stack trace is
     * printed. Avatar urls go into AppSettings.avatarCache even when null is returned afterwards.
     */
    private GroupInfo parseGroup(JsonObject obj) {
        try {
            // keeps the ParseException handler reachable
            if (false) {
                throw (ParseException) null;
            }
            if (obj != null) {
                String gName = obj.has("name") ? obj.getString("name") : "";
                int gType = obj.has("type") ? obj.getInt("type") : -1;
                String gDesc = obj.has("desc") ? obj.getString("desc") : "";
                long groupID = obj.has("groupId") ? obj.getLong("groupId") : -1;
                long creatorID = obj.has("creatorId") ? obj.getLong("creatorId") : -1;
                long time = obj.has("ts") ? obj.getLong("ts") : -1;
                long msgID = obj.has("id") ? obj.getLong("id") : -1;

                String avt = obj.has("avt") ? obj.getString("avt") : "";
                // The group avatar is cached only when non-empty. It is keyed by groupId, which is
                // -1 when absent.
                if(avt != null && avt.length() > 0) {
                    AppSettings.avatarCache.put(groupID, avt);
                }

                String sWrongMembers = obj.has("wrong_members") ? obj.getString("wrong_members") : "";
                LongSet wrongMembers = new LongSet();
                // A semicolon list is split and each id trimmed, so "12; 34" gives 12 and 34. A
                // lone "12" is parsed as is, without trimming. A non-numeric id throws, and the
                // whole group is dropped.
                if (sWrongMembers.length() > 0 && sWrongMembers.indexOf(";") != -1) {
                    String[] ids = ErrorCodes.split(sWrongMembers, ";");
                    if(ids != null) {
                        for(String strId : ids) {
                            wrongMembers.add(Long.parseLong(strId.trim()), 0);
                        }
                    }
                } else {
                    if (sWrongMembers.length() > 0) {
                        wrongMembers.add(Long.parseLong(sWrongMembers), 0);
                    }
                }

                // "members" follows the same format and rules as "wrong_members".
                String sMembers = obj.has("members") ? obj.getString("members") : "";
                LongSet members = new LongSet();
                if (sMembers.length() > 0 && sMembers.indexOf(";") != -1) {
                    String[] ids = ErrorCodes.split(sMembers, ";");
                    if(ids != null) {
                        for(String strId : ids) {
                            members.add(Long.parseLong(strId.trim()), 0);
                        }
                    }
                } else {
                    if (sMembers.length() > 0) {
                        members.add(Long.parseLong(sMembers), 0);
                    }
                }
                GroupCollection currentMems = new GroupCollection();
                if (obj.has("currentMems")) {
                    JsonArray arr = obj.getArray("currentMems");
                    int cnt = arr.size();
                    for (int i = 0; i < cnt; ++i) {
                        JsonObject current = arr.getObject(i);
                        long id = current.has("id") ? current.getLong("id") : -1;
                        String name = current.has("dName") ? current.getString("dName") : "";
                        String cavt = current.has("avatar") ? current.getString("avatar") : "";
                        // Member avatars are cached unconditionally, including empty strings and
                        // id -1.
                        AppSettings.avatarCache.put(id, cavt);
                        NewContactInfo mem = new NewContactInfo();
                        mem.setId(id);
                        mem.setName(name);
                        // Keyed by id, so when an id repeats, the last entry wins.
                        currentMems.put(mem.getId(), mem);
                    }
                }
                GroupCollection updateMems = new GroupCollection();
                if (obj.has("updateMems")) {
                    // Read with optArray plus a null check, unlike currentMems above.
                    JsonArray arr = obj.optArray("updateMems");
                    if (arr != null) {
                        int cnt = arr.size();
                        for (int i = 0; i < cnt; ++i) {
                            JsonObject update = arr.getObject(i);
                            long id = update.has("id") ? update.getLong("id") : -1;
                            String name = update.has("dName") ? update.getString("dName") : "";
                            String cavt = update.has("avatar") ? update.getString("avatar") : "";
                            AppSettings.avatarCache.put(id, cavt);
                            NewContactInfo mem = new NewContactInfo();
                            mem.setId(id);
                            mem.setName(name);
                            updateMems.put(mem.getId(), mem);
                        }
                    }
                }
                // This is the only place a group is returned. The message id and "ts" become the
                // group's id and time.
                if (groupID != -1 && gName.length() > 0) {
                    GroupInfo group = new GroupInfo(groupID, gName, gDesc, gType, members, wrongMembers, currentMems, updateMems, creatorID);
                    group.setId(msgID);
                    group.setTime(time);
                    return group;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Splits long text into consecutive records that share sender, time and recipient, and calls
     * formatText and finish on each part. It returns null on any Exception, which makes parseBody
     * fall back to one record. The recipient stays the raw id because this is never reached in
     * mode 2.
     */
    private static ProfileData[] splitTextMessages(JsonObject obj) {
        try {
            String from = obj.has("fromD") ? obj.getString("fromD").trim() : "";
            long nickId = obj.has("fromU") ? obj.getLong("fromU") : 0;
            long time = obj.has("time") ? obj.getLong("time") : 0;
            long recipient = obj.has("to") ? obj.getLong("to") : 0;
            String message = obj.has("msg") ? obj.getString("msg").trim() : "";

            Vector arr = ErrorCodes.splitText(message, 300, false);
            ProfileData[] result = new ProfileData[arr.size()];
            for (int i = 0; i < arr.size(); i++) {
                String msg = (String)arr.elementAt(i);
                ProfileData data = new ProfileData();
                data.setSenderName(from);
                data.setSenderId(nickId);
                data.setText(msg);
                data.setTime(time);
                data.setRecipient(recipient);
                data.formatText();
                data.finish();
                result[i] = data;
            }
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * How the recipient is mapped and finished depends on the mode. Modes 2 and 4 map the "to" id
     * and re-apply the current status without calling finish. Other modes keep the raw id and call
     * finish.
     */
    private ProfileData parseChatMessage(JsonObject obj) {
        try {
            ProfileData data = new ProfileData();
            data.setSenderName(obj.has("fromD") ? obj.getString("fromD").trim() : "");
            data.setSenderId(obj.has("fromU") ? obj.getLong("fromU") : 0);
            data.setText(obj.has("msg") ? obj.getString("msg").trim() : "");
            data.setTime(obj.has("time") ? obj.getLong("time") : 0);

            if (this.type == 2) {
                data.setRecipient(MediaEntry.offsetId(obj.has("to") ? obj.getLong("to") : 0));
                data.formatText();
                data.setStatus(data.getStatus());
            } else if (this.type == 4) {
                data.setRecipient(GroupInfo.forId(obj.has("to") ? obj.getLong("to") : 0));
                data.formatText();
                data.setStatus(data.getStatus());
            } else {
                data.setRecipient(obj.has("to") ? obj.getLong("to") : 0);
                data.formatText();
                data.finish();
            }
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Voice record: fixed localized text, type -205, status -12, and the "msg" value used as both
     * url and preview url.
     */
    private ProfileData parseVoice(JsonObject obj) {
        try {
            ProfileData data = new ProfileData();
            data.setSenderName(obj.has("fromD") ? obj.getString("fromD").trim() : "");
            data.setSenderId(obj.has("fromU") ? obj.getLong("fromU") : 0);
            if (this.type == 2) {
                data.setRecipient(MediaEntry.offsetId(obj.has("to") ? obj.getLong("to") : 0));
            } else {
                data.setRecipient(obj.has("to") ? obj.getLong("to") : 0);
            }
            data.setText(StringTable.getString(271));
            data.setTime(obj.has("time") ? obj.getLong("time") : 0);
            data.setType(-205);
            data.setStatus(-12);

            String msg = obj.has("msg") ? obj.getString("msg") : "";
            data.setUrl(msg);
            data.setPreviewUrl(msg);
            data.finish();
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Built like parseVoice but with text 402 and type -209, from a text message that matched the
     * drawing-link test. It returns without calling finish.
     */
    private ProfileData parseLink(JsonObject obj) {
        try {
            ProfileData data = new ProfileData();
            data.setSenderName(obj.has("fromD") ? obj.getString("fromD").trim() : "");
            data.setSenderId(obj.has("fromU") ? obj.getLong("fromU") : 0);
            if (this.type == 2) {
                data.setRecipient(MediaEntry.offsetId(obj.has("to") ? obj.getLong("to") : 0));
            } else {
                data.setRecipient(obj.has("to") ? obj.getLong("to") : 0);
            }
            data.setText(StringTable.getString(402));
            data.setTime(obj.has("time") ? obj.getLong("time") : 0);
            data.setType(-209);
            data.setStatus(-12);

            String msg = obj.has("msg") ? obj.getString("msg") : "";
            data.setUrl(msg);
            data.setPreviewUrl(msg);

            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The sender comes from the first updateMember entry only, and an empty array leaves the
     * sender unset. The recipient is always mapped through offsetId, whatever the mode.
     */
    private static ProfileData parseRoomLeave(JsonObject obj) {
        try {
            ProfileData data = new ProfileData();
            data.setRecipient(MediaEntry.offsetId(obj.has("roomId") ? obj.getLong("roomId") : 0));
            data.setTime(obj.has("time") ? obj.getLong("time") : 0);
            JsonArray updateMember = obj.getArray("updateMember");
            if (updateMember.size() > 0) {
                JsonObject objMem = updateMember.getObject(0);
                data.setSenderName(objMem.has("dName") ? objMem.getString("dName").trim() : "");
                data.setSenderId(objMem.has("id") ? objMem.getLong("id") : 0);
            }
            data.setType(-212);
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same steps as parseRoomLeave, but with type -211.
     */
    private static ProfileData parseRoomJoin(JsonObject obj) {
        try {
            ProfileData data = new ProfileData();
            data.setRecipient(MediaEntry.offsetId(obj.has("roomId") ? obj.getLong("roomId") : 0));
            data.setTime(obj.has("time") ? obj.getLong("time") : 0);
            JsonArray updateMember = obj.getArray("updateMember");
            if (updateMember.size() > 0) {
                JsonObject objMem = updateMember.getObject(0);
                data.setSenderName(objMem.has("dName") ? objMem.getString("dName").trim() : "");
                data.setSenderId(objMem.has("id") ? objMem.getLong("id") : 0);
            }
            data.setType(-211);
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Carries "desc" as its text and sets no time. Because data is declared outside the try, an
     * Exception after construction returns the partly filled record instead of null, and parseBody
     * adds it.
     */
    private static ProfileData parseForceLeave(JsonObject obj) {
        ProfileData data = null;
        try {
            data = new ProfileData();
            data.setRecipient(MediaEntry.offsetId(obj.has("roomId") ? obj.getLong("roomId") : 0));
            data.setText(obj.has("desc") ? obj.getString("desc") : "");
            JsonArray updateMember = obj.getArray("updateMember");
            if (updateMember.size() > 0) {
                JsonObject objMem = updateMember.getObject(0);
                data.setSenderId(objMem.has("id") ? objMem.getLong("id") : 0);
                data.setSenderName(objMem.has("dName") ? objMem.getString("dName") : "");
            }
            data.setType(-213);
        } catch (Exception ex) {}
        return data;
    }

    /**
     * Needs an "attach" object. Sticker id, catId and file type default to -1 when absent. The
     * record gets media state -150 when its attach url fails UrlValidator.
     */
    private static ProfileData parseSticker(JsonObject obj) {
        try {
            ProfileData datum = new ProfileData();
            datum.setSenderName(obj.has("fromD") ? obj.getString("fromD").trim() : "");
            datum.setSenderId(obj.has("fromU") ? obj.getLong("fromU") : 0);
            datum.setTime(obj.has("time") ? obj.getLong("time") : 0);
            datum.setRecipient(obj.has("to") ? obj.getLong("to") : 0);
            datum.setType(-214);
            JsonObject json = obj.getObject("attach");
            datum.setStickerId(json.has("id") ? json.getInt("id") : -1);
            datum.setCatId(json.has("catId") ? (short)json.getInt("catId") : (short)-1);
            datum.setFileType(json.has("type") ? (byte)json.getInt("type") : (byte)-1);
            if(!UrlValidator.isValid(datum.getAttachUrl())) {
                datum.setMediaState(-150);
            }
            return datum;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Like parseForceLeave, this returns a partly filled record when an Exception occurs after
     * construction. All fields from "attach" are optional.
     */
    private static ProfileData parseAttachment(JsonObject obj, int attachId) {
        ProfileData data = null;
        Vector sdesc = null;
        try {
            data = new ProfileData();
            data.setSenderName(obj.has("fromD") ? obj.getString("fromD").trim() : "");
            data.setSenderId(obj.has("fromU") ? obj.getLong("fromU") : 0);
            if (obj.has("attach")) {
                JsonObject json = obj.getObject("attach");
                String description = json.has("description") ? json.getString("description").trim() : "";
                // A description over 200 characters is replaced by the first piece from
                // ErrorCodes.splitText. For example, 201 characters go through the split, while
                // 200 do not.
                if(description.length() > 200) {
                    sdesc = ErrorCodes.splitText(description, 200, true);
                    description = (sdesc != null && sdesc.size() > 0) ? (String)sdesc.elementAt(0) : description;
                }
                String title = json.has("title") ? json.getString("title").trim() : "";
                String url = json.has("href") ? json.getString("href").trim() : "";
                String previewUrl = json.has("thumb") ? json.getString("thumb").trim() : "";
                String params = json.has("params") ? json.getString("params").trim() : "";
                String action = json.has("action") ? json.getString("action").trim() : "";
                data.setTitle(title);
                data.setUrl(url);
                data.setAction(action);
                data.setParams(params);
                data.setText(description);
                // For -209 the href also serves as the preview url, so any thumbnail is ignored.
                if (attachId == -209) {
                    data.setPreviewUrl(url);
                } else {
                    data.setPreviewUrl(previewUrl);
                }
            }
            data.setTime(obj.has("time") ? obj.getLong("time") : 0);
            data.setRecipient(obj.has("to") ? obj.getLong("to") : 0);
            data.setType(attachId);
            // Codes -204, -209 and -205 get a default text when empty, plus status -12. Code -216
            // gets only the default text. All other codes keep their description as it is.
            switch (attachId) {
                case -204:
                case -209:
                case -205:
                    if (data.getText().equals("")) {
                        data.setText(ProfileData.defaultText(attachId, ""));
                    } else {
                        data.setText(data.getText());
                    }
                    data.setStatus(-12);
                    break;
                case -216:
                    if (data.getText().equals("")) {
                        data.setText(ProfileData.defaultText(attachId, ""));
                    } else {
                        data.setText(data.getText());
                    }
                    break;
            }
            data.finish();
        } catch (Exception ex) {}
        return data;
    }
}
