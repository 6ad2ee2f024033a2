/*
 * Shows the user's groups in a scrolling list and handles its menu commands and selections. The
 * first loadInitialData call queues a feed request and keeps its id in pendingRequestId, which
 * reply handlers compare against. populateList sorts groups by kind into sections with headers and
 * counts, caches them on refresh, and either fills the model or shows the empty state. Navigation
 * out of the list saves the list's flags and selection with target 35 before opening the next
 * screen. removeSelectedGroup drops the group in selectedGroupId from contacts and cache, then
 * clears the list and posts a reload.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class GroupListScreen extends BaseScreen implements FeedListener {

   long selectedGroupId;         // ID của group đang được chọn
   long pendingRequestId;        // Request ID của lệnh tải danh sách đang chờ

   // Các lệnh menu
   private CommandItem backCommand = new CommandItem(StringResources.getString(26), -104);        // id -104
   private CommandItem createCommand = new CommandItem(StringResources.getString(145), -204, Icons.loadIcon("172")); // id -204

   private FeedListView groupList;           // ListView hiển thị danh sách group
   private FeedListModel groupAdapter;       // Model chứa dữ liệu (các item GroupInfo + header)
   private FriendItemRenderer filterHandler;   // Bộ lọc/trang trí (decorator) cho item trong list
   private boolean firstShow = true;        // Cờ đánh dấu lần hiển thị đầu tiên (để tải data 1 lần)
   private NavigationListener eventListener;   // Listener xử lý sự kiện loading/response
   private MenuListener dialogListener;        // Listener của dialog mở bằng lệnh -204
   NavigationScreen progressDialog2; // Dialog mở bằng lệnh -204

   public GroupListScreen(ScreenArguments args) {
      super(StringResources.getString(441)); // Tiêu đề màn hình
      new CommandItem("", -109);             // Tạo ra nhưng không giữ lại
      eventListener = new GroupEventHandler(this); // Khởi tạo handler sự kiện loading
      dialogListener = new MenuHandler(this);      // Khởi tạo handler sự kiện dialog
      selectedGroupId = -1;       // Chưa có group nào được chọn
      pendingRequestId = -1;      // Chưa có request nào đang chờ

      Engine.getInstance().navigate(StringResources.getString(441)); // Điều hướng engine tới tiêu đề này
      setLayout(new ContentPanel());   // Layout chính của màn hình
      setListener(this);               // Nhận sự kiện từ FeedListener
      getStyle().setBackground(0x2F3940); // Màu nền

      groupAdapter = new FeedListModel(); // Khởi tạo model dữ liệu

      groupList = new FeedListView();    // Khởi tạo FeedListView
      groupList.init();                  // Khởi tạo các thành phần nội bộ của ListView
      groupList.setModel(groupAdapter);  // Gán model chứa dữ liệu

      groupList.setWrap(true);           // Quay vòng khi tới cuối/đầu danh sách
      groupList.setListener(this);       // Nhận sự kiện của danh sách
      groupList.setCyclic(false);        // Không cho xoay vòng (cyclic scroll) trong phạm vi một trang
      groupList.setScrollable(true);     // Cho phép cuộn khi nội dung dài
      groupList.setShowDividers(false);  // Không hiển thị đường ngăn cách giữa các dòng
      groupList.setFocusable(false);   // Không nhận focus bàn phím/di chuyển

      add("Center", groupList);          // Đặt ListView vào vùng giữa của layout

      this.updateCommands();             // Cập nhật các lệnh menu (backCommand, createCommand)
      AppConfig2.currentTab = 0;              // Init currentTab đang mở
   }

   /**
    * Replaces the shared NavigationHistory entries with exactly the back and create commands, in
    * that order.
    */
   final void updateCommands() {
      NavigationHistory.getInstance().clear();

      Vector cmds = new Vector();
      cmds.addElement(this.backCommand);
      cmds.addElement(this.createCommand);

      NavigationHistory.getInstance().setEntries(cmds);
   }

   /**
    * Runs once per screen because firstShow is cleared first; later calls do nothing even if the
    * request failed.
    */
   protected final void loadInitialData() {
      if (this.firstShow) {
         this.firstShow = false;
         groupList.setEmptyText(StringResources.getString(146));
         FeedLoadRequest request = FeedLoadRequest.create(this.eventListener);
         // Recorded before submitting so a reply can be matched against this id as soon as it
         // arrives.
         this.pendingRequestId = request.getRequestId();
         RequestQueue.getInstance().submit(request);
      }
   }

   public final void scheduleRefresh() {
      Engine.getInstance().post(new LoadTask(this));
   }

   public static void showInfo(String title, String message) {
      DialogManager2.getDialogs().showAlert(title, message, AlertType.INFO, null);
   }

   /**
    * Builds the list in section order: pinned (kind 222), kind 1, kind 2, then all other kinds.
    * Each section starts with a header added when its vector is still empty, so the header is
    * always element 0 and is followed by that section's groups. With refresh true, every incoming
    * group is also stored in the shared cache by id. A null set or no groups shows the empty state
    * instead of touching the model.
    */
   final void populateList(SlotSet groups, boolean refresh) {
      GroupInfo group;

      Vector sortedList = new Vector();
      if (groups != null) {
         // A new renderer is created and attached on every non-null call, replacing the list's
         // previous decorator.
         this.filterHandler = new FriendItemRenderer();
         this.filterHandler.attach(this.groupList);
         this.groupList.setDecorator(this.filterHandler);

         if (refresh) {
            SlotSet cache = AppConfig2.getCache();
            Iterator iter = groups.iterator();

            while (iter.hasNext()) {
               group = (GroupInfo) iter.next();
               cache.put(group.getId(), group);
            }
         }

         // Phân loại group
         Vector publicGroups = new Vector();
         Vector privateGroups = new Vector();
         Vector otherGroups = new Vector();
         Vector favoriteGroups = new Vector();
         int publicCount = 0;
         int privateCount = 0;
         int favoriteCount = 0;
         Iterator iter2 = groups.iterator();

         // Phân loại group
         while (iter2.hasNext()) {
            group = (GroupInfo) iter2.next();

            if (group.getKind() == 2) {
               if (privateGroups.isEmpty()) {
                  privateGroups.addElement(new ListHeader(StringResources.getString(545)));
               }

               ++privateCount;
               privateGroups.addElement(group);
            } else if (group.getKind() == 1) {
               if (publicGroups.isEmpty()) {
                  publicGroups.addElement(new ListHeader(StringResources.getString(546)));
               }

               ++publicCount;
               publicGroups.addElement(group);
            } else {
               if (otherGroups.isEmpty()) {
                  otherGroups.addElement(new ListHeader(StringResources.getString(547)));
               }

               otherGroups.addElement(group);
            }
         }


         // Lọc các group đã ghim
         SlotSet favoriteItems = AppConfig2.getFavorites();
         // Pinned entries come from the favorites set, not from the groups passed in, and only
         // those of kind 222 are shown.
         if (favoriteItems != null && !favoriteItems.isEmpty()) {
            Iterator em = favoriteItems.iterator();

            while (em.hasNext()) {
               group = (GroupInfo) em.next();
               if (group.getKind() == 222) {
                  if (favoriteGroups.isEmpty()) {
                     favoriteGroups.addElement(new ListHeader(StringResources.getString(548)));
                  }

                  ++favoriteCount;
                  favoriteGroups.addElement(group);
               }
            }
         }

         // Merge: Favorites -> Public -> Private -> Others
         int size1 = favoriteGroups.size();

         // Each section's header gets its count as a suffix: two kind-1 groups give a header
         // ending in " (2)".
         int toRemove;
         for (int i = 0; i < size1; ++i) {
            Object item = favoriteGroups.elementAt(i);
            if (i == 0 && item instanceof ListHeader) {
               ((ListHeader) item).setSuffix(" (" + favoriteCount + ")");
            }

            sortedList.addElement(item);
         }

         toRemove = publicGroups.size();

         for (int i = 0; i < toRemove; ++i) {
            Object item = publicGroups.elementAt(i);
            if (i == 0 && item instanceof ListHeader) {
               ((ListHeader) item).setSuffix(" (" + publicCount + ")");
            }

            sortedList.addElement(item);
         }

         toRemove = privateGroups.size();

         for (int i = 0; i < toRemove; ++i) {
            Object item = privateGroups.elementAt(i);
            if (i == 0 && item instanceof ListHeader) {
               ((ListHeader) item).setSuffix(" (" + privateCount + ")");
            }

            sortedList.addElement(item);
         }

         toRemove = otherGroups.size();

         // The last section is added without a count suffix on its header.
         for (int i = 0; i < toRemove; ++i) {
            sortedList.addElement(otherGroups.elementAt(i));
         }
      }

      // Empty means groups was null or contained nothing and no pinned kind-222 entries exist.
      if (sortedList.isEmpty()) {
         groupList.showEmpty(StringResources.getString(167), Icons.getIcon("11"));
      } else {
         this.groupAdapter.setItems(sortedList);
         this.groupList.reset();
         this.groupList.setEnabled(true);
         this.groupList.relayout();
         // The model is filled and laid out before AddGroupTask is posted, so the task runs
         // against the new contents.
         Engine.getInstance().post(new AddGroupTask(this));
         this.relayout();
      }
   }

   /**
    * Null and zero-length buffers both count as empty.
    */
   private static boolean hasContent(StringBuffer buffer) {
      return buffer != null && buffer.length() > 0;
   }

   private static void showError(String message) {
      DialogManager2.getDialogs().showAlert(StringResources.getString(84), message, AlertType.ERROR, null);
   }

   /**
    * Accepts a name only if it is non-blank and, after lowercasing and trimming, has no digits and
    * none of the characters in SpecialChars.specialChars. Offending characters are collected, each
    * followed by a space, and listed in the error: "ab12" gives message 524 followed by "1 2 ". A
    * valid name saves the list state and opens the next screen with currentState 112.
    */
   final void createGroup(String name) {
      boolean validInput = false;

      if (name == null || name.trim().equals("")) {
         // Hiển thị lỗi nếu tên group trống
         showError(StringResources.getString(523));
      } else {
         String cleanName = name.toLowerCase().trim();
         StringBuffer digits = new StringBuffer();
         StringBuffer specialChars = new StringBuffer();

         // Phân loại ký tự nhập vào
         int idx;
         char ch;
         for (idx = 0; idx < cleanName.length(); ++idx) {
            ch = cleanName.charAt(idx);

            if (Character.isDigit(ch)) {
               digits.append(ch).append(" ");
            } else {
               int i;

               // A character listed more than once in the table is appended once per match.
               for (i = 0; i < SpecialChars.specialChars.length; ++i) {
                  if (ch == SpecialChars.specialChars[i]) {
                     specialChars.append(ch).append(" ");
                  }
               }
            }
         }

         // Kiểm tra số, ký tự đặc biệt, cái nào có cái nào không thì show lỗi
         if (hasContent(digits) && !hasContent(specialChars)) {
            showError(StringResources.getString(524) + digits.toString());
         } else if (!hasContent(digits) && hasContent(specialChars)) {
            showError(StringResources.getString(525) + specialChars.toString());
         } else if (hasContent(digits) && hasContent(specialChars)) {
            showError(StringResources.getString(524) + digits.toString() + StringResources.getString(526)
                    + specialChars.toString());
         }

         // Nếu tên hợp lệ
         if (!hasContent(digits) && !hasContent(specialChars)) {
            if (!hasContent(digits) && !hasContent(specialChars)) {
               validInput = true;
            }
         }
      }

      if (validInput) {
         ScreenArguments loadingArgs = new ScreenArguments();
         loadingArgs.setFlags(this.groupList.flags);
         loadingArgs.setSelection(this.groupList.getSelectedIndex());
         loadingArgs.setTarget(35);
         SessionCleaner.saveState(loadingArgs);
         ScreenArguments args = new ScreenArguments();
         args.put("currentState", new Integer(112));
         // The original name is passed on, not the lowercased and trimmed copy used for checking.
         args.put("inputCreateName", name);
         DialogManager2.getNavigator().open(args);
      }
   }

   protected final void onResume() {
      super.onResume();
      Engine.getInstance().post(new ResumeTask(this));
   }

   /**
    * Command -104 goes back and -204 opens the create dialog; other commands are ignored. Without
    * a command, a selection in the list acts only when the selected item is a GroupInfo.
    */
   public final void handleEvent(Event event) {
         if (event.getCommand() != null) {
            int cmdId = event.getCommand().getId();
            if (cmdId != -104) {
               if (cmdId == -204) {
                  this.progressDialog2 = new NavigationScreen(StringResources.getString(549), "");
                  this.progressDialog2.setListener(this.dialogListener);
                  // The history is cleared before the dialog shows, so the back and create entries
                  // are gone until updateCommands runs again.
                  NavigationHistory.getInstance().clear();
                  this.progressDialog2.show();
               }
            } else {
               DialogManager2.getNavigator().goBack();
            }
         } else if (event.getSource() instanceof FeedListView) {
             if (this.groupList.getSelectedItem() instanceof GroupInfo) {
                PopupList cmd = new PopupList(StringResources.getString(437), 1);

               GroupInfo selectedItem = (GroupInfo) groupList.getSelectedItem();
               int itemId = groupList.getSelectedIndex();
               // Kind-222 entries open the group chat directly, with no popup.
               if (selectedItem.getKind() == 222) {
                  openGroupChat(selectedItem);
                  return;
               }

               if (selectedItem != null) {
                  PopupListItem deletePopup = new PopupListItem(StringResources.getString(237));
                  PopupListItem detailPopup = new PopupListItem(StringResources.getString(485));
                  PopupListItem membersPopup = new PopupListItem(StringResources.getString(439));
                  // Items are appended as delete, members, detail; PopupListener receives all
                  // three items plus the group and its index to tell the choices apart.
                  cmd.appendItem(deletePopup);
                  cmd.appendItem(membersPopup);
                  cmd.appendItem(detailPopup);
                  cmd.setListener(new PopupListener(this, detailPopup, selectedItem, membersPopup, itemId, deletePopup));
                  cmd.setVisible(true);
               }
            }
         }
   }

   /**
    * Opens target 3 for a result with request code 150, after saving the list's flags and
    * selection so it can be restored.
    */
   final void openFriendProfile(GroupInfo info) {
      ScreenArguments ctx = new ScreenArguments();
      ctx.setFlags(this.groupList.flags);
      ctx.setSelection(this.groupList.getSelectedIndex());
      ctx.setTarget(35);
      SessionCleaner.saveState(ctx);
      ScreenArguments args = new ScreenArguments();
      args.setTarget(3);
      args.put("FRIEND", info);
      args.setFlags(0);
      args.setRequestCode(150);
      DialogManager2.getNavigator().openForResult(args);
   }

   /**
    * Saves the list state the same way as the other navigation methods, then opens the detail
    * screen with the id boxed as a Long.
    */
   final void openGroupDetail(long groupId) {
      ScreenArguments loadingArgs = new ScreenArguments();
      loadingArgs.setFlags(this.groupList.flags);
      loadingArgs.setSelection(this.groupList.getSelectedIndex());
      loadingArgs.setTarget(35);
      SessionCleaner.saveState(loadingArgs);
      ScreenArguments args = new ScreenArguments();
      args.put("groupId", new Long(groupId));
      DialogManager2.getNavigator().openDetail(args);
   }

   /**
    * isWaitingForInvite is always set to TRUE for this path.
    */
   final void openGroupChat(GroupInfo info) {
      ScreenArguments loadingArgs = new ScreenArguments();
      loadingArgs.setFlags(this.groupList.flags);
      loadingArgs.setSelection(this.groupList.getSelectedIndex());
      loadingArgs.setTarget(35);
      SessionCleaner.saveState(loadingArgs);
      ScreenArguments args = new ScreenArguments();
      args.put("currentGroupChatInfo", info);
      args.put("isWaitingForInvite", Boolean.TRUE);
      DialogManager2.getNavigator().openDetail(args);
   }

   //Xóa 1 group khỏi list
   final void removeSelectedGroup() {
      DialogManager2.getDialogs().dismiss();
      // With selectedGroupId at -1 nothing happens beyond dismissing dialogs.
      if (this.selectedGroupId != -1L) {
         final SlotSet groups = AppConfig2.getCache();
         // Contact removal and cleanup happen only when the cache holds the key and the stored
         // entry is non-null; clearSelected runs whenever the key is found.
         if (groups != null && groups.contains(GroupInfo.keyOf(selectedGroupId))) {
            GroupInfo group = (GroupInfo) groups.get(GroupInfo.keyOf(selectedGroupId));
            if (group != null) {
               ContactManager.getInstance().setHidden(group.getId(), true);
               ContactManager.getInstance().remove(group.getId());
               GroupCleaner.getInstance().cleanup(group);
            }

            AppConfig2.clearSelected();
         }

         // The list is emptied right away and refilled later by DeferredLoadTask posted to the
         // engine.
         this.groupAdapter.clearItems();
         this.groupList.reset();
         this.groupList.setEnabled(true);
         this.groupList.relayout();
         Engine.getInstance().post(new DeferredLoadTask(this));
      }
   }

   public final Navigable getChatContext() {
      return NavigationHistory.getInstance();
   }

   /**
    * The screen argument is not read; this just dismisses the current dialog.
    */
   static void hideDialog(GroupListScreen screen) {
      DialogManager2.getDialogs().dismiss();
   }

   /**
    * Static accessor so helper classes in the package can reach the private list view.
    */
   static FeedListView getGroupList(GroupListScreen screen) {
      return screen.groupList;
   }
}
