package unnamed;

import java.util.Vector;

public final class AboutPage extends BaseScreen implements FeedListener {
    private CommandItem titleItem;
    private CommandItem footerItem;
    private FeedListener linkListener;

    public AboutPage() {
        super(StringResources.getString(0));
        this.titleItem = new CommandItem(StringResources.getString(26), -104);
        this.footerItem = new CommandItem("", -109);
        this.linkListener = new LinkHandler(this);
        Engine.getInstance().open(StringResources.getString(0));
        final Vector<CommandItem> vector = new Vector<>();
        vector.addElement(this.titleItem);
        vector.addElement(this.footerItem);
        // The navigation entries are the title command, then the footer command; getRegistry
        // returns the same singleton.
        NavigationHistory.getInstance().setEntries(vector);
        this.setGap(new Gap(2));
        this.setTitleVisible(true);
        this.setFooterVisible(true);
        this.setFullScreen(false);
        final TitleBar logoBar;
        (logoBar = new TitleBar(Icons.getIcon("93"))).getStyle().setAlign(4);
        this.addItem(logoBar);
        final TitleBar versionBar;
        (versionBar = new TitleBar(String.valueOf(StringResources.getString(265)) + " " + "2.2.4")).getStyle().setAlign(4);
        versionBar.getStyle().setBackground(Icons.BACKGROUND);
        versionBar.getStyle().setForeground(16777215);
        this.addItem(versionBar);
        final Link webLink;
        (webLink = new Link("Web : " + StringResources.getString(143), null, -186, true)).setUnderlined(true);
        // All four links share one LinkHandler, while screen commands go to this page through
        // setCommandListener below.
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
        final TitleBar webHeader;
        (webHeader = new TitleBar(StringResources.getString(251))).getStyle().setBackground(Icons.BACKGROUND);
        webHeader.getStyle().setForeground(819664);
        webHeader.getStyle().setPadding(5, 0, 5, 5);
        final TitleBar linksHeader;
        (linksHeader = new TitleBar(StringResources.getString(0))).getStyle().setForeground(819664);
        linksHeader.getStyle().setBackground(Icons.BACKGROUND);
        linksHeader.getStyle().setPadding(10, 0, 5, 5);
        // Items appear in the order they are added, so each header must be added directly before
        // the links it introduces.
        this.addItem(webHeader);
        this.addItem(webLink);
        this.addItem(linksHeader);
        this.addItem(secondLink);
        this.addItem(thirdLink);
        this.addItem(fourthLink);
        final TitleBar footerHeader;
        (footerHeader = new TitleBar(StringResources.getString(61))).getStyle().setAlign(4);
        footerHeader.getStyle().setBackground(Icons.BACKGROUND);
        footerHeader.getStyle().setForeground(819664);
        footerHeader.getStyle().setPadding(5, 0, 2, 2);
        this.addItem(footerHeader);
        final TitleBar footerText;
        (footerText = new TitleBar(StringResources.getString(62))).getStyle().setPadding(0, 2, 2, 2);
        footerText.getStyle().setAlign(4);
        footerText.getStyle().setBackground(Icons.BACKGROUND);
        footerText.getStyle().setForeground(819664);
        this.addItem(footerText);
        this.setCommandListener((FeedListener)this);
        this.getStyle().setBackground(3094848);
    }

    protected final void onShown() {
        super.onShown();
        // This runs on every showing, so a new Refresher is opened each time the page appears, not
        // once per construction.
        Engine.getInstance().open(new Refresher(this));
    }

    @Override
    public final void onCommand(final Event event) {
        // A command dismisses the dialog if either its id is -104 or its label equals the title
        // item's label, so a command with another id but the same text also dismisses.
        if (event.getCommand().getId() == -104 || event.getCommand().getLabel().equals(this.titleItem.getLabel())) {
            DialogManager2.getInstance().dismiss();
        }
    }

    public final Navigable getRegistry() {
        return NavigationHistory.getInstance();
    }
}
