/*
 * Lists the account's groups and lets the user start a new group by name or act on an existing
 * one. onEnter runs its load once: it shows a loading message, queues a clear packet carrying
 * loadCallback and records its id. onRoomsLoaded fills the selection list shown by the form from a
 * room map. The create command opens a name dialog wired to inputListener. onCreateGroup rejects
 * blank names and names with digits or SPECIAL_CHARS characters; for a valid name it pushes the
 * list position onto PendingQueue and asks the controller to show the create-group flow. Selecting
 * a group opens an options popup handled by CommandHandler.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class CreateGroupScreen extends EditorHost implements ActionListener2 {
	
	private static final int CMD_CANCEL = -104;
	private static final int CMD_CREATE_GROUP = -204;
	
	private MenuEntry cancelCommand;
	private MenuEntry sendCommand;
	private MenuEntry createGroupCommand;
	
	private TimedTextField form;
	private SelectionList memberList;
	private MessageItem menu;
	
	/**
	 * Starts true and is cleared by the first onEnter, so the room load is queued only once per
	 * instance.
	 */
	private boolean needsLoad;
	private Callback loadCallback;
	private TextResultCallback inputListener;
	
	InputScreen confirmDialog;
	Callback deleteListener;
	/**
	 * -1 means no group is chosen, and deleteSelectedGroup does nothing while it holds that value.
	 */
	long selectedId;
	/**
	 * Holds the id of the queued load packet, and is -1 until onEnter queues one.
	 */
	long loadTaskId;
	
	public CreateGroupScreen(ConfigStore bundle) {
		super(Resources.getString(441));
		
		this.cancelCommand = new MenuEntry(Resources.getString(26), CMD_CANCEL);
		this.sendCommand = new MenuEntry("", -109);
		this.createGroupCommand = new MenuEntry("Tạo nhóm", CMD_CREATE_GROUP);
		this.form = null;
		this.memberList = null;
		this.menu = null;
		this.needsLoad = true;
		this.loadCallback = new ResponseListener2(this);
		this.inputListener = new TextInputListener(this);
		this.deleteListener = new ResponseListener2(this);
		this.selectedId = -1L;
		this.loadTaskId = -1L;
		
		AppContext.getInstance().trackScreen(Resources.getString(441));
		setLayout(new BorderLayout());
		setBordered(false);
		setActionListener(this);
		
		Style style = getStyle();
		
		style.setBackgroundColor(15000804);
		
		this.memberList = new SelectionList();
		
		this.form = new TimedTextField();
		
		TimedTextField form = this.form;
		
		form.relayout();
		form.setModel(this.memberList);
		// Touch mode follows AppData.loggingEnabled, the same flag that decides in onRoomsLoaded
		// whether the send label is updated.
		this.form.setTouchMode(AppData.loggingEnabled);
		this.form.setActionListener(this);
		this.form.setWrapAround(false);
		this.form.setScrollable(true);
		this.form.setHighlight(false);
		this.form.setBordered(false);
		
		add("Center", this.form);
		
		populateCommands();
		
		// Opening this screen sets the group notification counter to zero.
		AppData.groupNotifyCount = 0;
	}
	
	final void populateCommands() {
		// The bar is cleared before refilling, so calling this again replaces the commands instead
		// of appending them.
		getCommandBar().clear();
		
		Vector commands = new Vector();
		
		commands.addElement(this.createGroupCommand);
		commands.addElement(this.cancelCommand);
		commands.addElement(this.cancelCommand);
		commands.addElement(this.sendCommand);
		getCommandBar().setCommands(commands);
	}
	
	protected final void onEnter() {
		if (!needsLoad)
			return;
		
		needsLoad = false;
		
		form.showLoading(Resources.getString(146));
		
		Packet request = Packet.createClear(loadCallback);
		
		loadTaskId = request.getId();
		TaskQueue.getInstance().enqueue(request);
	}
	
	public final void refreshAsync() {
		AppContext.getInstance().post(new LoadTask(this));
	}
	
	public static void showInfo(String title, String content) {
		AppController.getAlertHandler().show(title, content, AlertType.INFO, null);
	}
	
	final void onRoomsLoaded(LongHashMap rooms, boolean nonEmpty) {
		
		Vector items = new Vector();
		
		// A null map skips the renderer setup and shows the empty state (string 167 with image
		// "11"); only a non-null map installs a new MessageItem renderer wired to the form.
		if (rooms != null) {
			menu = new MessageItem();
			
			menu.setListener(form);
			form.setRenderer(menu);
			
			HashEntryIterator iter = rooms.elements();
			
			while (iter.hasMoreElements()) {
				GroupInfo group = (GroupInfo) iter.nextElement();
				
				// Each group is prepared, and its preview reloaded when present, before it is
				// listed.
				group.prepare();
				
				if (group.preview != null)
					group.preview.reload();
				
				items.addElement(group);
			}
		}
		
		if (items.isEmpty()) {
			form.showEmpty(Resources.getString(167), Resources.getImage("11"));
		} else {
			memberList.setItems(items);
			form.reset();
			form.requestFocus();
			form.repaint();
			// After a non-empty load the form is reset, focused and repainted, then ResumeTask is
			// posted to run later.
			AppContext.getInstance().post(new ResumeTask(this));
			repaint();
		}
		
		if (!AppData.loggingEnabled) {
			// Without logging mode, the send command's label is blank for an empty list and string
			// 231 otherwise.
			if (memberList.size() <= 0) {
				getCommandBar().setLabel("", sendCommand);
			} else {
				getCommandBar().setLabel(Resources.getString(231), sendCommand);
				
			}
		}
		
		System.gc();
	}
	
	private static boolean hasText(StringBuffer sb) {
		// True only for a non-null buffer holding at least one character.
		return sb != null && sb.length() > 0 ? true : false;
	}
	
	private static void showError(String contents) {
		
		AppController.getAlertHandler().show(Resources.getString(84), contents, AlertType.ERROR, null);
		
	}
	
	final void onCreateGroup(String groupName) {
		boolean valid;
		// Blank or whitespace-only names fail here, before any character scan.
		if (groupName == null || groupName.trim().equals("")) {
			showError(Resources.getString(523));
			valid = false;
		} else {
			String gn = groupName.toLowerCase().trim();
			
			StringBuffer digits = new StringBuffer();
			StringBuffer specialChars = new StringBuffer();
			
			// Each character of the lower-cased, trimmed name goes into the digit buffer or, if it
			// matches SPECIAL_CHARS, into the special buffer, each followed by a space. For
			// example, "12" gives digits "1 2 " and empty specials, because digits skip the
			// special check, so the error is string 524 followed by "1 2 ".
			for (int i = 0; i < gn.length(); i++) {
				char currentChar = gn.charAt(i);
				
				if (Character.isDigit(currentChar)) {
					digits.append(currentChar).append(" ");
					continue;
				} else {
					for (int j = 0; j < MediaConstants.SPECIAL_CHARS.length; j++) {
						if (currentChar == MediaConstants.SPECIAL_CHARS[j]) {
							specialChars.append(currentChar).append(" ");
						}
					}
				}
			}
			if (hasText(digits) && !hasText(specialChars)) {
				showError(new StringBuffer().append(Resources.getString(524)).append(digits.toString()).toString());
			} else if (!hasText(digits) && hasText(specialChars)) {
				showError(new StringBuffer().append(Resources.getString(525)).append(specialChars.toString()).toString());
			} else if (hasText(digits) && hasText(specialChars)) {
				showError(new StringBuffer().append(Resources.getString(524)).append(digits.toString())
						.append(Resources.getString(526)).append(specialChars.toString()).toString());
			}
			
			// Any collected digit or special character makes the name invalid; its error was
			// already shown above.
			if (hasText(digits) || hasText(specialChars)) {
				valid = false;
			} else if (!hasText(digits) && !hasText(specialChars)) {
				valid = true;
			} else {
				valid = false;
			}
		}
		
		if (valid) {
			// The form's scroll offset and selected index are pushed under type 35 before
			// navigating away.
			ConfigStore result0 = new ConfigStore();
			
			result0.setCount(this.form.getScrollY());
			result0.setIndex(this.form.getSelectedIndex());
			result0.setType(35);
			PendingQueue.push(result0);
			
			ConfigStore bundle = new ConfigStore();
			
			// The next screen gets state 112 and the name as typed, not the lower-cased copy used
			// for the checks.
			bundle.put("currentState", new Integer(112));
			bundle.put("inputCreateName", groupName);
			AppController.getInstance().showCreateGroup(bundle);
		}
	}
	
	protected final void onHide() {
		super.onHide();
		
		AppController.releaseResources();
	}
	
	public final void actionPerformed(UiEvent event) {
		
		// Events carrying a menu item are commands; others act only when they come from the form
		// and the selected item is a GroupInfo.
		if (event.getItem() != null) {
			int cmdType = event.getItem().getId();
			
			switch (cmdType) {
			case CMD_CREATE_GROUP:
				confirmDialog = new InputScreen(Resources.getString(549), "");
				
				confirmDialog.setCallback(inputListener);
				// The command bar is emptied while the name dialog is shown.
				getCommandBar().clear();
				confirmDialog.show();
				break;
			case CMD_CANCEL:
				if (menu != null) {
					menu.setListener(null);
				}
				AppController.getInstance().dispatchPending();
				break;
			}
			
		} else if (event.getView() instanceof TimedTextField && form.getSelectedItem() instanceof GroupInfo) {
			ChatOptionsScreen commandEvent = new ChatOptionsScreen(Resources.getString(437));
			
			GroupInfo selectedConversation = (GroupInfo) form.getSelectedItem();
			int selectedIndex = form.getSelectedIndex();
			
			if (selectedConversation != null) {
				ImageEntry tabOpen = new ImageEntry(Resources.getString(237), 0x01);
				ImageEntry tabDelete = new ImageEntry(Resources.getString(485), 0x02);
				ImageEntry tabClose = new ImageEntry(Resources.getString(439), 0x03);
				
				// Tabs are added as open, close, delete, so their ids appear in the order 1, 3, 2;
				// CommandHandler gets the popup, the group and its index.
				commandEvent.addTab(tabOpen);
				commandEvent.addTab(tabClose);
				commandEvent.addTab(tabDelete);
				commandEvent.setListener(new CommandHandler(this, commandEvent, selectedConversation, selectedIndex));
				commandEvent.show();
			}
		}
	}
	
	// == openFriendProfile ==
	final void openFriendProfile(GroupInfo conversationItem) {
		ConfigStore result = new ConfigStore();
		
		result.setCount(this.form.getScrollY());
		result.setIndex(this.form.getSelectedIndex());
		result.setType(35);
		PendingQueue.push(result);
		
		ConfigStore grpDetail = new ConfigStore();
		
		grpDetail.setType(3);
		grpDetail.put("FRIEND", conversationItem);
		grpDetail.setCount(0);
		// The chat bundle carries the group under "FRIEND" with type 3, count 0 and level 0x96.
		grpDetail.setLevel(0x96);
		AppController.getInstance().openPrivateChat(grpDetail);
	}
	
	// == openGroupDetail ==
	final void openGroupDetail(long conversationId) {
		ConfigStore result = new ConfigStore();
		
		result.setCount(this.form.getScrollY());
		result.setIndex(this.form.getSelectedIndex());
		result.setType(35);
		PendingQueue.push(result);
		
		ConfigStore grpDetail = new ConfigStore();

		grpDetail.put("groupId", new Long(conversationId));
		AppController.getInstance().openGroupInfo(grpDetail);
	}
	
	final void deleteSelectedGroup() {
		AppController.getAlertHandler().dismiss();
		
		// The group is marked deleted and removed from the registry and chat cache only when the
		// account map holds it. The group list is saved whenever the key is present.
		if (selectedId != -1L) {
			LongHashMap result;
			
			if ((result = AppData.getAccountMessages()) != null && result.containsKey(GroupInfo.keyOf(selectedId))) {
				GroupInfo entry;
				
				if ((entry = (GroupInfo) result.get(GroupInfo.keyOf(selectedId))) != null) {
					FriendRegistry.getInstance().markDeleted(entry.getId(), true);
					FriendRegistry.getInstance().remove(entry.getId());
					ChatCache.getInstance().removeEntry(entry);
				}
				AppData.saveGroupList();
			}
			
			// The list is refreshed and LoadTask posted even when the group was not found in the
			// account map.
			memberList.refresh();
			form.reset();
			form.requestFocus();
			form.repaint();
			form.getScrollY();
			AppContext.getInstance().post(new LoadTask(this));
		}
	}
	
	// ── Static helpers ──
	
	static void hideProgress(CreateGroupScreen screen) {
		AppController.getAlertHandler().dismiss();
	}
	
	static TimedTextField getForm(CreateGroupScreen screen) {
		return screen.form;
	}
}
