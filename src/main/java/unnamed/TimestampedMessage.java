package unnamed;

/**
 * A short message from a user with its time, as a notification row shows it: the sender's name,
 * the message cut to one quoted line that fits the row (built once by wrapText) and the time as
 * "last seen" text. getId and getMessageId are the sender's user id too.
 */
public final class TimestampedMessage {
    private long userId = 0L;
    private long time = 0L;
    private String timeText = "";
    private String sender = "";
    private String text = "";
    private String wrappedText = "";
    private boolean wrapped = false;

    public final long getUserId() {
        return this.userId;
    }

    public final long getId() {
        return this.userId;
    }

    public final long getMessageId() {
        return this.userId;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final long getTime() {
        return this.time;
    }

    /** The time text is made only for a positive time; otherwise it keeps its previous value. */
    public final void setTime(long time) {
        this.time = time;
        if (time > 0L) {
            this.timeText = TimeUtils.formatTimeAgo(time);
        }
    }

    public final String getTimeText() {
        return this.timeText;
    }

    public final String getDisplayName() {
        return this.sender;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    public final void setDisplayName(String name) {
        setSender(name);
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final boolean isWrapped() {
        return this.wrapped;
    }

    public final String getWrappedText() {
        return this.wrappedText;
    }

    /**
     * Runs once: later calls and later setText calls change nothing. Text wider than the row
     * (the display width less 55 px for the icon and margins, and the two quote marks) is cut to
     * its first wrapped line.
     */
    public final void wrapText() {
        if (this.wrapped) {
            return;
        }
        this.wrapped = true;
        if (this.text == null || this.text.length() == 0) {
            return;
        }
        int width = AppData.displayWidth - 35 - 20 - Resources.font.stringWidth("\"\"");
        String line = this.text;
        if (Resources.font.stringWidth(line) > width) {
            String[] lines;
            if ((lines = Channel.wrapText(line, width, 1, Resources.font, true)) == null || lines.length <= 0) {
                return;
            }
            line = lines[0];
        }
        this.wrappedText = new StringBuffer().append("\"").append(line).append("\"").toString();
    }
}
