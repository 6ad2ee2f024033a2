package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * A chat thread entry holding a name, timestamp, optional number text, status
 * code and a quoted sender line.
 * <p>
 * Extends {@link ChatThread}, whose id and hint are written by
 * {@link #toBytes()} together with the fields kept here.
 */
public final class PacketData extends ChatThread {

    /**
     * Creates a new PacketData with default values: name is empty string,
     * timestamp is 0, text is null, status is 0, and sender is empty string.
     */
    public PacketData() {
        // A null text means no number is set; setText(0) gives the same state.
        name = "";
        timestamp = 0;

        text = null;
        status = 0;

        sender = "";
    }

    /**
     * Returns whether the status of this PacketData is 0.
     *
     * @return true if the status is 0, false otherwise
     */
    public final boolean isOk() {
        return status == 0;
    }

    // ---- Accessors ----

    /**
     * Returns the sender name of this PacketData.
     *
     * @return the sender name
     */
    public final String getSender() {
        return sender;
    }

    /**
     * Truncates the given sender name and wraps it in quotes for display.
     * An empty name is replaced by string resource 373 first; the text is then
     * cut to a single line with wrapText at a fixed width.
     *
     * @param sender
     *            the sender name to format
     */
    public final void setSender(String sender) {
        // Trimming happens first, so a name of only spaces counts as empty and is replaced by
        // string resource 373.
        if (sender != null) {
            sender = sender.trim();
        }
        this.sender = sender;
        // With dialogWidth 240, inner width is 230, maxTextWidth is 200, and the sender is wrapped
        // at 195.
        int dialogInnerWidth = UiLayout.dialogWidth - 10;
        int maxTextWidth = dialogInnerWidth - 25 - 5;
        if (this.sender == null || this.sender != null
                && this.sender.length() == 0) {
            this.sender = StringResources.get(373);
        }
        // The sender is always cut to the first wrapped line and always quoted, even when it fits.
        // So getSender never returns the raw name.
        this.sender = new StringBuffer().append(quoteChar)
                .append(Channel.wrapText(this.sender, maxTextWidth - 5, 1,
                                Resources.font, true)[0])
                .append(quoteChar).toString();
    }

    /**
     * Sets the name label of this PacketData.
     *
     * @param name
     *            the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name label of this PacketData.
     *
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the timestamp of this PacketData.
     *
     * @param timestamp
     *            the timestamp to set
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets the text field to a string representation of the given number when
     * positive, or to null when not.
     *
     * @param number
     *            the number to show
     */
    public final void setText(int number) {
        if (number > 0) {
            // For example, 12 gives "12". Zero and negative numbers give null rather than "0".
            text = (new StringBuffer()).append("").append(number).toString();
        } else {
            text = null;
        }
    }

    /**
     * Returns the text of this PacketData.
     *
     * @return the text, or null if not set
     */
    public final String getText() {
        return text;
    }

    /**
     * Sets the status code of this PacketData.
     *
     * @param status
     *            the status code to set
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the status code of this PacketData.
     *
     * @return the status code
     */
    public final int getStatus() {
        return status;
    }

    // ---- ChatThread overrides ----

    /**
     * Sets the hint and shortens it for display.
     * <p>
     * If the hint is not null and not empty, trims whitespace and, when it is
     * wider than the available width, cuts it to a single wrapped line.
     *
     * @param hint
     *            the hint text to display
     */
    public final void setHint(String hint) {
        // The base setter stores the value first, and the trimming below works on that stored
        // field. With dialogWidth 240 the limit is 200.
        super.setHint(hint);
        int dialogInnerWidth = UiLayout.dialogWidth - 10;
        int maxHintWidth = dialogInnerWidth - 25
                - 5;
        // A null or empty hint is left as stored. Unlike the sender, a hint is wrapped only when
        // it is wider than the limit.
        if (this.hint != null && this.hint.length() > 0) {
            this.hint = this.hint.trim();
            if (Resources.labelFont
                    .stringWidth(this.hint) > maxHintWidth) {
                this.hint = Channel
                        .wrapText(this.hint,
                                maxHintWidth, 1,
                                Resources.labelFont, true)[0];
            }
        }
    }

    // ---- Serialization ----

    /**
     * Serializes this PacketData to a byte array using DataOutputStream.
     * <p>
     * Writes id (Long), hint (UTF), avatar URL (UTF), name (UTF), and timestamp
     * (Long).
     *
     * @return the serialized byte array
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // writeUTF throws on a null string or on text over 65535 encoded bytes. The failure is
        // passed on to the caller, so no partial record is returned.
        try {
            out.writeLong(id);
            out.writeUTF(hint);
            out.writeUTF(AppData
                    .getAvatarUrl(id));
            out.writeUTF(name);
            out.writeLong(timestamp);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return buffer.toByteArray();
    }

    // ---- Getters ----

    /**
     * Returns the type identifier of this PacketData.
     *
     * @return always 0
     */
    public final int getType() {
        return 0;
    }

    /**
     * Returns the label of this PacketData.
     *
     * @return always an empty string
     */
    public final String getLabel() {
        return "";
    }

    /**
     * Returns whether this PacketData is enabled.
     *
     * @return always false
     */
    public final boolean isEnabled() {
        return false;
    }

    /**
     * Sets whether this PacketData is enabled. No-op.
     *
     * @param enabled
     *            the enabled state (ignored)
     */
    public final void setEnabled(boolean enabled) {
    }

    /**
     * Returns whether this PacketData is selected.
     *
     * @return always false
     */
    public final boolean isSelected() {
        return false;
    }

    // ======================================================================
    // Fields
    // ======================================================================

    private String name;
    private long timestamp;
    private String text;
    private int status;
    private String sender;
    private char quoteChar = 34; // '"'
}
