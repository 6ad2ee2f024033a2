/*
 * Turns the "data" array of a JSON response into UserInfo objects collected in a Vector. Each
 * entry is read field by field, with a default for any missing key. A failure in one entry skips
 * the rest of that entry without stopping the loop. Avatar URLs are not kept on the user but
 * recorded in AppData under the user id.
 */
package unnamed;

import java.util.Vector;

public final class UserListParser extends ResponseParser {
    /**
     * Created once per parser and only appended to, so parsing again adds to the existing list.
     */
    private Vector users;

    public UserListParser() {
        users = new Vector();
    }

    public final Vector getUsers() {
        return users;
    }

    protected final void parseBody(JsonObject data) {
        JsonArray jsonArray;
        int length;

        length = (jsonArray = data.getArray("data")).length();

        for (int i = 0; i < length; i++) {
            try {
                JsonObject jsonObject1;
                if ((jsonObject1 = jsonArray.getObject(i)) != null) {
                    String displayName;
                    if (jsonObject1.has("displayName")) {
                        // Display names are trimmed. A missing name becomes the empty string, and
                        // so do a missing avatar and a missing status.
                        displayName = jsonObject1.getString("displayName").trim();
                    } else {
                        displayName = "";
                    }
                    long userId;

                    if (jsonObject1.has("userId")) {
                        userId = jsonObject1.getLong("userId");
                    } else {
                        userId = 0L;
                    }

                    String avatar;

                    if (jsonObject1.has("avatar")) {
                        avatar = jsonObject1.getString("avatar");
                    } else {
                        avatar = "";
                    }

                    int gender;

                    if (jsonObject1.has("gender")) {
                        gender = jsonObject1.getInt("gender");
                    } else {
                        gender = 0;
                    }

                    String country = "";

                    // This block has its own try, so a malformed location leaves country as ""
                    // without dropping the user.
                    try {
                        JsonObject jsonObject2;
                        if (jsonObject1.has("location")) {
                            jsonObject2 = jsonObject1.getObject("location");
                            if (jsonObject2 != null && jsonObject2.has("address")) {
                                country = jsonObject2.getString("address");
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    long lastSeen;
                    if (jsonObject1.has("lastSeen")) {
                        lastSeen = jsonObject1.getLong("lastSeen");
                    } else {
                        // -1 means absent, so setLastSeen is skipped for it, including when the
                        // response actually sends -1.
                        lastSeen = -1L;
                    }

                    UserInfo user = new UserInfo();
                    user.setUserId(userId);
                    user.setDisplayName(displayName);
                    user.setLocation(country);
                    user.setGender(gender);
                    // An empty avatar string leaves AppData untouched, so an earlier URL stored
                    // for this id is kept.
                    if (!avatar.equals("")) {
                        AppData.setAvatarUrl(userId, avatar);
                    }

                    if (lastSeen != -1L) {
                        user.setLastSeen(lastSeen);
                    }

                    String text;
                    if (jsonObject1.has("status")) {
                        text = jsonObject1.getString("status");
                    } else {
                        text = "";
                    }

                    user.setStatus(text);
                    // The user is added before the date of birth is read, so an exception while
                    // reading dob still leaves this user in the list, only without an age.
                    users.addElement(user);

                    long bd;
                    if (jsonObject1.has("dob")) {
                        bd = jsonObject1.getLong("dob");
                    } else {
                        // A missing dob is passed to yearsSince as 0.
                        bd = 0L;
                    }

                    user.setAge(TimeUtils.yearsSince(bd));
                }
            } catch (Exception e) {
            }
        }
    }
}
