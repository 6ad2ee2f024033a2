package unnamed;

final class IconOverlay extends ActionButton {

    private final ImageScaleScreen screen;

    IconOverlay(ImageScaleScreen imageScaleScreen) {
        this.screen = imageScaleScreen;
    }

    /**
     * The icon depends on screen state: -100 uses b_14 and -101 uses a_37, and any other state
     * draws nothing. It is centred in the b_15 box, which is centred in the parent's width.
     */
    public final void a(Graphics2 fz1) {
        if (b_2() != null) {
            int a2x = h() + (b_2().j() - this.screen.b_15.a()) / 2;
            int a2y = i();
            Image2 icon = null;
            if (this.screen.a == -100) {
                icon = this.screen.b_14;
            } else {
                if (this.screen.a == -101) {
                    icon = this.screen.a_37;
                }
            }
            if (icon != null) {
                fz1.a(icon, a2x + (this.screen.b_15.a() - icon.a_7()) / 2, a2y + (this.screen.b_15.b() - icon.b_2()) / 2);
            }
        }
    }
}
