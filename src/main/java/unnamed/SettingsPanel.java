/*
 * Builds a popup form with a white, rounded header label and a text field seeded with the given
 * string, stacked in the north part, and a close item in the south part that is also registered as
 * the application's soft-key item. The menu listener is only stored here, for other code to read
 * through the static accessor; open shows the form.
 */
package unnamed;

/**
 * Popup with a header label and a text field above a close button
 * shown in the soft-key area.
 */
public final class SettingsPanel extends BaseForm {
    private TitleBar headerLabel;
    private ItemBase closeButton;
    private MenuListener listener;

    public SettingsPanel(String str) {
        this.setLayout(new ContentPanel());

        // Close button positioned in soft-key area
        this.closeButton = new ItemBase(StringResources.getString(50));
        // CloseAction receives the panel, so the close item acts on this panel.
        this.closeButton.setAction(new CloseAction(this));
        Application.setSoftKeyItem(this.closeButton);

        // Theme colors
        this.getTheme().setBackgroundColor(11513775);
        this.getTheme().setBorder(Borders.roundedBorder(15, 15, 11711154));

        // Header label
        this.headerLabel = new HeaderTitle(this, StringResources.getString(109));
        this.headerLabel.getStyle().setRadius(4);
        this.headerLabel.getStyle().setBackground(Icons.smallFont);
        this.headerLabel.getStyle().setMargin(0, 0, 0, 0);
        this.headerLabel.getStyle().setBackgroundColor(16777215);

        // Text field
        InputField inputBar = new InputField(str);
        // Input mode 0 is set before the margins; the field, its padding and its border each get a
        // top margin of 10.
        inputBar.setInputMode(0);
        inputBar.getStyle().setMargin(10, 0, 0, 0);
        inputBar.getPadding().setMargin(10, 0, 0, 0);
        inputBar.getBorder().setMargin(10, 0, 0, 0);

        // Header and field share one widget built with Gap(2), so both sit together in the north
        // part.
        Widget centerPart = new Widget(new Gap(2));
        centerPart.add(this.headerLabel);
        centerPart.add(inputBar);

        this.addPart("North", centerPart);
        this.addPart("South", this.closeButton);
    }

    public final void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public final void open() {
        // Every open passes the same fixed arguments 70, 70, 10, 10 and false to showAt.
        super.showAt(70, 70, 10, 10, false);
    }

    /**
     * Static accessor for the stored listener, which stays null until setListener is called.
     */
    static MenuListener getListener(SettingsPanel panel) {
        return panel.listener;
    }
}
