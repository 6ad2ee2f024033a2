/*
 * Paints a tab-like row: a frame with an arrow, optional icon, text and prefix label, plus left
 * and right marks. Layout mode 3 right-aligns the frame and puts the prefix to its left; other
 * modes left-align it and put the prefix to its right. paint uses the width cached by
 * computeWidth, so computeWidth must run first.
 */
package unnamed;

public final class TextRow extends TitleBar
{
  public TextRow(ProfileCardPanel owner)
  {
    this.owner  = owner;
    this.width = 0;
    this.text = null;
    this.icon = null;

    // Both marks start enabled and are drawn until setShowRight or setShowLeft changes them.
    this.showLeft = true;
    this.showRight = true;
    this.color = -1;
    this.rowHeight = Palette.font.getHeight();
  }

  public final void setShowLeft(boolean showLeft)
  {
    this.showLeft = showLeft;
  }

  /**
   * Enabling the right mark disables the left one; a later setShowLeft(true) can enable both
   * again.
   */
  public final void setShowRight(boolean showRight)
  {
    this.showRight = showRight;
    if (this.showRight)
      this.showLeft = false;
  }//setShowRight(boolean)

  public final void setIcon(IconImage icon)
  {
    this.icon = icon;
  }

  public final void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }

  /**
   * The icon width counts only when the owner is not compact. Text adds its smallFont width plus
   * 24, and no text adds 5. For example, a 16-pixel icon with 40-pixel text gives 16 + 64 = 80.
   */
  public final int computeWidth()
  {
    this.width = 0;

    if ((getIcon() != null) && (!this.owner.isCompact())) {
      this.width += getIcon().getWidth();
    }
    int textWidth;
    if (this.text != null)
      textWidth = Palette.smallFont.stringWidth(this.text) + 24;
    else {
      textWidth = 5;
    }
    this.width += textWidth;

    return this.width;
  }//computeWidth()

  /**
   * Null or empty input keeps the previous text. Text wider than half the screen is wrapped to
   * that width, and only the first line is kept.
   */
  public final void setText(String text)
  {
    if ((text != null) && (!text.equals(""))) {
      this.text = text;
      if (Palette.smallFont.stringWidth(this.text) > AppSettings.screenWidth / 2) {
        this.text = TextLabel.wrap(this.text, AppSettings.screenWidth / 2, 1, Palette.smallFont, true)[0];
      }
    }
  }//setText(String)

  public final void paint(Graphics2 gx)
  {
    int itxtWidth = 0;
    int height = 0;
    int j = getHeight() - 1;
    // The clip is widened to the full screen width so the frame, arrow and prefix can be drawn
    // outside the row's own x range.
    gx.setClip(0, gx.getClipY(), AppSettings.screenWidth, gx.getClipHeight());

    gx.setFont(Palette.font);

    if (getIcon() != null) {
      itxtWidth = getIcon().getWidth();
      height = getIcon().getHeight();
    }

    int k;
    // In mode 3 the frame ends 8 pixels before the right edge: k = x + widget width - 8 - width.
    // With x 0, widget width 240 and width 80, k is 152. The prefix box is its text width + 18 and
    // sits 9 pixels left of k, clamped at 0.
    if (this.getLayout().getMode() == 3) {
      short i1 = 8;
      k = getX() + getWidth() - i1 - this.width;
      int prefixX = 0;
      int m = 0;
      int n = 0;
      if ((!(this.owner.isDimmed())) && (this.prefix != null) && (!(this.prefix.equals("")))) {
        m = gx.getFont().stringWidth(this.prefix) + 18;
        prefixX = k - m - 9;
        if (prefixX < 0) {
          prefixX = 0;
        }
        n = getY() + j - this.rowHeight;
        PanelBase.drawText(gx, this.prefix, prefixX, n, m, this.rowHeight);
      }
      PanelBase.drawFrame(true, gx, k, getY(), this.width, j);

      PanelBase.drawArrow(3, getWidth() + 2, getY() + 6, getWidth() + 2, getY() + 16, getWidth() + 1 + 8, getY() + 6, gx);

      if (this.icon != null) {
        PanelBase.drawIcon(gx, this.icon, prefixX + m - this.icon.getWidth(), getHeight() + 3, this.owner.isDimmed());
      }
      if (this.showLeft) {
        PanelBase.drawMark(gx, k - 9, getHeight() + 3, this.owner.isDimmed());
      }
      if (this.showRight) {
        PanelBase.drawMarkRight(gx, k - 9, getHeight() + 3, this.owner.isDimmed());
      }
    } else {
      // Otherwise the frame starts at x + 7, and the prefix starts 9 pixels past the frame's right
      // end.
      k = getX() + 8 - 1;
      int prefixX = 0;
      if ((!(this.owner.isDimmed())) && (this.prefix != null) && (!(this.prefix.equals("")))) {
        int m = gx.getFont().stringWidth(this.prefix) + 18;
        prefixX = k + this.width + 9;
        if (prefixX < 0) {
          prefixX = this.width;
        }
        int n = getY() + j - this.rowHeight;
        PanelBase.drawText(gx, this.prefix, prefixX, n, m, this.rowHeight);
      }
      PanelBase.drawFrame(false, gx, k, getY(), this.width, j);

      PanelBase.drawArrow(1, k + 1, getY() + 6, k + 1, getY() + 16, k - 8, getY() + 6, gx);

      if (this.icon != null) {
        PanelBase.drawIcon(gx, this.icon, prefixX, getHeight(), this.owner.isDimmed());
      }
      k += 8;
    }

    gx.setColor(0);

    // Mode 3 centres the icon vertically, then draws the text 3 pixels after it. Other modes draw
    // the text in smallFont and color, with the icon below it.
    if (getLayout().getMode() == 3) {
      k += 5;
      int m = getY();
      if (getIcon() != null) {
        m += (getHeight() - height) / 2;
        gx.drawImage(getIcon(), k - 1, m);
        k += itxtWidth + 3;
        m += (height - Palette.smallFontHeight) / 2;
      }
      if (this.text != null)
        gx.drawString(this.text, k, m);
    }
    else {
      k = getX() + 10 + 2;
      int m = getY() + 2;
      if (this.text != null) {
        gx.setFont(Palette.smallFont);
        gx.setColor(this.color);
        gx.drawString(this.text, k, m);
        m += gx.getFont().getHeight() + 2;
      }
      if (getIcon() != null)
        gx.drawImage(getIcon(), k, m);
    }
  }//paint(Graphics2)

  public final void setColor(int color)
  {
    this.color = color;
  }

  /**
   * Cached by computeWidth and 0 until it runs.
   */
  private int width;
  private String text;
  private String prefix;
  private final int rowHeight;
  private IconImage icon;
  private boolean showLeft;
  private boolean showRight;
  private int color;
  private final ProfileCardPanel owner;
}
