package unnamed;

/**
 * Reply parser for the user lookup (151) and for 187, picked by the packet type. A 151 reply
 * carries one user in "data", read with the same keys as the user of the login answer
 * (ServerSync) into a UserInfo; the screens that asked (HomeScreen, MessageListScreen,
 * UserProfileScreen) read it with getUserInfo. A 187 reply has only its error code.
 */
public final class TypedParser extends ResponseParser {
    private final short type;
    private UserInfo userInfo = null;

    public TypedParser(short type) {
        this.type = type;
    }

    /**
     * Null for 187, or when a 151 reply has no "data".
     */
    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

    protected final void parseBody(JsonObject body) {
        if (this.type != 151) {
            return;
        }
        JsonObject user = body.optObject("data");
        if (user == null) {
            return;
        }
        String uidKey = StringResources.get(709);
        String unameKey = StringResources.get(710);
        String nameKey = StringResources.get(711);
        String sexKey = StringResources.get(712);
        String birthKey = StringResources.get(713);
        String photoKey = StringResources.get(714);
        String cPhoneKey = StringResources.get(715);
        String statusKey = StringResources.get(716);
        String lastActiveKey = StringResources.get(717);
        String followKey = StringResources.get(718);
        String followingKey = StringResources.get(719);
        UserInfo info = new UserInfo();
        info.setUserId(user.has(uidKey) ? user.getLong(uidKey) : 0L);
        info.setUserName(user.has(unameKey) ? user.getString(unameKey) : "");
        info.setDisplayName(user.has(nameKey) ? user.getString(nameKey) : "");
        info.setGender(user.has(sexKey) ? user.getInt(sexKey) : 0);
        info.setBirthday(user.has(birthKey) ? user.getString(birthKey) : "");
        info.setAvatar(user.has(photoKey) ? user.getString(photoKey) : "");
        info.setPhone(user.has(cPhoneKey) ? user.getString(cPhoneKey) : "");
        info.setStatus(user.has(statusKey) ? user.getString(statusKey) : "");
        info.setLastActionTime(user.has(lastActiveKey) ? user.getLong(lastActiveKey) : 0L);
        // As in ServerSync, the subscription is known only for a positive follow count.
        if ((user.has(followKey) ? user.getInt(followKey) : 0) > 0) {
            info.setSubscription(true, user.has(followingKey) ? user.getBoolean(followingKey) : false);
        }
        this.userInfo = info;
    }
}
