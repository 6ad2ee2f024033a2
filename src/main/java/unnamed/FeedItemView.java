/*
 * Draws a profile header: a cover band, an avatar over the cover's lower edge, a one-line name
 * with an optional star, a relative time, and a rounded status box that works as a button for
 * verified users. The constructor fills it through the same setters that callers use, and the
 * setters that change the height call relayout. paint recomputes clickArea on every frame, and the
 * press handlers test touches against that last-painted box.
 */
package unnamed;

final class FeedItemView extends Widget implements Listener
{
	private Bitmap avatar;
	Bitmap coverImage;
	private StatusIcon statusText;
	private StatusIcon timeText; private String titleText;
	private final FriendProfileScreen parent;
	private boolean hasStar;
	private final Bitmap starredIcon; private final Bitmap unstarredIcon; private boolean starred; int coverHeight;
	private HitArea clickArea;
	private Bitmap headerBar;
	private Bitmap subIcon;
	private boolean pressed;
	private boolean verified;

	public FeedItemView(FriendProfileScreen parent, PostData startData)
	{
		this.parent = parent;
		starredIcon = Icons.loadIcon("153");
		unstarredIcon = Icons.loadIcon("168");
		hasStar = false;
		starred = false;
		statusText = null;
		timeText = null;
		titleText = null;
		avatar = null;
		coverImage = null;
		subIcon = null;
		headerBar = null;
		clickArea = new HitArea();
		pressed = false;
		coverHeight = 150;
		verified = false;

		getPadding().setInsets(0, 0, 0, 0);
		getMargin().setInsets(0, 0, 0, 0);
		getBorder().setInsets(0, 0, 0, 0);

		if (startData != null) {
			verified = startData.isVerified();
			// The avatar request passes this as the listener. When loadImage returns null, the
			// placeholder icon is shown until onImageLoaded receives a bitmap.
			Bitmap bmp = AppState.getInstance().loadImage(startData.getAvatarUrl(), 65, 100, AppConfig2.imageFlags, this);
			if (bmp != null) {
				avatar = bmp.scale(65, 65);
			} else {
				this.avatar = Icons.loadIcon("114").scale(65, 65);
			}
			loadCover(startData.getCoverUrl());
		} else {
			this.avatar = Icons.loadIcon("114").scale(65, 65);
		}
		if (this.coverImage == null) {
			this.coverImage = Bitmap.create(AppConfig2.screenWidth, coverHeight, -1);
			Graphics2 g = this.coverImage.getGraphics();
			g.clearRect(0, 0, AppConfig2.screenWidth, coverHeight);
		}
		this.subIcon = Icons.loadIcon("96");
		// Name precedence: with startData, the contact display name for its user id when
		// non-empty, otherwise the post's name; without startData, the friend's name, or string
		// 161 when there is no friend.
		String title = StringResources.getString(161);
		if (FriendProfileScreen.getFriend(this.parent) != null) {
			title = FriendProfileScreen.getFriend(this.parent).getName();
		}
		String dispName = title;
		if (startData != null) {
			dispName = ContactManager.getInstance().getDisplayName(startData.getUserId());
			if (!dispName.equals("")) {
				title = dispName;
			} else {
				title = startData.getName();
			}
		}
		// Wraps to one line in the width left beside the 65-pixel avatar and a 60-pixel margin,
		// and keeps only that line. For example, a 480-pixel screen gives 355 pixels.
		String[] titleLines = StatusIcon.wrap(title, AppConfig2.screenWidth - 65 - 60, 1, Icons.titleFont, true);
		this.titleText = titleLines[0];
		if (startData != null) {
			String timeText = TimeUtils.formatTimeAgo(startData.getTimestamp());
			this.timeText = new StatusIcon(timeText, AppConfig2.screenWidth - 65 - 30, false, 2, Icons.bodyFont, 16777215);
			setShowStar(startData.isShowStar());
			// setTimestamp rebuilds timeText, replacing the one made just above, and clears it
			// when the timestamp is zero or less.
			setTimestamp(startData.getTimestamp());
			setStatusText(startData.getStatus());
		}
		String statusString = "";
		int adjust = 0;
		if (startData != null) {
			if (startData.getStatus() != null) {
				statusString = startData.getStatus();
			}
			if (startData.isVerified()) {
				adjust = 40;
			}
		}
		// setStatusText returns early for a friend with a blank status, which leaves statusText
		// null. This fallback then builds it from the post's status or from an empty string.
		if (statusText == null) {
			statusText = new StatusIcon(statusString, AppConfig2.screenWidth - 30 - adjust, true, 2, Icons.bodyFont, 16777215);
		}
		relayout();
	}

	final void relayout()
	{
		// Height is the cover plus a 32-pixel band, plus the status box when it has lines. For
		// example, coverHeight 150 and an unverified status 40 pixels tall give 150 + 32 + 40 + 10
		// + 5 = 237.
		int height = this.coverHeight + 32;
		if (this.statusText != null) {
			if (this.statusText.getLines().size() > 0) {
				if ((this.verified) && (this.subIcon != null)) {
					height += Math.max(this.statusText.getHeight(), this.subIcon.getHeight()) + 10;
				} else {
					height += this.statusText.getHeight() + 10;
				}
				height += 5;
			}
		} else {
			height += Icons.titleFont.getHeight() << 1;
		}
		setSize(new Dimensions(AppConfig2.screenWidth, height));
		// Only an attached widget shows its owner and posts a Task; before that, only the new size
		// is stored.
		if (getOwner() != null) {
			getOwner().setVisible(true);
			Engine.getInstance().post(new Task(this));
		}
	}

	final void loadCover(String coverUrl)
	{
		// The cover reports to a separate ImageListener, not to this. A bitmap returned at once
		// can only lower coverHeight: 150 with a 120-pixel image becomes 120, and a later taller
		// image never raises it again.
		Bitmap cover = AppState.getInstance().loadImage(coverUrl, -1, 240, AppConfig2.imageFlags, new ImageListener(this));
		if (cover != null) {
			this.coverImage = cover;
			if (this.coverImage != null) {
				this.coverHeight = Math.min(this.coverHeight, this.coverImage.getHeight());
				relayout();
			}
		}
		repaint();
	}

	public final void paint(Graphics2 g)
	{
		int left = getX();
		int top = getY();
		int coverBound = this.coverHeight;
		if (this.coverImage != null)
		{
			coverBound = Math.min(this.coverHeight, this.coverImage.getHeight());
		}
		g.fillRect(0, 0, AppConfig2.screenWidth, coverBound);
		g.setClip(0, 0, AppConfig2.screenWidth, coverBound);
		int coverBottom = 0;
		if (this.coverImage != null) {
			g.drawImage(this.coverImage, 0, top);
			coverBottom = coverBound;
			int iOffset = getY() + coverBottom - 32 + 1;
			g.setClip(0, 0, AppConfig2.screenWidth, coverBottom);
			// The translucent 32-pixel bar is built once, cached, and drawn along the cover's
			// bottom edge behind the avatar and name.
			if (this.headerBar == null) {
				this.headerBar = Bitmap.create(AppConfig2.screenWidth, 32, -1);
				Graphics2 hg = this.headerBar.getGraphics();
				if (hg != null) {
					hg.fillRegion(-889192448, 0, 0, 0, this.headerBar.getWidth(), this.headerBar.getHeight(), false);
				}
				this.headerBar = this.headerBar.withAlpha((byte)100);
			}
			g.drawImage(this.headerBar, 0, iOffset);
		}
		g.fillRect(0, 0, AppConfig2.screenWidth, getContentHeight());
		g.setClip(0, 0, AppConfig2.screenWidth, getContentHeight());
		g.setBackground(-1);
		int avatarHeight = 0;
		if (this.avatar != null) {
			// The avatar top sits 32 pixels above the cover's bottom, over the bar. Text then
			// starts after the avatar, at x + 85 for a 65-pixel avatar.
			top = getY() + coverBottom - 32;
			left += 10;
			g.drawImage(this.avatar, left, top);
			left += this.avatar.getWidth() + 10;
			avatarHeight = top + avatar.getHeight();
		}
		top += 5;
		int extra = 0;
		if (this.hasStar) {
			Bitmap star = this.starred ? this.starredIcon : this.unstarredIcon;
			g.drawImage(star, left, top + 2);
			extra = star.getWidth() + 5;
		}
		g.setFont(Icons.titleFont);
		g.setColor(16777215);
		g.drawString(this.titleText, left + extra, top);
		top += g.getFont().getHeight() + 10;
		g.setFont(Icons.bodyFont);
		if ((this.timeText != null) && (!this.parent.isSelf())) {
			ItemPainter.draw(g, left, top, this.timeText, false);
			this.timeText.measure();
			if (this.timeText.getLines().size() == 1) {
				Icons.bodyFont.getHeight();
			}
		}
		int statusLeft = getX() + 10;
		if ((this.statusText != null) && (this.statusText.getLines().size() > 0)) {
			avatarHeight += 5;
			// The box is the status height plus 10, or the sub icon plus 5 when verified and that
			// is larger. Its width is the screen width minus 20, centred, so on a 480-wide widget
			// it is 460 pixels starting 10 in.
			int ch = Math.max(this.verified ? this.subIcon.getHeight() + 5 : 0, this.statusText.getHeight() + 10);
			int cw = AppConfig2.screenWidth - 20;
			g.setColor((this.pressed) && (this.verified) ? 2472700 : 2236962);
			this.clickArea.setX(getX() + (getWidth() - cw) / 2);
			this.clickArea.setY(avatarHeight);
			this.clickArea.getSize().setWidth(cw);
			this.clickArea.getSize().setHeight(ch);
			g.fillRoundRect(getX() + (getWidth() - cw) / 2, avatarHeight, cw, ch, 15, 15);
			statusLeft += 5;
			if ((this.subIcon != null) && (this.verified)) {
				g.drawImage(this.subIcon, statusLeft, avatarHeight + (ch - this.subIcon.getHeight()) / 2);
				g.setColor(16777215);
				g.setFont(Icons.bodyFont);
				statusLeft += this.subIcon.getWidth() + 2;
				g.drawString(" - ", statusLeft, avatarHeight + (ch - g.getFont().getHeight()) / 2);
				statusLeft += g.getFont().indexOf(" - ");
			}
			ItemPainter.draw(g, statusLeft, avatarHeight + (ch - this.statusText.getHeight()) / 2, this.statusText, false);
		}
	}

	public final void setTitle(String s)
	{
		if (s != null) {
			// A null title is ignored. Only the title text changes here, and the height does not
			// depend on it, so no relayout is needed.
			String[] titleLines = StatusIcon.wrap(s.trim(), AppConfig2.screenWidth - 65 - 60, 1, Icons.titleFont, true);
			this.titleText = titleLines[0];
			repaint();
		}
	}

	public final void setShowStar(boolean s)
	{
		// When s is true, parent.userData must be set, since the star state comes from
		// DownloadManager for its user id. Turning the star off takes effect at the next paint.
		this.hasStar = s;
		if (this.hasStar) {
			this.starred = DownloadManager.getInstance().isDownloaded(this.parent.userData.getUserId());
			repaint();
		}
	}

	public final void setAvatar(Bitmap bitmap)
	{
		if (bitmap != null) {
			this.avatar = bitmap;
			repaint();
		}
	}

	public final void setTimestamp(long t)
	{
		if (t > 0L) {
			String timeS = TimeUtils.formatTimeAgo(t);
			this.timeText = new StatusIcon(timeS, AppConfig2.screenWidth - 65 - 30, false, 2, Icons.bodyFont, 16777215);
		} else {
			this.timeText = null;
		}
	}

	public final void setStatusText(String status)
	{
		// A blank status is left unchanged for a friend. Otherwise it becomes string 373 on
		// another user's profile, or string 445 on one's own.
		if ((status == null) || (status.trim().equals(""))) {
			if (this.parent.isFriend) {
				return;
			}
			if (!this.parent.isSelf()) {
				status = StringResources.getString(373);
			} else {
				status = StringResources.getString(445);
			}
		}
		int adjust = 0;
		// verified now comes from parent.userData, overriding the value the constructor read from
		// startData. A verified user also narrows the status width by 40.
		if (this.parent.userData != null) {
			this.verified = this.parent.userData.isVerified();
			if (this.parent.userData.isVerified()) {
				adjust = 40;
			}
		}
		this.statusText = new StatusIcon(status, AppConfig2.screenWidth - 30 - adjust, true, 2, Icons.bodyFont, 16777215);

		relayout();
	}

	public final void onImageLoaded(String url, Bitmap bmp, int flags)
	{
		// Avatar results are scaled to 65 by 65, and they are ignored until parent.userData is
		// set.
		if ((bmp != null) && (this.parent.userData != null) && (bmp != null)) {
			setAvatar(bmp.scale(65, 65));
		}
	}

	public final void onLoadProgress(String url, int percent) {}

	
		public void onPress(int x, int y) {
			super.onPress(x, y);
			Widget headerWidget = this.parent.getHeaderWidget();
			// The touch point is shifted down by the header widget's y and tested as a 2-by-2
			// rectangle against the last-painted status box.
			HitArea press = new HitArea(x, y + headerWidget.y, 2, 2);
			this.pressed = this.clickArea.contains(press);
			repaint();
		}

		public void onRelease(int x, int y) {
			super.onRelease(x, y);
			this.pressed = false;
		}

		public void onTap(int x, int y) {
			super.onTap(x, y);
			// Acts only when the press began inside the status box and the user is verified. It
			// then passes the feed id of parent.userData to FriendProfileScreen.relayError.
			if (this.pressed) {
				this.pressed = false;
				if ((this.parent.userData != null) && (this.verified)) {
					FriendProfileScreen.relayError(this.parent, null, this.parent.userData.getFeedId());
				}
			}
		}

}
