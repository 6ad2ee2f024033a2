package unnamed;

/**
 * Four label: value lines under the "Me" screen's profile (title, details, status detail and the
 * status count, shown as text 518 for "0" and 519 otherwise). The screen's down key enables and
 * opens it, which moves the focus onto it so that it scrolls into view.
 */
final class StatusPanel extends CropBase {
    private final Item titleLine = new Item("");
    private final Item infoLine = new Item("");
    private final Item detailLine = new Item("");
    private final Item countLine = new Item("");

    public StatusPanel(HomeScreen screen) {
        super(new BoxLayout(BoxLayout.Y_AXIS));
        add(this.titleLine);
        add(this.infoLine);
        add(this.detailLine);
        add(this.countLine);
        getStyle().setPadding(2, 5, 2, 2);
        setFocusable(false);
    }

    /**
     * Blank values are shown as given; count must not be null.
     */
    public final void setInfo(String title, String info, String detail, String count) {
        if (!count.trim().equals("")) {
            count = count.equals("0") ? StringResources.get(518) : StringResources.get(519);
        }
        this.titleLine.setText(StringResources.get(514) + " " + title);
        this.infoLine.setText(StringResources.get(515) + " " + info);
        this.detailLine.setText(StringResources.get(516) + " " + detail);
        this.countLine.setText(StringResources.get(517) + " " + count);
        refresh();
    }

    public final void open() {
        setFocusable(true);
        requestFocus();
    }
}
