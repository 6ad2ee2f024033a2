package unnamed;

final class DividerWidget extends TextLabel {
    DividerWidget(PasswordSetupScreen screen, String text) {
      super(text);
    }

    public final void paint(Graphics2 g) {
      // Background is filled first so the divider line is drawn over a cleared area on each paint.
      g.fillBackground(getX(), getY(), getWidth(), getHeight());
      g.setColor(11579568);
      // horizontal line through the vertical middle, inset by 10 on both sides
      g.drawLine(getX() + 10, getY() + getHeight() / 2, getX() + getWidth() - 10, getY() + getHeight() / 2);
    }
  }
