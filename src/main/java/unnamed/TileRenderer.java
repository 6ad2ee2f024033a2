/*
 * Paints a component's background from its tile state and can also animate the component's size.
 * onView reads the owner's TileState on each call: without an image the mode picks a region copy,
 * a transformed draw or a plain fill, and with an image it picks scaling, tiling or one aligned
 * placement. step sets the owner's size from two measures; once both are set, it removes itself
 * from the container and clears the size.
 */
package unnamed;

class TileRenderer implements Callback2, ViewListener {

	private Measure source;

	private Measure target;

	private EditorHost listener;

	private ViewListener delegate;

	final private Component owner;

	/**
	 * Sprite for mode 8 on an animated owner, with the position, size, scale, alpha and angle it
	 * was drawn with; a change to any of them rebuilds it.
	 */
	Image2 cachedSprite;

	private int cachedX;

	private int cachedY;

	private int cachedW;

	private int cachedH;

	private float cachedScale;

	private float cachedAlpha;

	private float cachedAngle;

	/**
	 * Only this constructor sets source and target, which step reads.
	 */
	public TileRenderer(Component owner, Measure source, Measure target) {
		this.owner = owner;
		this.source = source;
		this.target = target;
	}

	public TileRenderer(Component owner) {
		this.owner = owner;
	}

	public TileRenderer(Component owner, ViewListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	public final void setListener(EditorHost listener) {
		this.listener = listener;
	}

	public final EditorHost getListener() {
		return listener;
	}

	public final void onView(Graphics2 graphics, Region region) {
		// The delegate is only tested for null here; drawing goes to the listener, and with no
		// listener nothing is drawn.
		if (delegate != null) {
			if (this.listener != null)
				{ this.listener.draw(graphics); }

		} else {

			final TileState tile = owner.getTileState();

			final int x = region.getX();
			final int y = region.getY();

			final int w = region.getSize().getWidth();
			final int h = region.getSize().getHeight();

			// An empty or negative region draws nothing.
			if (w <= 0 || h <= 0)
			{ return; }

			final Image2 image = tile.getImage();
			if (image == null) {

				// Without an image, 6 and 7 copy a region with the flag false or true, 8 draws
				// transformed, and every other mode fills the background with the border colour.
				if (tile.getMode() >= 6) {
					switch (tile.getMode()) {
					case 6:
					{
						graphics.drawRegion(tile.getSrcX(), tile.getSrcY(), x, y, w, h,
							false);
						break;
					}

					case 7:
					{
						graphics.drawRegion(tile.getSrcX(), tile.getSrcY(), x, y, w, h,
							true);
						break;
					}

					case 8:
					{
						// An animated owner keeps the transformed result in cachedSprite and
						// redraws it only when a parameter changes; a static owner draws directly
						// each time.
						if (owner.isAnimated()) {
							if (cachedSprite == null || cachedX != tile.getSrcX()
								|| cachedY != tile.getSrcY() || cachedW != w || cachedH != h
								|| cachedScale != tile.getScale()
								|| cachedAlpha != tile.getAlpha()
								|| cachedAngle != tile.getAngle()) {
								cachedX = tile.getSrcX();
								cachedY = tile.getSrcY();
								cachedW = w;
								cachedH = h;
								cachedScale = tile.getScale();
								cachedAlpha = tile.getAlpha();
								cachedAngle = tile.getAngle();
								cachedSprite = Image2.create(w, h, 0xffffffff);
								cachedSprite.getGraphics()
									.drawTransformed(tile.getSrcX(), tile.getSrcY(), 0, 0, w, h,
										tile.getScale(), tile.getAlpha(), tile.getAngle());
							}

							graphics.drawImage(cachedSprite, x, y);

						} else {
							graphics.drawTransformed(tile.getSrcX(), tile.getSrcY(), x, y, w, h,
								tile.getScale(), tile.getAlpha(), tile.getAngle());
						}
						break;
					}

					default:
					{
						graphics.setColor(tile.getBackgroundColor());
						graphics.fillRect(x, y, w, h, tile.getBorderColor());
					}
					}

				} else {
					graphics.setColor(tile.getBackgroundColor());
					graphics.fillRect(x, y, w, h, tile.getBorderColor());
				}

				return;
			}

			final int tileW = image.getTileWidth();
			final int tileH = image.getTileHeight();

			// With an image, a mode not listed below draws nothing, not even the fill.
			switch (tile.getMode()) {

			case 1:
			{
				// The scaled copy is stored back into the tile, so later frames at the same size
				// reuse it; a 20x20 image in a 60x40 region is scaled once to 60x40.
				if (tileW != w || tileH != h) {
					tile.setImage(image.scale(w, h), true);
				}

				graphics.drawImage(tile.getImage(), x, y);
				break;
			}

			case 2:
			{
				// With w 50 and tileW 20, columns start at dx 0, 20 and 40, and the last one
				// covers the 10-pixel remainder.
				for (int dx = 0; dx <= w; dx += tileW) {
					for (int dy = 0; dy <= h; dy += tileH) {
						graphics.drawImage(tile.getImage(), x + dx, y + dy);
					}
				}
				break;
			}

			case 3:
			{
				// Modes 3 onward fill first, then place the image; mode 3 stacks a column at the
				// left edge and mode 4 a row along the top.
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				for (int dy = 0; dy <= h; dy += tileH) {
					graphics.drawImage(tile.getImage(), x, y + dy);
				}
				break;
			}

			case 4:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				for (int dx = 0; dx <= w; dx += tileW) {
					graphics.drawImage(tile.getImage(), x + dx, y);
				}
				break;
			}

			case 5:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				// single image placed by the tile's alignment
				switch (tile.getAlign()) {

				// -95 is top right, -94 bottom right, -93 left middle, -92 right middle and -91
				// centre; any other alignment leaves just the fill.
				case -95:
				{
					graphics.drawImage(tile.getImage(), x + w - tileW, y);
					break;
				}

				case -94:
				{
					graphics.drawImage(tile.getImage(), x + w - tileW, y + h - tileH);
					break;
				}

				case -93:
				{
					graphics.drawImage(tile.getImage(), x, y + h / 2 - tileH / 2);
					break;
				}

				case -92:
				{
					graphics.drawImage(tile.getImage(), x + w - tileW, y + h / 2
						- tileH / 2);
					break;
				}

				case -91:
				{
					graphics.drawImage(tile.getImage(), x + w / 2 - tileW / 2, y + h / 2
						- tileH / 2);
				}
				}

				break;
			}

			case 20:
			{
				// Modes 20 to 28 place one image: top centre, bottom centre, left middle, right
				// middle, centre, top left, top right, bottom left, bottom right.
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				// With w 100 and tileW 30 the image goes at x + 50 - 15 = x + 35, leaving 35
				// pixels on each side.
				graphics.drawImage(tile.getImage(), x + w / 2 - tileW / 2, y);
				break;
			}

			case 21:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				graphics.drawImage(tile.getImage(), x + w / 2 - tileW / 2, y + h - tileH);
				break;
			}

			case 22:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				graphics.drawImage(tile.getImage(), x, y + h / 2 - tileH / 2);
				break;
			}

			case 23:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				graphics.drawImage(tile.getImage(), x + w - tileW, y + h / 2 - tileH
					/ 2);
				break;
			}

			case 24:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				graphics.drawImage(tile.getImage(), x + w / 2 - tileW / 2, y + h / 2
					- tileH / 2);
				break;
			}

			case 25:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				graphics.drawImage(tile.getImage(), x, y);
				break;
			}

			case 26:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				graphics.drawImage(tile.getImage(), x + w - tileW, y);
				break;
			}

			case 27:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				graphics.drawImage(tile.getImage(), x, y + h - tileH);
				break;
			}

			case 28:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				graphics.drawImage(tile.getImage(), x + w - tileW, y + h - tileH);
				break;
			}

			case 29:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				// Modes 29 and 30 repeat a row across the vertical middle or the bottom; modes 31
				// and 32 repeat a column down the horizontal centre or the right edge.
				for (int dx = 0; dx <= w; dx += tileW) {
					graphics.drawImage(tile.getImage(), x + dx, y + h / 2 - tileH / 2);
				}
				break;
			}

			case 30:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				for (int dx = 0; dx <= w; dx += tileW) {
					graphics.drawImage(tile.getImage(), x + dx, y + h - tileH);
				}
				break;
			}

			case 31:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				for (int dy = 0; dy <= h; dy += tileH) {
					graphics.drawImage(tile.getImage(), x + w / 2 - tileW / 2, y + dy);
				}
				break;
			}

			case 32:
			{
				graphics.setColor(tile.getBackgroundColor());
				graphics.fillRect(x, y, w, h, tile.getBorderColor());
				for (int dy = 0; dy <= h; dy += tileH) {
					graphics.drawImage(tile.getImage(), x + w - tileW, y + dy);
				}
				break;
			}
			}
		}
	}

	public final boolean step() {
		// Once both measures are set, the animation ends: this is taken off the container, the
		// owner's fixed size is cleared and the container refreshed.
		if (source.isSet() && target.isSet()) {
			owner.getContainer().markRemoved(this);
			owner.setSize((Size) null);
			owner.getContainer().refresh();

		} else {
			// Until then, the source value gives the width and the target value the height.
			owner.setSize(new Size(source.getValue(), target.getValue()));
			owner.getContainer().refresh();
		}

		return false;
	}

	public final void onResult(Graphics2 graphics) {

	}
}
