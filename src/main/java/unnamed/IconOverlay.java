package unnamed;

final class IconOverlay extends ActionButton {

    private final ImageScaleScreen screen;

    IconOverlay(ImageScaleScreen imageScaleScreen) {
        this.screen = imageScaleScreen;
    }

    /**
     * The icon depends on screen state: -100 uses icon100 and -101 uses icon101, and any other
     * state draws nothing. It is centred in the thumbSize box, centred in the parent's width.
     */
    public final void paint(Graphics2 fz1) {
        if (getParent() != null) {
            int a2x = getX() + (getParent().getWidth() - this.screen.thumbSize.getWidth()) / 2;
            int a2y = getY();
            Image2 icon = null;
            if (this.screen.mainState == -100) {
                icon = this.screen.icon100;
            } else {
                if (this.screen.mainState == -101) {
                    icon = this.screen.icon101;
                }
            }
            if (icon != null) {
                fz1.drawImage(icon, a2x + (this.screen.thumbSize.getWidth() - icon.getWidth()) / 2, a2y + (this.screen.thumbSize.getHeight() - icon.getHeight()) / 2);
            }
        }
    }
}
