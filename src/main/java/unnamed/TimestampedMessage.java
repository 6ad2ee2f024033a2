/*
 * Holds a text label with an optional timestamp and lazily builds a one-line quoted preview of
 * that label for display. wrapText does its work once, guarded by prepared, so a later setText
 * does not change quotedText. setTime caches a relative-date string only for positive values. The
 * id is the sender's user id and the name (setSender) the sender's name.
 */
package unnamed;

public final class TimestampedMessage extends ChatThread {
	private String text = "";
	private String quotedText = "";
	private boolean prepared = false;
	private long timestamp;
	private String timeText = "";

	public TimestampedMessage() {
	}

	public TimestampedMessage(int i, String t, String label) {
		id = i;
		hint = t;
		text = label;
	}

	public final long getMessageId() {
		return id;
	}

	public final void setSender(String sender) {
		hint = sender;
	}

	public final long getTime() {
		return timestamp;
	}

	public final void setTime(long value) {
		timestamp = value;
		// Zero or negative timestamps leave timeText at its previous value, which starts out
		// empty.
		if (timestamp > 0) {
			timeText = TimeUtils.formatRelativeDate(timestamp);
		}
	}

	public final String getTimeText() {
		return timeText;
	}

	public final int getPadding() {
		return 0;
	}

	public final String getHint() {
		return "";
	}

	public final boolean isSelectable() {
		return false;
	}

	public final void setFocusable(boolean focused) {
	}

	public final boolean isReadOnly() {
		return false;
	}

	public final int getIndex() {
		return 0;
	}

	public final byte[] getData() {
		return null;
	}

	public final void setText(String value) {
		text = value;
	}

	public final String getWrappedText() {
		return quotedText;
	}

	// Builds the quoted first line of the text, cut to fit the screen width.
	public final void wrapText() {
		if (!prepared) {
			// The flag is set before any work, so empty text or the early return below still
			// counts as formatted.
			prepared = true;
			// Null or empty text leaves quotedText as the empty string.
			if (text != null && text.length() > 0) {
				String content = text;
				// Reserves room for the two quote marks that wrap the result, and for the row's
				// 35-pixel icon and its margins.
				int width = AppData.displayWidth - 35 - 20 - Resources.font.stringWidth("\"\"");
				if (Resources.font.stringWidth(content) > width) {
					String[] lines;
					// Only the first wrapped line is kept; a null or empty wrap result leaves
					// quotedText empty.
					if ((lines = Channel.wrapText(content, width, 1, Resources.font, true)) == null
							|| lines.length <= 0) {
						quotedText = "";
						return;
					}
					quotedText = new StringBuffer().append("\"").append(lines[0]).append("\"").toString();
				} else {
					quotedText = new StringBuffer().append("\"").append(content).append("\"").toString();
				}
			}
		}
	}

	public final boolean isWrapped() {
		return prepared;
	}
}
