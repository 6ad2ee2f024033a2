package unnamed;

import java.util.Vector;

public final class HomeScreen extends EditorHost implements ActionListener2 {
	private TimedTextField contentPanel;
	private ServiceException menuItem = new ServiceException(StringResources.get(26), -104);
	private ServiceException exitItem = new ServiceException(StringResources.get(231), -109);
	int pageIndex;
	private ActionListener2 listener = new ActionListener(this);

	public HomeScreen() {
		AppContext.getInstance().post(StringResources.get(652));
		setTitle(StringResources.get(652));
		getMenu().clear();
		final Vector menuItems= new Vector();
		menuItems.addElement(menuItem);
		menuItems.addElement(exitItem);
		getMenu().setChildren(menuItems);
		Resources.getString("133");
		this.contentPanel= new TimedTextField();
		this.contentPanel.setAutoScroll(true);
		this.contentPanel.setShowBorder(AppData.loggingEnabled);
		this.contentPanel.setEditable(false);
		this.contentPanel.applyStyle(new ListScreen2());
		this.contentPanel.setActionListener(listener);
		final SelectableList selectable= new SelectableList();
		this.contentPanel.createItem(selectable);
		final Vector menuEntries= new Vector();
		menuEntries.addElement(new ImageEntry(StringResources.get(636), Resources.getString("139"), -0x6F));
		menuEntries.addElement(new ImageEntry(StringResources.get(43), Resources.getString("42"), -0x70));
		for (int i= 0; i < menuEntries.size(); i++) {
			selectable.addItem(menuEntries.elementAt(i));
		}
		setLayout(new BorderLayout());
		add("Center", contentPanel);
		getStyle().setBackground(15000804);
		setCommandListener(this);
	}

	protected final void onExit() {
		super.onExit();
		ChatController.postRefreshEvent();
	}

	public final void onAction(final UiEvent event) {
		if (event.getItem().getCode() == -104 || event.getItem().getName().equals(menuItem.getName())) {
			ChatController.getInstance().exit();
		}
	}

	static void clearAlerts(final HomeScreen screen) {
		ChatController.getAlertHandler().clear();
	}

	static TimedTextField getContentPanel(final HomeScreen screen) {
		return screen.contentPanel;
	}

	static void loadUserData(final HomeScreen screen, final String message) {
		ChatController.getAlertHandler().showAlert(StringResources.get(203), message, 0, new ResetListener(screen));
	}
}
