/*
 * Draws the lines of a StatusIcon as runs of text and emoji. Both painters walk each LineBuffer's
 * entries left to right, moving x by each run's width (font.indexOf for text, resolveStatus for
 * emoji) and y by getMaxWidth after each line. Entries with code -3 are emoji drawn through
 * ProfileManager; the others are text in the entry's font and color. paintLines starts each line
 * at x and can shift it down, while paintAligned centers each line within a width.
 */
package unnamed;

import java.util.Vector;

public class ItemPainter {
    int height;
    long flags;
    long extra;

    ItemPainter next;

    public ItemPainter() {}

    public static void paintLines(Graphics2 g, int x, int y, StatusIcon icon, boolean vcentered) {
        if (icon == null || icon.getLines().isEmpty()) {
			return;
		}

        Vector lines = icon.getLines();
        LineBuffer line;
        boolean prevEmoji;
		int py = y;
		// vcentered shifts emoji down by 5, and text gets the same shift only on truncated lines.
		int yOffset = vcentered ? 5 : 0;
        int lineCount = 0;

        for (int i = 0, n = lines.size(); i < n; py += line.getMaxWidth(), i++) {
            line = (LineBuffer)lines.elementAt(i);

			int px = x;

            boolean justify = line.isTruncated();

            prevEmoji = false;
            lineCount = line.getLineCount();

            for (int j = 0; j < lineCount; j++) {
				// get line attributes
                ResourceEntry res = line.getLine(j);
                int resCode = res.getCode();
			    String text = res.getText();
			    FontHandle font = res.getSource();
			    int fontColor = res.getExtra();

                g.setFont(font);

                if (resCode == -3) {
					int xPad = 0;
					int widthTrim = 0;

                    // pad an emoji that follows text, otherwise trim its width
                    if (j != 0 && !prevEmoji) {
						xPad = 2;
					} else {
						widthTrim = 2;
					}

                    Bitmap emoji = ProfileManager.getEmoji(text);

					// Centers a 20-pixel emoji on the font height; for example, a 26-pixel font
					// gives yPad 3.
					int yPad = (font.getHeight() - 20) / 2;

					ProfileManager.drawEmoji(g, emoji, px + xPad, py + yPad + yOffset);

                    // The advance uses the trimmed width, so an emoji that starts a line or
                    // follows another emoji sits 2 pixels closer.
                    px += res.resolveStatus() - widthTrim;
                    prevEmoji = true;
                } else {
					g.setColor(fontColor);

					g.drawString(text, px, py + (justify && vcentered ? 5 : 0));

					px += font.indexOf(text);
                    prevEmoji = false;
                }
            }
        }
    }

	public static void paintAligned(Graphics2 g, int x, int y, int width, StatusIcon icon) {
        if (icon == null || icon.getLines().isEmpty()) {
			return;
		}

        Vector lines = icon.getLines();
        LineBuffer line;
		int py = y;
        int lineCount;

        for (int i = 0, n = lines.size(); i < n; py += line.getMaxWidth(), i++) {
            line = (LineBuffer)lines.elementAt(i);

			// center the line horizontally
			int px = x;
			int lenDelta = line.getUsedWidth();

            // A line as wide as the area or wider starts at x; for example, width 100 and used
            // width 60 start the line at x + 20.
            if (width > lenDelta) {
				px += (width - lenDelta) / 2;
			}

            lineCount = line.getLineCount();

            for (int j = 0; j < lineCount; j++) {
				// get line attributes
                ResourceEntry res = line.getLine(j);
                int resCode = res.getCode();
			    String text = res.getText();
			    FontHandle font = res.getSource();
			    int fontColor = res.getExtra();

                g.setFont(font);

                if (resCode == -3) {
                    Bitmap emoji = ProfileManager.getEmoji(text);

					int yPad = (font.getHeight() - 20) / 2;

					// Here every emoji gets a 2-pixel pad and its full advance, with no trimming.
					ProfileManager.drawEmoji(g, emoji, px + 2, py + yPad);

					// update offset
                    px += res.resolveStatus();
                } else {
					g.setColor(fontColor);

					g.drawString(text, px, py);

					px += font.indexOf(text);
                }
            }
        }
    }
}
