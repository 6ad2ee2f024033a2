/*
 * Builds a fixed about screen and sends the user back when its title command fires. The
 * constructor stacks a logo, a version line, headed groups of underlined links and footer text in
 * a box layout, and attaches one shared listener to all four links. It also registers the page as
 * its own command listener, so actionPerformed sees the menu commands. onShown posts a repaint
 * each time the page appears, and getRegistry hands out the menu bar that holds the two commands.
 */
package unnamed;

import java.util.Vector;

public final class AboutPage extends EditorHost implements ActionListener2 {
    private MenuEntry titleItem;
    private MenuEntry footerItem;
    private ActionListener2 linkListener;

    public AboutPage() {
        super(StringResources.getString(0));
        // Its id -104 is the one actionPerformed tests, so changing it here without changing that
        // check leaves the title command without any effect.
        this.titleItem = new MenuEntry(StringResources.getString(26), -104);
        // With an empty label and id -109, this entry passes the id test in actionPerformed and
        // reaches the label comparison, where it only matches if the title label is also empty.
        this.footerItem = new MenuEntry("", -109);
        // One listener instance serves every link; the links tell themselves apart only by their
        // ids -186, -187, -188 and -191.
        this.linkListener = new AboutLinkListener(this);
        final Vector vector = new Vector();
        vector.addElement(this.titleItem);
        vector.addElement(this.footerItem);
        // The navigation entries are the title command, then the footer command; getRegistry
        // returns that bar.
        this.getMenu().setCommands(vector);
        this.setLayout(new BoxLayout(2));
        this.setTitleVisible(true);
        this.setMenuVisible(true);
        this.setFullScreen(false);
        final Item logoBar;
        (logoBar = new Item(Resources.loadIcon("93"))).getStyle().setAlign(4);
        this.addItem(logoBar);
        final Item versionBar;
        (versionBar = new Item(String.valueOf(StringResources.getString(265)) + " " + "2.2.4")).getStyle().setAlign(4);
        versionBar.getStyle().setBackground(Resources.defaultColor);
        versionBar.getStyle().setForeground(16777215);
        this.addItem(versionBar);
        final Link webLink;
        (webLink = new Link("Web : " + StringResources.getString(143), null, -186, true)).setUnderlined(true);
        webLink.setListener(this.linkListener);
        final Link secondLink;
        (secondLink = new Link(StringResources.getString(114), null, -187, true)).setUnderlined(true);
        secondLink.setListener(this.linkListener);
        final Link thirdLink;
        (thirdLink = new Link(StringResources.getString(109), null, -188, true)).setUnderlined(true);
        thirdLink.setListener(this.linkListener);
        final Link fourthLink;
        (fourthLink = new Link(StringResources.getString(253), null, -191, true)).setUnderlined(true);
        fourthLink.setListener(this.linkListener);
        final Item webHeader;
        (webHeader = new Item(StringResources.getString(251))).getStyle().setBackground(Resources.defaultColor);
        webHeader.getStyle().setForeground(819664);
        webHeader.getStyle().setPadding(5, 0, 5, 5);
        final Item linksHeader;
        (linksHeader = new Item(StringResources.getString(0))).getStyle().setForeground(819664);
        linksHeader.getStyle().setBackground(Resources.defaultColor);
        linksHeader.getStyle().setPadding(10, 0, 5, 5);
        // The order of these calls fixes the top-to-bottom order in the box layout: the web
        // header, the web link, the second header, then the other three links.
        this.addItem(webHeader);
        this.addItem(webLink);
        this.addItem(linksHeader);
        this.addItem(secondLink);
        this.addItem(thirdLink);
        this.addItem(fourthLink);
        final Item footerHeader;
        (footerHeader = new Item(StringResources.getString(61))).getStyle().setAlign(4);
        footerHeader.getStyle().setBackground(Resources.defaultColor);
        footerHeader.getStyle().setForeground(819664);
        footerHeader.getStyle().setPadding(5, 0, 2, 2);
        this.addItem(footerHeader);
        final Item footerText;
        (footerText = new Item(StringResources.getString(62))).getStyle().setPadding(0, 2, 2, 2);
        footerText.getStyle().setAlign(4);
        footerText.getStyle().setBackground(Resources.defaultColor);
        footerText.getStyle().setForeground(819664);
        this.addItem(footerText);
        this.setCommandListener((ActionListener2)this);
        this.getStyle().setBackground(3094848);
    }

    protected final void onShown() {
        super.onShown();
        // This runs on every showing, so a new repaint is posted each time the page appears, not
        // once per construction.
        AppContext.getInstance().post(new RepaintTask2(this));
    }

    public final void actionPerformed(final UiEvent event) {
        // Matching by label as well as id means any command whose label equals the title entry's
        // label also navigates back, even with a different id.
        if (event.getCommand().getId() == -104 || event.getCommand().getLabel().equals(this.titleItem.getLabel())) {
            AppController.getInstance().goBack();
        }
    }

    public final MenuBar getRegistry() {
        return this.getMenu();
    }
}
