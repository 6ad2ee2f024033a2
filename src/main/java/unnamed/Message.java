/*
 * Holds one chat record (owner, group, text, time, status and action codes) and runs the layout,
 * sending, file transfer, image scaling and media playback tied to it. The constructors fill
 * defaults and then status-specific labels, and refreshLayout or buildBubble turns the text into a
 * Channel bubble whose size is kept in contentWidth and contentHeight. serialize writes a
 * "$RECORD" byte record, and deserialize reads it back in the same order, mapping running transfer
 * actions to stopped ones. setAction is the main state change: it reports a code to FriendRegistry
 * and notifies the ProgressListener3. Transfers go through FileChunkLoader, ImageDownloader and
 * ImageScaleMessage, whose results return through listener objects built with this message, while
 * sender colours come from a static cache shared by all messages.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;

/**
 * Message itself is handed to ImageScaleMessage in scaleImage, so onAdded, onRemoved and onUpdated
 * are where those scale results land.
 */
public final class Message implements Callback3 {

    /**
     * Local key of the record. It is drawn from AppData.incrementUserTimer or restored by
     * deserialize, and it is passed with every packet, loader and listener report.
     */
    protected long localId;
    private String ownerName;
    /**
     * Sender id. It is compared with AppData.currentUserId in setServerId and used as the key for
     * colorForId in buildBubble.
     */
    protected long serverId;
    /**
     * Tested with GroupInfo.isRemoteId and MediaEntry.isLocalId to pick the bubble style, the
     * packet kind and the loader id.
     */
    protected long groupId;
    /**
     * Shown body text. For recommend statuses, serialize wraps it with marker fields and
     * deserialize splits it back out.
     */
    protected String text;
    private long timestamp;
    private String timeLabel;
    /**
     * Content kind code, default -203. Layout may move it from -203 to -206, -214 skips layout,
     * and -208 is never serialized.
     */
    protected int status;
    /**
     * Transfer state code. Most changes go through setAction so FriendRegistry and the listener
     * follow, but the constructor and deserialize assign it directly.
     */
    protected int action;
    protected String url;
    protected String localPath;
    /**
     * Once true it is only ever set true again (setServerId, the full constructor) or overwritten
     * by deserialize.
     */
    private boolean outgoing;
    /**
     * Starts at -1 and is stored and restored with the record.
     */
    int errorCode;
    /**
     * Set by startTransfer and not cleared in the shown code, so once a loader exists
     * startDownload only reports to the callback.
     */
    protected FileChunkLoader httpTask;
    /**
     * Set by startUpload. While non-null, later startUpload calls only notify the callback.
     */
    ImageDownloader uploadTask;
    protected int progress;
    protected ProgressListener3 listener;
    /**
     * -101 is the idle value that saveToGallery requires, and isComplete treats -100 as playing.
     */
    int downloadProgress;
    SoundPlayer fileHandle;
    long fileSize;
    String durationText;
    /**
     * Both sizes are computed by refreshLayout or buildBubble and also stored in the record, so a
     * restored message keeps them until it is laid out again.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Starts at -200 and becomes -202 when startDownload finds no url or a file size of zero.
     */
    protected int defaultStatus;
    /**
     * Starts at 2, send lowers it by one, and resetState sets it to 1, so hasPending stays true
     * after a single send.
     */
    private int pendingCount;
    /**
     * Counts started attempts in startDownload and is reset to 0 by resetState. canRetry bounds it
     * per status.
     */
    private int retryCount;
    /**
     * Told the outcome when a transfer ends early, fails or is cancelled. It is null until
     * setCallback is called.
     */
    ResultListener3 callback;
    private EntryListener extraInfo;
    /**
     * Last flag given to setCancelled. It decides between -27/-30 and -28 when no loader is
     * running.
     */
    private boolean cancelled;
    private Channel bubble;
    private boolean fromPrivate;
    /**
     * Player state code: -154 is the idle default, and startPlayer moves it to -152 when it opens
     * media.
     */
    private int actionCode;
    /**
     * mediaType, mediaSubtype and mediaFlags stay -1 until set. For status -214 they are encoded
     * into the stored text and parsed back on load.
     */
    private int mediaType;
    private short mediaSubtype;
    private byte mediaFlags;
    /**
     * recommendTitle, recommendAction and recommendParam travel inside the stored text for
     * recommend statuses, and recommendKind is derived from recommendAction.
     */
    private byte recommendType;
    private String recommendTitle;
    private String recommendAction;
    private byte recommendKind;
    private String recommendParam;
    private boolean parsedFlag;
    /**
     * -1 means not yet parsed. getParsedId caches its first result here.
     */
    private long parsedId;
    private ResultListener4 defaultHandler;
    private ResultListener4 secondaryHandler;
    /**
     * playerCallback and secondaryHandler are registered on the shared Player in startPlayer.
     */
    private PlaybackListener playerCallback;
    /**
     * Widest visible line length seen. Layout only raises it with Math.max and never lowers it.
     */
    private int maxWidth;
    public static final int[] colorPalette;
    /**
     * Maps a sender id to its palette index. colorForId keeps it no larger than the palette.
     */
    private static SynchronizedIndexMap cache;
    /**
     * Index given to the most recent new id. It starts at 0, so the first id ever seen gets index
     * 1.
     */
    private static int colorIndex;
    private MenuCallback downloadListener;
    /**
     * Path of a scaled copy. A non-empty value makes startDownload send that file directly, and
     * startTransfer deletes it when a stopped transfer is abandoned.
     */
    String sessionKey;
    ImageScaleMessage scaleTask;
    /**
     * Given to the ImageScaleMessage that startDownload creates, while scaleImage uses this
     * message itself instead.
     */
    private Callback3 scaleListener;
    private ResultCallback2 uploadListener;
    private StepListener alertListener;
    /**
     * Set by the scale callbacks and cleared only by clearDirty.
     */
    private boolean dirty;
    /**
     * Player instance opened by startPlayer. stopPlayer releases it and sets it to null.
     */
    private Player playerHandle;

    /**
     * Used by deserialize so the stored local id is kept. No layout runs here, so bubble stays
     * null until the caller lays the message out.
     */
    private Message(final long ownerId) {
        this.ownerName = "";
        this.serverId = 0L;
        this.groupId = 0L;
        this.text = "";
        this.timeLabel = "";
        // -203 is the status that layout may change to -206 when the bubble text is truncated.
        this.status = -203;
        this.action = -10;
        this.url = "";
        this.localPath = "";
        this.outgoing = false;
        this.errorCode = -1;
        this.progress = 0;
        this.downloadProgress = -101;
        this.fileSize = 0L;
        this.durationText = "00:00";
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.defaultStatus = -200;
        // Same starting value as in the other constructors. resetState later lowers it to 1, not
        // back to 2.
        this.pendingCount = 2;
        this.retryCount = 0;
        this.callback = null;
        this.extraInfo = null;
        this.cancelled = false;
        this.fromPrivate = false;
        this.actionCode = -154;
        this.mediaType = -1;
        this.mediaSubtype = -1;
        this.mediaFlags = -1;
        this.recommendType = 0;
        this.recommendTitle = "";
        this.recommendAction = "";
        this.recommendKind = 0;
        this.recommendParam = "";
        this.parsedFlag = false;
        this.parsedId = -1L;
        this.defaultHandler = new DownloadProgressListener(this);
        this.secondaryHandler = new PlayerResultListener(this);
        this.playerCallback = new PlaybackHandler(this);
        this.maxWidth = 0;
        this.downloadListener = new UrlResultListener(this);
        this.sessionKey = "";
        this.scaleTask = null;
        this.scaleListener = new RetryListener(this);
        this.uploadListener = new FileDownloadListener(this);
        this.alertListener = new CompleteListener(this);
        this.dirty = false;
        // Assigned last, taking the caller's id in place of a fresh AppData.incrementUserTimer
        // value.
        this.localId = ownerId;
    }

    /**
     * Creates an empty message with a fresh local id. No bubble is built, so getBubble returns
     * null until a layout method runs.
     */
    public Message() {
        this.ownerName = "";
        this.serverId = 0L;
        this.groupId = 0L;
        this.text = "";
        this.timeLabel = "";
        this.status = -203;
        this.action = -10;
        this.url = "";
        this.localPath = "";
        this.outgoing = false;
        this.errorCode = -1;
        this.progress = 0;
        this.downloadProgress = -101;
        this.fileSize = 0L;
        this.durationText = "00:00";
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.defaultStatus = -200;
        this.pendingCount = 2;
        this.retryCount = 0;
        this.callback = null;
        this.extraInfo = null;
        this.cancelled = false;
        this.fromPrivate = false;
        this.actionCode = -154;
        this.mediaType = -1;
        this.mediaSubtype = -1;
        this.mediaFlags = -1;
        this.recommendType = 0;
        this.recommendTitle = "";
        this.recommendAction = "";
        this.recommendKind = 0;
        this.recommendParam = "";
        this.parsedFlag = false;
        this.parsedId = -1L;
        this.defaultHandler = new DownloadProgressListener(this);
        this.secondaryHandler = new PlayerResultListener(this);
        this.playerCallback = new PlaybackHandler(this);
        this.maxWidth = 0;
        this.downloadListener = new UrlResultListener(this);
        this.sessionKey = "";
        this.scaleTask = null;
        this.scaleListener = new RetryListener(this);
        this.uploadListener = new FileDownloadListener(this);
        this.alertListener = new CompleteListener(this);
        this.dirty = false;
        this.localId = AppData.incrementUserTimer();
    }

    @Override
    public final String toString() {
        // Debug text with the body and serverId. The local id is not included.
        return "Message " + this.text + " OwnId = " + this.serverId;
    }

    /**
     * Always marks the message as outgoing and takes a fresh localId from
     * AppData.incrementUserTimer. For -204, -205 and -216 an empty or null content is replaced by a
     * label. contentIndex is not read.
     */
    public Message(String sender, long remoteId, long groupKey, String content, long timer, int type, int contentIndex, String imageUrl, boolean incoming) {
        this.ownerName = "";
        this.serverId = 0L;
        this.groupId = 0L;
        this.text = "";
        this.timeLabel = "";
        this.status = -203;
        this.action = -10;
        this.url = "";
        this.localPath = "";
        this.outgoing = false;
        this.errorCode = -1;
        this.progress = 0;
        this.downloadProgress = -101;
        this.fileSize = 0L;
        this.durationText = "00:00";
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.defaultStatus = -200;
        this.pendingCount = 2;
        this.retryCount = 0;
        this.callback = null;
        this.extraInfo = null;
        this.cancelled = false;
        this.fromPrivate = false;
        this.actionCode = -154;
        this.mediaType = -1;
        this.mediaSubtype = -1;
        this.mediaFlags = -1;
        this.recommendType = 0;
        this.recommendTitle = "";
        this.recommendAction = "";
        this.recommendKind = 0;
        this.recommendParam = "";
        this.parsedFlag = false;
        this.parsedId = -1L;
        this.defaultHandler = new DownloadProgressListener(this);
        this.secondaryHandler = new PlayerResultListener(this);
        this.playerCallback = new PlaybackHandler(this);
        this.maxWidth = 0;
        this.downloadListener = new UrlResultListener(this);
        this.sessionKey = "";
        this.scaleTask = null;
        this.scaleListener = new RetryListener(this);
        this.uploadListener = new FileDownloadListener(this);
        this.alertListener = new CompleteListener(this);
        this.dirty = false;
        this.localId = AppData.incrementUserTimer();
        this.ownerName = sender;
        // Goes through setServerId, which may set outgoing, although outgoing is set to true a few
        // lines below in any case.
        this.setServerId(remoteId);
        this.groupId = groupKey;
        final String username = content;
        this.text = username;
        // Goes through setTimestamp, so timeLabel is built for positive times and
        // AppData.userTimer may rise.
        this.setTimestamp(timer);
        this.status = type;
        this.pendingCount = 2;
        this.retryCount = 0;
        // Assigned directly rather than through setAction, so building a message sends nothing to
        // FriendRegistry or a listener.
        this.action = -11;
        this.url = imageUrl;
        this.outgoing = true;
        // Only these three statuses get a placeholder, and only when content is null or empty.
        // Other statuses keep content as given, including null.
        if (type == -204 || type == -205 || type == -216) {
            if (type == -204) {
                this.text = ((content != null && (content != null && !"".equals(content))) ? content : Resources.get(402));
            }
            else if (type == -205) {
                this.text = ((content != null && (content != null && !"".equals(content))) ? content : Resources.get(271));
            }
            else if (type == -216) {
                // -216 falls back to a fixed literal instead of a Resources entry.
                this.text = ((content != null && (content != null && !"".equals(content))) ? content : "L\u1eddi gi\u1edbi thi\u1ec7u");
            }
        }
        // Messages outside a group record get the plain layout. Group records get buildBubble with
        // the current user's name as the header.
        if (!this.isGroupRecord()) {
            this.refreshLayout();
            return;
        }
        // The email is used when non-empty, otherwise AppData.displayName, and the chosen name is
        // trimmed before buildBubble shortens it.
        final String email = AppData.email;
        String ownerName;
        if (email.equals("")) {
            ownerName = AppData.displayName;
        }
        else {
            ownerName = email;
        }
        this.buildBubble(ownerName.trim());
    }

    /**
     * Rebuilds url from the trimmed text and reclassifies the message. Only url types -204 and
     * -205 change status and action, and every other path ends with -206 or -203.
     */
    public final void normalizeUrl() {
        this.url = FileUtil.fixUrl(this.text.trim());
        if (!this.url.equals("")) {
            if (this.url.equals("http://")) {
                this.status = -206;
                return;
            }
            // localPath comes from FileUtil.encodeName before the type check, so it is overwritten
            // even when the status ends up -203.
            this.localPath = FileUtil.encodeName(this.text.trim());
            final int urlType = FileUtil.urlType(this.url);
            if (urlType == -204 || urlType == -205) {
                if (urlType == -204) {
                    // For -204, an empty encoded name falls back to the url itself.
                    if (this.localPath.equals("")) {
                        this.localPath = this.url;
                    }
                    this.text = Resources.get(402);
                }
                else if (urlType == -205) {
                    this.text = Resources.get(271);
                }
                this.status = urlType;
                // Action goes through setAction so FriendRegistry sees it: outgoing messages get
                // -27, which it records as 5, and incoming ones get -12, which it does not
                // forward.
                if (this.outgoing) {
                    this.setAction(-27);
                    return;
                }
                this.setAction(-12);
                return;
            }
        }
        // An empty url, or a type other than -204/-205, resets the status to -203 whatever it was
        // before.
        this.status = -203;
    }

    public final Channel getBubble() {
        return this.bubble;
    }

    /**
     * Builds the bubble for the current status and records its padded size. -214 returns early,
     * leaving any earlier bubble and sizes in place.
     */
    public final void refreshLayout() {
        if (this.status == -214) {
            return;
        }
        int smallButtonWidth;
        // Width is AppData.displayWidth - 40 unless the status is -215. For example, a display
        // width of 240 gives 200.
        if (this.status != -215) {
            smallButtonWidth = AppData.displayWidth - 40;
        }
        else {
            smallButtonWidth = UiLayout.smallButtonWidth;
        }
        // These six statuses use a narrower width, UiLayout.leftColumnWidth - 15, with argument 2,
        // and -216 uses AppData.displayWidth - 100 with argument 4.
        if (this.status == -217 || this.status == -218 || this.status == -205 || this.status == -220 || this.status == -204 || this.status == -219) {
            this.bubble = new Channel(this.text, UiLayout.leftColumnWidth - 10 - 5, 2, true);
        }
        else if (this.status == -216) {
            this.bubble = new Channel(this.text, AppData.displayWidth - 100, 4, true);
        }
        else {
            this.bubble = new Channel(this.text, smallButtonWidth, true);
        }
        if (this.status == -221) {
            // 23479 (0x005BB7) becomes the colour of the whole text.
            this.bubble.setColor(23479);
        }
        // Both sizes get 10 added. For example, a 120 by 30 bubble gives contentWidth 130 and
        // contentHeight 40.
        this.contentWidth = this.bubble.getWidth() + 10;
        this.contentHeight = this.bubble.getHeight() + 10;
        for (int i = 0; i < this.bubble.getLines().size(); ++i) {
            this.maxWidth = Math.max(this.maxWidth, ((LineLayout)this.bubble.getLines().elementAt(i)).getVisibleLength());
        }
        // Truncated plain text moves from -203 to -206. send and deserialize handle both codes the
        // same way.
        if (this.status == -203 && this.bubble.isTruncated()) {
            this.status = -206;
        }
    }

    // Returns the palette index assigned to the given id, handing out indexes round-robin.
    public static int colorForId(final long n) {
        // Ids already cached return their stored index without moving colorIndex, so a sender
        // keeps one colour while its entry stays in the cache.
        if (Message.cache.containsKey(n)) {
            return ((Integer)Message.cache.get(n)).intValue();
        }
        // The index wraps after the last palette slot. With the 25-entry palette the sequence runs
        // 1, 2, ..., 24, 0, 1.
        Message.colorIndex = Message.colorIndex < Message.colorPalette.length - 1 ? Message.colorIndex + 1 : 0;
        // Once the cache holds as many ids as the palette has colours, removeAt(0) runs before the
        // new id is inserted.
        if (Message.cache.size() >= Message.colorPalette.length) {
            Message.cache.removeAt(0);
        }
        // The index is boxed because the map stores objects.
        Message.cache.put(n, new Integer(Message.colorIndex));
        return Message.colorIndex;
    }

    /**
     * Builds a bubble whose first line is a coloured header, then the message text. The header
     * shows "name:" for group records and is empty otherwise.
     */
    public final void buildBubble(String s) {
        if (this.status == -214) {
            return;
        }
        // Plain text in a remote group skips the header and uses refreshLayout, so s is ignored.
        if (GroupInfo.isRemoteId(this.groupId) && this.status == -203) {
            this.refreshLayout();
            return;
        }
        int n;
        // Outgoing headers use colour 0, and other senders look up a palette colour through
        // colorForId(serverId).
        if (this.outgoing) {
            n = 0;
        }
        else {
            final int colorForId = colorForId(this.serverId);
            n = Message.colorPalette[colorForId];
        }
        final TextHandle defaultFont = Resources.defaultFont;
        this.bubble = new Channel(UiLayout.fullButtonWidth, -1);
        // Names longer than 12 characters are cut to the first 12, passed through
        // FileUtil.trimName and followed by "..". "Alexandrina Smith" starts from "Alexandrina ".
        if (s.length() > 12) {
            s = FileUtil.trimName(s.substring(0, 12)) + "..";
        }
        if (this.isGroupRecord()) {
            this.bubble.addLine(-1, s + ":", defaultFont, n, false);
        }
        else {
            this.bubble.addLine(-1, "", defaultFont, n, false);
        }
        this.bubble.appendText(this.text, true, false);
        int n2;
        // Width is the bubble width plus 3 when it has a marker, plus another 5 for incoming
        // messages in a remote group. A 100-wide bubble with a marker there gives 108.
        if (GroupInfo.isRemoteId(this.groupId) && !this.outgoing) {
            n2 = this.bubble.getWidth() + (this.bubble.hasMarker() ? 3 : 0) + 5;
        }
        else {
            n2 = this.bubble.getWidth() + (this.bubble.hasMarker() ? 3 : 0);
        }
        this.contentWidth = n2;
        // Height gets the same 10 of padding as in refreshLayout, but width gets none beyond the
        // marker and group extras.
        this.contentHeight = this.bubble.getHeight() + 10;
        for (int i = 0; i < this.bubble.getLines().size(); ++i) {
            this.maxWidth = Math.max(this.maxWidth, ((LineLayout)this.bubble.getLines().elementAt(i)).getVisibleLength());
        }
        if (this.status == -203 && this.bubble.isTruncated()) {
            this.status = -206;
        }
    }

    public final boolean hasPending() {
        return this.pendingCount > 0;
    }

    /**
     * retryCount counts started downloads. -205 allows another try while it is at most 2, so three
     * attempts in all, and -209 or -204 allow two.
     */
    public final boolean canRetry() {
        return (this.status == -205 && this.retryCount <= 2) || ((this.status == -209 || this.status == -204) && this.retryCount <= 1);
    }

    public final long getId() {
        return this.localId;
    }

    /** Draws a fresh local id (AppData.incrementUserTimer), above every message time seen so far. */
    public final void generateId() {
        this.localId = AppData.incrementUserTimer();
    }

    public final String getBubbleText() {
        // An empty string is returned both before any layout and when the bubble has no lines.
        if (this.bubble == null || this.bubble.getLines().isEmpty()) {
            return "";
        }
        return this.bubble.toString();
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final long getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(final long groupId) {
        this.groupId = groupId;
    }

    public final String getOwnerName() {
        return this.ownerName;
    }

    public final void setOwnerName(final String ownerName) {
        this.ownerName = ownerName;
    }

    public final long getServerId() {
        return this.serverId;
    }

    public final void setServerId(final long serverId) {
        this.serverId = serverId;
        // Only ever raises outgoing. A different id never clears it.
        if (serverId == AppData.currentUserId) {
            this.outgoing = true;
        }
    }

    public final int getAction() {
        return this.action;
    }

    /**
     * Stores the action and reports a value for it to FriendRegistry, keyed by groupId for
     * outgoing or group records and by serverId otherwise. Incoming messages always report 0, and
     * codes not listed are stored without a report.
     */
    public final void setAction(int i) {
        long sessionSequence = this.serverId;
        if (this.outgoing || this.isGroupRecord()) {
            sessionSequence = this.groupId;
        }
        switch (i) {
            case -33:
            case -30:
            case -29:
            case -13:
            // These running-state codes always apply and report 2 for outgoing messages.
            case -11: {
                this.action = i;
                FriendRegistry.getInstance().updateStatus(sessionSequence, this.outgoing ? 2 : 0, this.localId);
                break;
            }
            case -28:
            case -15: {
                // -28 and -15 do not replace -17, -24 or -32. In that case the action stays as it
                // was, but the listener below is still notified.
                if (this.action == -17 || this.action == -24 || this.action == -32) {
                    break;
                }
                this.action = i;
                FriendRegistry.getInstance().updateStatus(sessionSequence, this.outgoing ? 1 : 0, this.localId);
                break;
            }
            case -27: {
                this.action = i;
                FriendRegistry.getInstance().updateStatus(sessionSequence, this.outgoing ? 5 : 0, this.localId);
                break;
            }
            // -24 is refused only over -32, and -17 is refused over -24 or -32, so the order -17,
            // -24, -32 cannot be stepped back.
            case -24: {
                if (this.action == -32) {
                    break;
                }
                this.action = i;
                FriendRegistry.getInstance().updateStatus(sessionSequence, this.outgoing ? 4 : 0, this.localId);
                break;
            }
            case -17: {
                if (this.action == -24 || this.action == -32) {
                    break;
                }
                this.action = i;
                FriendRegistry.getInstance().updateStatus(sessionSequence, this.outgoing ? 3 : 0, this.localId);
                break;
            }
            case -10: {
                // -10 reports 0 whatever the direction.
                this.action = i;
                FriendRegistry.getInstance().updateStatus(sessionSequence, 0, this.localId);
                break;
            }
            default: {
                this.action = i;
                break;
            }
        }
        // Every call, including a refused change, ends with onProgress(3, localId, 0) and
        // onFinish.
        if (this.listener != null) {
            this.listener.onProgress(3, this.localId, 0);
            this.listener.onFinish();
        }
    }

    /**
     * Returns a Resources label for the media and recommend statuses and the given text for all
     * others. -209 shares its label with -204.
     */
    public static String labelForStatus(int n, String text) {
        switch (n) {
            case -220: {
                text = Resources.get(411);
                return text;
            }
            case -219: {
                text = Resources.get(410);
                return text;
            }
            case -218: {
                text = Resources.get(413);
                return text;
            }
            case -217: {
                text = Resources.get(412);
                return text;
            }
            case -216: {
                text = Resources.get(414);
                return text;
            }
            case -214: {
                text = Resources.get(409);
                return text;
            }
            case -209:
            case -204: {
                text = Resources.get(402);
                return text;
            }
            case -205: {
                text = Resources.get(271);
                return text;
            }
            default: {
                return text;
            }
        }
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getTimeLabel() {
        return this.timeLabel;
    }

    /**
     * The label is rebuilt only for positive timestamps, so zero or negative values keep the
     * previous label. AppData.userTimer only moves forward.
     */
    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
        if (timestamp > 0L) {
            this.timeLabel = TimeUtils.formatRelativeDate(timestamp);
        }
        if (timestamp > AppData.userTimer) {
            AppData.userTimer = timestamp;
        }
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(final int status) {
        this.status = status;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final void setLocalPath(final String localPath) {
        this.localPath = localPath;
    }

    public final boolean isOutgoing() {
        return this.outgoing;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final int getDownloadProgress() {
        return this.downloadProgress;
    }

    public final String getDurationText() {
        return this.durationText;
    }

    /** False only while the voice player plays this message (downloadProgress -100). */
    public final boolean isComplete() {
        return this.downloadProgress != -100;
    }

    public final int getDefaultStatus() {
        return this.defaultStatus;
    }

    public final void setMediaType(final int mediaType) {
        this.mediaType = mediaType;
    }

    public final int getMediaType() {
        return this.mediaType;
    }

    public final void setMediaSubtype(final short mediaSubtype) {
        this.mediaSubtype = mediaSubtype;
    }

    public final short getMediaSubtype() {
        return this.mediaSubtype;
    }

    public final void setMediaFlags(final byte mediaFlags) {
        this.mediaFlags = mediaFlags;
    }

    public final byte getMediaFlags() {
        return this.mediaFlags;
    }

    /**
     * True when groupId passes MediaEntry.isLocalId, whatever the direction.
     */
    private boolean isGroupRecord() {
        if (!this.outgoing) {
            return MediaEntry.isLocalId(this.groupId);
        }
        return MediaEntry.isLocalId(this.groupId);
    }

    public final ProgressListener3 getListener() {
        return this.listener;
    }

    public final void setListener(final ProgressListener3 listener) {
        this.listener = listener;
    }

    public final void setCallback(final ResultListener3 callback) {
        this.callback = callback;
    }

    public final void setExtraInfo(final EntryListener extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final EntryListener getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * Writes, in order: "$RECORD", localId, ownerName, serverId, groupId, content string,
     * contentWidth, contentHeight, timestamp, outgoing, status, action, url, localPath, errorCode.
     * deserialize reads exactly this order, so both must change together.
     */
    public final byte[] serialize() {
        if (this.status == -208) {
            return null;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeUTF("$RECORD");
            dataOutputStream.writeLong(this.localId);
            dataOutputStream.writeUTF(this.ownerName);
            dataOutputStream.writeLong(this.serverId);
            dataOutputStream.writeLong(this.groupId);
            // -214 stores the encoded media triple instead of text. Recommend statuses pack four
            // fields, so title "A", action "recommened.app", param "7" and text "hi" give
            // "$TITLE$A$ACTION$recommened.app$PARAM$7$DES$hi".
            if (this.status == -214) {
                dataOutputStream.writeUTF(FileUtil.encodeMedia(this.mediaType, this.mediaSubtype, this.mediaFlags));
            }
            else if (isRecommendStatus(this.status)) {
                dataOutputStream.writeUTF("$TITLE$" + this.recommendTitle + "$ACTION$" + this.recommendAction + "$PARAM$" + this.recommendParam + "$DES$" + this.text);
            }
            else {
                dataOutputStream.writeUTF(this.text);
            }
            dataOutputStream.writeInt(this.contentWidth);
            dataOutputStream.writeInt(this.contentHeight);
            dataOutputStream.writeLong(this.timestamp);
            dataOutputStream.writeBoolean(this.outgoing);
            dataOutputStream.writeInt(this.status);
            dataOutputStream.writeInt(this.action);
            dataOutputStream.writeUTF(this.url);
            dataOutputStream.writeUTF(this.localPath);
            dataOutputStream.writeInt(this.errorCode);
        }
        catch (Exception ex) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Statuses whose stored text uses the marker form. -204 and -205 are included, so those
     * records are packed and split as well.
     */
    private static boolean isRecommendStatus(final int n) {
        return n == -216 || n == -205 || n == -204 || n == -219 || n == -220 || n == -217 || n == -218;
    }

    /**
     * Rebuilds a message from bytes made by serialize, reading fields in exactly the order they
     * were written. Returns null for a null buffer, a missing "$RECORD" header, any read error or
     * an OutOfMemoryError. A ChatContentNotSupportedException (status -208) is rethrown to the
     * caller instead of being turned into null.
     */
    public static Message deserialize(final byte[] buf) {
        Message message = null;
        if (buf == null) {
            return null;
        }
        final ByteArrayInputStream in = new ByteArrayInputStream(buf);
        final DataInputStream in2 = new DataInputStream(in);
        try {
            final String utf = in2.readUTF();
            if (!utf.equals("$RECORD")) {
                return null;
            }
            // Uses the private constructor so the stored localId is kept instead of drawing a
            // fresh one from AppData.incrementUserTimer.
            final Message message2 = new Message(in2.readLong());
            message2.ownerName = in2.readUTF();
            message2.serverId = in2.readLong();
            message2.groupId = in2.readLong();
            message2.text = in2.readUTF();
            message2.contentWidth = in2.readInt();
            message2.contentHeight = in2.readInt();
            // Goes through setTimestamp, so loading a record also rebuilds timeLabel and can raise
            // AppData.userTimer.
            message2.setTimestamp(in2.readLong());
            message2.outgoing = in2.readBoolean();
            message2.status = in2.readInt();
            // The running codes map as follows: -33 and -29 go to -28, -30 goes to -27 when
            // outgoing and to -12 otherwise, -13 and -11 go to -15, and -14 goes to -12. The
            // result is assigned directly, so FriendRegistry is not told.
            final int int1 = in2.readInt();
            final boolean outgoing = message2.outgoing;
            int action = 0;
            // Transfers that were running when the record was saved are restored as stopped or failed
            switch (int1) {
                case -33:
                case -29: {
                    action = -28;
                    break;
                }
                case -30: {
                    if (outgoing) {
                        action = -27;
                        break;
                    }
                    action = -12;
                    break;
                }
                case -13:
                case -11: {
                    action = -15;
                    break;
                }
                case -14: {
                    action = -12;
                    break;
                }
                default: {
                    action = int1;
                    break;
                }
            }
            message2.action = action;
            message2.url = in2.readUTF();
            message2.localPath = in2.readUTF();
            message2.errorCode = in2.readInt();
            // Checked only after every field is read, so a short record fails as a read error
            // before this point.
            if (message2.status == -208) {
                throw new ChatContentNotSupportedException();
            }
            // Splits only when all four markers exist and appear in order. Otherwise text stays
            // whole, markers included, and the recommend fields keep their defaults.
            if (isRecommendStatus(message2.status)) {
                final String text = message2.text;
                final int index = text.indexOf("$TITLE$");
                final int index2 = text.indexOf("$ACTION$");
                final int index3 = text.indexOf("$PARAM$");
                final int index4 = text.indexOf("$DES$");
                if (index != -1 && index2 != -1 && index3 != -1 && index4 != -1 && index + "$TITLE$".length() <= index2) {
                    if (index2 + "$ACTION$".length() <= index3) {
                        if (index3 + "$PARAM$".length() <= index4) {
                            if (index4 + "$DES$".length() <= text.length()) {
                                // For "$TITLE$A$ACTION$x$PARAM$7$DES$hi" this gives title "A",
                                // action "x" (kind 0), param "7" and text "hi".
                                final String substring = text.substring(index + "$TITLE$".length(), index2);
                                final String substring2 = text.substring(index3 + "$PARAM$".length(), index4);
                                final String substring3 = text.substring(index4 + "$DES$".length());
                                final String substring4 = text.substring(index2 + "$ACTION$".length(), index3);
                                message2.recommendTitle = substring;
                                message2.recommendAction = substring4;
                                message2.recommendKind = recommendKindOf(substring4);
                                message2.recommendParam = substring2;
                                message2.text = substring3;
                            }
                        }
                    }
                }
            }
            if (message2.status == -203 || message2.status == -216 || message2.status == -217 || message2.status == -218 || message2.status == -220 || message2.status == -206 || message2.status == -204 || message2.status == -205 || message2.status == -219) {
                if (message2.outgoing) {
                    if (message2.text == null || (message2.text != null && "".equals(message2.text)) || (message2.text != null && (message2.text.startsWith("http://") || message2.text.startsWith("file://")))) {
                        if (message2.status == -204) {
                            message2.text = Resources.get(402);
                        }
                        else if (message2.status == -205) {
                            message2.text = Resources.get(271);
                        }
                        else if (message2.status == -216) {
                            // For -216 and -220 the literal replaces only empty text, so a url
                            // text is kept, while -204 and -205 always take the Resources label.
                            message2.text = ((message2.text != null && (message2.text == null || !"".equals(message2.text))) ? message2.text : "L\u1eddi gi\u1edbi thi\u1ec7u");
                        }
                        else if (message2.status == -220) {
                            message2.text = ((message2.text != null && (message2.text == null || !"".equals(message2.text))) ? message2.text : "Xem li\u00ean k\u1ebft");
                        }
                    }
                }
                else if (message2.text != null && (message2.text.startsWith("http://") || message2.text.startsWith("file://") || "".equals(message2.text))) {
                    if (message2.status == -204) {
                        message2.text = Resources.get(402);
                    }
                    else if (message2.status == -205) {
                        message2.text = Resources.get(271);
                    }
                    else if (message2.status == -217 || message2.status == -220 || message2.status == -218) {
                        message2.text = ((message2.text != null && (message2.text == null || !"".equals(message2.text))) ? message2.text : "Xem li\u00ean k\u1ebft");
                    }
                    else if (message2.status == -216) {
                        message2.text = ((message2.text != null && (message2.text == null || !"".equals(message2.text))) ? message2.text : "L\u1eddi gi\u1edbi thi\u1ec7u");
                    }
                }
                // Incoming messages in a remote group get the header bubble with the stored owner
                // name, and all others get refreshLayout.
                if (GroupInfo.isRemoteId(message2.groupId) && !message2.outgoing) {
                    message2.buildBubble(message2.ownerName);
                }
                else {
                    message2.refreshLayout();
                }
            }
            else if (message2.status == -214) {
                message2.actionCode = -154;
                final int[] mediaInfo = FileUtil.parseMediaInfo(message2.text);
                if (mediaInfo != null && mediaInfo.length >= 3) {
                    message2.mediaSubtype = (short)mediaInfo[0];
                    message2.mediaType = mediaInfo[1];
                    message2.mediaFlags = (byte)mediaInfo[2];
                }
            }
            // Every restored message starts with pendingCount 1 and retryCount 0.
            message2.resetState();
            return message2;
        }
        catch (ChatContentNotSupportedException ex) {
            throw ex;
        }
        catch (Exception ex2) {
            // message is still null here, so every read failure yields null.
            return message;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            return message;
        }
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Marks the message as sending, uses up one pending slot, and queues one packet chosen by
     * status and by the kind of group id. A PacketListener built for this message receives the
     * outcome.
     */
    public final void send() {
        this.setAction(-13);
        --this.pendingCount;
        // setAction has already notified the listener, so the listener hears the change twice.
        if (this.listener != null) {
            final int progress = 0;
            final long n = this.localId;
            final int n2 = 3;
            this.listener.onProgress(n2, n, progress);
            this.listener.onFinish();
        }
        // With null text nothing is queued: the action becomes -15 and the counters are reset.
        if (this.text == null) {
            this.setAction(-15);
            this.resetState();
            if (this.listener != null) {
                final int progress2 = 0;
                final long n3 = this.localId;
                final int n4 = 3;
                this.listener.onProgress(n4, n3, progress2);
                this.listener.onFinish();
            }
            return;
        }
        final PacketListener packetListener = new PacketListener(this);
        // In each branch, a remote group id picks the "2" packet variant and a local one picks the
        // "createSendMessage" variant.
        if (this.status == -205) {
            if (GroupInfo.isRemoteId(this.groupId)) {
                TaskQueue.getInstance().enqueue(Packet.createTextA2("", "", this.text, "", (short)0, this.groupId, this.localId, packetListener));
                return;
            }
            TaskQueue.getInstance().enqueue(Packet.createSendMessageA("", "", this.text, "", (short)0, this.groupId, this.localId, packetListener));
        }
        else if (this.status == -204) {
            // -204 sends the url from FileUtil.fixUrl and the name from FileUtil.encodeName in
            // place of raw text.
            final String fixUrl = FileUtil.fixUrl(this.text);
            final String encodeName = FileUtil.encodeName(this.text);
            if (!GroupInfo.isRemoteId(this.groupId)) {
                TaskQueue.getInstance().enqueue(Packet.createSendMessageB("", "", fixUrl, encodeName, (short)0, this.groupId, this.localId, packetListener));
            }
            else {
                TaskQueue.getInstance().enqueue(Packet.createTextB2("", "", fixUrl, encodeName, (short)0, this.groupId, this.localId, packetListener));
            }
        }
        else if (this.status == -214) {
            if (GroupInfo.isRemoteId(this.groupId)) {
                TaskQueue.getInstance().enqueue(Packet.createTimedBlob(this.mediaType, this.mediaSubtype, this.mediaFlags, this.groupId, this.localId, packetListener));
            }
            else {
                TaskQueue.getInstance().enqueue(Packet.createStatus(this.mediaType, this.mediaSubtype, this.mediaFlags, this.groupId, this.localId, packetListener));
            }
        }
        else if (this.status == -209) {
            if (GroupInfo.isRemoteId(this.groupId)) {
                TaskQueue.getInstance().enqueue(Packet.createTextC2("", "", this.text, "", (short)0, this.groupId, this.localId, packetListener));
            }
            else {
                TaskQueue.getInstance().enqueue(Packet.createSendMessageC("", "", this.text, "", (short)0, this.groupId, this.localId, packetListener));
            }
        }
        else if (this.status == -203 || this.status == -206) {
            // A plain local chat uses createTextMessage, a remote group that is not a group record
            // uses createTimedText, and a group record uses createTextMessageTimed.
            if (!this.isGroupRecord() && !GroupInfo.isRemoteId(this.groupId)) {
                TaskQueue.getInstance().enqueue(Packet.createTextMessage(this.text, this.groupId, this.localId, packetListener));
            }
            else if (!this.isGroupRecord() && GroupInfo.isRemoteId(this.groupId)) {
                TaskQueue.getInstance().enqueue(Packet.createTimedText(this.text, this.groupId, this.localId, packetListener));
            }
            else {
                TaskQueue.getInstance().enqueue(Packet.createTextMessageTimed(this.text, this.groupId, this.localId, packetListener));
            }
        }
        else if (this.status == -216) {
            if (GroupInfo.isRemoteId(this.groupId)) {
                // -216 sends the recommend title, its status label, url, localPath, action and
                // param. A status matched by no branch queues nothing and stays at action -13.
                TaskQueue.getInstance().enqueue(Packet.createTextD2(this.recommendTitle, labelForStatus(this.status, ""), this.url, this.localPath, (short)0, this.groupId, this.localId, this.recommendAction, this.recommendParam, packetListener));
                return;
            }
            TaskQueue.getInstance().enqueue(Packet.createSendMessageD(this.recommendTitle, labelForStatus(this.status, ""), this.url, this.localPath, (short)0, this.groupId, this.localId, this.recommendAction, this.recommendParam, packetListener));
        }
    }

    public static String buildUrlWithId(final String s, final String s2) {
        if (s2 == null || s2.equals("")) {
            return null;
        }
        return s2 + "?id=" + s;
    }

    /**
     * Checks the file named by url, then passes it to startTransfer, possibly through a scaled
     * copy. Every early failure ends with action -28, defaultStatus -202, reset counters and a
     * callback.
     */
    public final void startDownload() {
        if (this.httpTask != null) {
            if (this.callback != null) {
                this.callback.onResult(this);
            }
            return;
        }
        // An empty url fails before retryCount is raised.
        if (this.url.equals("")) {
            this.setAction(-28);
            this.defaultStatus = -202;
            this.resetState();
            if (this.listener != null) {
                final int progress = 0;
                final long n = this.localId;
                final int n2 = 3;
                this.listener.onProgress(n2, n, progress);
                this.listener.onFinish();
            }
            if (this.callback != null) {
                this.callback.onResult(this);
            }
            return;
        }
        // Counted before the attempt, so canRetry sees this attempt even when it fails below.
        ++this.retryCount;
        this.setAction(-29);
        if (this.listener != null) {
            final int progress2 = 0;
            final long n3 = this.localId;
            final int n4 = 3;
            this.listener.onProgress(n4, n3, progress2);
            this.listener.onFinish();
        }
        FileConnection conn = null;
        long fileSize = 0L;
        try {
            // A url that is not a file connection, or any other error, leaves the size at 0.
            // ByteCodec.close runs in finally even when conn is still null.
            conn = (FileConnection)Connector.open(this.url);
            final FileConnection fileConnection = conn;
            if (fileConnection.exists()) {
                fileSize = conn.fileSize();
            }
        }
        catch (Exception ex) {
            fileSize = 0L;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            fileSize = 0L;
        }
        finally {
            final FileConnection final1 = conn;
            ByteCodec.close(final1);
        }
        // A missing or empty file fails the same way as an empty url.
        if (fileSize <= 0L) {
            this.setAction(-28);
            this.defaultStatus = -202;
            this.resetState();
            if (this.listener != null) {
                final int progress3 = 0;
                final long n5 = this.localId;
                final int n6 = 3;
                this.listener.onProgress(n6, n5, progress3);
                this.listener.onFinish();
            }
            if (this.callback != null) {
                this.callback.onResult(this);
            }
            return;
        }
        // Only images with AppData.soundEnabled go through scaling. A sessionKey left over from an
        // earlier scale is sent directly.
        if (!AppData.soundEnabled || this.status != -204) {
            this.startTransfer(this.url, false);
            return;
        }
        if (this.sessionKey.length() > 0) {
            this.startTransfer(this.sessionKey, true);
            return;
        }
        // -33 marks scaling in progress. setCancelled checks for this code to stop scaleTask and
        // delete its output.
        this.setAction(-33);
        if (this.listener != null) {
            final int progress4 = 0;
            final long n7 = this.localId;
            final int n8 = 3;
            this.listener.onProgress(n8, n7, progress4);
            this.listener.onFinish();
        }
        String substring;
        if (this.url.startsWith("file:///")) {
            substring = this.url.substring(8);
        }
        else {
            substring = this.url;
        }
        final String toFileName = FileUtil.toFileName(substring, true);
        String s;
        if (AppData.soundEnabled) {
            // When AppData.soundEnabled holds, the scaled copy goes to AppData.albumDir as
            // "scale_" plus the source file name.
            s = AppData.albumDir + "scale_" + toFileName;
        }
        else {
            s = "";
        }
        // The scaled result is reported to scaleListener, not to this message's own onAdded,
        // onRemoved or onUpdated.
        this.scaleTask = new ImageScaleMessage(substring, s, 4, 640, 80, this.scaleListener);
        this.scaleTask.start();
    }

    /**
     * Picks the FileChunkLoader option from the status: 1 for -204, 2 for -205, 3 for -209, and 4
     * for everything else. Remote group ids are converted with GroupInfo.toServerId before the loader
     * is built.
     */
    public final void startTransfer(final String s, final boolean b) {
        byte scaledOption = 4;
        if (this.status == -204) {
            // A scaled file (b true) that arrives after the action became -28 or -30 is deleted
            // and nothing is loaded. For -30 the action becomes -27 after a one-second pause.
            if (AppData.soundEnabled && b) {
                if (this.action == -28 || this.action == -30) {
                    if (this.sessionKey.length() > 0) {
                        ByteCodec.remove(this.sessionKey);
                        this.sessionKey = "";
                    }
                    if (this.action == -30) {
                        try {
                            // Blocks the calling thread for one second before the state change.
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException ex) {}
                        this.setAction(-27);
                        this.scaleTask = null;
                        if (this.listener != null) {
                            final int progress = 0;
                            final long n = this.localId;
                            final int n2 = 3;
                            this.listener.onProgress(n2, n, progress);
                            this.listener.onFinish();
                        }
                    }
                    return;
                }
                // Otherwise the action returns to -29 from the scaling state -33 and scaleTask is
                // dropped before the load starts.
                this.setAction(-29);
                this.scaleTask = null;
                if (this.listener != null) {
                    final int progress2 = 0;
                    final long n3 = this.localId;
                    final int n4 = 3;
                    this.listener.onProgress(n4, n3, progress2);
                    this.listener.onFinish();
                }
                scaledOption = 1;
            }
            else {
                scaledOption = 1;
            }
        }
        else if (this.status == -205) {
            scaledOption = 2;
        }
        else if (this.status == -209) {
            scaledOption = 3;
        }
        if (GroupInfo.isRemoteId(this.groupId)) {
            // Remote group ids are converted to the server form before the loader gets them.
            // Progress and results go to downloadListener.
            this.httpTask = new FileChunkLoader(scaledOption, s, GroupInfo.toServerId(this.groupId), this.localId, this.downloadListener);
        }
        else {
            this.httpTask = new FileChunkLoader(scaledOption, s, this.groupId, this.localId, this.downloadListener);
        }
        this.httpTask.load();
    }

    /**
     * Fetches url into a new local file through ImageDownloader, with uploadListener receiving
     * progress and result. It fails as -16 when url is empty or the session key is invalid.
     */
    public final void startUpload() {
        if (this.uploadTask != null) {
            if (this.callback != null) {
                this.callback.onResult(this);
            }
            return;
        }
        if (this.url.equals("")) {
            this.setAction(-16);
            this.resetState();
            if (this.listener != null) {
                final int progress = 0;
                final long n = this.localId;
                final int n2 = 3;
                this.listener.onProgress(n2, n, progress);
                this.listener.onFinish();
            }
            if (this.callback != null) {
                this.callback.onResult(this);
            }
            return;
        }
        if (this.status == -205 && this.url != null && !this.url.equals("")) {
            final int lastIndex = this.url.indexOf("amr?");
            if (lastIndex != -1) {
                this.url = this.url.substring(0, lastIndex + "amr?".length() - 1);
            }
        }
        String message = "";
        try {
            // A session key is fetched only when FileUtil.needsSession says so. An
            // InvalidSessionKeyException sets -16 without resetting counters or calling the
            // callback.
            if (FileUtil.needsSession(this.url)) {
                message = RetryManager.getInstance().getMessage();
            }
        }
        catch (InvalidSessionKeyException ex2) {
            this.setAction(-16);
            if (this.listener != null) {
                final int progress2 = 0;
                final long n3 = this.localId;
                final int n4 = 3;
                this.listener.onProgress(n4, n3, progress2);
                this.listener.onFinish();
            }
            return;
        }
        String imageDir;
        // -205 files go to AppData.audioDir and every other status to AppData.imageDir.
        if (this.status == -205) {
            imageDir = AppData.audioDir;
        }
        else if (this.status == -204) {
            imageDir = AppData.imageDir;
        }
        else if (this.status == -209) {
            imageDir = AppData.imageDir;
        }
        else {
            imageDir = AppData.imageDir;
        }
        // The local name is the directory, then the current milliseconds, then the url's text from
        // its last '.', such as ".amr".
        final String userFile = imageDir + System.currentTimeMillis() + this.url.substring(this.url.lastIndexOf(46));
        this.setAction(-14);
        if (this.listener != null) {
            final int progress3 = 0;
            final long n6 = this.localId;
            final int n7 = 3;
            this.listener.onProgress(n7, n6, progress3);
            this.listener.onFinish();
        }
        // The session key is URL-encoded into the query, which stays "?session_key=" plus an
        // encoded empty string when no key was fetched.
        final String query = "?session_key=" + ByteCodec.encodeUrl(message, true);
        this.uploadTask = new ImageDownloader();
        this.uploadTask.download(this.url, query, 101, 100, userFile, this.uploadListener);
    }

    /**
     * Sets pendingCount to 1 rather than back to its starting 2, and clears retryCount so canRetry
     * starts its count again.
     */
    void resetState() {
        this.pendingCount = 1;
        this.retryCount = 0;
    }

    /**
     * With a live loader it cancels the loader and sets -30, except that a false flag on status
     * -209 does nothing. Without a loader it only acts on the running (-29) and scaling (-33)
     * states. httpTask is kept after cancelling.
     */
    public final void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
        if (this.httpTask != null) {
            if (!cancelled && this.status == -209) {
                return;
            }
            this.setAction(-30);
            this.httpTask.cancel();
            this.progress = 0;
            if (this.listener != null) {
                final int progress = 0;
                final long n = this.localId;
                final int n2 = 3;
                this.listener.onProgress(n2, n, progress);
                this.listener.onFinish();
            }
            // Asks the VM to collect memory after the loader is dropped.
            System.gc();
            return;
        }
        else {
            if (this.action == -29) {
                // A running state with no loader ends as -27 unless the flag is set or the status
                // is -209, which end as -28.
                if (this.status != -209 && !this.cancelled) {
                    this.setAction(-27);
                }
                else {
                    this.setAction(-28);
                }
                this.resetState();
                this.progress = 0;
                if (this.listener != null) {
                    final int progress2 = 0;
                    final long n3 = this.localId;
                    final int n4 = 3;
                    this.listener.onProgress(n4, n3, progress2);
                    this.listener.onFinish();
                }
                if (this.callback != null) {
                    this.callback.onResult(this);
                    return;
                }
                return;
            }
            else if (this.action == -33) {
                // During scaling a set flag gives -28 and a clear one gives -30, and startTransfer
                // later checks both codes when a scaled file arrives.
                if (this.cancelled) {
                    this.setAction(-28);
                }
                else {
                    this.setAction(-30);
                }
                if (this.scaleTask != null) {
                    this.scaleTask.cancel();
                    final String targetPath = this.scaleTask.getTargetPath();
                    final boolean succeeded = this.scaleTask.isSucceeded();
                    this.scaleTask = null;
                    // The scaled output is deleted only when the task reports success and gives a
                    // non-empty path.
                    if (succeeded && targetPath != null && targetPath.length() > 0) {
                        ByteCodec.remove(targetPath);
                    }
                }
                this.resetState();
                this.progress = 0;
                if (this.listener != null) {
                    final int progress3 = 0;
                    final long n5 = this.localId;
                    final int n6 = 3;
                    this.listener.onProgress(n6, n5, progress3);
                    this.listener.onFinish();
                }
                if (this.callback != null) {
                    this.callback.onResult(this);
                    return;
                }
                return;
            }
            else {
                return;
            }
        }
    }

    /**
     * With a live uploadTask it cancels it and sets -30, except for status -209. Without a task,
     * only action -14 is changed, to -12. uploadTask is kept after cancelling.
     */
    public final void stopUpload() {
        if (this.uploadTask != null) {
            if (this.status == -209) {
                return;
            }
            this.setAction(-30);
            this.uploadTask.cancel();
            this.progress = 0;
            if (this.listener != null) {
                final int progress = 0;
                final long n = this.localId;
                final int n2 = 3;
                this.listener.onProgress(n2, n, progress);
                this.listener.onFinish();
            }
            System.gc();
            return;
        }
        else {
            if (this.action == -14) {
                this.setAction(-12);
                this.progress = 0;
                if (this.listener != null) {
                    final int progress2 = 0;
                    final long n3 = this.localId;
                    final int n4 = 3;
                    this.listener.onProgress(n4, n3, progress2);
                    this.listener.onFinish();
                }
                if (this.callback != null) {
                    this.callback.onResult(this);
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Runs only while downloadProgress is -101. An invalid url shows an error alert tied to
     * alertListener, and a valid one starts a LoadThread for this message.
     */
    public final void saveToGallery() {
        if (this.downloadProgress == -101) {
            // Any SoundPlayer instance is released before the url is checked.
            SoundPlayer.releaseInstance();
            if (!FileUtil.isValidUrl(this.url)) {
                AppController.getAlertHandler().showTypedAlert(Resources.get(84), Resources.get(99), AlertType.ERROR, this.alertListener);
                return;
            }
            new LoadThread(this).start();
        }
    }

    public final void release() {
        if (this.fileHandle != null) {
            SoundPlayer.releaseInstance();
            this.fileHandle.close();
            this.fileHandle = null;
        }
        // The shared EntryQueue is cleared even when this message holds no file handle.
        EntryQueue.getInstance().clear();
    }

    public final int getContentWidth() {
        return this.contentWidth;
    }

    public final int getContentHeight() {
        return this.contentHeight;
    }

    public final boolean isFromPrivate() {
        return this.fromPrivate;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void clearDirty(final boolean b) {
        // Always sets dirty to false. The argument is not read.
        this.dirty = false;
    }

    /**
     * Scaled copies go to AppData.scaledDir, named by the current time in seconds plus the
     * lower-cased source suffix. Results arrive through onAdded, onRemoved and onUpdated.
     */
    public final void scaleImage(final String s) {
        if (s == null || s.length() == 0) {
            return;
        }
        // The suffix is lower-cased, so names differing only by extension case map to the same
        // suffix.
        final String suffix = ByteCodec.getExtension(s, "").toLowerCase();
        final long seconds = TimeUtils.toSeconds(System.currentTimeMillis());
        final String path = AppData.scaledDir + String.valueOf(seconds) + suffix;
        String substring;
        if (s.startsWith("file:///")) {
            substring = s.substring(8);
        }
        else {
            substring = s;
        }
        // This message is the listener, so the result arrives in onAdded, onRemoved or onUpdated
        // below.
        new ImageScaleMessage(substring, path, 5, 75, 80, this).start();
    }

    /**
     * Stores the scaled file as "private:/" plus its file name and reports onProgress with id 0L
     * rather than localId, without calling onFinish.
     */
    public final void onAdded(final BaseRequest baseRequest) {
        if (baseRequest instanceof ImageScaleMessage) {
            final String fileName = FileUtil.toFileName(((ImageScaleMessage)baseRequest).getTargetPath(), true);
            this.localPath = "private:/" + fileName;
            this.fromPrivate = false;
            this.dirty = true;
            if (this.listener != null) {
                final int progress = 0;
                final long n = 0L;
                final int n2 = 3;
                this.listener.onProgress(n2, n, progress);
            }
        }
    }

    /**
     * Sets fromPrivate and dirty and leaves localPath unchanged, the same as onUpdated.
     */
    public final void onRemoved(final BaseRequest baseRequest) {
        if (baseRequest instanceof ImageScaleMessage) {
            this.fromPrivate = true;
            this.dirty = true;
            if (this.listener != null) {
                final int progress = 0;
                final long n = 0L;
                final int n2 = 3;
                this.listener.onProgress(n2, n, progress);
            }
        }
    }

    public final void onUpdated(final BaseRequest baseRequest) {
        if (baseRequest instanceof ImageScaleMessage) {
            this.fromPrivate = true;
            this.dirty = true;
            if (this.listener != null) {
                final int progress = 0;
                final long n = 0L;
                final int n2 = 3;
                this.listener.onProgress(n2, n, progress);
            }
        }
    }

    public final int getActionCode() {
        return this.actionCode;
    }

    public final void setActionCode(final int actionCode) {
        this.actionCode = actionCode;
    }

    public final byte getRecommendType() {
        return this.recommendType;
    }

    /**
     * Starts only from actionCode -150 or -154. Media flags 2, 4, 5 and 6 reset and open the
     * shared Player with this message's listeners and set -152, and any other flag sets -154.
     */
    public final void startPlayer() {
        if (this.actionCode == -150 || this.actionCode == -154) {
            if (this.mediaFlags == 2 || this.mediaFlags == 5 || this.mediaFlags == 4 || this.mediaFlags == 6) {
                Player.reset();
                this.actionCode = -152;
                this.playerHandle = Player.getInstance();
                this.playerHandle.setListener(this.playerCallback);
                this.playerHandle.setSecondaryListener(this.secondaryHandler);
                this.playerHandle.open(this.mediaType, this.mediaSubtype, this.mediaFlags);
                return;
            }
            this.actionCode = -154;
        }
    }

    public final void stopPlayer() {
        // Player.reset runs even when this message holds no handle, so it also affects a player
        // opened elsewhere.
        if (this.playerHandle != null) {
            this.playerHandle.close();
            this.playerHandle = null;
        }
        Player.reset();
    }

    public final void pausePlayer() {
        // pausePlayer and resumePlayer do nothing until startPlayer has stored a handle.
        if (this.playerHandle != null) {
            this.playerHandle.pause();
        }
    }

    public final void resumePlayer() {
        if (this.playerHandle != null) {
            this.playerHandle.resume();
        }
    }

    public final String getRecommendTitle() {
        return this.recommendTitle;
    }

    public final void setRecommendTitle(final String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public final void setRecommendAction(final String recommendAction) {
        this.recommendAction = recommendAction;
        // The kind is recomputed here so recommendKind always matches the stored action string.
        this.recommendKind = recommendKindOf(this.recommendAction);
    }

    public final byte getRecommendKind() {
        return this.recommendKind;
    }

    /**
     * Matches the action exactly, case included, against the spellings written here. Anything
     * else, including an empty string, gives 0.
     */
    private static byte recommendKindOf(final String s) {
        if (s.equals("recommened.vip")) {
            return 1;
        }
        if (s.equals("recommened.app")) {
            return 2;
        }
        if (s.equals("recommened.user")) {
            return 3;
        }
        if (s.equals("recommened.link")) {
            return 4;
        }
        if (s.equals("recommened.update")) {
            return 5;
        }
        if (s.equals("recommened.stickerset")) {
            return 6;
        }
        return 0;
    }

    public final void setRecommendParam(final String recommendParam) {
        this.recommendParam = recommendParam;
    }

    public final String getRecommendParam() {
        return this.recommendParam;
    }

    public final boolean isParsed() {
        return this.parsedFlag;
    }

    /**
     * Parses recommendParam only on the first call and caches the result. "12345" gives 12345, and
     * non-numeric text gives 0. A later setRecommendParam does not change the cached value.
     */
    public final long getParsedId() {
        if (this.parsedId == -1L) {
            try {
                this.parsedId = Long.parseLong(this.recommendParam);
            }
            catch (Exception ex) {
                this.parsedId = 0L;
            }
        }
        return this.parsedId;
    }

    static {
        // The 25 palette entries are indexed by colorForId. The cache and colorIndex are static,
        // so all messages share one colour assignment.
        colorPalette = new int[] { 8427776, 13209, 6704435, 32921, 10027136, 16744448, 12814531, 16711808, 8388863, 16711935, 255, 9324686, 10053120, 9408511, 1704089, 3381504, 5059430, 33023, 6533219, 5395199, 6684825, 6710835, 6316207, 16743034, 6058890 };
        Message.cache = new SynchronizedIndexMap();
        Message.colorIndex = 0;
    }
}
