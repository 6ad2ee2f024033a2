/*
 * Shows a paged feed of ContentItem rows in a list and drives loading, navigation and per-item
 * actions. Each page is requested as a Packet on the TaskQueue, and its id is kept in
 * pendingRequestId so onSuccess and onError drop every other response. pendingAction records which
 * command started a load, so setFeedItems and onError can decide whether to keep the scroll
 * position or show an empty list. idStack holds the start ids of visited pages for the back
 * command. saveState writes the items, stack, current id and scroll position into a ConfigStore,
 * and the constructor reads them back when the screen is rebuilt. The static and one-line methods
 * at the end give the listener classes access to private state and actions.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public class FeedController extends EditorHost
implements Callback, MenuCallback, ActionListener2 {
	/**
	 * Entry with an empty label, shown next to cmdHome only while updateCommands(true) is in
	 * effect, that is until the first page arrives.
	 */
	private MenuEntry cmdCancel = new MenuEntry("", -1);
	private MenuEntry cmdHome = new MenuEntry(StringResources.getString(26), -104);
	protected MenuEntry cmdBack = new MenuEntry(StringResources.getString(399), 111);
	protected MenuEntry cmdOpenParent = new MenuEntry(StringResources.getString(400), 115);
	private MenuEntry cmdRefreshFeed = new MenuEntry(StringResources.getString(298), 112);
	protected MenuEntry cmdMore = new MenuEntry(StringResources.getString(474), 113);
	protected MenuEntry cmdReload = new MenuEntry(StringResources.getString(260), 114);
	/**
	 * feedList displays feedModel; rows reach it through feedModel.setItems in setFeedItems.
	 */
	protected TimedTextField feedList = null;
	protected SelectionList feedModel = null;
	private ItemViewFactory feedLoadingRow = null;
	/**
	 * Start id for the next page: setFeedItems sets it to getSize() of the last loaded row, and
	 * command 115 loads from it.
	 */
	protected long rootFeedId = 0;
	/**
	 * Start ids of visited pages, newest on top: onShow pushes 0 on a fresh load, command 115
	 * pushes the next-page id, and command 111 pops to go back.
	 */
	protected Stack idStack = null;
	/**
	 * Start id of the page shown or being loaded; 0 hides the back command in updateCommands.
	 */
	protected long currentFeedId = 0;
	private String imagePath = "";
	/**
	 * Path stored by startSave when showMsg is true; it is deleted once the transfer succeeds or
	 * fails.
	 */
	private String pendingPath = "";
	private ImageScaleMessage imageScaler;
	private boolean scalingInProgress = false;
	private FileChunkLoader downloadTask = null;
	/**
	 * Id of the one request whose response is handled; -1 makes every response be ignored, and it
	 * is set that way before leaving the screen.
	 */
	protected int pendingRequestId = -1;
	private InputScreen progressPopup;
    protected Vector feedItems;
    private boolean firstLoad = true;
	/**
	 * Selected row and scroll offset to restore; restoreListState applies them once and then sets
	 * both to -1.
	 */
	protected int scrollIndex = 0;
	protected int scrollOffset = 0;
	/**
	 * Which command started the current load: -12 none (initial or restored), -11 back, -10 next
	 * page, -13 reload or item refresh. Any value other than -12 makes setFeedItems jump to the
	 * top row, and restoreListState sets it back to -12.
	 */
	private int pendingAction = -12;
	ImageDownloader fileDownloader = null;
    
    /**
     * Reads the keys that saveState writes, plus an optional image path, so a screen rebuilt from
     * PendingQueue shows the same rows, stack and position without sending a request.
     */
    public FeedController(ConfigStore args) {
    	super(StringResources.getString(475));
		if (args != null) {
			if (args.get("$IMAGEPATH$") != null) {
				imagePath = (String) args.get("$IMAGEPATH$");
			}
			if (args.get("feedData") != null) {
				feedItems = (Vector) args.get("feedData");
			}
			if (args.get("feedIdStack") != null) {
				idStack = (Stack) args.get("feedIdStack");
			}
			if (args.get("currentStartId") != null) {
				currentFeedId = ((Long) (args.get("currentStartId"))).longValue();
			}
			scrollIndex = args.getSelectedIndex();
			scrollOffset = args.getScrollOffset();
		}
		AppContext.getInstance().post(StringResources.getString(475));
        setCommandListener((ActionListener2) this);
        getStyle().setBackgroundColor(3094848);
        // A fresh screen starts with an empty stack, and onShow then pushes 0.
        if (idStack == null) {
        	idStack = new Stack();
        }
        setTitleVisible(false);
        setScrollable(false);
        setLayout(new BorderLayout());
        feedModel = new SelectionList();
        feedList = new TimedTextField();
        feedList.initialize();
        feedList.setModel(feedModel);
        feedList.setSelectable(true);
        feedList.setListener((ActionListener2) this);
        feedList.setWrapAround(false);
        feedList.setScrollEnabled(true);
        feedList.setBorderVisible(false);
        add((Object) "Center", (Component) feedList);
        // Only home and cancel are offered until the first page arrives.
        updateCommands(true);
    }
    
    /**
     * The body runs only on the first show. Restored rows are displayed at once and keep their
     * saved scroll, because pendingAction is still -12. Otherwise the first page is requested from
     * rootFeedId, which is still 0 at that point.
     */
    protected void onShow() {
    	if (firstLoad) {
	    	firstLoad = false; 
	        feedList.setLoadingText(StringResources.getString(146));
	        if (feedItems != null) {
	        	setFeedItems(feedItems);
	        	onFeedLoaded();
	        	AppContext.getInstance().post(new ListRefreshTask(this)); 
	        } else {
		        idStack.push(new Long(0));
		        loadRootFeed();
	        }
    	}
    }
    
    final void promptSave() {
    	showConfirm(StringResources.getString(292));
    	AppContext.getInstance().post(new SavePromptTask(this));
    }

	private void showConfirm(String confText) {
		AppController.getAlertHandler().showProgress(StringResources.getString(203), confText, 0, new ConfirmationListener(this));
	}

	final void showProgressPopup() {
		progressPopup = new InputScreen(StringResources.getString(476), StringResources.getString(260), "");
		progressPopup.setCallback(new PromptListener(this));
		getNavigator().hideMenu();
		AppContext.getInstance().post(StringResources.getString(476));
		progressPopup.show();
	}
	
	/**
	 * Shows a wait dialog and starts a FileChunkLoader with this controller as its listener, so
	 * onDownloadSuccess or onDownloadFailed follows. With showMsg true the url is kept in
	 * pendingPath so that file can be deleted afterwards.
	 */
	private void startSave(String url, boolean showMsg) {
		AppController.showDialog(StringResources.getString(203), StringResources.getString(292));	
		if (showMsg) {
			pendingPath = url;
		}
		downloadTask = new FileChunkLoader(url, "", this);
		downloadTask.load();
	}
	    
	/**
	 * With showCancel the bar holds only home and cancel. Otherwise it holds refresh, back when
	 * not on page 0, next page when the list has 19 or more rows, then reload, home and more.
	 */
	protected void updateCommands(boolean showCancel) {
		if (showCancel) {
    		Vector v = new Vector();
    		v.addElement(cmdHome);
    		v.addElement(cmdCancel);
    		getNavigator().setCommands(v);
    	} else {
		    Vector v = new Vector();
		    v.addElement(cmdRefreshFeed);
		    if (currentFeedId != 0) {
		        v.addElement(cmdBack);
		    }
		    // Example: a page of 20 rows adds the next-page command, and a page of 12 rows does
		    // not.
		    if (feedList.getModel() != null && feedList.getModel().size() >= 19) {
		    	v.addElement(cmdOpenParent);
		    }
		    v.addElement(cmdReload);
		    v.addElement(cmdHome);
		    v.addElement(cmdMore);
		    getNavigator().setCommands(v);
    	}
    }

	protected void onShown() {
		super.onShown();
		AppContext.getInstance().post(new ScreenRefreshTask2(this));
	}
	
	/**
	 * All three loaders send the same page parameters and store the request id, so onSuccess and
	 * onError drop any response to an older request.
	 */
	protected void reloadCurrentFeed() {
    	Packet req = Packet.createFeedPage(currentFeedId, 
    							20, 
    							240, 
    							75, 
    							35,
    							this);
    	pendingRequestId = req.getId();
    	TaskQueue.getInstance().enqueue(req);
	}

	/**
	 * Loads the page that starts at rootFeedId, which after a load is the id of the last row;
	 * onShow uses it for the first page and command 115 for the next one.
	 */
	protected void loadRootFeed() {
    	currentFeedId = rootFeedId;
    	Packet req = Packet.createFeedPage(rootFeedId, 
    							20, 
    							240, 
    							75,
    							35,
    							this);
    	pendingRequestId = req.getId();
    	TaskQueue.getInstance().enqueue(req);
	}
	
    protected void loadFeed(long startId) {
    	currentFeedId = startId;
    	Packet req = Packet.createFeedPage(startId,
    							20, 
    							240,
    							75,
    							35,
    							this);
    	pendingRequestId = req.getId();
    	TaskQueue.getInstance().enqueue(req);
	}

    public void onMessage(String text) {}
    
	/**
	 * Applies the saved selection only when it lies inside the list and the offset only when it is
	 * non-negative, then clears both to -1 so later loads don't reuse them.
	 */
	protected void restoreListState() {
		if (scrollIndex >= 0 && scrollIndex < feedModel.size()) {
			feedList.setSelectedIndex(scrollIndex);
		}
		if (scrollOffset >= 0) {
			feedList.setScrollOffset(scrollOffset);
		}
		feedList.requestFocus();
		feedList.refresh();
		pendingAction = -12;
		scrollIndex = -1;
		scrollOffset = -1;
		updateCommands(false);
	}
	
    /**
     * Null or empty input only shows the empty message; rootFeedId, scroll state and commands stay
     * unchanged.
     */
    private void setFeedItems(Vector items) {
        if (items == null || items.isEmpty()) {
            showEmptyFeed();
            return;
        }
        feedLoadingRow = new ItemViewFactory();
        feedList.applyStyle(feedLoadingRow);
        // The last row's id becomes the start of the next page. Example: rows ending with id 812
        // make command 115 request from 812.
        if (items.lastElement() instanceof ContentItem) {
            rootFeedId = ((ContentItem) items.lastElement()).getSize();
        }
        feedModel.setItems(items);
        AppContext.getInstance().post(new ListRefreshTask(this));
        // A load started by a command goes to the top row; only the initial or restored load (-12)
        // keeps the saved position.
        if (pendingAction != -12) {
        	scrollIndex = 0;
        	scrollOffset = 0;
        }
        restoreListState();
    }
    
    protected void showEmptyFeed() {
        feedList.showEmpty(StringResources.getString(167), Resources.getImage("11"));
    }
    
    /**
     * Looks in feedItems for the row whose getSize() equals replyId, removes it from the model at
     * that index and selects that index, or index 0 when no row matches. It then shows the loading
     * alert, sets pendingAction to -13 and posts a CallbackRunnable.
     */
    public final void refreshItem(long replyId) {
        if (feedItems != null) {
            int size = feedItems.size();
            int refreshIndex = 0;
            for (int i = 0; i < size; i++) {
                ContentItem item = (ContentItem) feedItems.elementAt(i);
                if (item.getSize() == replyId) {
                	refreshIndex = i;
                	feedModel.remove(i);
                	break;
                }
            }
            feedList.setSelectedIndex(refreshIndex);
            showLoading(StringResources.getString(201));
            pendingAction = -13;
            AppContext.getInstance().post(new CallbackRunnable(this));
        }
    }
        
    protected boolean isProfileOptionEnabled() {
    	return true;
    }
    
    protected boolean isReportOptionHidden() {
    	return false;
    }
        
    /**
     * A list event opens the item popup; any other event that carries a command is handled by the
     * command id.
     */
    public void actionPerformed(UiEvent e) {
        if (e.getSource() instanceof ListView) {
        	Object selectedObj = feedList.getSelectedItem();
        	if (selectedObj instanceof ContentItem) {
        		ContentItem selectedItem = (ContentItem) selectedObj;
        		if (selectedItem != null) {
		            FeedController mySelf = this;
		            PopupList menu = new PopupList(StringResources.getString(437), 1);
		            int route = selectedItem.getKind();
		            // Only kinds 1, 2, 3 and 28 get a menu, and other rows do nothing on select.
		            // Entries go in this order: check toggle, topItem, profile option when
		            // enabled, at most one kind-specific entry, then report unless hidden.
		            if (route == 1 || route == 28 || route == 3 || route == 2) {
		            	PopupListItem menVp = selectedItem.isActive() ? new PopupListItem(StringResources.getString(379)) : new PopupListItem(StringResources.getString(267)); 
		            	PopupListItem topItem = new PopupListItem(StringResources.getString(479)); 
		                PopupListItem topItem2b =  new PopupListItem(StringResources.getString(268)); 
		                PopupListItem topItem3 = new PopupListItem(StringResources.getString(461)); 
		                PopupListItem topItem4 = new PopupListItem(StringResources.getString(266)); 
		                PopupListItem topItem5 = new PopupListItem(StringResources.getString(195)); 
		                PopupListItem topItem6 = new PopupListItem(StringResources.getString(463));
		            	PopupListItem sub = selectedItem.isChecked() ? 
		            			new PopupListItem(StringResources.getString(451)) : 
		            			new PopupListItem(StringResources.getString(450));	
		            	menu.appendItem(sub);
		            	menu.appendItem(topItem);
		                if (mySelf.isProfileOptionEnabled()) {
		                	menu.appendItem(menVp);
		                }
		                if (route == 28) {
		                	// A kind-28 row with no children or one child gets topItem2b; a row
		                	// with more children gets topItem4.
		                	if (selectedItem.getChildren() == null || selectedItem.getChildren().size() <= 1) { 
		                		menu.appendItem(topItem2b);
		                	} else {
				                menu.appendItem(topItem4);
		                	}
		                } else if (route == 3) {
		                	// Kind 3 adds topItem3 only for category 11.
		                	if (selectedItem.getCategory() == 11) { 
		                		menu.appendItem(topItem3);
		                	}
		                } else if (route == 2) {
		                	menu.appendItem(topItem5);
		                }
		                if (!mySelf.isReportOptionHidden()) {
		                	menu.appendItem(topItem6);
		                }
		                // PopupItemListener4 receives every entry created here, including ones
		                // that were not appended, and matches the chosen item against them.
		                menu.setListener(new PopupItemListener4(mySelf, topItem, selectedItem, sub, menVp, topItem3, topItem2b, topItem4, topItem5, topItem6));
		                menu.setVisible(true);
		            }
    			}
            }
        } else if (e.getCommand() != null) {
            switch (e.getCommand().getId()) {
                case -104:
                    // Clearing the id makes any late response be ignored after leaving.
                    pendingRequestId = -1;
                    AppController.getInstance().goBack();
                    break;
                case 111:
            		FeedController mySelf = this;
            		mySelf.showLoading(StringResources.getString(201));
            		// -11 marks a back load: while it is set, onError pushes currentFeedId onto
            		// the stack when a response for another request fails.
            		mySelf.pendingAction = -11;
                	// Example: stack [0, 5, 9] with current feed 9. Popping 9 matches the current
                	// feed, so 5 is popped, loaded and pushed again, leaving [0, 5]. An empty stack
                	// loads feed 0.
                	long startId = 0;
                	if (!mySelf.idStack.empty()) {
	                	startId = ((Long) mySelf.idStack.pop()).longValue();
	                	if (startId == mySelf.currentFeedId && !mySelf.idStack.empty()) {
	                			startId = ((Long) mySelf.idStack.pop()).longValue();
	            		}
	                	mySelf.idStack.push(new Long(startId));
                	}
                	mySelf.loadFeed(startId);
                    break;
                case 115:
                    showLoading(StringResources.getString(201));
                    pendingAction = -10;
                    // The next-page start id is pushed so a later back command can return to it.
                    idStack.push(new Long(rootFeedId));
                    loadRootFeed();
                    break;
                case 112:
                    FeedController mySelfB = this;
                    mySelfB.showLoading(StringResources.getString(201));
                    // Refresh uses createFeedRefresh instead of a page load and leaves
                    // pendingAction as it was.
                    Packet req = Packet.createFeedRefresh(mySelfB);
                    mySelfB.pendingRequestId = req.getId();
                    TaskQueue.getInstance().enqueue(req);
                    break;
                case 114:
                    showLoading(StringResources.getString(201));
                    // -13 makes setFeedItems jump to the top row after the reload.
                    pendingAction = -13;
                    reloadCurrentFeed();
                    break;
                case 113:
                    FeedController mySelfC = this;
                    PopupList menu = new PopupList(StringResources.getString(437), 1);
                    PopupListItem frItme = new PopupListItem(StringResources.getString(120));
                    PopupListItem frItmeB = new PopupListItem(StringResources.getString(121));
                    PopupListItem goTo = new PopupListItem(StringResources.getString(478));
                    menu.appendItem(frItmeB);
                    menu.appendItem(frItme);
                    menu.appendItem(goTo);
                    // Only frItmeB and frItme are passed to the listener.
                    menu.setListener(new PopupItemListener2(mySelfC, frItmeB, frItme));
                    menu.setVisible(true);
                    break;
            }
        }
    }
    
	public MenuBar getNavigator() {
        return getMenu();
    }
	
    public void resetAudioSlot() {
    }
    
    /**
     * Handles only the response that matches pendingRequestId. For page types 185 and 186, the
     * replies of the ContentItem payload become the new rows, and any exception in these steps is
     * caught and ignored. For type 182, when the item vector is not null, this screen's state is
     * saved on PendingQueue and the notify screen opens with those items.
     */
    public void onSuccess(PacketReader respDesc) {
	    short respType = respDesc.getType();
	    if (pendingRequestId != respDesc.getRequestId()) return;
	    AppController.getAlertHandler().dismiss();
	    switch (respType) {
	        case 185:
	        case 186:
	            onFeedLoaded();	            
                try {
		            ContentItem safeItem = (ContentItem) respDesc.getPayload();
		            feedItems = safeItem.getReplies();
		            setFeedItems(feedItems);
		            resetAudioSlot();
                } catch (Exception ex) {}
	            break;
	        case 182:
	            AppController.getAlertHandler().dismiss();
	            RecordList refined_req = (RecordList) respDesc.getPayload();
	            Vector refi_filt = refined_req.getItems();
	            if (refi_filt != null) {
		            PendingQueue.push(saveState());
		            pendingRequestId = -1;
		            ConfigStore ags = new ConfigStore();
		            ags.put("$data$", refi_filt);
		            AppController.getInstance().openNotifyScreen(ags);
	            }
	        default:
	            break;
	    }
	}
    
	/**
	 * Every error first closes the alert. A failure for another request only puts currentFeedId
	 * back on the stack during a back load. For a page type with pendingAction -12 the empty
	 * message is shown. Every other case falls through to an alert whose text ends with the
	 * described error code.
	 */
	public void onError(PacketReader respDesc) {
	    AppController.getAlertHandler().dismiss();
        short respType = respDesc.getType();
        int code = respDesc.getErrorCode();
        if (pendingRequestId != respDesc.getRequestId()) {
        	if (pendingAction == -11) {
        		idStack.push(new Long(currentFeedId));
        	}
        	return;
        }
        String errMsg = StringResources.getString(94);
        errMsg = errMsg + ByteCodec.describeError(code);
        switch (respType) {
	        case 185:
	        case 186:
	            onFeedLoaded();
	            if (pendingAction == -12) {
	            	setFeedItems(null);
	            	break;
	            }
	        default:
	            AppController.getAlertHandler().show(StringResources.getString(84), errMsg, AlertType.INFO, null);
        }
	}
	  
    private void showLoading(String msg) {
        AppController.getAlertHandler().showWarning(StringResources.getString(203), msg,
        						0, new CancelListener2(this));
    }

    public void onFeedLoaded() {}

    /**
     * After a transfer finishes, the current page is reloaded, the file in pendingPath is deleted
     * and the full command set returns.
     */
    public final void onDownloadSuccess(String path, String fileExt) {
        AppController.getAlertHandler().dismiss();
        reloadCurrentFeed();
        downloadTask = null;
        if (pendingPath.length() > 0) {
        	ByteCodec.remove(pendingPath);
        	pendingPath = "";
        }
        updateCommands(false);
        AppController.getAlertHandler().show(StringResources.getString(176), StringResources.getString(293), AlertType.INFO, null);
    }
    
    /**
     * Code -107 only closes the dialog and clears state, with no alert. -102 gets its own message
     * and other codes the general one, each followed by the code, e.g. "(code: -5)".
     */
    public final void onDownloadFailed(int code) {
        AppController.getAlertHandler().dismiss();
        downloadTask = null;
        if (pendingPath.length() > 0) {
        	ByteCodec.remove(pendingPath);
        	pendingPath = "";
        }
        if (code != -107) {
	        String errMsg = StringResources.getString(294);
	        if (code == -102) {
	        	errMsg = StringResources.getString(100);
	        }
	        errMsg = errMsg + " (code: " + code + ")";
	        AppController.getAlertHandler().show(StringResources.getString(176), errMsg, AlertType.INFO, null);
	        updateCommands(false); 	
        }
    }
    
	public final int getPendingAction() {
		return pendingAction;
	}

	public final void setPendingAction(int action) {
		pendingAction = action;
	}

	/**
	 * Sends the toggled checked state of the item. A kind-28 item with exactly one child is sent
	 * by getDate() with the moderate flag set; any other item is sent by getSize().
	 */
	final void requestItemUpdate(ContentItem fItem) {
		String title = StringResources.getString(203);
		String msg = StringResources.getString(201);
		AppController.showDialog(title, msg);
		long itemId = fItem.getSize();
		boolean moderate = false;
		if (fItem.getKind() == 28 && fItem.getChildren() != null && fItem.getChildren().size() == 1) {
			itemId = fItem.getDate();
			moderate = true;
		}
		Packet req = Packet.createChoice(itemId, moderate, !fItem.isChecked(), new ResponseHandler2(this, fItem));
		pendingRequestId = req.getId();
		TaskQueue.getInstance().enqueue(req);
	}
	
	/**
	 * Opens a stored copy when one exists; otherwise it downloads the file under its last path
	 * segment. Example: a url ending in /pics/p1.jpg with category 5 is saved as imageDir +
	 * "p1.jpg", while category 2 or any url containing "amr" goes to audioDir.
	 */
	protected final void openAttachment(ContentItem fItem, String imageUrl) {
		String fileLocalPath;
		if (imageUrl == null || imageUrl.equals("")) {
			return;
		}
		String cutPart = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
		if ((fItem != null && fItem.getCategory() == 2) || imageUrl.indexOf("amr") != -1) {
			fileLocalPath = AppData.audioDir + cutPart;
		} else {
			fileLocalPath = AppData.imageDir + cutPart;
		}
		// A file that isn't stored yet needs ready storage; locked storage and unavailable storage
		// get different messages.
		boolean imageSaved = ByteCodec.exists(fileLocalPath);
		if (imageSaved) {
			openLocalFile(fileLocalPath);
			return;
		} else if (!ByteCodec.isStorageReady()) {
			if (ByteCodec.storageLocked) {
				AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(327), AlertType.ERROR, null);
			} else {
				AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(157), AlertType.ERROR, null);
			}
			return;
		}
		// Without a session key the download is dropped with an error.
		String cSesionKey;
		try {
			cSesionKey = RetryManager.getInstance().getMessage();
		} catch (InvalidSessionKeyException se) {
			AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(94), AlertType.ERROR, null);
			return;
		}
		// The session key is url-encoded and added as a query string for the download request.
		String sessionKeyPrm = "?session_key=" + ByteCodec.encodeUrl(cSesionKey, false);
    	showLoading(StringResources.getString(124));
    	fileDownloader = new ImageDownloader();
		fileDownloader.download(imageUrl, sessionKeyPrm, 
							101, 100, fileLocalPath, new ErrorHandler(this, fItem));
	}
	
	static void openLocalFile(String localAudioPath) {
		if (ByteCodec.exists(localAudioPath) && localAudioPath.startsWith("file:///")) {
			String sysFilePrefix = "file:///";
			ImageBrowserScreen.openFile(localAudioPath);
		} else {
			AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(99), AlertType.ERROR, null);
		}
	}
	
	/**
	 * Saves this screen's state on PendingQueue, so going back rebuilds it through the
	 * constructor, then opens a screen with the item's children as the image list.
	 */
	final void showImageList(ContentItem item) {
		if (item == null) return;
		PendingQueue.push(this.saveState());
		pendingRequestId = -1;
		ConfigStore ags = new ConfigStore();
		ags.put("imageList", item.getChildren());
		AppController.getInstance().openScreen(ags);
	}
	
	/**
	 * The author id comes from getTime(). For the current user a Friend is built from AppData;
	 * other authors are looked up in GroupManager, and nothing opens when no friend is found.
	 */
	final void showAuthorProfile(ContentItem item) {
		if (item == null) return;
		long ownerUID = item.getTime();
		ChatThread targetFriend = GroupManager.getInstance().findFriend(ownerUID);
		if (ownerUID == AppData.currentUserId) {
			targetFriend = new Friend();
			targetFriend.setName(AppData.userName);
			targetFriend.setId(AppData.currentUserId);
		}
		if (targetFriend != null) {
			PendingQueue.push(saveState());
			pendingRequestId = -1;
			ConfigStore ags = new ConfigStore();
			ags.setLevel(173);
			ags.put("FRIEND", targetFriend);
			AppController.getInstance().navigate(ags);
		}
	}
		
	/**
	 * Only enabled items can be cloned. The item and its id are passed to the chat screen after
	 * this screen's state is saved.
	 */
	final void cloneItem(ContentItem item) {
		if (item == null) return;
		if (item.isEnabled()) {
			PendingQueue.push(saveState());
			pendingRequestId = -1;
			ConfigStore ags = new ConfigStore();
			ags.put("cloneFeedFromTimeLine", item);
			ags.put("currentFeedItemId", new Long(item.getSize()));
			AppController.getInstance().openFriendChat(ags);
		} else {
			AppController.getAlertHandler().show(StringResources.getString(176), StringResources.getString(466), AlertType.ERROR, null);
		}
	}
		
	/**
	 * Writes what the constructor reads back under screen id 37: rows, id stack, current start id,
	 * scroll offset and selected index. The image path is not written.
	 */
	public ConfigStore saveState() {
    	ConfigStore state = new ConfigStore();
    	state.setScreenId(37);
    	state.put("feedData", feedItems);
    	state.put("feedIdStack", idStack); 
    	state.put("currentStartId", new Long(currentFeedId));
    	state.setViewState(feedList.getScrollOffset());
    	state.setSelectedIndex(feedList.getSelectedIndex());
    	return state;
    }

	// Accessors used by the listener classes.
	static String getImagePath(FeedController controller) {
		return controller.imagePath;
	}

	static void startSave(FeedController controller, String url, boolean showMsg) {
		controller.startSave(url, showMsg);
	}

	/**
	 * Clears progressPopup and returns null.
	 */
	static InputScreen clearProgressPopup(FeedController controller, InputScreen popup) {
		controller.progressPopup = null;
		return null;
	}

	static void showAlert(FeedController controller, String title, String message, AlertType type, StepListener callback) {
		AppController.getAlertHandler().show(title, message, type, callback);
	}

	static InputScreen getProgressPopup(FeedController controller) {
		return controller.progressPopup;
	}

	/**
	 * Starts a FileSelectHandler that reports to an ImageFileListener for this controller, then
	 * repaints.
	 */
	static void startBackgroundTask(FeedController controller) {
		FileSelectHandler worker = new FileSelectHandler(new ImageFileListener(controller));
		worker.start();
		controller.repaint();
	}

	/**
	 * Does nothing when offline or low on memory. Otherwise it checks storage, saves this screen's
	 * state on PendingQueue and passes the same state to the camera screen.
	 */
	static void openCaptureScreen(FeedController controller) {
		if (!AppData.isOffline() && !AppData.isLowMemory()) {
			if (!ByteCodec.isStorageReady()) {
				if (ByteCodec.storageLocked) {
					AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(327), AlertType.ERROR, null);
					return;
				}
				AppController.getAlertHandler().show(StringResources.getString(84), StringResources.getString(157), AlertType.ERROR, null);
				return;
			}
			ConfigStore state = controller.saveState();
			PendingQueue.push(state);
			controller.pendingRequestId = -1;
			ConfigStore ags = new ConfigStore();
			ags.setScreenId(23);
			ags.setLevel(137);
			AppController.getInstance().openCameraScreen(state);
			controller.repaint();
		}
	}

	static String setImagePath(FeedController controller, String path) {
		controller.imagePath = path;
		return path;
	}

	static void saveImage(FeedController controller, String path) {
		if (AppData.soundEnabled) {
			String localPath;
			if (path.startsWith("file:///")) {
				localPath = path.substring(8);
			} else {
				localPath = path;
			}
			String fileName = ByteCodec.stripExtension(localPath, true);
			String scaledPath;
			if (ByteCodec.isStorageReady()) {
				scaledPath = AppData.imageDir + "scale_" + fileName;
			} else {
				scaledPath = "";
			}
			controller.imageScaler = new ImageScaleMessage(localPath, scaledPath, 4, 640, 80, new FileOperationListener(controller));
			controller.scalingInProgress = true;
			controller.showConfirm(StringResources.getString(363));
			controller.imageScaler.start();
			return;
		}
		controller.startSave(path, false);
	}

	/**
	 * Clears the flag and returns false, whatever value is given.
	 */
	static boolean clearScaling(FeedController controller, boolean value) {
		controller.scalingInProgress = false;
		return false;
	}

	static ImageScaleMessage clearImageScaler(FeedController controller, ImageScaleMessage scaler) {
		controller.imageScaler = null;
		return null;
	}

	static void dismissDialog(FeedController controller) {
		AppController.getAlertHandler().dismiss();
	}

	static ImageScaleMessage getImageScaler(FeedController controller) {
		return controller.imageScaler;
	}

	static boolean isScaling(FeedController controller) {
		return controller.scalingInProgress;
	}

	static FileChunkLoader getDownloadTask(FeedController controller) {
		return controller.downloadTask;
	}

	// ---- names the listeners use for the members above ----

	static void callDownload(FeedController controller, String url, boolean showMsg) {
		startSave(controller, url, showMsg);
	}

	static void dismissAlerts(FeedController controller) {
		dismissDialog(controller);
	}

	static InputScreen dismissProgressPopup(FeedController controller, InputScreen popup) {
		return clearProgressPopup(controller, popup);
	}

	static boolean isScalingInProgress(FeedController controller) {
		return isScaling(controller);
	}

	static boolean setScalingInProgress(FeedController controller, boolean value) {
		return clearScaling(controller, value);
	}

	static void startLogin(FeedController controller) {
		startBackgroundTask(controller);
	}

	static void shareFeed(FeedController controller) {
		openCaptureScreen(controller);
	}

	final void showNewFeedDialog() {
		showProgressPopup();
	}

	final void cloneFeedItem(ContentItem item) {
		cloneItem(item);
	}

	final void openItem(ContentItem item) {
		requestItemUpdate(item);
	}

	final void openFriendProfile(ContentItem item) {
		showAuthorProfile(item);
	}

	final void openMedia(ContentItem item, String url) {
		openAttachment(item, url);
	}

	final void shareFeed(ContentItem item) {
		showImageList(item);
	}

	static void openFileUrl(String path) {
		openLocalFile(path);
	}

	final void showStatus(String msg) {
		showLoading(msg);
	}

	/**
	 * A row changed (its like): the list is painted again.
	 */
	final void updateView() {
		feedList.refresh();
	}
}
