package unnamed;

/**
 * The group header's (SelectionPanel) icon loader callback: the loaded image, scaled to 35x35,
 * becomes the header's icon, and a failed or empty load gives the default group icon ("144").
 */
final class GroupIconListener implements ItemCallback2 {
    private final SelectionPanel panel;

    GroupIconListener(SelectionPanel panel) {
        this.panel = panel;
    }

    public final void onItemSelected(String url, Image2 image, int code) {
        SelectionPanel.setIcon(this.panel, image != null ? image.scale(35, 35) : Resources.loadImage("144"));
        this.panel.repaint();
    }

    public final void onItemChanged(String url, int code) {
        SelectionPanel.setIcon(this.panel, Resources.loadImage("144"));
        this.panel.repaint();
    }
}
