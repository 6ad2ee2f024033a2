package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Fetches one page of nearby users with a fixed limit of 50.
 */
public final class NearbyUsersRequest extends BaseCommand {
    private Vector results;
    private int gender;
    private int limit;
    private int page;

    public final Vector getResults() {
        return this.results;
    }

    public NearbyUsersRequest(final int gender, final int page, final int n, final TransferCallback listener) {
        this.results = new Vector();
        this.url = "https://lbs.m.service.example/api/user/nearByUsers?";
        this.listener = listener;
        this.gender = gender;
        this.limit = 50;
        this.page = page;
    }

    /**
     * A bad element is skipped on its own without stopping the rest. Missing fields fall back to
     * empty strings, id 0 and gender 0.
     */
    @Override
    protected final void parseResponse(final JsonNode jsonNode) {
        final JsonArray array;
        final int size = (array = jsonNode.getArray("data")).size();

        for (int i = 0; i < size; ++i) {
            try {
                final JsonNode object;
                if ((object = array.getJSONObject(i)) != null) {
                    String s;

                    if (object.has("displayName")) {
                        s = object.getString("displayName").trim();
                    } else {
                        s = "";
                    }

                    long n;
                    if (object.has("userId")) {
                        n = object.getLong("userId");
                    } else {
                        n = 0L;
                    }

                    String s2;
                    if (object.has("avatar")) {
                        s2 = object.getString("avatar");
                    } else {
                        s2 = "";
                    }

                    int int1;
                    if (object.has("gender")) {
                        int1 = object.getInt("gender");
                    } else {
                        int1 = 0;
                    }

                    final String empty_str = "";
                    String s3;

                    // A missing or malformed location gives an empty address instead of dropping
                    // the user.
                    try {
                        final JsonNode object2;
                        s3 = (
                                object.has("location")
                                        && (object2 = object.getObject("location")) != null
                                        && object2.has("address")) ? object2.getString("address") : empty_str;
                    } catch (final Exception ex) {
                        s3 = empty_str;
                    }

                    long n2;

                    if (object.has("lastSeen")) {
                        n2 = object.getLong("lastSeen");
                    } else {
                        n2 = -1L;
                    }

                    final NearbyUser nearbyUser;
                    (nearbyUser = new NearbyUser()).setId(n);
                    nearbyUser.setName(s);
                    nearbyUser.setAddress(s3);
                    nearbyUser.setGender(int1);

                    // Avatars are cached by user id, and empty ones are not stored.
                    if (!s2.equals("")) {
                        App2.nameCache.put(n, s2);
                    }

                    // -1 means no lastSeen value was present.
                    if (n2 != -1L) {
                        nearbyUser.setLastSeen(n2);
                    }

                    String status;
                    if (object.has("status")) {
                        status = object.getString("status");
                    } else {
                        status = "";
                    }

                    nearbyUser.setStatus(status);
                    this.results.addElement(nearbyUser);

                    long normalizeValue;
                    if (object.has("dob")) {
                        normalizeValue = object.getLong("dob");
                    } else {
                        normalizeValue = 0L;
                    }

                    // The age comes from the normalized dob, or from the normalized 0 when dob is
                    // missing.
                    nearbyUser.setAge(TimeUtils.normalize(normalizeValue));
                }
            } catch (final Exception ignored) {

            }
        }
    }

    @Override
    protected final String buildRequestParams() {
        final Hashtable collect;
        // The second argument is true only for page 1.
        LocationInfo.collect(collect = new Hashtable(), this.page == 1);
        collect.put("page", "" + this.page);
        collect.put("gender", "" + this.gender);
        collect.put("limit", "" + this.limit);
        collect.put("sessionId", AccountManager.getInstance().getSessionId());
        collect.put("avatarSize", "35");
        return encode(collect);
    }
}
