package unnamed;

final public class ActionItem extends Component{
	private Image2 leftIcon;
	private Image2 icon;
	private int type;
	private String subLabel;
	private String detail;
	private boolean showArrow;
	private boolean showCheck;
	private Image2 overlayIcon; 
	private String hint; 
	private int hintColor; 
	private Channel badge;
	private String label;
	private Size bounds; 
	private int leftPadding;
	private final MessageCellPanel style;

	public ActionItem(MessageCellPanel MessageCellPanel)
	{
		this.style = MessageCellPanel;
		this.leftPadding = 0;
		this.type = -1;
		this.leftIcon = null;
		this.icon = null;
		this.subLabel = "";
		this.detail = "";
		this.showArrow = true;
		this.showCheck = true;
		this.overlayIcon = null;
		this.hint = "";
		this.hintColor = 0xFFFFFFFF;
		this.bounds = null;
		super.setFocusable (false);
		
		super.getTitleStyle().setAlignment((byte) 0);
		super.getDetailStyle().setAlignment((byte) 0);
		super.getTitleStyle().setMargin(0); 
		super.getDetailStyle().setMargin(0); 
		super.getTitleStyle().setLayout (null);
		super.getDetailStyle().setLayout (null);
	}
	private final static int borderTop = 2;
	private final static int borderLeft = 8;
	public final void paint(Graphics2 g)
	{
		if (g.getFont() != this.style.font) { g.setFont(this.style.font); } 
		g.fillRect(super.getX() - super.getTitleStyle().measure(1), g.getClipY(), AppData.displayWidth, g.getClipHeight());
		final int height = super.getWidth();
		final int width = this.getItemHeight();
		final int x = super.getX();
		int y = super.getY();
		int padding = width - 1 - borderTop * 15;
		int xCheck;
		if (this.getTitleStyle().getState() == 3)
		{
			int w = height - borderLeft + 0;
			xCheck = x + w - this.leftPadding;
			if (this.label != null && !this.label.equals(""))
			{
				int width1 = g.getFont().stringWidth(this.label) + 12;
				BaseDialog.drawText(g, this.label, xCheck, y + padding + 2, width1, this.style.font.getHeight());
			}
			BaseDialog.drawBox(true, g, xCheck, y, this.leftPadding, padding);
			BaseDialog.drawSymbol(3, height + 2, y + 6, height + 2, y + 16, height + 1 + 8, y + 6, g);
			if (this.leftIcon != null)
			{
				this.paintLeftIcon(g, xCheck, this.getItemHeight() - 10);
			}
			if (this.showArrow)
			{
				BaseDialog.drawArrow(g, xCheck, this.getItemHeight() - 10, false);
			}
			if (this.showCheck)
			{
				BaseDialog.drawCheck(g, xCheck, this.getItemHeight() - 10, false);
			}
			xCheck += 5;
		}
		else
		{
			xCheck = x;
			xCheck += 7;
			if (this.label != null && !this.label.equals(""))
			{
				int width1 = g.getFont().stringWidth(this.label) + 12;
				int xLabel = this.leftPadding - width1 + borderLeft + 2;
				BaseDialog.drawText(g, this.label, xLabel, y + padding + 2, width1, this.style.font.getHeight());
			}
			BaseDialog.drawBox(false, g, xCheck, y, this.leftPadding, padding);
			BaseDialog.drawSymbol(1, xCheck + 2, y + 6, xCheck + 2, y + 16, xCheck - 8, y + 6, g);
			if (this.leftIcon != null)
			{
				int xLeft = this.leftPadding + this.leftIcon.getWidth() + 10;
				int yLeft = padding + this.style.font.getHeight() - 2;
				if (this.leftIcon != null)
				{
					this.paintLeftIcon(g, xLeft, yLeft);
				}
			}
			xCheck += 7;
			if (this.style.isSelected())
			{
				if (this.hint != null)
				{
					g.setColor(this.hintColor != 0xFFFFFFFF ? this.hintColor : 0x000000);
					g.setFont(Resources.smallFont);
					g.drawString(this.hint, xCheck, y + 2);
					y += 10;
					if (type == -205 || type == -204) 
					{
						y -= 2;
					}
				}
			}
		}
		if (this.type == -205)
		{
			if (this.badge != null && MessageCellPanel.getSecondaryImage(this.style) != null)
		{
			int yIcon = y + (padding - 35) / 2 - 2 - 1;
			g.drawImage(MessageCellPanel.getSecondaryImage(this.style), xCheck + (35 - MessageCellPanel.getSecondaryImage(this.style).getWidth()) / 2 + 2, yIcon);
			yIcon += MessageCellPanel.getSecondaryImage(this.style).getHeight();
			g.setFont(this.style.font);
			g.setColor(0x000000);
			g.drawString(this.detail, xCheck + (35 - g.getFont().stringWidth(this.detail)) / 2, yIcon);
			xCheck += 35 + 5;
			int yChannel;
			if (this.subLabel != null && !"".equals(this.subLabel))
			{
				int delta = g.getFont().getHeight() + 5; 
				int yLabel = y + (padding - (this.badge.getHeight() + delta)) / 2;
				g.setColor(0x000000);
				g.drawString(this.subLabel, xCheck, yChannel = yLabel + (this.badge.getItems().isEmpty() ? 5 : 0));
				yChannel += g.getFont().getHeight();
				if (this.badge.getItems().size() <= 0)
				{
					return;
				}
				yChannel += 3;
				if (this.getTitleStyle().getState() == 1)
				{
					g.setColor(0xddd696);
				}
				else
				{
					g.setColor(0xd4d4d4);
				}
				int lineLimit = xCheck + this.leftPadding - 35 - 30;
				g.drawLine(xCheck, yChannel, lineLimit, yChannel);
				yChannel += 2;
				yChannel += 2;
			}
			else
			{
				int yLabel = y + (padding - this.badge.getHeight()) / 2;
				yChannel = yLabel;
			}
			ByteCodec.drawChannel(g, xCheck, yChannel, this.badge, true);
		}
		}
		else 
		if (this.badge != null && this.icon != null)
		{
			int XChannel = xCheck;
			int yCheck = y + (padding - this.icon.getHeight()) / 2;
			g.drawImage(this.icon, XChannel, yCheck);
			if (this.overlayIcon != null)
			{
				if (this.type == -219)
				{
					g.drawImage(this.overlayIcon, XChannel, yCheck);
				}
				else if (this.type == -217 || this.type == -218 || this.type == -220)
				{
					g.drawImage(this.overlayIcon, XChannel + (this.icon.getWidth() - this.overlayIcon.getWidth()) + 5, yCheck + (this.icon.getWidth() - this.overlayIcon.getWidth()) + 5);
				}
			}
			xCheck = XChannel + (this.icon.getWidth() + 5);
			int xDurationIcon = -1;
			int yDurationIcon = -1;
			g.setFont(this.style.font);
			int yChannel;
			if (this.subLabel != null && !"".equals(this.subLabel))
			{
				int delta = g.getFont().getHeight() + 5; 
				int yLabel = y + (padding - (this.badge.getHeight() + delta)) / 2;
				g.setColor(0x000000);
				g.drawString(this.subLabel, xCheck, yChannel = yLabel + (this.badge.getItems().isEmpty() ? 5 : 0));
				yChannel += g.getFont().getHeight();
				if (this.badge.getItems().size() > 0)
				{
					yChannel += 3;
					if (this.getTitleStyle().getState() == 1)
					{
						g.setColor(0xddd696);
					}
					else
					{
						g.setColor(0xd4d4d4);
					}
					int lineLimit = xCheck + this.leftPadding - this.icon.getWidth() - 20;
					if (this.type == -219 || this.type == -220 || this.type == -217 || this.type == -218)
					{
						lineLimit -= 20;
					}
					g.drawLine(xCheck, yChannel, lineLimit, yChannel);
					xDurationIcon = xCheck + (lineLimit - xCheck) + 10 + 5;
					yDurationIcon = yChannel;
					yChannel += 2;
					yChannel += 2;
				}
				else if (this.type != -219 && this.type != -220 && this.type != -217 && this.type != -218)
				{
					return;
				}
			}
			else
			{
				int yLabel = y + (padding - this.badge.getHeight()) / 2;
				yChannel = yLabel;
			}
			ByteCodec.drawChannel(g, xCheck, yChannel, this.badge, true);
			if (this.type == -219 || this.type == -220 || this.type == -217 || this.type == -218)
			{
				if (xDurationIcon != -1 && yDurationIcon != -1)
				{
					g.drawImage(MessageCellPanel.getPrimaryImage(this.style), xDurationIcon, yDurationIcon - MessageCellPanel.getPrimaryImage(this.style).getHeight() / 2);
				}
			else
				{
					xDurationIcon = xCheck + g.getFont().stringWidth(this.subLabel) + 10;
					yDurationIcon = y + (padding - MessageCellPanel.getPrimaryImage(this.style).getHeight()) / 2 - 2;
					if (this.badge.getItems().isEmpty())
					{
						yDurationIcon += 5;
					}
					g.drawImage(MessageCellPanel.getPrimaryImage(this.style), xDurationIcon, yDurationIcon);
				}
			}
		}
	}
	private void paintLeftIcon(Graphics2 g, int x, int y)
	{
		if (this.leftIcon != null)
		{
			int w1 = x - this.leftIcon.getWidth();
			int h1 = y - this.leftIcon.getHeight() / 2 - this.style.font.getHeight() - 1;
			g.drawImage(this.leftIcon, w1, h1);
		}
	}
	public final void setShowArrow(boolean value)
	{
		this.showArrow = value;
	}
	public final void setShowCheck(boolean value)
	{
		this.showCheck = value;
		if (this.showCheck)
		{
			this.showArrow = false;
		}
	}
	public final void setData(Channel channel, String label, Size bounds)
	{
		if (channel == null)
		{
			return;
		}
		this.label = label;
		this.badge = channel;
		this.bounds = bounds; 
		super.setMinHeight(this.bounds.getHeight());
		super.setPreferredHeight(this.bounds.getHeight());
		this.leftPadding = this.bounds.getWidth();
	}
	final public int getItemHeight()
	{
		if(this.bounds == null)
		{
			return 65;
		}
		return this.bounds.getHeight();
	}
	public final int getMinHeight()
	{
		if (this.bounds == null)
		{
			return 65;
		}
		return this.bounds.getHeight();
	}
	public final Size getBounds()
	{
		if (this.bounds == null)
		{
			return new Size(AppData.displayWidth, 65);
		}
		return this.bounds;
	}
	final Style getLayout()
	{
		return super.getTitleStyle();
	}
	public final void setLeftIcon(Image2 leftIcon)
	{
		this.leftIcon = leftIcon;
	}
	public final void setIcon(Image2 icon)
	{
		this.icon = icon;
	}
	public final void setType(int type)
	{
		this.type = type;
	}
	public final void setSubLabel(String subLabel)
	{
		this.subLabel = subLabel;
	}
	public final void setDetail(String detail)
	{
		this.detail = detail;
	}
	public final void setOverlayIcon(Image2 overlayIcon)
	{
		this.overlayIcon = overlayIcon;
	}
	public final void setHint(String hint)
	{
		this.hint = hint;
	}
	public final void setHintColor(int hintColor)
	{
		this.hintColor = hintColor;
	}
}
