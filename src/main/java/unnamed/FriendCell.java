package unnamed;

/**
 * Tile of 60x60 for one post. An album post without an image draws as a text row with like and
 * comment counts; other posts draw as a thumbnail with the counts beside it.
 */
final class FriendCell extends ItemHolder implements CommandListener2 {

    Image2 guestIcon = null;
    private Image2 pointsIcon;
    private final CommentScreen friendEntry;

    final boolean isEmptySlot() {
        return CommentScreen.isAlbumPost(this.friendEntry) && CommentScreen.getImageUrl(this.friendEntry) == null;
    }

    /**
     * Returns false only for an album post that has no image URL; every other post returns true.
     */
    final boolean isHighlighted() {
        return CommentScreen.isAudioPost(this.friendEntry)
                ? true
                : (CommentScreen.isAlbumPost(this.friendEntry) && CommentScreen.getImageUrl(this.friendEntry) == null
                        ? (CommentScreen.isAlbumPost(this.friendEntry) && CommentScreen.getImageUrl(this.friendEntry) == null)
                        : true);
    }

    @Override
    public final void handleKey(int keycode) {
        // Down moves focus into the first comment when there are comments.
        if (keycode == -2 && CommentScreen.getCommentList(this.friendEntry).getModel().size() > 0) {
            CommentScreen.getCommentList(this.friendEntry).setSelectedIndex(0);
            CommentScreen.getCommentList(this.friendEntry).onDetach();
            CommentScreen.getCommentList(this.friendEntry).setBusy(true);
        } else {
            super.handleKey(keycode);
        }
    }

    public FriendCell(CommentScreen entry) {
        this.friendEntry = entry;
        setWidth(60);
        setHeight(60);
        this.guestIcon = IconRegistry.loadIcon("134");
        this.pointsIcon = IconRegistry.loadIcon("135");
        setFocusable(true);
        setCommandListener(this);
        getStyle().setAlign(0);
        getStyle().setBackground((Palette) null);
        setStyle(getStyle());
        setContentStyle(getStyle());
    }

    public final void onAction(CommandEvent event) {
        // An audio post whose URL ends in "amr" toggles: state -100 releases the audio, and any
        // other state downloads it.
        if (CommentScreen.isAudioPost(this.friendEntry) && CommentScreen.getImageUrl(this.friendEntry).endsWith("amr")) {
            if (CommentScreen.getAudioState(this.friendEntry) == -100) {
                this.friendEntry.releaseAudio();
            } else {
                this.friendEntry.downloadImage(CommentScreen.getImageUrl(this.friendEntry));
            }
        } else {
            this.friendEntry.downloadImage(CommentScreen.getImageUrl(this.friendEntry));
        }
    }

    @Override
    public final void onReset() {
        setSelected(true);
        onDetach();
        setEnabled(true);
    }

    @Override
    public final void paint(Graphics2 g) {
        boolean drawn = false;
        if (CommentScreen.isAlbumPost(this.friendEntry) && CommentScreen.getImageUrl(this.friendEntry) == null) {
            int y = getY();
            int x = getX();
            if (isFocused()) {
                g.setColor(0xAEC4E7);
                g.fillRect(0, getY(), AppSessionStore.screenWidth, getHeight());
            }
            if (CommentScreen.getDescriptionText(this.friendEntry) != null) {
                // setY gets y + 2 here, so the description line is offset by the cell's y.
                CommentScreen.getDescriptionText(this.friendEntry).setY(y + 2);
                CommentScreen.getDescriptionText(this.friendEntry).paint(g);
                y += CommentScreen.getDescriptionText(this.friendEntry).getHeight();
            }
            int xPos = AppSessionStore.screenWidth;
            g.setColor(0);
            g.setFont(IconRegistry.chatBubbleLeft);
            if (this.pointsIcon != null) {
                String comments = new StringBuffer().append("").append(CommentScreen.getCommentCount(this.friendEntry)).toString();
                // The counts are right-aligned: comments sit 10 pixels in from the screen edge,
                // and likes sit left of them with another 10-pixel gap.
                x = xPos - this.pointsIcon.getWidth() - 10 - IconRegistry.chatBubbleLeft.stringWidth(comments);
                g.drawImage(this.pointsIcon, x, y);
                g.drawString(comments, x + this.pointsIcon.getWidth() + 2, y);
            }
            if (this.guestIcon != null) {
                String likes = new StringBuffer().append("").append(CommentScreen.getLikeCount(this.friendEntry)).toString();
                xPos = x - (this.guestIcon.getWidth() + 10 + IconRegistry.chatBubbleLeft.stringWidth(likes));
                g.drawImage(this.guestIcon, xPos, y);
                g.drawString(likes, xPos + this.guestIcon.getWidth() + 2, y);
            }
        } else {
            Image2 icon = getIcon();
            if (icon == null) {
                icon = IconRegistry.loadIcon("128");
                drawn = false;
            } else {
                drawn = true;
            }
            // Centres the icon vertically in the fixed 60-pixel cell; icon 128 stands in when
            // there is none. Audio icons are shifted 5 pixels right.
            int yPos = getY() + (60 - icon.getHeight()) / 2;
            if (CommentScreen.isAudioPost(this.friendEntry)) {
                g.drawImage(icon, getX() + (getWidth() - icon.getWidth()) / 2 + 5, yPos);
            } else {
                g.drawImage(icon, getX() + (getWidth() - icon.getWidth()) / 2, yPos);
            }
            g.setColor(12500670);
            ViewRect rect = new ViewRect(getX() + (getWidth() - 60) / 2, getY(), 60, 59);
            if (drawn) {
                g.drawRect(getX() + (getWidth() - 60) / 2, getY(), 60, 59);
            }
            if (CommentScreen.isAudioPost(this.friendEntry)) {
                g.setColor(0);
                g.setFont(IconRegistry.chatBubbleLeft);
                g.drawString(CommentScreen.getDurationText(this.friendEntry), getX() + (getWidth() - g.getFont().stringWidth(CommentScreen.getDurationText(this.friendEntry))) / 2, getY() + (60 - g.getFont().getHeight()));
            }
            // The count column starts 5 pixels right of the centred 60-pixel frame.
            int textX = getX() + (getWidth() - 60) / 2 + 60 + 5;
            int fontHeight = IconRegistry.chatBubbleLeft.getHeight();
            // Centres two text lines vertically: with a 14-pixel font, the top is (60 - 28) / 2 =
            // 16.
            int textY = getY() + (60 - (fontHeight << 1)) / 2;
            g.setColor(0);
            g.setFont(IconRegistry.chatBubbleLeft);
            if (this.guestIcon != null) {
                g.drawImage(this.guestIcon, textX, textY);
                g.drawString(new StringBuffer().append("").append(CommentScreen.getLikeCount(this.friendEntry)).toString(), textX + this.guestIcon.getWidth() + 2, textY);
                textY += this.guestIcon.getHeight() + 2;
            }
            if (this.pointsIcon != null) {
                g.drawImage(this.pointsIcon, textX, textY);
                g.drawString(new StringBuffer().append("").append(CommentScreen.getCommentCount(this.friendEntry)).toString(), textX + this.pointsIcon.getWidth() + 2, textY);
            }
            if (CommentScreen.getDescriptionText(this.friendEntry) != null) {
                CommentScreen.getDescriptionText(this.friendEntry).setWidth(60);
                CommentScreen.getDescriptionText(this.friendEntry).paint(g);
            }
            if (isFocused()) {
                g.setColor(0x3988C1);
                g.drawRect(rect.getX(), rect.getY(), rect.getSize().getWidth(), rect.getSize().getHeight());
                g.drawRect(rect.getX() + 1, rect.getY() + 1, rect.getSize().getWidth() - 2, rect.getSize().getHeight() - 2);
            }
        }
    }

    @Override
    public final void onLayoutChanged() {
        Session.getInstance().post(new ViewTask(this));
    }
}
