/*
 * Shows one of three list screens, picked by the mode given to the constructor. Mode 1 lists local
 * registry entries newest first, with all non-local entries folded into one placeholder row (id
 * -2). Mode 2 lists the values of the registry's entry map. Mode 3 lists non-local entries under a
 * checkable header bar that is tied to a privacy setting. Each load method fills a Vector from
 * FriendRegistry, puts it into the SelectionList that the TimedTextField draws, and then calls
 * refreshSelection so the soft-key menu matches the selected row. Row and menu actions arrive in
 * actionPerformed, which pushes a ConfigStore onto PendingQueue before handing navigation to
 * AppController; privacy replies are matched against requestId in onLoaded and onCancel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ChatScreen2 extends EditorHost implements PositionListener, ActionListener2, RequestListener {
   private final String addLabel = StringResources.get(117);
   private final String removeLabel = StringResources.get(220);
   private final String deleteLabel = StringResources.get(219);
   /**
    * Id -104 is the exit action: actionPerformed resets the list and opens the startup screen.
    */
   private final MenuEntry exitItem = new MenuEntry(StringResources.get(26), -104);
   /**
    * Id -201 asks for confirmation through showConfirm before anything is done.
    */
   private MenuEntry roomItem;
   /**
    * Has an empty label and id -109; buildMenu ends most menus with it, and refreshSelection can
    * give it a label.
    */
   private MenuEntry noneItem;
   /**
    * Id -205 saves the list position and opens a page titled with the same string.
    */
   private MenuEntry titleItem;
   /**
    * The visible list; it draws rows from listModel and reports row activation and position
    * changes back to this screen.
    */
   private TimedTextField chatList;
   /**
    * Shared row store: every load replaces its items, and buildMenu and deleteSelected read its
    * size.
    */
   private SelectionList listModel;
   /**
    * Row renderer for mode 2; loadSearchResults creates a new one on every call.
    */
   private MessageItem filter;
   /**
    * Row renderer for modes 1 and 3; it is created once and kept so that updateTitles and release
    * can clear its cache.
    */
   private MessageCell selectionHandler;
   /**
    * Set when a room row is opened, just before the room state is built from it.
    */
   private ChatThread selectedItem;
   /**
    * 1, 2 or 3; it picks the title, the loader, the menu layout and what row activation does.
    */
   private int mode;
   /**
    * Built only in mode 3 and null in the other modes, so the methods that use it directly are
    * meant for mode 3.
    */
   private ArrowListItem2 headerBar;
   /**
    * setOption sets this back to false after it applies a setting.
    */
   boolean busy;
   private ActionListener2 listener;
   /**
    * Id of the privacy request in flight; -1 means none, and replies carrying any other id are
    * ignored.
    */
   int requestId;
   /**
    * Set in mode 2 while a registry refresh runs, so an empty list shows a status text instead of
    * the empty hint.
    */
   private boolean pendingRefresh;
   /**
    * True until the first onShown, which does the first load.
    */
   private boolean needsLoad;
   /**
    * The collapsed mode 1 row (id -2); it is kept across loads so that later loads update it in
    * place.
    */
   private ContactEntry placeholderRoom;
   /**
    * Registered with FriendRegistry in the constructor; resetRequest detaches it before the screen
    * navigates away.
    */
   private ItemSelectionListener roomListener;

   public ChatScreen2(int mode) {
      new MenuEntry(StringResources.get(220), -120);
      this.roomItem = new MenuEntry(StringResources.get(295), -201);
      this.noneItem = new MenuEntry("", -109);
      this.titleItem = new MenuEntry(StringResources.get(237), -205);
      this.selectedItem = null;
      this.busy = false;
      this.listener = new ResultCheckListener(this);
      this.requestId = -1;
      this.needsLoad = true;
      this.placeholderRoom = null;
      this.roomListener = new RegistryResultListener(this);
      // Any other mode keeps the default title.
      if (mode == 1) {
         this.setTitle(StringResources.get(60));
      } else if (mode == 2) {
         this.setTitle(StringResources.get(118));
      } else if (mode == 3) {
         this.setTitle(StringResources.get(290));
      }

      this.mode = mode;
      this.setCommandListener(this);
      this.setLayout(new BorderLayout());
      this.setLoop(false);
      this.setFocusCycle(false);
      // The same SelectionList is handed to chatList, so replacing its items changes what the list
      // draws.
      this.listModel = new SelectionList();
      this.chatList = new TimedTextField();
      this.chatList.setModel(this.listModel);
      this.chatList.setPositionListener(this);
      this.chatList.setWidth(AppContext.getInstance().getWidth());
      this.chatList.setActionListener(this);
      this.chatList.setFocusable(true);
      this.chatList.setCyclic(false);
      // The list starts disabled and focus index 0 is set before any rows exist.
      this.chatList.setEnabled(false);
      this.chatList.setFocusIndex(0);
      if (mode == 1) {
         // fixed entry (id -3) that opens the friend search
         ContactEntry existing;
         // If the entry already exists it is reused, and only its subtitle and label are set again
         // from the current strings.
         if ((existing = FriendRegistry.getInstance().findEntry(-3L)) == null) {
            ContactEntry entry;
            (entry = new ContactEntry()).setId(-3L);
            entry.setSubtitle(StringResources.get(390));
            entry.setLabel(StringResources.get(393), -9900L);
            entry.setTimestamp(-1L);
            entry.setUnreadCount(0);
            FriendRegistry.getInstance().addEntry(entry);
         } else {
            existing.setSubtitle(StringResources.get(390));
            existing.setLabel(StringResources.get(393), -9900L);
         }
      } else if (mode != 2 && mode == 3) {
         // Only mode 3 gets a header bar; it uses the shared font, transparent normal and selected
         // styles, an opaque pressed style, no padding or margins, and a height of 40.
         this.headerBar = new ResultMenuItem(this, StringResources.get(155));
         ChatScreen2 screen = this;
         ArrowListItem2 header;
         if ((header = this.headerBar) != null) {
            header.getStyle().setFont(Resources.font);
            header.getSelectedStyle().setFont(Resources.font);
            header.getPressedStyle().setFont(Resources.font);
            header.getStyle().setAlpha(0);
            header.getSelectedStyle().setAlpha(0);
            header.getPressedStyle().setAlpha(255);
            header.getStyle().setPadding(0);
            header.getSelectedStyle().setPadding(0);
            header.getPressedStyle().setPadding(0);
            header.getPressedStyle().setColor(3770561);
            // The header's changes go to ResultCheckListener, which was built with this screen.
            header.setListener(screen.listener);
            header.setHeight(40);
            header.getSelectedStyle().setMargin(0, 0, 0, 0);
            header.getPressedStyle().setMargin(0, 0, 0, 0);
            header.getStyle().setMargin(0, 0, 0, 0);
         }

         this.addComponent("North", this.headerBar);
      }

      this.addComponent("Center", this.chatList);
      // Detached again in resetRequest, which runs before every navigation away from this screen.
      FriendRegistry.getInstance().setRoomListener(this.roomListener);
      this.getStyle().setBackground(15000804);
      // The list is still empty here, so the first menu is built for index 0.
      this.refreshSelection();
   }

   /**
    * The registry changed (AppController): the list of the screen's mode is built again.
    */
   public final void refresh() {
      if (this.mode == 1) {
         this.loadRoomsList();
      } else if (this.mode == 2) {
         this.loadSearchResults();
      } else if (this.mode == 3) {
         this.loadFriendsList();
      }
   }

   public final void redraw() {
      // Only asks for a repaint; the rows are not rebuilt.
      this.repaint();
   }

   /**
    * Entry names changed: the row renderer's cached subtitles are dropped and the list is drawn
    * again.
    */
   public final void updateTitles() {
      if (this.selectionHandler != null) {
         this.selectionHandler.clearCache();
      }
      this.repaint();
   }

   /** AppController: a friend's presence changed; the rows are drawn again. */
   public final void updateStatus() {
      this.updateTitles();
   }

   /**
    * The renderer cache is cleared before the list itself is released.
    */
   public final void release() {
      if (this.selectionHandler != null) {
         this.selectionHandler.clearCache();
      }

      this.chatList.release();
   }

   public final void keyPressed(int key) {
      // Keys the focused component takes (moving inside the list, the header's box) go to it;
      // only the others reach the edge handling below.
      Component focus = this.getFocused();
      if (focus != null && focus.handlesKey(key)) {
         super.keyPressed(key);
         return;
      }
      // In mode 3, key -1 while the selection is at or above the first row and the list limit is 0
      // activates the header bar instead of moving inside the list.
      if (this.mode == 3 && this.chatList.getSelectedIndex() <= 0 && this.listModel.getLimit() == 0 && key == -1) {
         if (this.headerBar != null) {
            this.headerBar.activate();
         }

      } else if (this.headerBar == null || !this.headerBar.isVisible()) {
         super.keyPressed(key);
      } else if (key == -2 && this.chatList.getList().size() > 0) {
         this.chatList.setSelectedIndex(0);
         this.chatList.requestFocus();
      }

   }

   /**
    * Needs headerBar, so it is for mode 3 only; a checked box sends setting 1 and an unchecked box
    * sends 2, and the reply goes to SettingsEventListener under the id stored in requestId.
    */
   final void sendRequest() {
      AppController.showDialog(StringResources.get(203), StringResources.get(201));
      int setting = 2;
      if (this.headerBar.isChecked()) {
         setting = 1;
      }

      PrivacyRequest request = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE, 1, setting, new SettingsEventListener(this));
      this.requestId = AppData.nextId();
      request.setRequestId(this.requestId);
      RequestQueue.getInstance().enqueue(request);
   }

   /**
    * Option 1 stores value == 1 as notifyOnGroup and mirrors it in the checkbox; other options
    * change nothing, but busy is cleared in every case.
    */
   final void setOption(int option, int value) {
      switch(option) {
      case 1:
         AppData.notifyOnGroup = value == 1;
         this.headerBar.setChecked(AppData.notifyOnGroup);
         break;
      default:
         break;
      }

      this.busy = false;
   }

   /**
    * Puts the checkbox back to the stored flag without changing the flag itself.
    */
   final void applyOption(int option) {
      switch(option) {
      case 1:
         this.headerBar.setChecked(AppData.notifyOnGroup);
         break;
      default:
         break;
      }

   }

   public final void actionPerformed(UiEvent event) {
      // A row activation arrives with the list as data; mode 2 ignores it.
      if (event.getData() instanceof TimedTextField) {
         if (this.mode != 2) {
            ChatScreen2 screen = this;
            ChatThread thread = (ChatThread)this.chatList.getSelectedItem();
            ConfigStore state;
            if (screen.mode == 1) {
               if (thread != null) {
                  (state = new ConfigStore()).setMode(10);
                  state.setIndex(screen.chatList.getPosition());
                  PendingQueue.push(state);
                  screen.resetRequest();
                  // Routing by id: -2 is the placeholder, the MediaEntry range holds rooms, -3
                  // is friend search, and any other id opens a private chat.
                  if (thread.getId() == -2L) {
                     AppController.getInstance().openHomeScreen2(new ConfigStore());
                  } else if (MediaEntry.isLocalId(thread.getId())) {
                     screen.selectedItem = thread;
                     ChatThread room;
                     String roomName = (room = screen.selectedItem).getName();
                     // The room id is the thread id with the MediaEntry offset removed, narrowed
                     // to int.
                     int roomId = (int)MediaEntry.removeOffset(room.getId());
                     MediaEntry roomObject = new MediaEntry(roomId, roomName, "", 0, 0);
                     (state = new ConfigStore()).setLevel(155);
                     state.setMode(28);
                     state.put("roomObject", roomObject);
                     AppController.getInstance().openRoom(state);
                  } else if (thread.getId() == -3L) {
                     (state = new ConfigStore()).setLevel(174);
                     AppController.getInstance().openFriendSearch(state);
                     FriendRegistry.getInstance().setOnlineVisible(false);
                  } else {
                     (state = new ConfigStore()).put("FRIEND", thread);
                     state.setCount(-1);
                     state.setLevel(148);
                     // Remote group ids use level 150 instead of 148.
                     if (GroupInfo.isRemoteId(thread.getId())) {
                        state.setLevel(150);
                     }

                     AppController.getInstance().openPrivateChat(state);
                  }
               }
            } else if (screen.mode == 3 && thread != null) {
               (state = new ConfigStore()).setMode(22);
               state.setCount(screen.chatList.getSelectedIndex());
               PendingQueue.push(state);
               ConfigStore chatState;
               (chatState = new ConfigStore()).setMode(3);
               chatState.put("FRIEND", thread);
               chatState.setCount(-1);
               screen.resetRequest();
               chatState.setLevel(148);
               AppController.getInstance().openPrivateChat(chatState);
            }
         }
      } else if (event.getData() instanceof MenuEntry) {
         int itemId;
         if ((itemId = event.getItem().getId()) == -201) {
            this.showConfirm(StringResources.get(176), StringResources.get(339), -201);
            return;
         }

         if (itemId == -204) {
            ChatThread thread;
            String question;
            // The question depends on whether the row is a room, the placeholder or anything else;
            // the alert carries DeleteSelectedAction for this screen.
            if (MediaEntry.isLocalId((thread = (ChatThread)this.chatList.getSelectedItem()).getId())) {
               question = "Bạn có muốn xóa tất cả tin nhắn của phòng này?";
            } else if (thread.getId() == -2L) {
               question = StringResources.get(302);
            } else {
               question = StringResources.get(221);
            }

            AppController.getAlertHandler().showAlert(StringResources.get(176), question, -1, new DeleteSelectedAction(this));
            return;
         }

         if (itemId == -104) {
            // Before leaving, mode 3 zeroes the unread counts of non-local entries, then clears
            // the registry and the pending session cache.
            if (this.mode == 3) {
               LongHashMap entries;
               HashEntryIterator iterator = (entries = FriendRegistry.getInstance().getEntries()).elements();

               ContactEntry entry;
               while(iterator.hasMoreElements()) {
                  if ((entry = (ContactEntry)iterator.nextElement()) != null && !FriendRegistry.getInstance().isLocal(entry.getId())) {
                     entry.setUnreadCount(0);
                  }
               }

               FriendRegistry.getInstance();
               FriendRegistry.clear();
               SessionCache.getInstance().clearPending();
            }

            this.chatList.reset();
            this.resetRequest();
            AppController.getInstance().openStartup();
            return;
         }

         // Adding and removing a friend both go through showConfirm, which passes the item id on
         // to ToggleAction.
         if (itemId == -202 || itemId == -203) {
            String question;
            if (itemId == -202) {
               question = StringResources.get(340);
            } else {
               question = StringResources.get(341);
            }

            this.showConfirm(StringResources.get(176), question, itemId);
            return;
         }

         // Saves the scroll position the same way a row activation does before opening the titled
         // page.
         if (itemId == -205) {
            ConfigStore state;
            (state = new ConfigStore()).setMode(10);
            state.setIndex(this.chatList.getPosition());
            PendingQueue.push(state);
            this.resetRequest();
            (state = new ConfigStore()).put("extraTitle", StringResources.get(237));
            AppController.getInstance().openPageWithTitle(state);
         }
      }

   }

   protected final void onShown() {
      super.onShown();
      // Only the first showing loads; later updates come through refresh, reload and the static
      // helpers.
      if (this.needsLoad) {
         this.needsLoad = false;
         if (this.mode == 1) {
            this.loadRoomsList();
            if (this.chatList.getList().size() > 0) {
               this.chatList.setSelectedIndex(0);
            }
         } else {
            if (this.mode == 2) {
               this.loadSearchResults();
               // Without unread data a full registry refresh is started, and pendingRefresh makes
               // the empty list show a status text until it is done.
               if (!AppData.hasUnread) {
                  this.pendingRefresh = true;
                  FriendRegistry.getInstance().refreshAll();
                  return;
               }

               this.pendingRefresh = false;
               return;
            }

            if (this.mode == 3) {
               PrivacyRequest request;
               // onLoaded sets notifyOnCall to true once the settings list arrives, so a false
               // value here leads to a prompt and a settings fetch; otherwise the checkbox is set
               // from the stored flag.
               if (!AppData.notifyOnCall) {
                  AppController.getAlertHandler().showPrompt(StringResources.get(176), StringResources.get(204), 0, new ResetSelectionAction(this));
                  (request = new PrivacyRequest(PrivacyRequest.TYPE_LIST, -1, -1, this)).setRequestId(this.requestId = AppData.nextId());
                  RequestQueue.getInstance().enqueue(request);
               } else if (this.headerBar != null) {
                  this.headerBar.setChecked(AppData.notifyOnGroup);
               }

               this.loadFriendsList();
            }
         }
      }

   }

   /**
    * Rebuilds the menu for the selected row, or for index 0 when the list is empty.
    */
   private void refreshSelection() {
      if (this.chatList.getList().size() > 0) {
         this.buildMenu(this.chatList.getSelectedIndex());
      } else {
         this.buildMenu(0);
      }

      // With a visible header bar and no rows, the noneItem entry is given string 231 as its
      // label.
      if (this.headerBar != null && this.headerBar.isVisible() && this.listModel.size() <= 0) {
         this.getMenu().setLabel(StringResources.get(231), this.noneItem);
      }

   }

   protected final void onStart() {
      super.onStart();
      // RefreshTask2 is posted to the app context, so it runs after onStart returns.
      AppContext.getInstance().post(new RefreshTask2(this));
   }

   /**
    * Nothing happens when no row is selected; otherwise a dialog is shown and the registry updates
    * the selected entry with the flag.
    */
   public final void setBlocked(boolean blocked) {
      ChatThread thread;
      if ((thread = (ChatThread)this.chatList.getSelectedItem()) != null) {
         AppController.showDialog(StringResources.get(203), StringResources.get(201));
         FriendRegistry.getInstance().updateEntry(thread, blocked);
      }

   }

   private void scheduleReload() {
      AppContext.getInstance().post(new HideProgressTask(this));
   }

   protected final void loadFriendsList() {
      if (this.selectionHandler == null) {
         this.selectionHandler = new MessageCell();
      }

      // The shared renderer is reattached to the list and styled on each load.
      this.selectionHandler.setParent(this.chatList);
      this.chatList.applyStyle(this.selectionHandler);
      LongHashMap entries;
      HashEntryIterator iterator = (entries = FriendRegistry.getInstance().getEntries()).elements();
      // Ids in this map are left out, and so are local ids.
      LongHashMap excluded = FriendRegistry.getInstance().getEntryMap();
      Vector items = new Vector();

      while(iterator.hasMoreElements()) {
         ContactEntry entry;
         if ((entry = (ContactEntry)iterator.nextElement()) != null) {
            long id = entry.getId();
            if (!FriendRegistry.getInstance().isLocal(id)) {
               if (!excluded.containsKey(id)) {
                  // keep newest entries first
                  int insertAt = -1;

                  // The entry goes before the first one with an older timestamp: in a list stamped
                  // 5, 3, an entry stamped 4 lands at index 1, giving 5, 4, 3, and an equal
                  // timestamp goes after the existing one.
                  for(int i = 0; i < items.size(); ++i) {
                     ContactEntry other;
                     if ((other = (ContactEntry)items.elementAt(i)).getTimestamp() < entry.getTimestamp()) {
                        insertAt = i;
                        break;
                     }
                  }

                  if (insertAt >= 0) {
                     items.insertElementAt(entry, insertAt);
                  } else {
                     items.addElement(entry);
                  }
               }
            }
         }
      }

      // An empty result shows the hint and posts ShowProgressTask.
      if (items.isEmpty()) {
         this.chatList.setEmptyHint(StringResources.get(173), Resources.getImage("11"));
         AppContext.getInstance().post(new ShowProgressTask(this));
      }

      // The model and the list are given the same Vector.
      this.listModel.setItems(items);
      this.chatList.setItems(items);
      if (!items.isEmpty()) {
         this.chatList.setSelectedIndex(0);
      }

      this.refreshSelection();
   }

   private void loadSearchResults() {
      this.filter = new MessageItem((byte)0);
      this.chatList.applyStyle(this.filter);
      this.filter.setListener(this.chatList);
      Vector items = new Vector();
      LongHashMap entryMap;
      // One row for every value in the entry map, in the map's key order.
      HashEntryIterator keys = (entryMap = FriendRegistry.getInstance().getEntryMap()).keys();

      while(keys.hasMoreElements()) {
         items.addElement((ChatThread)entryMap.get(keys.nextKey()));
      }

      if (items.isEmpty()) {
         // pendingRefresh, set in onShown, picks the status text over the empty hint.
         if (this.pendingRefresh) {
            this.chatList.setStatusText(StringResources.get(146));
         } else {
            this.chatList.setEmptyHint(StringResources.get(172), Resources.getImage("11"));
         }

         this.chatList.release();
      }

      this.listModel.setItems(items);
      this.chatList.setLoaded(true);
      if (!items.isEmpty()) {
         this.chatList.setSelectedIndex(0);
      }

      this.refreshSelection();
   }

   protected final void loadRoomsList() {
      if (this.selectionHandler == null) {
         this.selectionHandler = new MessageCell();
      }

      this.selectionHandler.setParent(this.chatList);
      this.chatList.applyStyle(this.selectionHandler);
      // Both counters are rebuilt on each load: local unread counts go into pendingRequestCount
      // and non-local ones into unreadCount, and selectedIndex gets their sum, so local counts 2
      // and 1 with non-local 4 give 3, 4 and 7.
      AppData.pendingRequestCount = 0;
      AppData.unreadCount = 0;
      LongHashMap entries;
      HashEntryIterator iterator = (entries = FriendRegistry.getInstance().getEntries()).elements();
      LongHashMap excluded = FriendRegistry.getInstance().getEntryMap();
      int otherCount = 0;
      long latest = 0L;
      Vector items = new Vector();

      // The inner do-whiles skip null entries and ids found in the excluded map; the method
      // returns only once the iterator has run out.
      while(true) {
         while(true) {
            ChatScreen2 screen;
            ContactEntry entry;
            do {
               do {
                  if (!iterator.hasMoreElements()) {
                     AppData.selectedIndex = AppData.pendingRequestCount + AppData.unreadCount;
                     screen = this;
                     // non-local threads are collapsed into one placeholder entry (id -2)
                     if (latest >= 1L) {
                        // The placeholder is made or updated only when some non-local entry has a
                        // timestamp of 1 or more; an existing one just gets the new timestamp and
                        // unread count.
                        if (screen.placeholderRoom != null) {
                           screen.placeholderRoom.setTimestamp(latest);
                           screen.placeholderRoom.setUnreadCount(AppData.unreadCount);
                        } else {
                           screen.placeholderRoom = new ContactEntry();
                           screen.placeholderRoom.setId(-2L);
                           screen.placeholderRoom.setSubtitle(StringResources.get(290));
                           screen.placeholderRoom.setLabel(StringResources.get(303), -9900L);
                           screen.placeholderRoom.setTimestamp(latest);
                           screen.placeholderRoom.setUnreadCount(AppData.unreadCount);
                        }
                     }

                     // The placeholder is sorted in by its timestamp, in the same way as the local
                     // rows, but only if at least one non-local entry was counted.
                     if (otherCount > 0 && this.placeholderRoom != null) {
                        int insertAt = -1;

                        for(int i = 0; i < items.size(); ++i) {
                           ContactEntry other;
                           if ((other = (ContactEntry)items.elementAt(i)).getTimestamp() < this.placeholderRoom.getTimestamp()) {
                              insertAt = i;
                              break;
                           }
                        }

                        if (insertAt >= 0) {
                           items.insertElementAt(this.placeholderRoom, insertAt);
                        } else {
                           items.addElement(this.placeholderRoom);
                        }
                     }

                     if (items.isEmpty()) {
                        this.chatList.setEmptyHint(StringResources.get(173), Resources.getImage("11"));
                     }

                     this.listModel.setItems(items);
                     // Keeps the selection in range; an empty list sets it to -1.
                     if (this.chatList.getSelectedIndex() >= items.size()) {
                        this.chatList.setSelectedIndex(items.size() - 1);
                     }

                     this.refreshSelection();
                     return;
                  }
               } while((entry = (ContactEntry)iterator.nextElement()) == null);
            } while(excluded.containsKey(entry.getId()));

            long id;
            // Local entries become rows, while non-local ones are only counted, summed and checked
            // for the newest timestamp.
            if (FriendRegistry.getInstance().isLocal(id = entry.getId())) {
               AppData.pendingRequestCount += entry.getUnreadCount();
               int insertAt = -1;

               for(int i = 0; i < items.size(); ++i) {
                  ContactEntry other;
                  if ((other = (ContactEntry)items.elementAt(i)).getTimestamp() < entry.getTimestamp()) {
                     insertAt = i;
                     break;
                  }
               }

               if (insertAt >= 0) {
                  items.insertElementAt(entry, insertAt);
               } else {
                  items.addElement(entry);
               }
            } else {
               ++otherCount;
               AppData.unreadCount += entry.getUnreadCount();
               if (entry.getTimestamp() > latest) {
                  latest = entry.getTimestamp();
               }
            }
         }
      }
   }

   /**
    * Mode 2 gets no reload here, only a menu refresh.
    */
   public final void reload() {
      if (this.mode == 1) {
         this.loadRoomsList();
      } else if (this.mode == 3) {
         this.loadFriendsList();
      }

      this.refreshSelection();
   }

   final Vector buildMenu(int index) {
      Vector items = new Vector();
      // Index -1 means no row, so thread stays null.
      ChatThread thread = index != -1 ? (ChatThread)this.chatList.getList().get(index) : null;
      // The mode 2 menu offers remove only when there are rows, followed by exit and noneItem.
      if (this.mode != 1 && this.mode != 3) {
         if (this.mode == 2) {
            if (this.listModel.size() > 0) {
               items.addElement(new MenuEntry(this.removeLabel, -203));
            }

            items.addElement(this.exitItem);
            items.addElement(this.noneItem);
         }
      } else {
         // Row actions need more than one row in mode 1 and at least one in mode 3.
         int minCount = this.mode == 1 ? 1 : 0;
         if (this.listModel.size() > minCount) {
            // The -3 row gets no delete entry.
            if (thread.getId() != -3L) {
               items.addElement(new MenuEntry(this.deleteLabel, -204));
               // Add or remove friend is offered only for plain contacts, not for rooms, remote
               // groups, watched ids or the placeholder; isFriend picks which one.
               if (!MediaEntry.isLocalId(thread.getId()) && !GroupInfo.isRemoteId(thread.getId()) && !Flags.getInstance().isWatched(thread.getId()) && thread.getId() != -2L) {
                  if (!FriendRegistry.getInstance().isFriend(thread.getId())) {
                     items.addElement(new MenuEntry(this.addLabel, -202));
                  } else {
                     items.addElement(new MenuEntry(this.removeLabel, -203));
                  }
               }
            }

            if (this.mode == 1) {
               items.addElement(this.titleItem);
            }

            items.addElement(this.roomItem);
            items.addElement(this.exitItem);
            // When logging is off, the last entry is a new item with string 231; when it is on,
            // the last entry is noneItem.
            if (!AppData.loggingEnabled) {
               items.addElement(new MenuEntry(StringResources.get(231)));
            } else {
               items.addElement(this.noneItem);
            }
         } else {
            // Too few rows: the menu offers title, room and exit, with the same last-entry rule
            // applied only when the selected row is the -3 entry.
            items.addElement(this.titleItem);
            items.addElement(this.roomItem);
            items.addElement(this.exitItem);
            if (thread != null && thread.getId() == -3L) {
               if (!AppData.loggingEnabled) {
                  items.addElement(new MenuEntry(StringResources.get(231)));
               } else {
                  items.addElement(this.noneItem);
               }
            } else {
               items.addElement(this.noneItem);
            }
         }
      }

      KeyUtil.setSoftKeysVisible(true);
      this.getMenu().setItems(items);
      return items;
   }

   private void showConfirm(String title, String text, int action) {
      // The alert passes the same action id to ToggleAction, which handles the answer.
      AppController.getAlertHandler().showAlert(title, text, action, new ToggleAction(this, action));
   }

   /**
    * Replies that arrive after this no longer match requestId and are ignored.
    */
   private void resetRequest() {
      this.requestId = -1;
      FriendRegistry.getInstance().setRoomListener((ItemSelectionListener)null);
   }

   public final void onLoaded(ApiRequest response) {
      // Only a PrivacyRequest whose id matches the stored one is applied.
      if (response instanceof PrivacyRequest && response.getRequestId() == this.requestId) {
         PrivacyRequest request = (PrivacyRequest)response;
         LongHashtable store;
         KeyEnumerator keys = (store = request.getPrivacyStore()).getEnumerator();

         // Keys 1 to 7 each set one flag, true only when the value is 1; for example key 2 with
         // value 0 clears muteNotifications, and unknown keys are skipped.
         while(keys.hasMoreElements()) {
            int key = (int)keys.nextKey();
            int value = (int)store.get(key);
            switch(key) {
            case 1:
               if (value == 1) {
                  AppData.notifyOnGroup = true;
               } else {
                  AppData.notifyOnGroup = false;
               }
               break;
            case 2:
               if (value == 1) {
                  AppData.muteNotifications = true;
               } else {
                  AppData.muteNotifications = false;
               }
               break;
            case 3:
               if (value == 1) {
                  AppData.vibrateOnMessage = true;
               } else {
                  AppData.vibrateOnMessage = false;
               }
               break;
            case 4:
               if (value == 1) {
                  AppData.vibrateOnCall = true;
               } else {
                  AppData.vibrateOnCall = false;
               }
               break;
            case 5:
               if (value == 1) {
                  AppData.soundOnMessage = true;
               } else {
                  AppData.soundOnMessage = false;
               }
               break;
            case 6:
               if (value == 1) {
                  AppData.soundOnCall = true;
               } else {
                  AppData.soundOnCall = false;
               }
               break;
            case 7:
               if (value == 1) {
                  AppData.soundOnGroup = true;
               } else {
                  AppData.soundOnGroup = false;
               }
            }
         }

         // Marks the settings as loaded so that a later first showing skips the fetch; headerBar
         // must exist, which holds for mode 3, where the fetch is made.
         AppData.notifyOnCall = true;
         this.headerBar.setChecked(AppData.notifyOnGroup);
         AppController.getAlertHandler().hideDialog();
      }

   }

   public final void onError(ApiRequest response) {
   }

   public final void onCancel(ApiRequest response) {
      if (response instanceof PrivacyRequest && response.getRequestId() == this.requestId) {
         int errorCode;
         // Codes that showErrorAlert knows get its alert instead of the one below.
         if (AppController.showErrorAlert(errorCode = response.getErrorCode())) {
            return;
         }

         // The alert text is string 94 followed by the description of the error code; confirming
         // it runs ResetSelectionAction.
         String prefix = StringResources.get(94);
         String text = (new StringBuffer()).append(prefix).append(ByteCodec.describeError(response.getErrorCode())).toString();
         AppController.getAlertHandler().hideDialog();
         AppController.getAlertHandler().showAlert(StringResources.get(84), text, AlertType.INFO, new ResetSelectionAction(this));
      }

   }

   /**
    * The new position is used as the row index for the rebuilt menu.
    */
   public final void onSizeChanged(int previous, int current) {
      this.buildMenu(current);
   }

   static MenuEntry getRoomItem(ChatScreen2 screen) {
      return screen.roomItem;
   }

   static MenuEntry getExitItem(ChatScreen2 screen) {
      return screen.exitItem;
   }

   static void refreshMenuFor(ChatScreen2 screen) {
      screen.refreshSelection();
   }

   static ArrowListItem2 getHeaderBar(ChatScreen2 screen) {
      return screen.headerBar;
   }

   /**
    * Mode 3 removes the selected row from the registry, the model and the chat cache.
    */
   static void deleteSelected(ChatScreen2 screen) {
      ChatThread thread = (ChatThread)screen.chatList.getSelectedItem();
      if (screen.mode == 3) {
         if (thread != null) {
            FriendRegistry.getInstance().removeEntry(thread.getId());
            screen.listModel.remove(screen.chatList.getSelectedIndex());
            ChatCache.getInstance().deleteEntry(thread);
         }
      } else if (screen.mode == 1 && thread != null) {
         // In mode 1 the row leaves the model first; the placeholder then clears the whole
         // registry and its storage, the -3 row is only taken off the list, and any other id is
         // hidden, removed and dropped from the cache.
         screen.listModel.remove(screen.chatList.getSelectedIndex());
         if (thread.getId() == -2L) {
            FriendRegistry.getInstance();
            FriendRegistry.clear();
            FriendRegistry.getInstance().resetStorage();
         } else if (thread.getId() != -3L) {
            FriendRegistry.getInstance().setHidden(thread.getId(), true);
            FriendRegistry.getInstance().removeEntry(thread.getId());
            ChatCache.getInstance().deleteEntry(thread);
         }
      }

      // When mode 1 is left with one row or none, the list is laid out again and the menu is
      // rebuilt; with more rows the menu is left as it was.
      if (screen.mode == 1) {
         if (screen.chatList.getList().size() <= 1) {
            screen.chatList.relayout();
            screen.refreshSelection();
            return;
         }
      } else if (screen.mode == 3 && screen.chatList.getList().size() == 0) {
         // An emptied mode 3 list shows the hint and posts HideProgressTask.
         screen.chatList.setEmptyHint(StringResources.get(173), Resources.getImage("11"));
         screen.scheduleReload();
         screen.refreshSelection();
      }
   }

   static MenuEntry getNoneItem(ChatScreen2 screen) {
      return screen.noneItem;
   }

   static void resetList(ChatScreen2 screen) {
      // Mode 3 clears the registry and its storage and empties the list.
      if (screen.mode == 3) {
         FriendRegistry.getInstance();
         FriendRegistry.clear();
         FriendRegistry.getInstance().resetStorage();
         screen.scheduleReload();
         screen.listModel.setItems(new Vector());
         screen.chatList.setEmptyHint(StringResources.get(173), Resources.getImage("11"));
      } else if (screen.mode == 1) {
         FriendRegistry.getInstance();
         FriendRegistry.reset();
         FriendRegistry.getInstance().reloadAll();
         screen.listModel.setItems(new Vector());
         screen.loadRoomsList();
         screen.chatList.relayout();
      }

      screen.refreshSelection();
   }

   static int getMode(ChatScreen2 screen) {
      return screen.mode;
   }

   static void showInfo(ChatScreen2 screen, String title, String text) {
      AppController.getAlertHandler().showAlert(title, text, AlertType.INFO, (StepListener)null);
   }

   static SelectionList getListModel(ChatScreen2 screen) {
      return screen.listModel;
   }

   static TimedTextField getChatList(ChatScreen2 screen) {
      return screen.chatList;
   }

   /**
    * Clears pendingRefresh; the flag argument is not read, and the method returns false.
    */
   static boolean clearPending(ChatScreen2 screen, boolean flag) {
      screen.pendingRefresh = false;
      return false;
   }

   static void reloadSearchResults(ChatScreen2 screen) {
      screen.loadSearchResults();
   }
}
