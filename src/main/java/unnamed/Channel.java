package unnamed;

import java.util.Vector;

/**
 * A block of word-wrapped text: lines (LineLayout) of runs, each run with its own font and colour,
 * no wider than maxWidth and at most maxLines lines (-1 for no limit). Text that does not fit is
 * dropped and, with the ellipsis flag, the last line ends in "...". The static wrap helpers give
 * the same wrapping as plain strings.
 */
public final class Channel {
    private static final String ELLIPSIS = "...";

    private final Vector lines = new Vector();
    private final int maxWidth;
    private final int maxLines;
    private boolean ellipsis = true;
    private boolean truncated;
    private boolean marker;

    /**
     * An empty block; addLine and appendText fill it.
     */
    public Channel(int maxWidth, int maxLines) {
        this.maxWidth = maxWidth;
        this.maxLines = maxLines;
    }

    public Channel(String text, int maxWidth, int maxLines, boolean ellipsis) {
        this(text, maxWidth, ellipsis, maxLines, ThemeManager.getInstance().getFont(), 0);
    }

    public Channel(String text, int maxWidth, boolean ellipsis) {
        this(text, maxWidth, ellipsis, -1, ThemeManager.getInstance().getFont(), 0);
    }

    public Channel(String text, int maxWidth, boolean ellipsis, int maxLines, TextHandle font, int color) {
        this(maxWidth, maxLines);
        this.ellipsis = ellipsis;
        addLine(-1, "", font, color, false);
        appendText(text, true, false);
    }

    /**
     * Starts a new line with one run of text in the given font and colour (kind -3 is a
     * 24-pixel picture run). Nothing is added once the line limit is reached.
     */
    public final void addLine(int kind, String text, TextHandle font, int color, boolean ellipsis) {
        if (isFull()) {
            this.truncated = true;
            return;
        }
        LineLayout line = new LineLayout();
        line.add(new PendingEntry(kind, text == null ? "" : text, font, color));
        this.lines.addElement(line);
        if (ellipsis) {
            this.ellipsis = true;
        }
    }

    /**
     * Adds text after the last run, in that run's font and colour, breaking lines at spaces (or
     * inside a word longer than a line) and at '\n'. With newRun false the text joins the last
     * run itself instead of starting a run of its own.
     */
    public final void appendText(String text, boolean newRun, boolean unused) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (this.lines.isEmpty()) {
            addLine(-1, "", ThemeManager.getInstance().getFont(), 0, false);
        }
        LineLayout line = (LineLayout) this.lines.lastElement();
        PendingEntry last = (PendingEntry) line.getRuns().lastElement();
        TextHandle font = last.getStore();
        int color = last.getCount();
        PendingEntry run;
        if (newRun || last.getKind() == -3) {
            run = new PendingEntry(-1, "", font, color);
            line.add(run);
        } else {
            run = last;
        }
        int pos = 0;
        int length = text.length();
        while (pos < length) {
            int used = line.getVisibleLength() - run.getSize();
            int room = this.maxWidth - used;
            String current = run.getKey();
            int end = fit(text, pos, current, room, font);
            if (end == pos && current.length() == 0 && used == 0 && text.charAt(pos) != '\n') {
                // Not even one character fits an empty line: take one anyway.
                end = pos + 1;
            }
            run.setKey(current + text.substring(pos, end));
            pos = end;
            if (pos < length && text.charAt(pos) == '\n') {
                pos++;
            } else {
                while (pos < length && text.charAt(pos) == ' ') {
                    pos++;
                }
            }
            if (pos < length) {
                if (isFull()) {
                    this.truncated = true;
                    if (this.ellipsis) {
                        addEllipsis(line, run, font);
                    }
                    return;
                }
                line = new LineLayout();
                run = new PendingEntry(-1, "", font, color);
                line.add(run);
                this.lines.addElement(line);
            }
        }
    }

    /**
     * End (exclusive) of the longest piece of text from pos, up to the next '\n', that fits room
     * pixels after prefix: broken after the last space that fits, or inside the word when the
     * line holds no space.
     */
    private static int fit(String text, int pos, String prefix, int room, TextHandle font) {
        int limit = text.indexOf('\n', pos);
        if (limit < 0) {
            limit = text.length();
        }
        int prefixWidth = font.width(prefix);
        int end = pos;
        while (end < limit && prefixWidth + font.width(text.substring(pos, end + 1)) <= room) {
            end++;
        }
        if (end == limit || end == pos) {
            return end;
        }
        int space = text.lastIndexOf(' ', end);
        if (space > pos && text.charAt(end) != ' ') {
            return space;
        }
        return end;
    }

    private void addEllipsis(LineLayout line, PendingEntry run, TextHandle font) {
        String key = run.getKey();
        int others = line.getVisibleLength() - run.getSize();
        while (key.length() > 0 && others + font.width(key + ELLIPSIS) > this.maxWidth) {
            key = key.substring(0, key.length() - 1);
        }
        run.setKey(key + ELLIPSIS);
        this.marker = true;
    }

    private boolean isFull() {
        return this.maxLines > 0 && this.lines.size() >= this.maxLines;
    }

    public final Vector getLines() {
        return this.lines;
    }

    public final Vector getItems() {
        return this.lines;
    }

    /**
     * Sum of the line heights.
     */
    public final int getHeight() {
        int height = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            height += ((LineLayout) this.lines.elementAt(i)).getHeight();
        }
        return height;
    }

    /**
     * Height of the first line (the text folded to one line), 0 without lines.
     */
    public final int getFirstLineHeight() {
        return this.lines.isEmpty() ? 0 : ((LineLayout) this.lines.elementAt(0)).getHeight();
    }

    /**
     * Width of the widest line.
     */
    public final int getWidth() {
        int width = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            width = Math.max(width, ((LineLayout) this.lines.elementAt(i)).getVisibleLength());
        }
        return width;
    }

    public final boolean isTruncated() {
        return this.truncated;
    }

    /**
     * True when the last line ends in the "..." marker.
     */
    public final boolean hasMarker() {
        return this.marker;
    }

    /**
     * Gives every run the colour.
     */
    public final void setColor(int color) {
        for (int i = 0; i < this.lines.size(); i++) {
            Vector runs = ((LineLayout) this.lines.elementAt(i)).getRuns();
            for (int j = 0; j < runs.size(); j++) {
                ((PendingEntry) runs.elementAt(j)).setCount(color);
            }
        }
    }

    /**
     * Draws the lines from x, y down. With graphicsColor the current colour of g is used for all
     * runs, otherwise each run's own colour.
     */
    public final void paint(Graphics2 g, int x, int y, boolean graphicsColor) {
        TextHandle oldFont = g.getFont();
        int oldColor = g.getColor();
        for (int i = 0; i < this.lines.size(); i++) {
            LineLayout line = (LineLayout) this.lines.elementAt(i);
            int lineHeight = line.getHeight();
            int runX = x;
            Vector runs = line.getRuns();
            for (int j = 0; j < runs.size(); j++) {
                PendingEntry run = (PendingEntry) runs.elementAt(j);
                if (run.getKind() != -3) {
                    g.setFont(run.getStore());
                    g.setColor(graphicsColor ? oldColor : run.getCount());
                    g.drawString(run.getKey(), runX, y + lineHeight - run.getStore().getHeight());
                }
                runX += run.getSize();
            }
            y += lineHeight;
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /**
     * Wraps text as a Channel does and returns the lines as strings.
     */
    public static String[] wrap(String text, int maxWidth, int maxLines, TextHandle font, boolean ellipsis) {
        Channel channel = new Channel(maxWidth, maxLines);
        channel.ellipsis = ellipsis;
        channel.addLine(-1, "", font, 0, false);
        channel.appendText(text, false, false);
        String[] result = new String[channel.lines.size()];
        for (int i = 0; i < result.length; i++) {
            Vector runs = ((LineLayout) channel.lines.elementAt(i)).getRuns();
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < runs.size(); j++) {
                sb.append(((PendingEntry) runs.elementAt(j)).getKey());
            }
            result[i] = sb.toString();
        }
        return result;
    }

    public static String[] wrapText(String text, int maxWidth, int maxLines, TextHandle font, boolean ellipsis) {
        return wrap(text, maxWidth, maxLines, font, ellipsis);
    }

    public static String[] wrapLines(String text, int maxWidth, int maxLines, TextHandle font, boolean ellipsis) {
        return wrap(text, maxWidth, maxLines, font, ellipsis);
    }

    public static String[] convert(String text, int maxWidth, int maxLines, TextHandle font, boolean ellipsis) {
        return wrap(text, maxWidth, maxLines, font, ellipsis);
    }
}
