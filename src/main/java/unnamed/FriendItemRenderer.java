/*
 * Renders the rows of a grouped list with one shared instance. getItemComponent picks a component
 * per element: a header label for a ListHeader, a placeholder for one reserved id, this widget for
 * any other GroupInfo, and the title bar for null. For a group it stores the avatar or a default
 * icon, the name and the status in fields that paint then draws, so each paint shows the row
 * configured last. Avatar loads report back through imageLoaded, which refreshes the content
 * component.
 */
package unnamed;

/**
 * List item renderer.
 */
public final class FriendItemRenderer extends Widget implements Listener, ViewDecorator {
	/**
	 * Item title.
	 */
    private String label;

    /**
     * Item detail text.
     */
    private String detail;

    /**
     * Icon of the row configured last; paint replaces a null icon with the default icon scaled to
     * 35x35.
     */
    private Bitmap icon;
	private Bitmap defaultIcon;

	private Placeholder placeholder;

	// calculated properties
	private Dimensions size;

    private LabelItem2 headerLabel;

	private TitleBar titleBar;

	private Component content;

    public final void setContent(Component content) {
		this.content = content;
	}

    public FriendItemRenderer() {
        titleBar = new TitleBar();
        content = null;
        defaultIcon = null;

        size =  new Dimensions(AppConfig2.screenWidth, 55);

        headerLabel = new LabelItem2("");

		placeholder = new Placeholder();

        // init title bar
        titleBar.getStyle().setAlpha(0xff);
        titleBar.getStyle().setBackgroundColor(7372177);

        // init item renderer
        size.setHeight(55);

        // Equal minimum and maximum give every row a fixed height of 55 pixels.
        setMinimumHeight(55);
        setMaximumHeight(55);

        defaultIcon = Icons.loadImage("144");
    }


    /**
     * Paints item.
     */
    public final void paint(Graphics2 g) {
        int x = getX() + 5;
        int y = getY();

        if (icon == null) {
            icon = defaultIcon.scale(35, 35);
        }

        // Centers the icon vertically; for example, a preferred height of 55 and a 35-pixel icon
        // put it 10 pixels below the row top.
        g.drawImage(icon, x, y + (getPreferredHeight() - icon.getHeight()) / 2);

        x += icon.getWidth() + 5;

        g.setColor(0xffffff);

		int liney;

        // Text block height is the large plus the small font height when there is a detail line,
        // otherwise only the large font height. It needs detail set by getItemComponent before the
        // first paint.
        if (!detail.equals("")) {
			liney = Icons.largeFont.getHeight() + Icons.smallFont.getHeight();
		} else {
			liney = Icons.largeFont.getHeight();
		}

        // center the text vertically
        liney = getY() + (getPreferredHeight() - liney) / 2;

        g.setFont(Icons.largeFont);

        // draw item
        if (label != null) {
            g.setFont(Icons.largeFont);
            g.drawString(label, x, liney);
            // Moves the baseline below the title so the detail line is drawn under it.
            liney += g.getFont().getHeight();
        }

        // draw detail
        if (!detail.equals("")) {
            g.setColor(0x959595);
            g.setFont(Icons.smallFont);
            g.drawString(detail, x, liney);
            g.getFont().getHeight();
        }
    }

    /**
	 * Returns item renderer visual component.
	 *
	 * @param host the list hosting the item.
	 * @param element the group or header descriptor.
	 * @param index the visual component index.
	 * @param selected true if item is selected.
	 * @return item renderer visual component.
	 */
    public final Component getItemComponent(ContentPanel host, Object element, int index, boolean selected) {
		// A null element yields the title bar, the same component that getFallbackComponent
		// returns.
		if (element != null) {
			if (element instanceof ListHeader) {
				ListHeader header = (ListHeader)element;
				headerLabel.setText(header.getTitle());
				headerLabel.active = header.isActive();

				return headerLabel;
			} else {
				GroupInfo groupInfo = (GroupInfo)element;

				// An element with id -113 is drawn by the placeholder instead of by this renderer.
				if (groupInfo.getId() == -113L) {
					return placeholder;
				} else {
					// load icon
					long id = GroupInfo.parseId(groupInfo.getId());

					if (AppConfig2.showAvatars) {
						String url = "";

						// Only ids listed in avatarIds get an avatar path; other ids keep an empty
						// URL.
						if (AppConfig2.avatarIds.contains(id)) {
							url = AppConfig2.avatarPath(id);
						}

						// check pending icon
						if (host.getState().isPending(index)) {
							// A pending row starts a load with this renderer as the callback and
							// then clears its pending mark so the load is not requested again.
							// Other rows only read the cache.
							icon = AppState.getInstance().loadImage(url, 35, 100, AppConfig2.avatarQuality, this);

							host.getState().setPending(index, false);
						} else {
							icon = AppState.getInstance().getCachedImage(url, 35, 100);
						}

						// A found image is rescaled to 35x35; a missing one falls back to the
						// default icon as loaded.
						if (icon != null) {
							icon = icon.scale(35, 35);
						} else {
							icon = defaultIcon;
						}
					} else {
						icon = defaultIcon;
					}

					label = groupInfo.getName();
					detail = groupInfo.getStatus();

					return this;
				}
			}
		}

		return titleBar;
	}

	/**
	 * Returns fallback component.
	 *
     * @return the fallback component.
	 */
    public final Component getFallbackComponent() {
        return titleBar;
    }

    /**
     * Called when an avatar load ends; a non-null image refreshes the component set through
     * setContent so its rows are rebuilt.
     */
    public final void imageLoaded(String url, Bitmap icon, int operation) {
		if (icon != null && content != null) {
			content.refresh();
        }
    }

    public final void imageStatusChanged(String url, int status) {
    }

}
