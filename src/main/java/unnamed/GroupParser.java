package unnamed;

/**
 * Reply parser for the group commands 221, 225 and 229 (the group list). "data" holds the
 * groups, an array or a single object, each in the layout of the group events of the message
 * stream (MessageParser.parseGroup). getDataMap gives the groups by id; getMembers gives the
 * groups' current members ("currentMems") by member id, which the readers clear once the groups
 * are stored. A group that does not parse is skipped.
 */
public final class GroupParser extends ResponseParser {
    private final LongHashMap dataMap = new LongHashMap();
    private final LongHashMap members = new LongHashMap();

    public final LongHashMap getDataMap() {
        return this.dataMap;
    }

    public final LongHashMap getMembers() {
        return this.members;
    }

    /** The group of a reply about one group (225): the first that parsed, null when none did. */
    public final GroupInfo getGroupInfo() {
        HashEntryIterator groups = this.dataMap.elements();
        return groups.hasMoreElements() ? (GroupInfo) groups.nextElement() : null;
    }

    protected final void parseBody(JsonObject body) {
        JsonArray list = body.optJsonArray("data");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                this.addGroup(list.getJsonObject(i));
            }
        } else if (body.optObject("data") != null) {
            this.addGroup(body.optObject("data"));
        }
    }

    private void addGroup(JsonObject data) {
        if (data == null) {
            return;
        }
        GroupInfo group = MessageParser.parseGroup(data);
        if (group == null) {
            return;
        }
        this.dataMap.put(group.getId(), group);
        JsonArray current = data.optJsonArray("currentMems");
        if (current == null) {
            return;
        }
        for (int i = 0; i < current.length(); i++) {
            JsonObject member = current.getJsonObject(i);
            if (member != null && member.has("id")) {
                RecordData record = new RecordData();
                record.setId(member.getLong("id"));
                record.setName(member.has("dName") ? member.getString("dName") : "");
                this.members.put(record.getId(), record);
            }
        }
    }
}
