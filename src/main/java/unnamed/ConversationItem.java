package unnamed;

/**
 * One instance renders every row. updateItem overwrites its fields and returns the component to
 * draw. Rows are a fixed 55 pixels high.
 */
public final class ConversationItem extends Widget implements Listener, ViewDecorator {
	private TitleBar container = new TitleBar();
	private BaseItem listener = null;
	private String subtitle;
	private int badgeCount = 0;
	private int status = -1;
	private Bitmap avatar;
	private Bitmap sentIcon = null;
	private Bitmap pendingIcon = null;
	private Bitmap warningIcon = null;
	private int pendingIconWidth = 0;
	/**
	 * 156 renders FriendEntry data. 157 renders a Conversation or an Integer placeholder code.
	 */
	private int itemType = 156;
	private LabelItem2 textItem = new LabelItem2("");
	private boolean clickable = true;
	private ContactInfo3 hintItem;
	private Dimensions dimension = new Dimensions(AppConfig2.screenWidth, 55);

	public final void setItemType(int type) {
		this.itemType = type;
	}

	public final void setListener(BaseItem listener) {
		this.listener = listener;
	}

	public ConversationItem() {
		this.hintItem = new ContactInfo3();
		this.hintItem.setText(StringResources.getString(448));
		this.container.getStyle().setTransparency(255);
		this.container.getStyle().setBgColor(7372177);
		this.setHeight(55);
		this.setMinHeight(55);
		this.pendingIcon = Icons.getIcon("145");
		this.sentIcon = Icons.getIcon("146");
		this.warningIcon = Icons.getIcon("165");
		// The pending icon's width is reserved for whichever status icon is shown.
		if(this.pendingIcon != null) {
			this.pendingIconWidth = this.pendingIcon.getWidth();
		}

	}

	public final Dimensions getDimension() {
		return this.dimension;
	}

	public final int getPreferredHeight() {
		return this.dimension.getHeight();
	}

	public final int getPreferredWidth() {
		return this.dimension.getWidth();
	}

	public final void paint(Graphics2 g) {
		int x = this.getX() + 5;
		int y = this.getY();
		if(this.avatar == null) {
			this.avatar = Icons.getImage("8").scale(35, 35);
		}

		g.drawImage(this.avatar, x, y + (this.dimension.getHeight() - this.avatar.getHeight()) / 2);
		x += 5 + this.avatar.getWidth();
		g.setColor(16777215);
		if(this.subtitle != null) {
			g.setFont(Icons.titleFont);
			g.drawString(this.subtitle, x, y + (this.dimension.getHeight() - g.getFont().getHeight()) / 2);
		}

		// Status 0 draws no icon. Other icons are right-aligned with a 5-pixel margin.
		if(this.status != 0) {
			if(this.status == Conversation.statusPending) {
				g.drawImage(this.pendingIcon, this.getWidth() - this.pendingIcon.getWidth() - 5, y + (this.dimension.getHeight() - this.pendingIcon.getHeight()) / 2);
			} else if(this.status == Conversation.statusSent) {
				g.drawImage(this.sentIcon, this.getWidth() - this.sentIcon.getWidth() - 5, y + (this.dimension.getHeight() - this.sentIcon.getHeight()) / 2);
			} else if(this.status == Conversation.statusError) {
				g.drawImage(this.warningIcon, this.getWidth() - this.warningIcon.getWidth() - 5, y + (this.dimension.getHeight() - this.warningIcon.getHeight()) / 2);
			}
		}

	}

	public final BaseItem updateItem(CardContainer list, Object data, int position, boolean focused) {
		// Null data yields the plain container. clickable is reset on every call because the
		// instance is shared between rows.
		if(data != null) {
			this.clickable = true;
			String avatarUrl;
			if(this.itemType == 156) {
				FriendEntry friend = (FriendEntry)data;
				this.subtitle = friend.getName();
				if((avatarUrl = friend.getAvatarUrl()) != null && !avatarUrl.equals("")) {
					// The network image is requested only the first time a position needs it.
					// Later calls read the cache only, so scrolling does not re-request it.
					if(list.getLoadFlags().isPending(position)) {
						this.avatar = AppState.getInstance().requestImage(avatarUrl, "", 35, 100, AppConfig2.imageLoadMode, this);
						list.getLoadFlags().setPending(position, false);
					} else {
						this.avatar = AppState.getInstance().getCachedImage(avatarUrl, 35, 100);
					}
				} else {
					this.avatar = Icons.getImage("8").scale(35, 35);
				}
			} else if(this.itemType == 157) {
				// Integer payloads stand for placeholder rows instead of conversations
				if(data instanceof Integer) {
					int code;
					// Codes 110 and 111 give non-clickable text rows, and 113 gives the hint row.
					// Any other code returns the text row with whatever text it last held.
					if((code = ((Integer)data).intValue()) == 110) {
						this.clickable = false;
						this.textItem.setText(StringResources.getString(369));
					} else if(code == 111) {
						this.clickable = false;
						this.textItem.setText(StringResources.getString(370));
					} else if(code == 113) {
						return this.hintItem;
					}

					return this.textItem;
				}

				Conversation conversation = (Conversation)data;
				this.subtitle = conversation.getName();
				avatarUrl = conversation.getAvatarUrl();
				this.badgeCount = conversation.getUnreadCount();
				// A negative unread count shows no suffix; zero still shows " (0)".
				String countSuffix = this.badgeCount < 0?null:(new StringBuffer()).append(" (").append(String.valueOf(this.badgeCount)).append(")").toString();
				if(avatarUrl != null && !avatarUrl.equals("")) {
					if(list.getLoadFlags().isPending(position)) {
						this.avatar = AppState.getInstance().requestImage(avatarUrl, "", 35, 100, AppConfig2.imageLoadMode, this);
						list.getLoadFlags().setPending(position, false);
					} else {
						this.avatar = AppState.getInstance().getCachedImage(avatarUrl, 35, 100);
					}
				} else {
					this.avatar = Icons.getImage("8").scale(35, 35);
				}

				// System conversations show only an error icon or nothing. Other conversations
				// show their send status.
				this.status = conversation.isSystem()?(conversation.hasError()?Conversation.statusError:0):conversation.getSendStatus();
				// Subtracts the left margin, the avatar and the gaps. On a 240-wide screen this
				// leaves 185, before removing the suffix and status icon widths.
				int availableWidth = AppConfig2.screenWidth - 5 - 35 - 10 - 5;
				if(countSuffix != null) {
					availableWidth -= Icons.titleFont.stringWidth(countSuffix);
				}

				if(this.status != 0) {
					availableWidth -= this.pendingIconWidth + 10;
				}

				if(this.subtitle != null) {
					if(Icons.titleFont.stringWidth(this.subtitle) > availableWidth) {
						String[] lines;
						// Keeps the first wrapped line and then appends the count. If wrapping
						// yields nothing, the subtitle becomes empty and the count is dropped too.
						if((lines = StatusIcon.wrapText(this.subtitle, availableWidth, 1, Icons.titleFont, true)) != null && lines.length > 0) {
							this.subtitle = lines[0].trim();
							if(countSuffix != null) {
								this.subtitle = (new StringBuffer()).append(this.subtitle).append(countSuffix).toString();
							}
						} else {
							this.subtitle = "";
						}
					} else if(countSuffix != null) {
						this.subtitle = (new StringBuffer()).append(this.subtitle).append(countSuffix).toString();
					}
				}
			}

			return this;
		} else {
			return this.container;
		}
	}

	public final BaseItem getActiveItem() {
		// Placeholder text rows return null, so they cannot be activated.
		return this.clickable?this.container:null;
	}

	public final void onImageLoaded(String url, Bitmap image, int idx) {
		if(image != null && this.listener != null) {
			this.listener.repaint();
		}

	}

	public final void onImageFailed(String url, int idx) {
	}
}
