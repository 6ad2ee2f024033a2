/*
 * Paints one menu row: a background, an optional icon, a wrapped text block and, when checked, an
 * indicator image on the right. The text is a Channel built by setLabel in the plain font or by
 * setDescription in the bold font, wrapped to display width minus 20. Once it is set, its height
 * plus 10 drives both getHeight and getPreferredHeight. The row is never focusable, and its
 * focused style is its normal style.
 */
package unnamed;

public final class MenuItem2 extends Item {
    boolean checked;
    private Channel labelView;
    private Image2 icon;
    private Image2 arrowIcon;

    public MenuItem2(String label) {
        // The label is stored with two leading spaces. The indicator image is loaded in both
        // constructors whether or not the row is ever checked.
        super("  " + label);
        this.checked = false;
        this.arrowIcon = null;
        this.icon = null;
        this.setStyle(ListView.STYLE_PLAIN);
        this.arrowIcon = Resources.getImage("133");
        this.getStyle().setAlpha(0);
        this.getStyle().setPadding(0, 0, 0, 0);
        this.setFocusable(false);
        this.setFocusedStyle(this.getStyle());
    }

    public MenuItem2() {
        this.checked = false;
        this.arrowIcon = null;
        this.icon = null;
        this.arrowIcon = Resources.getImage("133");
        this.getStyle().setAlpha(0);
        this.getStyle().setPadding(0, 0, 0, 0);
        this.setFocusable(false);
        this.setFocusedStyle(this.getStyle());
    }

    public final void paint(Graphics2 g) {
        // Content starts 2 pixels in from the left. An icon moves the text right by the icon's
        // width plus 2.
        int x = this.getX() + 2;
        // Only the plain style fills the full display width and switches to the bold font. Other
        // styles paint over whatever is behind the row.
        if (this.getStyle() != null && this.getStyle().equals(ListView.STYLE_PLAIN)) {
            g.setColor(15395562);
            g.fillRect(0, this.getY(), AppData.displayWidth, this.getHeight());
            g.setFont(Resources.fontBold);
            g.setColor(8421504);
        }

        if (this.icon != null) {
            g.drawImage(this.icon, x, this.getY() + (this.getHeight() - this.icon.getHeight()) / 2);
            x += this.icon.getWidth() + 2;
        }

        if (this.labelView != null) {
            ByteCodec.drawChannel(g, x, this.getY() + (this.getHeight() - this.labelView.getHeight()) / 2, this.labelView, false);
        }

        if (this.checked && this.arrowIcon != null) {
            // The indicator sits 5 pixels in from the right edge and is centred vertically.
            g.drawImage(this.arrowIcon, this.getX() + (this.getWidth() - this.arrowIcon.getWidth()) - 5, this.getY() + (this.getHeight() - this.arrowIcon.getHeight()) / 2);
        }

    }

    public final int getHeight() {
        return this.labelView != null ? this.labelView.getHeight() + 10 : super.getHeight();
    }

    public final int getPreferredHeight() {
        return this.labelView != null ? this.labelView.getHeight() + 10 : super.getPreferredHeight();
    }

    public final void setLabel(String text) {
        // A null text keeps the previous Channel and its heights, but the row is still
        // invalidated.
        if (text != null) {
            this.labelView = new Channel(text, AppData.displayWidth - 20, false, -1, Resources.fontPlain, 0);
            int height = this.labelView.getHeight() + 10;
            this.setMinHeight(height);
            this.setPreferredHeight(height);
        }

        this.invalidate();
    }

    public final void setDescription(String text) {
        if (text != null) {
            this.labelView = new Channel(text, AppData.displayWidth - 20, false, -1, Resources.fontBold, 0);
            int height = this.labelView.getHeight() + 10;
            this.setMinHeight(height);
            this.setPreferredHeight(height);
        }

        this.invalidate();
    }

    public final void setIcon(Image2 image) {
        this.icon = image;
    }
}
