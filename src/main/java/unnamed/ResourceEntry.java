/*
 * Holds a code, text, FontHandle and an extra int. resolveStatus returns 24 for code -3 and
 * otherwise the text's index in the FontHandle.
 */
package unnamed;

public final class ResourceEntry {
    private int code;
    private String text;
    private FontHandle source;
    private int extra;

    public ResourceEntry(final int code, final String text, final FontHandle source, final int extra) {
        super();
        this.code = code;
        this.text = text;
        this.source = source;
        this.extra = extra;
    }

    /**
     * Code -3 returns without touching source, so a null source only works with that code.
     */
    public final int resolveStatus() {
        if (this.code == -3) {
            return 24;
        }
        return this.source.indexOf(this.text);
    }

    public final String getText() {
        return this.text;
    }

    public final int getCode() {
        return this.code;
    }

    public final FontHandle getSource() {
        return this.source;
    }

    public final int getExtra() {
        return this.extra;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final void setExtra(final int extra) {
        this.extra = extra;
    }
}
