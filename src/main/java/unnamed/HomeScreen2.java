package unnamed;

import java.util.Vector;

/**
 * Screen 42 (HomeScreen opens it from its settings list, entry 652): a list of two account
 * actions, 636 and 43 (logout), handled by ActionListener.
 */
public final class HomeScreen2 extends EditorHost implements ActionListener2 {
	private TimedTextField contentPanel;
	private MenuEntry menuItem = new MenuEntry(StringResources.get(26), -104);
	private MenuEntry exitItem = new MenuEntry(StringResources.get(231), -109);
	int pageIndex;
	private ActionListener2 listener = new ActionListener(this);

	public HomeScreen2() {
		AppContext.getInstance().post(StringResources.get(652));
		setTitle(StringResources.get(652));
		getMenu().clear();
		final Vector menuItems= new Vector();
		menuItems.addElement(menuItem);
		menuItems.addElement(exitItem);
		getMenu().setItems(menuItems);
		Resources.getImage("133");
		this.contentPanel= new TimedTextField();
		this.contentPanel.setAutoScroll(true);
		this.contentPanel.setShowBorder(AppData.loggingEnabled);
		this.contentPanel.setEditable(false);
		this.contentPanel.applyStyle(new ListScreen2());
		this.contentPanel.setActionListener(listener);
		final SelectionList selectable= new SelectionList();
		this.contentPanel.createItem(selectable);
		final Vector menuEntries= new Vector();
		menuEntries.addElement(new ImageEntry(StringResources.get(636), Resources.getImage("139"), -0x6F));
		menuEntries.addElement(new ImageEntry(StringResources.get(43), Resources.getImage("42"), -0x70));
		for (int i= 0; i < menuEntries.size(); i++) {
			selectable.add(menuEntries.elementAt(i));
		}
		setLayout(new BorderLayout());
		add("Center", contentPanel);
		getStyle().setBackground(15000804);
		setCommandListener(this);
	}

	protected final void onHide() {
		super.onHide();
		AppController.postRefreshEvent();
	}

	public final void actionPerformed(final UiEvent event) {
		if (event.getItem().getId() == -104 || event.getItem().getLabel().equals(menuItem.getLabel())) {
			AppController.getInstance().dispatchPending();
		}
	}

	static void clearAlerts(final HomeScreen2 screen) {
		AppController.getAlertHandler().clear();
	}

	static TimedTextField getContentPanel(final HomeScreen2 screen) {
		return screen.contentPanel;
	}

	static void loadUserData(final HomeScreen2 screen, final String message) {
		AppController.getAlertHandler().showAlert(StringResources.get(203), message, 0, new ResetListener(screen));
	}
}
