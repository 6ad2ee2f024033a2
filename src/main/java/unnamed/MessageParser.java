/*
 * Turns a server response into chat objects. parseBody walks the "msg" array, reads each item's
 * "text.type" and "text.data", and passes the data to a per-type builder. Results go into one
 * Vector in arrival order. The Vector mixes Message and GroupInfo instances; group join, leave and
 * update events add a notice Message after their GroupInfo. Each item is parsed inside its own
 * try, so a malformed item is dropped and the rest still parse. serverType picks how conversation
 * ids are mapped and whether duplicate filtering and long-text splitting apply.
 */
package unnamed;

import java.util.Vector;

public final class MessageParser extends ResponseParser {

  /**
   * Holds both Message and GroupInfo elements, so readers must check each element's type.
   */
  private Vector messages;

  /**
   * Gets the "id" of every parsed item, or 0 when it is absent, including items later skipped as
   * duplicates.
   */
  private LongList messageIdTracker;

  /**
   * Value 2 turns off cliMsgId filtering and long-text splitting and maps ids through
   * MediaEntry.offsetId; the text builder maps ids through GroupInfo.toLocalId when the value is
   * 4.
   */
  private byte serverType;

  /**
   * Overwritten by every group event, and null after a group that failed to parse.
   */
  private GroupInfo currentGroup;

  public MessageParser(byte serverType) {
    this.serverType = serverType;
    this.messages = new Vector();
    this.messageIdTracker = new LongList();
  }

  public final Vector getMessages() {
    return this.messages;
  }

  public final LongList getMessageIdTracker() {
    return this.messageIdTracker;
  }

  protected final int readErrorCode(JsonObject response) {
    // The error code comes from the top-level "e" key.
    return response.getInt("e");
  }

  protected final void parseBody(JsonObject response) {
    JsonArray items = response.getJsonArray("msg");
    Message message = null;
    // When the array is null, nothing is added.
    if (items != null) {
      for (int i = 0; i < items.length(); i++) {
        try {
          // A missing "text" or "data" object throws into the catch at the loop's end, and only
          // that item is lost.
          JsonObject text = items.getJsonObject(i).getJsonObject("text");
          // An item with no type falls into the final else-if branch, matches none of its inner
          // types, and adds nothing.
          String type = "";
          if (text.has("type")) {
            type = text.getString("type");
          }
          JsonObject data = text.getJsonObject("data");
          long messageId;
          if (data.has("id")) {
            messageId = data.getLong("id");
          } else {
            messageId = 0L;
          }

          // The id is recorded before the duplicate check, so skipped items still appear in the
          // tracker.
          this.messageIdTracker.add(messageId);

          long clientMessageId;
          if (data.has("cliMsgId")) {
            clientMessageId = data.getLong("cliMsgId");
          } else {
            clientMessageId = 0L;
          }
          // skip messages that were already received
          if (this.serverType != 2) {
            if (AppData.hasDuplicate(clientMessageId)) {
              continue;
            }

            // Only positive client ids are stored in AppData, so items with no cliMsgId are never
            // remembered for later checks.
            if (clientMessageId > 0L) {
              AppData.addDuplicate(clientMessageId);
            }
          }
          if (type.equals("webchat")) {
            // message is declared outside the loop, so it is reset here; otherwise an empty body
            // would add the previous item's message again.
            message = null;
            String body = "";
            if (data.has("msg")) {
              body = data.getString("msg").trim();
            }

            if (body != null && !body.equals("")) {
              String lowerBody = body.toLowerCase().trim();
              // Any body that starts with "http" and contains "doodle" anywhere becomes a doodle
              // message, whatever the host.
              if (lowerBody.startsWith("http") && (lowerBody.indexOf("doodle.talk.zdn.vn") != -1 || lowerBody.indexOf("doodle") != -1)) {
                message = this.parseDoodleMessage(data);
              } else if (lowerBody.length() > 300 && this.serverType != 2) {
                Message[] parts = splitTextMessages(data);
                // A null result means splitting threw, and the code falls back to one text message
                // built from the whole body.
                if (parts != null) {
                  for (int j = 0; j < parts.length; j++) {
                    this.messages.addElement(parts[j]);
                  }
                  // All chunks are already added, and message is still null, so going on to the
                  // next item adds nothing more.
                  continue;
                }

                message = this.parseTextMessage(data);
              } else {
                message = this.parseTextMessage(data);
              }
            }

            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("talk.voice.send")) {
            // Handles "talk.voice.send", which uses the whole "msg" field as the audio URL, not
            // the attach-based "chat.voice" path below.
            message = this.parseVoiceMessage(data);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("room.leave")) {
            message = parseRoomLeave(data);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("room.join")) {
            message = parseRoomJoin(data);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("room.force.leave")) {
            message = parseRoomForceLeave(data);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.sticker")) {
            message = parseSticker(data);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.voice")) {
            // Each chat.* attachment type passes its own status code into parseAttachment, which
            // stores it as the message status and uses it to pick the local path and default text.
            message = parseAttachment(data, -205);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.doodle")) {
            message = parseAttachment(data, -209);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.mp3")) {
            message = parseAttachment(data, -217);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.link")) {
            message = parseAttachment(data, -220);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.video")) {
            message = parseAttachment(data, -218);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.photo")) {
            message = parseAttachment(data, -204);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.photo.album")) {
            message = parseAttachment(data, -219);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.recommended")) {
            message = parseAttachment(data, -216);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (type.equals("chat.inform")) {
            message = parseAttachment(data, -221);
            if (message != null) {
              this.messages.addElement(message);
            }
          } else if (!type.equals("group.join") && !type.equals("group.leave")) {
            if (type.equals("group.update")) {
              this.currentGroup = this.parseGroup(data);
              if (this.currentGroup != null) {
                // An update marks the group with status 111 and then adds a notice message with
                // status -222 for the same group.
                this.currentGroup.setStatus(111);
                this.messages.addElement(this.currentGroup);
                try {
                  Message notice = new Message();
                  notice.setText(StringResources.get(315));
                  notice.setOwnerName(StringResources.get(315));
                  // A missing "groupId" is mapped as 0 through GroupInfo.toLocalId.
                  notice.setGroupId(GroupInfo.toLocalId(data.has("groupId") ? data.getLong("groupId") : 0L));
                  notice.setTimestamp(data.has("ts") ? data.getLong("ts") : 0L);
                  // This second call replaces the owner name set above, so the owner name ends up
                  // as the relative date of the "ts" value.
                  notice.setOwnerName(TimeUtils.formatRelativeDate(notice.getTimestamp()));
                  notice.setStatus(-222);
                  notice.refreshLayout();
                  this.messages.addElement(notice);
                }
                catch (Exception ignored) {}
              }
            } else if (type.equals("group.invite")) {
              this.currentGroup = this.parseGroup(data);
              if (this.currentGroup != null) {
                // These group events mark the GroupInfo through setType, not setStatus: 222 for
                // invite, 223 for delete, 225 for invite cancelled and 224 for forced leave.
                this.currentGroup.setType(222);
                this.messages.addElement(this.currentGroup);
              }
            } else if (type.equals("group.delete")) {
              this.currentGroup = this.parseGroup(data);
              if (this.currentGroup != null) {
                this.currentGroup.setType(223);
                this.messages.addElement(this.currentGroup);
              }
            } else if (type.equals("group.invited.cancel")) {
              this.currentGroup = this.parseGroup(data);
              if (this.currentGroup != null) {
                this.currentGroup.setType(225);
                this.messages.addElement(this.currentGroup);
              }
            } else if (type.equals("group.force.leave")) {
              this.currentGroup = this.parseGroup(data);
              if (this.currentGroup != null) {
                this.currentGroup.setType(224);
                this.messages.addElement(this.currentGroup);
              }
            }
          } else {
            this.currentGroup = this.parseGroup(data);
            String suffix;
            if (type.equals("group.join")) {
              this.currentGroup.setStatus(115);
              suffix = " v\u1eeba tham gia nh\u00f3m";
            } else {
              this.currentGroup.setStatus(114);
              suffix = " v\u1eeba r\u1eddi nh\u00f3m";
            }
            if (this.currentGroup != null) {
              this.messages.addElement(this.currentGroup);

              try {
                Message notice = new Message();
                // The notice lists the members held by the group. If the current user comes first,
                // the capitalised form is used, followed by the joining word when more members
                // follow. Anywhere else the lower-case form is used. For members A, current user,
                // B the loop builds "A, " then the lower-case form then ", B".
                Vector threads = this.currentGroup.collectMessages(false);
                String names = "";
                String owner = StringResources.get(315);
                // build the list of affected members, the current user is shown as "you"
                if (threads != null && !threads.isEmpty()) {
                  for (int j = 0; j < threads.size(); j++) {
                    ChatThread thread;
                    if ((thread = (ChatThread) threads.elementAt(j)).getId() == AppData.currentUserId) {
                      if (j == 0) {
                        names = "B\u1ea1n";
                        if (threads.size() > 1) {
                          names = names + " v\u00e0 ";
                        }
                      } else {
                        names = names + "b\u1ea1n";
                        if (j != threads.size() - 1) {
                          names = names + ", ";
                        }
                      }
                    } else {
                      names = names + thread.getDisplayName();
                      if (j != threads.size() - 1) {
                        names = names + ", ";
                      }
                    }
                  }
                }

                // With no members listed, the owner text stays the generic string 315.
                if (names.length() > 0) {
                  owner = names;
                }

                notice.setOwnerName(owner);
                notice.setText(owner + suffix);
                notice.setGroupId(GroupInfo.toLocalId(data.has("groupId") ? data.getLong("groupId") : 0L));
                notice.setTimestamp(data.has("ts") ? data.getLong("ts") : 0L);
                notice.setOwnerName(TimeUtils.formatRelativeDate(notice.getTimestamp()));
                // The codes -211 for join and -212 for leave match the statuses parseRoomJoin and
                // parseRoomLeave give.
                if (type.equals("group.join")) {
                  notice.setStatus(-211);
                } else {
                  notice.setStatus(-212);
                }

                notice.refreshLayout();
                this.messages.addElement(notice);
              }
              catch (Exception ignored) {}
            }
          }
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Builds a GroupInfo from the group keys of one event. It returns one only when "groupId" is
   * present and "name" is non-empty; otherwise, or after any exception, it returns null. The
   * constructor receives the id, name, type, the map built from "updateMems" and "creatorId"; then
   * "id" goes to setStartTime and "ts" to setEndTime. Avatars seen along the way are stored in
   * AppData as a side effect.
   */
  static GroupInfo parseGroup(JsonObject obj) {
    try {
      JsonObject participants;
      if ((participants = obj) != null) {
        String name = "";
        if (participants.has("name")) {
          name = participants.getString("name");
        }
        int type = -1;
        if (participants.has("type")) {
          type = participants.getInt("type");
        }

        if (participants.has("desc")) {
          participants.getString("desc");
        }
        long stamp = -1L;
        if (participants.has("groupId")) {
          stamp = participants.getLong("groupId");
        }
        long timestamp = -1L;
        if (participants.has("creatorId")) {
          timestamp = participants.getLong("creatorId");
        }
        long timestamp2 = -1L;
        if (participants.has("ts")) {
          timestamp2 = participants.getLong("ts");
        }

        long recordId = -1L;
        if (participants.has("id")) {
          recordId = participants.getLong("id");
        }

        String avatar = "";
        if (participants.has("avt")) {
          avatar = participants.getString("avt");
        }

        if (avatar != null && avatar.length() > 0) {
          // The group avatar is stored under the "groupId" value.
          AppData.setAvatarUrl(stamp, avatar);
        }

        String wrongMembers = "";
        if (participants.has("wrong_members")) {
          wrongMembers = participants.getString("wrong_members");
        }

        LongHashtable wrongMemberMap = new LongHashtable();
        // Ids are separated by ';'; for example "12;34" gives keys 12 and 34, and a value with no
        // separator is parsed as a single id. A non-numeric entry throws NumberFormatException,
        // which makes the whole group parse return null.
        if (wrongMembers.length() > 0 && wrongMembers.indexOf(";") != -1) {
          String[] parts;
          if ((parts = ByteCodec.split(wrongMembers, ";")) != null) {
            for (String part : parts) {
              wrongMemberMap.put(Long.parseLong(part.trim()), 0L);
            }
          }
        }
        else if (wrongMembers.length() > 0) {
          wrongMemberMap.put(Long.parseLong(wrongMembers), 0L);
        }

        String memberList = "";
        if (participants.has("members")) {
          memberList = participants.getString("members");
        }

        LongHashtable memberMap = new LongHashtable();
        if (memberList.length() > 0 && memberList.indexOf(";") != -1) {
          String[] parts;
          if ((parts = ByteCodec.split(memberList, ";")) != null) {
            for (String part : parts) {
              memberMap.put(Long.parseLong(part.trim()), 0L);
            }
          }
        }
        else if (memberList.length() > 0) {
          memberMap.put(Long.parseLong(memberList), 0L);
        }

        LongHashMap currentMembers = new LongHashMap();
        if (participants.has("currentMems")) {
          JsonArray currentArray = participants.getJsonArray("currentMems");
          int count = currentArray.length();

          for (int i = 0; i < count; i++) {
            JsonObject member = currentArray.getJsonObject(i);
            long memberId = member.has("id") ? member.getLong("id") : -1L;
            String displayName = member.has("dName") ? member.getString("dName") : "";
            String memberAvatar = member.has("avatar") ? member.getString("avatar") : "";

            // A member's avatar is only written when none is stored yet, so a known URL is never
            // replaced here.
            if (!AppData.hasAvatarUrl(memberId)) {
              AppData.setAvatarUrl(memberId, memberAvatar);
            }

            RecordData rec = new RecordData();
            rec.setId(memberId);
            rec.setName(displayName);
            // Members are keyed by id, so a repeated id keeps only the later record; members
            // without an id share the key -1.
            currentMembers.put(rec.getId(), rec);
          }
        }

        LongHashMap updateMembers = new LongHashMap();
        if (participants.has("updateMems")) {
          JsonArray updateArray;
          // A null array is skipped, and the update map stays empty.
          if ((updateArray = participants.optJsonArray("updateMems")) != null) {
            int count = updateArray.length();

            for (int i = 0; i < count; i++) {
              JsonObject member = updateArray.getJsonObject(i);
              long memberId = member.has("id") ? member.getLong("id") : -1L;
              String displayName = member.has("dName") ? member.getString("dName") : "";
              String memberAvatar = member.has("avatar") ? member.getString("avatar") : "";
              if (!AppData.hasAvatarUrl(memberId)) {
                AppData.setAvatarUrl(memberId, memberAvatar);
              }

              RecordData rec = new RecordData();
              rec.setId(memberId);
              rec.setName(displayName);
              updateMembers.put(rec.getId(), rec);
            }
          }
        }

        // -1 is the value used when the group id is absent; such groups are not built.
        if (stamp != -1L && name.length() > 0) {
          GroupInfo item;
          (item = new GroupInfo(stamp, name, type, updateMembers, timestamp)).setStartTime(recordId);
          item.setEndTime(timestamp2);
          return item;
        }
      }
      return null;
    } catch (JsonException jsonError) {
      jsonError.printStackTrace();
    } catch (Exception error) {
      error.printStackTrace();
    }

    return null;
  }

  /**
   * Makes one Message for each piece that ByteCodec.splitChunks gives, at most 300 characters,
   * with false as its third argument. All pieces share the sender, time and raw "to" id. parseBody
   * only calls it when serverType is not 2, so no id mapping is applied. It returns null on any
   * exception, and the caller then builds a single message instead.
   */
  private static Message[] splitTextMessages(JsonObject obj) {
    try {
      String generatedOwner = "";
      if (obj.has("fromD")) {
        generatedOwner = obj.getString("fromD").trim();
      }

      long generatedSenderId = 0L;
      if (obj.has("fromU")) {
        generatedSenderId = obj.getLong("fromU");
      }

      long generatedTimestamp = 0L;
      if (obj.has("time")) {
        generatedTimestamp = obj.getLong("time");
      }

      long generatedChatId = 0L;
      if (obj.has("to")) {
        generatedChatId = obj.getLong("to");
      }

      String text = "";
      if (obj.has("msg")) {
        text = obj.getString("msg").trim();
      }

      Vector chunks = ByteCodec.splitChunks(text, 300, false);
      Message[] parts = new Message[chunks.size()];

      for (int i = 0; i < chunks.size(); i++) {
        String chunk = (String) chunks.elementAt(i);
        Message part;
        (part = new Message()).setOwnerName(generatedOwner);
        part.setServerId(generatedSenderId);
        part.setText(chunk);
        part.setTimestamp(generatedTimestamp);
        part.setGroupId(generatedChatId);
        part.getId();
        part.refreshLayout();
        parts[i] = part;
      }

      return parts;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Conversation ids depend on server type: type 2 goes through MediaEntry.offsetId, type 4
   * through ConversationItem.toLocalId, and any other type uses "to" unchanged. Only that last
   * case calls refreshLayout; the first two build a bubble labelled with the owner name. Returns null on
   * any exception.
   */
  private Message parseTextMessage(JsonObject obj) {
    try {
      Message message = new Message();

      String owner = "";
      if (obj.has("fromD")) {
        owner = obj.getString("fromD").trim();
      }
      message.setOwnerName(owner);

      long senderId = 0L;
      if (obj.has("fromU")) {
        senderId = obj.getLong("fromU");
      }
      message.setServerId(senderId);

      String text = "";
      if (obj.has("msg")) {
        text = obj.getString("msg").trim();
      }
      message.setText(text);

      long timestamp = 0L;
      if (obj.has("time")) {
        timestamp = obj.getLong("time");
      }
      message.setTimestamp(timestamp);

      long chatId = 0L;
      if (this.serverType == 2) {
        long chatId2 = 0L;
        if (obj.has("to")) {
          chatId2 = obj.getLong("to");
        }

        message.setGroupId(MediaEntry.offsetId(chatId2));
        message.getId();
        message.buildBubble(message.getOwnerName());
      } else if (this.serverType == 4) {
        long groupId = 0L;
        if (obj.has("to")) {
          groupId = obj.getLong("to");
        }

        message.setGroupId(GroupInfo.toLocalId(groupId));
        message.getId();
        message.buildBubble(message.getOwnerName());
      } else {
        if (obj.has("to")) {
          chatId = obj.getLong("to");
        }

        message.setGroupId(chatId);
        message.getId();
        message.refreshLayout();
      }

      return message;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Builds a voice message for "talk.voice.send". The text is string 271, the status -205 and the
   * action -12. The "msg" value serves as both URL and local path. The conversation id goes
   * through MediaEntry.offsetId only when serverType is 2. It returns null on any exception.
   */
  private Message parseVoiceMessage(JsonObject obj) {
    try {
      Message message = new Message();

      String owner = "";
      if (obj.has("fromD")) {
        owner = obj.getString("fromD").trim();
      }
      message.setOwnerName(owner);

      long senderId = 0L;
      if (obj.has("fromU")) {
        senderId = obj.getLong("fromU");
      }
      message.setServerId(senderId);

      long chatId = 0L;
      if (this.serverType == 2) {
        long chatId2 = 0L;
        if (obj.has("to")) {
          chatId2 = obj.getLong("to");
        }
        long normalized = MediaEntry.offsetId(chatId2);
        message.setGroupId(normalized);
      } else {
        if (obj.has("to")) {
          chatId = obj.getLong("to");
        }
        message.setGroupId(chatId);
      }

      String text = StringResources.get(271);
      message.setText(text);

      long timestamp = 0L;
      if (obj.has("time")) {
        timestamp = obj.getLong("time");
      }
      message.setTimestamp(timestamp);

      message.setStatus(-205);
      message.setAction(-12);

      String url = "";
      if (obj.has("msg")) {
        url = obj.getString("msg");
      }
      message.setUrl(url);
      message.setLocalPath(url);

      message.refreshLayout();
      return message;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Builds a doodle message the same way as a voice message, but with text 402 and status -209;
   * the "msg" URL goes to both URL and local path.
   */
  private Message parseDoodleMessage(JsonObject obj) {
    try {
      Message message = new Message();

      String owner = "";
      if (obj.has("fromD")) {
        owner = obj.getString("fromD").trim();
      }
      message.setOwnerName(owner);

      long senderId = 0L;
      if (obj.has("fromU")) {
        senderId = obj.getLong("fromU");
      }
      message.setServerId(senderId);

      long chatId = 0L;
      if (this.serverType == 2) {
        long chatId2 = 0L;
        if (obj.has("to")) {
          chatId2 = obj.getLong("to");
        }
        chatId2 = MediaEntry.offsetId(chatId2);
        message.setGroupId(chatId2);
      } else {
        if (obj.has("to")) {
          chatId = obj.getLong("to");
        }
        message.setGroupId(chatId);
      }

      String text = StringResources.get(402);
      message.setText(text);

      long timestamp = 0L;
      if (obj.has("time")) {
        timestamp = obj.getLong("time");
      }
      message.setTimestamp(timestamp);

      message.setStatus(-209);
      message.setAction(-12);

      String url = "";
      if (obj.has("msg")) {
        url = obj.getString("msg");
      }
      message.setUrl(url);
      message.setLocalPath(url);

      return message;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * The room id always goes through MediaEntry.offsetId, whatever the serverType. Only the first
   * "updateMember" entry supplies the owner name and sender id, and an empty array leaves them
   * unset. The status is -212. It returns null on any exception.
   */
  private static Message parseRoomLeave(JsonObject obj) {
    try {
      Message message = new Message();

      long conversationId = 0L;
      if (obj.has("roomId")) {
        conversationId = obj.getLong("roomId");
      }
      conversationId = MediaEntry.offsetId(conversationId);
      message.setGroupId(conversationId);

      long timestamp = 0L;
      if (obj.has("time")) {
        timestamp = obj.getLong("time");
      }
      message.setTimestamp(timestamp);

      JsonArray updates = obj.getJsonArray("updateMember");
      if (updates.length() > 0) {
        JsonObject member = updates.getJsonObject(0);

        String ownerName = "";
        if (member.has("dName")) {
          ownerName = member.getString("dName").trim();
        }
        message.setOwnerName(ownerName);

        long senderId = 0L;
        if (member.has("id")) {
          senderId = member.getLong("id");
        }
        message.setServerId(senderId);
      }

      message.setStatus(-212);

      return message;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Mirrors parseRoomLeave with status -211, the same code parseBody gives its group-join notice.
   */
  private static Message parseRoomJoin(JsonObject obj) {
    try {
      Message message = new Message();

      long conversationId = 0L;
      if (obj.has("roomId")) {
        conversationId = obj.getLong("roomId");
      }
      conversationId = MediaEntry.offsetId(conversationId);
      message.setGroupId(conversationId);

      long timestamp = 0L;
      if (obj.has("time")) {
        timestamp = obj.getLong("time");
      }
      message.setTimestamp(timestamp);

      JsonArray updates = obj.getJsonArray("updateMember");
      if (updates.length() > 0) {
        JsonObject member = updates.getJsonObject(0);

        String ownerName = "";
        if (member.has("dName")) {
          ownerName = member.getString("dName").trim();
        }
        message.setOwnerName(ownerName);

        long senderId = 0L;
        if (member.has("id")) {
          senderId = member.getLong("id");
        }
        message.setServerId(senderId);
      }

      message.setStatus(-211);

      return message;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * message is assigned before anything can throw, so a failure still returns the partly filled
   * message, without status -213, rather than null. The text comes from "desc".
   */
  private static Message parseRoomForceLeave(JsonObject obj) {
    Message message = null;

    try {
      message = new Message();

      long conversationId = 0L;
      if (obj.has("roomId")) {
        conversationId = obj.getLong("roomId");
      }
      conversationId = MediaEntry.offsetId(conversationId);
      message.setGroupId(conversationId);

      String text = "";
      if (obj.has("desc")) {
        text = obj.getString("desc");
      }
      message.setText(text);

      JsonArray updates = obj.getJsonArray("updateMember");
      if (updates.length() > 0) {
        JsonObject member = updates.getJsonObject(0);

        long senderId = 0L;
        if (member.has("id")) {
          senderId = member.getLong("id");
        }
        message.setServerId(senderId);

        String ownerName = "";
        if (member.has("dName")) {
          ownerName = member.getString("dName");
        }
        message.setOwnerName(ownerName);
      }

      message.setStatus(-213);
    } catch (Exception e) {
    }

    return message;
  }

  /**
   * Builds a sticker message with status -214 and the raw "to" id. The attach id, "catId" and
   * "type" are narrowed to int, short and byte; for example a catId of 70000 becomes 4464 and a
   * type of 200 becomes -56. A missing "attach" object ends in the catch and returns null.
   */
  private static Message parseSticker(JsonObject obj) {
    try {
      Message message = new Message();

      String owner = "";
      if (obj.has("fromD")) {
        owner = obj.getString("fromD").trim();
      }
      message.setOwnerName(owner);

      long senderId = 0L;
      if (obj.has("fromU")) {
        senderId = obj.getLong("fromU");
      }
      message.setServerId(senderId);

      long timestamp = 0L;
      if (obj.has("time")) {
        timestamp = obj.getLong("time");
      }
      message.setTimestamp(timestamp);

      long conversationId = 0L;
      if (obj.has("to")) {
        conversationId = obj.getLong("to");
      }
      message.setGroupId(conversationId);

      message.setStatus(-214);

      JsonObject attach = obj.getJsonObject("attach");

      int stickerId = -1;
      if (attach.has("id")) {
        stickerId = attach.getInt("id");
      }
      message.setMediaType(stickerId);

      short category = -1;
      if (attach.has("catId")) {
        category = (short) attach.getInt("catId");
      }
      message.setMediaSubtype(category);

      byte mediaKind = -1;
      if (attach.has("type")) {
        mediaKind = (byte) attach.getInt("type");
      }
      message.setMediaFlags(mediaKind);

      // A media kind that CacheHeader rejects still yields a message, but with action code -150.
      if (!CacheHeader.isValidKind(message.getMediaFlags())) {
        message.setActionCode(-150);
      }

      return message;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Builds any attachment message and uses the type code as its status. The "attach" object is
   * optional; without it only owner, sender, time and conversation are set. message is created
   * first, so an exception part-way returns what has been filled so far, not null.
   */
  private static Message parseAttachment(JsonObject obj, int type) {
    Message message = null;

    try {
      String description;
      String title;
      String href;
      String thumb;
      String params;
      String action;

      message = new Message();

      String owner = "";
      if (obj.has("fromD")) {
        owner = obj.getString("fromD").trim();
      }
      message.setOwnerName(owner);

      long senderId = 0L;
      if (obj.has("fromU")) {
        senderId = obj.getLong("fromU");
      }
      message.setServerId(senderId);

      if (obj.has("attach")) {
        JsonObject attach = obj.getJsonObject("attach");

        description = "";
        if (attach.has("description")) {
          description = attach.getString("description").trim();
        }

        // long descriptions are cut to their first chunk
        if (description.length() > 200) {
          Vector chunks = ByteCodec.splitChunks(description, 200, true);
          if (chunks != null && chunks.size() > 0) {
            description = (String) chunks.elementAt(0);
          }
        }

        title = "";
        if (attach.has("title")) {
          title = attach.getString("title").trim();
        }

        href = "";
        if (attach.has("href")) {
          href = attach.getString("href").trim();
        }

        thumb = "";
        if (attach.has("thumb")) {
          thumb = attach.getString("thumb").trim();
        }

        params = "";
        if (attach.has("params")) {
          params = attach.getString("params").trim();
        }

        action = "";
        if (attach.has("action")) {
          action = attach.getString("action").trim();
        }

        message.setRecommendTitle(title);
        message.setUrl(href);
        message.setRecommendAction(action);
        message.setRecommendParam(params);
        message.setText(description);

        // A doodle (-209) keeps its href as the local path; every other type keeps the thumbnail.
        if (type == -209) {
          message.setLocalPath(href);
        } else {
          message.setLocalPath(thumb);
        }
      }

      long timestamp = 0L;
      if (obj.has("time")) {
        timestamp = obj.getLong("time");
      }
      message.setTimestamp(timestamp);

      // Unlike the text, voice and room builders, the "to" id is stored unmapped for every
      // serverType.
      long conversationId = 0L;
      if (obj.has("to")) {
        conversationId = obj.getLong("to");
      }
      message.setGroupId(conversationId);

      message.setStatus(type);

      // An empty description is replaced by the default text for types -216, -209, -205 and -204.
      // The last three also get action -12.
      switch (type) {
        case -216:
          message.setText(message.getText().equals("") ? Message.labelForStatus(type, "") : message.getText());
          break;
        case -209:
        case -205:
        case -204:
          message.setText(message.getText().equals("") ? Message.labelForStatus(type, "") : message.getText());
          message.setAction(-12);
          break;
        default:
          break;
      }

      message.refreshLayout();
    } catch (Exception e) {
    }

    return message;
  }

}
