package unnamed;

final class CenteredIconItem extends LabelItem {

    CenteredIconItem(ImageScaleScreen imageSource) {
    }

    /**
     * Draws a white box 10 px larger than the icon (5 px per side), centred under it. The box is
     * skipped for the "8" placeholder.
     */
    public final void a(Graphics2 g) {

        if (this.b_9() != null && !this.b_9().equals(Resources.a_2("8"))) {
            int l = this.b_9().a_7() + 10;
            int p = this.b_9().b_2() + 10;

            // fill pane with white
            g.a(0xffffff);
            g.d(
                    h() + (j() - l) / 2,
                    i() + (k_2() - p) / 2,
                    l,
                    p);
        }
        super.a(g);
    }
}
