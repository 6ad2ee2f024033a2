package unnamed;

/**
 * Row of the settings screen with a label and the screen's arrow image (key "133") at its right
 * edge, centred vertically.
 */
final class SettingsActionItem extends ActionButton {
    private final SettingsForm owner;

    SettingsActionItem(SettingsForm owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void paint(Graphics2 g) {
        super.paint(g);
        Image2 arrow = SettingsForm.getHelpPanel(this.owner);
        if (arrow != null) {
            g.drawImage(arrow, getX() + getWidth() - arrow.getWidth() - 5, getY() + (getHeight() - arrow.getHeight()) / 2);
        }
    }
}
