/*
 * Renders list rows for a ListView. getItemView reuses this single instance for every row, filling
 * its text, icons and flags from the row's data, and paint then draws from those fields. Row data
 * is shown through the subtitle item, a thread id of -113 through the placeholder screen, and
 * other data through this component. The constructor picks the layout: the byte one gives a
 * single-line row, the char one sets editMode with a taller row and a leading icon, and the
 * no-argument one sets plainMode with a fallback avatar.
 */
package unnamed;

public final class MessageItem extends CropBase implements ItemCallback2, Clickable {
    private Image2 arrowIcon;
    /**
     * Width follows the display, and height is 55 unless a constructor changes it.
     */
    private Size bounds = new Size(AppData.displayWidth, 55);
    private MenuItem2 subtitle = new MenuItem2("");
    private Image2 icon;
    private Image2 checkIcon;
    private String text;
    private String label;
    private Image2 leadingIcon;
    private boolean editMode;
    private Image2 trailingIcon;
    private TextScreen placeholder;
    private Component listener = null;
    /**
     * Highlight item returned for null data and by getFocusedItem; its style is set in
     * initComponents.
     */
    private Item item = new Item();
    private boolean showArrow = false;
    private boolean useTextId;
    private Image2 fallbackIcon;
    private boolean focused = false;
    private boolean highlighted = false;
    private boolean plainMode;

    public void setUseTextId(boolean v) {
        useTextId = v;
    }

    public void setListener(Component c) {
        listener = c;
    }

    private void initComponents() {
        placeholder = new TextScreen();
        item.getStyle().setAlpha(0xFF);
        item.getStyle().setBackground(0xCBD6E8);
        arrowIcon = Resources.loadImage("156");
    }

    public MessageItem(byte unused) {
        Resources.smallFont.stringWidth("\"\"");
        editMode = false;
        useTextId = false;
        fallbackIcon = null;
        plainMode = false;
        initComponents();
        layout(55);
        checkIcon = Resources.loadImage("47");
    }

    private void layout(int h) {
        setMinHeight(h);
        setPreferredHeight(h);
    }

    public MessageItem(char unused) {
        Resources.smallFont.stringWidth("\"\"");
        editMode = false;
        useTextId = false;
        fallbackIcon = null;
        plainMode = false;
        editMode = true;
        subtitle.setLabel((String) null);
        label = "";
        initComponents();
        useTextId = false;
        // Example: with a 20-pixel font, the edit row is 55 + 20 + 5 = 80 pixels tall.
        int h = 55 + Resources.font.getHeight() + 5;
        bounds.setHeight(h);
        layout(h);
        leadingIcon = Resources.loadImage("170");
    }
    
    public MessageItem() {
        Resources.smallFont.stringWidth("\"\"");
        editMode = false;
        useTextId = false;
        fallbackIcon = null;
        plainMode = false;
        plainMode = true;
        initComponents();
        int bh = 55;
        bounds.setHeight(bh);
        layout(bh);
        fallbackIcon = Resources.loadImage("144");
    }

    public Size getBounds() {
        return bounds;
    }

    public int getHeight() {
        return bounds.getHeight();
    }

    public int getContentHeight() {
        return bounds.getHeight();
    }

    public void paint(Graphics2 g) {
        int x = getX() + 5;
        int y = getY();
        Image2 img;

        img = icon;
        if (img == null) {
            // The icon is built here if getItemView never set one. It is centered vertically, so a
            // 35-pixel icon in a 55-pixel row sits 10 pixels down, and the following content
            // starts 5 pixels after it.
            img = icon = Resources.loadIcon("8").scale(35, 35);
        }
        g.drawImage(img, x, y + (bounds.getHeight() - icon.getHeight()) / 2);
        x += icon.getWidth() + 5;

        g.setColor(0x000000);
        g.setFont(Resources.font);

        // The byte and no-argument constructors both leave editMode false, so both draw here:
        // icon, optional arrow and text on one line, with a trailing icon at the right edge.
        if (!editMode) {
            img = arrowIcon;
            
            if (showArrow) {
                if (img != null) {
                    g.drawImage(img, x, y + (bounds.getHeight() - arrowIcon.getHeight()) / 2);
                    x += arrowIcon.getWidth() + 2;
                }
            }
           
            int textY = y + (bounds.getHeight() - g.getFont().getHeight()) / 2;
            if (text != null) {
                g.setFont(Resources.font);
                g.drawString(text, x, textY);
            }

            if (trailingIcon != null) {
                // The trailing icon is right-aligned to the component width. When the arrow is
                // shown, it is drawn again 10 pixels left of the trailing icon.
                int ix = getX() + (getWidth() - trailingIcon.getWidth());
                img = trailingIcon;
                int iy = y + (bounds.getHeight() - img.getHeight()) / 2;
                g.drawImage(trailingIcon, ix, iy);
                x = ix - 10;
                
                if (showArrow && arrowIcon != null) {
                    g.drawImage(arrowIcon, x,  y + (bounds.getHeight() - arrowIcon.getHeight()) / 2);
                }
            }
        } else if (!plainMode) {
           int totalTextHeight;
            // Centers the text block. With a label it counts the font once and the small font
            // twice: 20 + 15 + 15 = 50 in an 80-pixel row gives a 15-pixel offset.
            if (!label.equals("")) {
                totalTextHeight = (Resources.font.getHeight()
                        + Resources.smallFont.getHeight()
                        + Resources.smallFont.getHeight());
            } else {
                totalTextHeight = (Resources.font.getHeight()
                        + 5 + Resources.smallFont.getHeight());
            }

            y += (bounds.getHeight() - totalTextHeight) / 2;
            int startX = 0;
            // Text shifts right past the leading icon, and x -= startX below moves the label back
            // to the icon's left edge.
            if (leadingIcon != null) {
                g.drawImage(leadingIcon,x,
                        y + (g.getFont().getHeight() - leadingIcon.getHeight()) / 2);
                startX += leadingIcon.getWidth() + 2;
                x += startX;
            }

            if (text != null) {
                g.setFont(Resources.font);
                g.drawString(text,  x, y);
                y += g.getFont().getHeight();
            }

            x -= startX;
            if (!label.equals("")) {
                g.setColor(0x333333);
                g.setFont(Resources.smallFont);
                g.drawString(label, x, y);
                y += g.getFont().getHeight();
            }
        } else if (plainMode) {
            int totalTextHeight;
            if (!label.equals("")) {
                totalTextHeight = Resources.font.getHeight()
                        + Resources.smallFont.getHeight();
            } else {
                totalTextHeight = Resources.font.getHeight();
            }

            y += (bounds.getHeight() - totalTextHeight) / 2;
            g.setFont(Resources.font);
            if (text != null) {
                g.setFont(Resources.font);
                g.drawString(text, x, y);
                y += g.getFont().getHeight();
            }

            if (!label.equals("")) {
                g.setColor(0x333333);
                g.setFont(Resources.smallFont);
                g.drawString(label, x, y);
                y += g.getFont().getHeight();
            }
        }
    }

    public Component getItemView(ListView view, Object data, int index, boolean hasFocus, boolean noAutoScroll) {
        // Null data yields the highlight item, not this component.
        if (data == null) {
            return item;
        }

        if (data instanceof Row) {
            // In plainMode a Row clears focused, so getFocusedItem returns null afterwards.
            if (plainMode) {
                focused = false;
            }
            
            Row sub = (Row) data;
            subtitle.setDescription(sub.getName());
            subtitle.checked = sub.isChanged();
            return subtitle;
        } else {
            
            long id = ((ChatThread) data).getId();
            // Id -113 gets the placeholder screen and skips all text and icon setup.
            if (id == -113) {
                return placeholder;
            }

            if (plainMode) {
                // Plain rows look up avatars by the id returned from GroupInfo.toServerId.
                id = GroupInfo.toServerId(id);
            }
            
            if (!editMode) {
                if (!plainMode) {
                    focused = true;
                    
                    ChatThread di = (ChatThread) data;
                    String g = GroupManager.getInstance().getGroupName(di.getId());
                    text = (!g.equals("")) ? g : di.getDisplayName();

                    // Text room starts at the display width minus the 35-pixel icon and 10 pixels.
                    // For example, a 240-pixel display gives 195, a 16-pixel check icon leaves
                    // 174, and a 12-pixel arrow leaves 142.
                    int avail = AppData.displayWidth - 35 - 10;
                    if (!view.hasScrollbar()) {
                        trailingIcon = di.isGroupChat() ? checkIcon : null;
                        if (trailingIcon != null) {
                            avail -= trailingIcon.getWidth() + 5;
                        }
                    } else {
                        trailingIcon = null;
                        avail -= view.getScrollbarWidth() + 5;
                    }

                    showArrow = FriendRegistry.getInstance().isFriend(di.getId());
                    if (showArrow && arrowIcon != null) {
                        avail -= arrowIcon.getWidth() + 20;
                    }

                    if (Resources.font.stringWidth(text) > avail) {
                        // Text wider than that room is cut to its first wrapped line.
                        String[] lines = Channel.wrap(text, avail, 1, Resources.font, true);
                        if (lines != null && lines.length > 0) {
                            text = lines[0];
                        }
                    }
                } else if (plainMode) {
                    focused = true;
                    GroupInfo ci = (GroupInfo) data;
                    text = ci.getPreview();
                    label = "";
                }
            }

            // Images are fetched only when autoScroll is on and noAutoScroll is false; otherwise
            // the default or fallback icon is used.
            if (AppData.autoScroll && !noAutoScroll) {
                long sid = id;
                String url = "";
                if (!useTextId) {
                    if (AppData.hasAvatarUrl(sid)) {
                        url = AppData.getAvatarUrlRaw(sid);
                    }
                } else {
                    url = AppData.getBannerUrl(sid);
                }

                // A checked model row triggers a load with this component as callback and is then
                // unchecked, so later passes for that index only read the cache.
                if (view.getModel().isChecked(index)) {
                    icon = ImageLoader.getInstance().loadUrl(url, 35, 100, AppData.cacheFileDir, this);
                    view.getModel().setChecked(index, false);
                } else {
                    icon = ImageLoader.getInstance().getCachedImageByUrl(url, 35, 100);
                }

                // Fetched images are scaled to 35 by 35. With no image, non-plain rows get icon
                // "8" and plain rows get the fallback icon.
                if (icon != null) {
                    icon = icon.scale(35, 35);
                } else if (!plainMode) {
                    icon = Resources.loadIcon("8").scale(35, 35);
                } else if (plainMode) {
                    icon = fallbackIcon;
                }
            } else if (!plainMode) {
                icon = Resources.loadIcon("8").scale(35, 35);
            } else if (plainMode) {
                icon = fallbackIcon;
            }
            return this;
        }
    }

    public Component getFocusedItem() {
        // Returns the highlight item only when the last getItemView call marked this row focused.
        if (!focused) {
            return null;
        }
        return item;
    }


    public void onItemSelected(String uid, Image2 image, int flags) {
        // Only a delivered image makes the listener component repaint.
        if (image != null && listener != null) {
            listener.repaint();
        }
    }

    public void onItemChanged(String uid, int flags) {
	}
    
}
