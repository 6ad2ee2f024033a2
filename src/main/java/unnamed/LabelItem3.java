/*
 * Holds a text label with an optional timestamp and lazily builds a one-line quoted preview of
 * that label for display. formatText does its work once, guarded by prepared, so a later setText
 * does not change quotedText. setTimestamp caches a relative-date string only for positive values.
 */
package unnamed;

public final class LabelItem3 extends ContactInfo {
	private String text = "";
	private String quotedText = "";
	private boolean prepared = false;
	private long timestamp;
	private String timeText = "";

	public LabelItem3() {
	}

	public LabelItem3(int i, String t, String label) {
		index = i;
		data = t;
		text = label;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long value) {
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

	public final String getQuotedText() {
		return quotedText;
	}

	// Builds the quoted first line of the text, cut to fit the screen width.
	public final void formatText() {
		if (!prepared) {
			// The flag is set before any work, so empty text or the early return below still
			// counts as formatted.
			prepared = true;
			// Null or empty text leaves quotedText as the empty string.
			if (text != null && text.length() > 0) {
				int idx;
				// Keeps only the text before the position from ErrorCodes.indexOfDelimiter, or the
				// whole text when it returns -1.
				String content = (idx = ErrorCodes.indexOfDelimiter(text)) != -1 ? text.substring(0, idx) : text;
				// Reserves room for the two quote marks that wrap the result.
				int width = Application.screenWidth - Icons.font.stringWidth("\"\"");
				if (Icons.font.stringWidth(content) > width) {
					String[] lines;
					// Only the first wrapped line is kept; a null or empty wrap result leaves
					// quotedText empty.
					if ((lines = StatusIcon.wrapText(content, width, 1, Icons.font, true)) == null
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

	public final boolean isFormatted() {
		return prepared;
	}
}
