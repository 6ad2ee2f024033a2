package unnamed;

/**
 * Renders one conversation row. configure returns this same object, so each call overwrites the
 * fields that paint then reads for that row.
 */
public final class MessageCell extends CropBase implements ItemCallback2, Clickable {
    private Component parent = null;
    private Item background = null;
    private Image2 avatar = null;
    private Image2 badge = null;
    private String badgeText = "";
    private int badgeCount = 0;
    private String subtitle = "";
    private Channel statusLine = null;
    private String footerText = "";
    private boolean selected = false;
    private int statusType = -1;
    private Image2 checkmark = null;
    private Image2 badgeBackground = null;
    private Image2 defaultAvatar = null;
    private final String unknownLabel = StringResources.get(76);
    private final String groupPrefix = StringResources.get(348);
    private final String overflowText = StringResources.get(160);
    private final String labelPrefix = StringResources.get(440);
    private int checkWidth = 0;
    private int checkPadding = 0;
    private boolean showCheck = false;
    /**
     * Row height is fixed at 65. getMinHeight and getMaxHeight both return it, so rows never grow
     * with their content.
     */
    private Size cellSize = new Size(AppData.displayWidth, 65);
    /**
     * Subtitles are keyed by entry id. A stored subtitle is reused for that id until clearCache
     * runs, so a later rename only shows after clearing.
     */
    private LongHashMap labelCache = new LongHashMap();
    private boolean isBuddy;

    public final void setParent(Component parent) {
        this.parent = parent;
    }

    public MessageCell() {
        this.setSize(this.cellSize);
        this.background = new Item();
        this.background.getStyle().setAlpha(255);
        this.background.getStyle().setColor(13358824);
        this.badgeBackground = Resources.loadImage("46");
        this.checkmark = Resources.loadImage("156");
        // The width of status icon "141" (status type 4) is reserved from the status line width in
        // configure.
        this.checkWidth = Resources.getImage("141").getWidth();
        this.defaultAvatar = Resources.loadImage("144");
        // If there is no checkmark image, checkPadding stays 0 and no room is reserved for the
        // check.
        if(this.checkmark != null) {
            this.checkPadding = this.checkmark.getWidth();
        }

    }

    public final Size getCellSize() {
        return this.cellSize;
    }

    public final int getMinHeight() {
        return this.cellSize.getHeight();
    }

    public final int getMaxHeight() {
        return this.cellSize.getHeight();
    }

    public final void paint(Graphics2 graphics) {
        int x = this.getX() + 8;
        int y = this.getY();
        // Fallback so paint never draws a null avatar. Buddies get the default avatar, everyone
        // else a 35x35 scale of image "8".
        if(this.avatar == null) {
            if(this.isBuddy) {
                this.avatar = this.defaultAvatar;
            } else {
                this.avatar = Resources.getImage("8").scale(35, 35);
            }
        }

        Image2 avatarImage = this.avatar;
        // Centred vertically in the row. With height 65 and a 35 px avatar, the top is y + 15.
        graphics.drawImage(avatarImage, x, y + (this.cellSize.getHeight() - this.avatar.getHeight()) / 2);
        if(this.badge != null) {
            int badgeWidth = this.badge.getWidth();
            String text = this.badgeText;
            // The avatar starts at getX() + 8, so the badge sits 13 px inside the avatar's right
            // edge, overlapping its top-right corner.
            int badgeX = this.getX() + this.avatar.getWidth() - 5;
            int badgeY = y + 5;
            graphics.drawImage(this.badge, badgeX, badgeY);
            if(text != null && !"".equals(text)) {
                graphics.setFont(Resources.defaultFont);
                graphics.setColor(16777215);
                // Centres the count both ways inside the badge image.
                graphics.drawString(text, badgeX + (badgeWidth - graphics.getFont().stringWidth(text)) / 2,
                        badgeY + (this.badge.getHeight() - graphics.getFont().getHeight()) / 2);
            }
        }

        // The text column starts 56 px from the cell's left (8 + 48), past the 35 px avatar.
        x += 48;
        y += 4;
        int checkOffset = 0;
        if(this.showCheck && this.checkmark != null) {
            graphics.drawImage(this.checkmark, x, y + (graphics.getFont().getHeight() - this.checkmark.getHeight()) / 2);
            // Only the subtitle shifts right for the check. The status line below subtracts
            // checkOffset again so it starts at the unshifted column.
            checkOffset = this.checkPadding + 2;
            x += checkOffset;
        }

        if(this.subtitle != null && !this.subtitle.equals("")) {
            graphics.setFont(Resources.subtitleFont);
            graphics.setColor(0);
            graphics.drawString(this.subtitle, x, y);
        }

        int statusX = x - checkOffset;
        int statusY = y + Resources.lineSpacing;
        // Type 0 draws no icon; configure forces 0 for chat id -9900. Types 2 and 5 share one
        // icon, and unknown types draw none.
        if(this.statusType != 0) {
            Image2 statusIcon = null;
            switch(this.statusType) {
                case 1:
                    statusIcon = Resources.getImage("6");
                    break;
                case 2:
                case 5:
                    statusIcon = Resources.getImage("30");
                    break;
                case 3:
                    statusIcon = Resources.getImage("140");
                    break;
                case 4:
                    statusIcon = Resources.getImage("141");
                    break;
                default:
                    break;
            }

            if(statusIcon != null) {
                // statusY moves down only when an icon was drawn, so the status text stays level
                // with the icon.
                statusY += 2;
                graphics.drawImage(statusIcon, statusX, statusY + 2 + (graphics.getFont().getHeight() - statusIcon.getHeight()) / 2);
                statusX += statusIcon.getWidth() + 2;
            }
        }

        if(this.statusLine != null) {
            ByteCodec.drawChannel(graphics, statusX, statusY + 2, this.statusLine, false);
        }

        if(this.selected) {
            graphics.setColor(9803157);
        } else {
            graphics.setColor(0);
        }

        graphics.setFont(Resources.labelFont);
        // The footer is drawn right-aligned with an 8 px margin, 2 px above the row bottom.
        // unknownLabel is drawn instead only when the row is selected or the footer is null.
        if(this.footerText != null && !this.selected) {
            graphics.setColor(10066329);
            String text = this.footerText;
            int textX = this.getRight() - graphics.getFont().stringWidth(this.footerText) - 8;
            int top = this.getY();
            graphics.drawString(text, textX, top + this.cellSize.getHeight() - graphics.getFont().getHeight() - 2);
            return;
        }

        graphics.setColor(15679602);
        String text = this.unknownLabel;
        int textX = this.getRight() - graphics.getFont().stringWidth(this.unknownLabel) - 8;
        int top = this.getY();
        graphics.drawString(text, textX, top + this.cellSize.getHeight() - graphics.getFont().getHeight() - 2);
    }

    public final void clearCache() {
        if(this.labelCache != null) {
            this.labelCache.clear();
        }

    }

    /**
     * A value that is not a ContactEntry leaves every field as the previous row set it.
     */
    public final Component getItemView(ListView list, Object value, int index, boolean isSelected, boolean hasFocus) {
        if(value != null && value instanceof ContactEntry) {
            ContactEntry entry = (ContactEntry) value;
            long id = entry.getId();
            boolean inRange = MediaEntry.isLocalId(id);
            this.isBuddy = GroupInfo.isRemoteId(id);
            this.selected = entry.isSelected();
            this.statusType = entry.getType();
            this.showCheck = FriendRegistry.getInstance().isFriend(id);
            int statusWidth = UiLayout.dialogWidth;
            // Rows with chat id -9900 get no status icon and keep the full dialog width. All other
            // rows give up checkWidth + 5 for the icon.
            if(entry.getChatId() == -9900L) {
                this.statusType = 0;
            } else {
                // Ids inside the MediaEntry range show type 3 as type 4, which selects image
                // "141".
                if(this.statusType == 3 && inRange) {
                    this.statusType = 4;
                }

                statusWidth -= this.checkWidth + 5;
            }

            // On a cache hit the whole naming block is skipped, and the stored subtitle, already
            // trimmed and cut, is reused.
            Object cached = this.labelCache.get(id);
            String label = cached != null ? cached.toString() : "";
            if(label != null && !"".equals(label)) {
                this.subtitle = label;
            } else {
                // Name order: in-range ids use groupPrefix plus the group name or the display
                // name. Buddies use labelPrefix + ": " plus the group name, then the account
                // conversation name, then the display name. Others use the group name or the
                // display name.
                String groupName = GroupManager.getInstance().getGroupName(id);
                if(inRange) {
                    if(!"".equals(groupName)) {
                        this.subtitle = new StringBuffer().append(this.groupPrefix).append(groupName).toString();
                    } else {
                        this.subtitle = new StringBuffer().append(this.groupPrefix).append(entry.getDisplayName()).toString();
                    }
                } else if(this.isBuddy) {
                    this.subtitle = new StringBuffer().append(this.labelPrefix).append(": ").append(entry.getDisplayName()).toString();
                    LongHashMap accounts = AppData.getAccountMessages();
                    if(!"".equals(groupName)) {
                        this.subtitle = new StringBuffer().append(this.labelPrefix).append(": ").append(groupName).toString();
                    } else if(accounts != null && accounts.containsKey(id)) {
                        GroupInfo conversation = (GroupInfo) accounts.get(id);
                        this.subtitle = new StringBuffer().append(this.labelPrefix).append(": ").append(conversation.getName()).toString();
                    } else {
                        this.subtitle = new StringBuffer().append(this.labelPrefix).append(": ").append(entry.getDisplayName()).toString();
                    }
                } else if(!"".equals(groupName)) {
                    this.subtitle = groupName;
                } else {
                    this.subtitle = entry.getDisplayName();
                }

                // Trimmed before measuring, so surrounding whitespace does not count toward the
                // width.
                this.subtitle = this.subtitle.trim();
                int maxWidth = UiLayout.dialogWidth;
                if(this.showCheck) {
                    // A shown check takes its width plus 20 px from both the subtitle and status
                    // widths.
                    maxWidth -= this.checkPadding + 20;
                    statusWidth -= this.checkPadding + 20;
                }

                if(Resources.subtitleFont.stringWidth(this.subtitle) > maxWidth) {
                    // Wrapped to at most one line, and only that first line is kept.
                    this.subtitle = Channel.wrapLines(this.subtitle, maxWidth, 1, Resources.subtitleFont, true)[0];
                }

                this.labelCache.put(id, this.subtitle);
            }

            this.statusLine = entry.buildStatusLine(entry.getStatusCode(), statusWidth);
            this.footerText = entry.getFooterText();
            // Only ids -3 and -2, or any row while autoScroll is on, go through ImageLoader. Other
            // rows get a placeholder avatar directly.
            if(id != -3L && id != -2L && !AppData.autoScroll) {
                if(!this.isBuddy && !inRange) {
                    this.avatar = Resources.getImage("8").scale(35, 35);
                } else {
                    this.avatar = this.defaultAvatar;
                }
            } else {
                long avatarId = id;
                // Buddies look up the avatar URL by server id, falling back to the URL stored for
                // the raw id.
                if(this.isBuddy) {
                    avatarId = GroupInfo.toServerId(id);
                }

                String url;
                if(AppData.hasAvatarUrl(avatarId)) {
                    url = AppData.getAvatarUrlRaw(avatarId);
                } else {
                    url = AppData.getAvatarUrlRaw(id);
                }

                // The per-index flag triggers one loadUrl with this cell as callback and is then
                // cleared. Later configures of that row only read the cache.
                if(list.getModel().isChecked(index)) {
                    this.avatar = ImageLoader.getInstance().loadUrl(url, 35, 100, AppData.cacheFileDir, this);
                    list.getModel().setChecked(index, false);
                } else {
                    this.avatar = ImageLoader.getInstance().getCachedImageByUrl(url, 35, 100);
                }

                // Whatever size comes back is rescaled to 35x35.
                if(this.avatar != null) {
                    this.avatar = this.avatar.scale(35, 35);
                } else if(!this.isBuddy && !inRange) {
                    this.avatar = Resources.getImage("8").scale(35, 35);
                } else {
                    this.avatar = this.defaultAvatar;
                }
            }

            int unread = entry.getUnreadCount();
            if(unread <= 0) {
                this.badgeText = "";
                this.badge = null;
            } else {
                this.badge = this.badgeBackground;
                // Counts above 5 show overflowText, 1 to 5 show the digit, and zero or negative
                // hides the badge.
                if(unread > 5) {
                    this.badgeText = this.overflowText;
                } else {
                    this.badgeText = String.valueOf(unread);
                }
            }
        }

        return this;
    }

    public final Component getFocusedItem() {
        return this.background;
    }

    /**
     * Called back by ImageLoader from loadUrl. It repaints only when an image arrived and a parent
     * was set through setParent.
     */
    public final void onItemSelected(String url, Image2 image, int id) {
        if(image != null && this.parent != null) {
            this.parent.repaint();
        }

    }

    public final void onItemChanged(String url, int id) {
    }
}
