package unnamed;

/**
 * A user's profile as the server reports it: ids and names, gender, birthday, avatar, status,
 * phone, last activity and whether the current user follows them. Text fields start as "", so
 * callers may trim them.
 */
public final class UserInfo {
    private long userId = 0L;
    private String userName = "";
    private String displayName = "";
    private int gender = 0;
    private String birthday = "";
    private String avatar = "";
    private String status = "";
    private String phone = "";
    private long lastActionTime = 0L;
    private boolean subscribeInfoSet = false;
    private boolean subscribed = false;
    private String email = "";
    private int score = 0;
    private int statusCount = 0;
    private String statusDetail = "";
    private String location = "";
    private int age = 0;
    private long lastSeen = 0L;

    public final long getId() {
        return getUserId();
    }

    /** The category nearby lists filter on: the gender. */
    public final int getCategory() {
        return getGender();
    }

    public final long getUserId() {
        return this.userId;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final String getName() {
        return this.userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final int getGender() {
        return this.gender;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final String getBirthday() {
        return this.birthday;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getAvatarUrl() {
        return this.avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final long getLastActionTime() {
        return this.lastActionTime;
    }

    public final void setLastActionTime(long lastActionTime) {
        this.lastActionTime = lastActionTime;
    }

    /**
     * infoSet says the server reported the follow state at all; subscribed is that state.
     */
    public final void setSubscription(boolean infoSet, boolean subscribed) {
        this.subscribeInfoSet = infoSet;
        this.subscribed = subscribed;
    }

    public final boolean isSubscribeInfoSet() {
        return this.subscribeInfoSet;
    }

    public final boolean isSubscribed() {
        return this.subscribed;
    }

    public final String getEmail() {
        return this.email;
    }

    public final int getScore() {
        return this.score;
    }

    public final int getStatusCount() {
        return this.statusCount;
    }

    public final String getStatusDetail() {
        return this.statusDetail;
    }

    /** Where the user is (the nearby list's location address). */
    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    public final void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }
}
