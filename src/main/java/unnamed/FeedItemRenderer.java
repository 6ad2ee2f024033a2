package unnamed;

/**
 * Draws one feed item: avatar, title, second line, body text, optional image, and a counter row at
 * the bottom right.
 */
public final class FeedItemRenderer extends SkinnedScreen {

    public FeedItemRenderer(Image2 image1, Image2 image2, Image2 image3, Image2 image4, Image2 image5,
            Image2 overlayImage) {
        super(image1, image2, image3, image4, image5);
        this.h = overlayImage;
    }
    private boolean multiplePhotos = false;
    private boolean imageBesideText = false;

    public final void a(Graphics2 g) {
        int v_x_ord = h();
        // Content starts 5 px below the item top, and each text line advances by the font height.
        int v_y_ord = i() + 5; // optional vertical padding
        if (a == null) {
            return;
        }

        int v_curr_x_ord = v_x_ord;
        int v_curr_y_ord = v_y_ord;
        int v_avatar_width = 0;

        // if the avatar is already loaded
        if (a_14 != null) {
            g.a(a_14, v_curr_x_ord, v_curr_y_ord);
            v_curr_x_ord += a_14.a_7() + 2;
        }

        g.a(Resources.a_2);
        g.a(0x3988C1);

        // An optional second icon follows the avatar, chosen by e_3. The title then shifts right
        // by that icon's width plus 2.
        if (a_16) {
            Image2 itemImage = e_3 ? e : f;
            g.a(itemImage, v_curr_x_ord, v_curr_y_ord);
            v_avatar_width = itemImage.a_7() + 2;
        }

        g.a(a.c_2(), v_curr_x_ord + v_avatar_width, v_curr_y_ord);
        v_curr_y_ord += g.a_2().a();

        g.a(0);

        g.a(Resources.b);
        g.a(a.i(), v_curr_x_ord, v_curr_y_ord);

        v_curr_x_ord = h();
        v_curr_y_ord = v_curr_y_ord + g.a_2().a() + 2;

        // Items of any type other than 1 fall back to picture g when no image is set.
        if (b_9 == null) {
            if (a.a_8() != 1) {
                b_9 = this.g;
            }
        }

        int contentBottom;

        if (!imageBesideText) {
            int v_url_x_ord = v_curr_x_ord, v_url_y_ord = v_curr_y_ord;

            a_15 = a.a_10();

            FileUtil.a(g, v_url_x_ord,
                    v_url_y_ord, a_15, true);

            contentBottom = v_curr_y_ord + a_15.c();

            // When the body has no lines, 5 px of gap is added before the image.
            if (a_15.a_3().size() <= 0) {
                contentBottom += 5;
            }

            if (b_9 != null) {
                contentBottom += 5;
                g.a(b_9, v_curr_x_ord, contentBottom);
                // marks an item holding several photos
                if (multiplePhotos && b_9 != this.g) {
                    // The overlay sits at the image's top and bottom edges. With a 75 px image and
                    // a 10 px overlay the second copy lands 65 px down.
                    g.a(h, v_curr_x_ord, contentBottom);
                    g.a(h, v_curr_x_ord, contentBottom + (b_9.b_2() - h.b_2()));
                }
                contentBottom += b_9.b_2();
            }
        } else {

            if (b_9 != null) {
                g.a(b_9, v_curr_x_ord, v_curr_y_ord);
                v_curr_x_ord += b_9.a_7() + 5;
            }

            int v_url_x_ord = v_curr_x_ord, v_url_y_ord = v_curr_y_ord;


            a_15 = a.a_10();

            FileUtil.a(g, v_url_x_ord,
                    v_url_y_ord, a_15, true);

            if (b_9 != null) {
                // Beside the image, the bottom is the taller of text and image measured from the
                // padded top.
                contentBottom = v_y_ord + Math.max(a_15.c(), b_9.b_2());
            } else {
                contentBottom = v_y_ord + a_15.c();
            }

        }
        g.a(Resources.b);
        g.a(0);
        // counters are drawn right-aligned at the bottom of the item
        if (d != null && this.c != null) {
            // The row's top is the item bottom minus the taller of icon and font height, minus 2.
            int counterY = i() + (k_2() - Math.max(c.b_2(), g.a_2().a())) - 2;
            String status = String.valueOf(a.d_2());
            String views = String.valueOf(a.e_2());
            // Total width of icon, status, icon and views, each followed by 5 px, so the row ends
            // at the right edge h() + j().
            int content_offset = c.a_7() + 5
                    + g.a_2().a_2(status) + 5
                    + d.a_7() + 5
                    + g.a_2().a_2(views) + 5;
            int counterX = h() + j() - content_offset;
            g.a(c, counterX, counterY);
            counterX += c.a_7() + 5;
            g.a(status, counterX, counterY);
            counterX += g.a_2().a_2(status) + 5;
            g.a(d, counterX, counterY);
            g.a(views, counterX + (d.a_7() + 5), counterY);
        }
    }

    /**
     * Binds an item, loads its images and sets its height. Type 28 is 40 + first body line + 2 +
     * 75 + 2 + Resources.b_2 + 2. Type 1 is 40 + Resources.b_2 + 2 plus the body height, or
     * max(body, 75) + 2 when b_3() is 8.
     */
    public final void a(ContentItem item, ListView xv, int i) {
        this.a = item;
        if (this.a != null) {
            long userId = this.a.b();
            a(item, xv, userId);

            imageBesideText = false;
            a_15 = null;


            String avatarUrl = this.a.a_6();
            if (AppData.a_2(userId)) {
                avatarUrl = AppData.a_3(userId);
            }



            // A placeholder avatar is assigned first and then replaced by the loader's result.
            a_14 = Resources.a_2("8").a_2(35, 35);


            // Flagged rows start loads with callbacks and then clear the flag; later binds of the
            // row only read from the cache.
            if (xv.a_20().a(i)) {
                a_14 = ImageLoader.a().a(avatarUrl, 35, 100, AppData.f_2, a_17);
                if (this.a.a_8() == 28) {
                    b_9 = ImageLoader.a().a(this.a.h(), 75, 100, AppData.f_2, a_18);
                }
                xv.a_20().a(i, false);
            } else {
                a_14 = ImageLoader.a().a_3(avatarUrl, 35, 100);
                b_9 = ImageLoader.a().a_3(this.a.h(), 75, 100);
            }
            int h = 0;
            if (this.a.a_8() == 28) {

                multiplePhotos = a.a_7() != null && a.a_7().size() > 1;
                h = 40 + a.a_10().b_2() + 2 + 75 + 2 + Resources.b_2 + 2;
            } else if (this.a.a_8() == 1) {
                b_9 = null;
                multiplePhotos = false;
                h = 40 + Resources.b_2 + 2;
                if (this.a.b_3() == 8) {
                    imageBesideText = true;
                    h += Math.max(this.a.a_10().c(), 75) + 2;
                    String imageUrl = this.a.d();
                    b_9 = ImageLoader.a().a(imageUrl, 75, 100, AppData.f_2, a_18);
                } else {
                    h += this.a.a_10().c();
                }

            }
            // Both height setters get the same computed value.
            this.f(h);
            this.h(h);
        }

    }
}
