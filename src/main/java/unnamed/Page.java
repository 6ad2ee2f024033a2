package unnamed;

import java.util.Vector;

/**
 * The status page (a profile's "Cảm nghĩ"): a dialog with the title and the whole text over the
 * screen it was opened from, one row a paragraph, each laid out as a Channel (text with its
 * emoticons) and drawn by ItemPanel. The links in the text, web addresses and phone numbers (8 or more
 * digits), are offered on the left soft key in a list (dropdown) whose choice LinkActionHandler
 * opens: an address on the web, a number by a call. columnCount is the number of links, and
 * selectedIndex is columnCount (no link) once the list has closed; refreshTask repaints the page.
 */
public final class Page extends Task implements ActionListener2 {
    ChatOptionsScreen dropdown;
    int selectedIndex;
    int columnCount;
    final Runnable refreshTask = new Runnable() {
        public void run() {
            refresh();
        }
    };
    private final ListView textList = new ListView();
    private final Vector links;
    private final MenuEntry linksCommand = new MenuEntry("Liên kết", 1);
    private final MenuEntry closeCommand = new MenuEntry(StringResources.get(50), -104);

    public Page(String title, String text) {
        super(title, null);
        Vector rows = new Vector();
        String[] paragraphs = ByteCodec.split(text == null ? "" : text, "\n");
        for (int i = 0; i < paragraphs.length; i++) {
            rows.addElement(new Channel(paragraphs[i], AppData.displayWidth - 20, false));
        }
        this.textList.setRenderer(new ItemPanel(this));
        this.textList.setFocusable(true);
        this.textList.setItems(rows);
        add(this.textList);
        this.links = ChatScreen.findLinks(text);
        this.columnCount = this.links.size();
        this.selectedIndex = this.columnCount;
        Vector commands = new Vector();
        if (this.columnCount > 0) {
            commands.addElement(this.linksCommand);
        }
        commands.addElement(this.closeCommand);
        commands.addElement(new MenuEntry(""));
        getMenu().setCommands(commands);
        setCommandListener(this);
    }

    final ListView getInputField() {
        return this.textList;
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getItem() == this.closeCommand) {
            close();
        } else if (event.getItem() == this.linksCommand) {
            this.dropdown = new ChatOptionsScreen(getTitle());
            for (int i = 0; i < this.columnCount; i++) {
                this.dropdown.addOption(new ImageEntry((String) this.links.elementAt(i), i));
            }
            this.dropdown.setListener(new LinkActionHandler(this));
            this.dropdown.show();
        }
    }
}
