package unnamed;

/**
 * Family N's bar of the main sections along the bottom of a section's screen (FriendScreen, the
 * friends section -1, makes it), written from FriendScreen's calls: the sections of family M's
 * main menu (the conversations -2, the friends -1, the own page -3, the main menu -4) side by side
 * with the owner's marked. Choosing one (a tap, or left and right while the bar has the focus)
 * tells the owner onUpdate with its id, 0 for the owner's own. The state a section's screen is
 * left in is kept for the section's next opening (saveState, actionFor) in MainMenu's store, where
 * family M keeps the states of its sections (under the main menu's ids 21, 12, 61 and 9).
 */
final class BottomBar extends TabBar implements PointerListener {
    private static final int[] SECTIONS = {-2, -1, -3, -4};
    private static final int[] MENU_IDS = {21, 12, 61, 9};
    private final ProgressCallback owner;
    private final int section;

    private BottomBar(ProgressCallback owner, int section) {
        this.owner = owner;
        this.section = section;
        addTab(new Integer(-2), StringResources.get(60));
        addTab(new Integer(-1), StringResources.get(104));
        addTab(new Integer(-3), StringResources.get(1));
        addTab(new Integer(-4), "Zalo");
        select(new Integer(section));
        setEditable(true);
        setSelectionListener(this);
    }

    static BottomBar create(ProgressCallback owner, int section) {
        return new BottomBar(owner, section);
    }

    static void saveState(int section, ConfigStore state) {
        MainMenu.store(menuId(section), state);
    }

    static ConfigStore actionFor(int section) {
        return MainMenu.take(menuId(section));
    }

    private static int menuId(int section) {
        for (int i = 0; i < SECTIONS.length; i++) {
            if (SECTIONS[i] == section) {
                return MENU_IDS[i];
            }
        }
        return section;
    }

    final void hide() {
        setVisible(false);
    }

    final void show() {
        setVisible(true);
    }

    public final void onPointerMoved(int status, int index) {
        int chosen = ((Integer) getValue(index)).intValue();
        this.owner.onUpdate(chosen == this.section ? 0 : chosen);
    }

    public boolean handlesKey(int keyCode) {
        int action = AppContext.getGameAction(keyCode);
        return action == AppContext.LEFT || action == AppContext.RIGHT;
    }

    public void keyPressed(int keyCode) {
        int action = AppContext.getGameAction(keyCode);
        if (action == AppContext.LEFT) {
            selectPrevious();
        } else if (action == AppContext.RIGHT) {
            selectNext();
        }
    }
}
