package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Feed screen that walks between feeds through a stack of feed ids. Server responses are accepted
 * only when their request id equals pendingRequestId.
 */
public class FeedController extends BaseScreen
implements NavigationListener, TaskCallback, FeedListener {
	private CommandItem cmdCancel = new CommandItem("", -1);
	private CommandItem cmdHome = new CommandItem(StringResources.getString(26), -104);
	protected CommandItem cmdBack = new CommandItem(StringResources.getString(399), 111);
	protected CommandItem cmdOpenParent = new CommandItem(StringResources.getString(400), 115);
	private CommandItem cmdRefreshFeed = new CommandItem(StringResources.getString(298), 112);
	protected CommandItem cmdMore = new CommandItem(StringResources.getString(474), 113, Icons.getIcon("174"));
	protected CommandItem cmdReload = new CommandItem(StringResources.getString(260), 114);
	protected FeedListView feedList = null;
	protected FeedListModel feedModel = null;
	private ChatItemProvider feedLoadingRow = null;
	/**
	 * Id of the last item in the shown list, set by setFeedItems; the open-parent command loads
	 * the feed starting from it.
	 */
	protected long rootFeedId = 0;
	/**
	 * Holds Long feed ids for the back command; the first entry pushed on a fresh load is 0.
	 */
	protected Stack idStack = null;
	protected long currentFeedId = 0;
	private String imagePath = "";
	private String pendingPath = "";
	private ImageScaler imageScaler;
	private boolean scalingInProgress = false;
	private FileChunkLoader downloadTask = null;
	/**
	 * -1 means no response is awaited. It is cleared before leaving the screen so late responses
	 * are dropped.
	 */
	protected int pendingRequestId = -1;
	private ProgressPopup progressPopup;
    protected Vector feedItems;
    private boolean firstLoad = true;
	protected int scrollIndex = 0;
	protected int scrollOffset = 0;
	/**
	 * -12 means no user action is pending. Back sets -11, open-parent sets -10, and reload and
	 * refreshItem set -13. restoreListState resets it to -12.
	 */
	private int pendingAction = -12;
	FileDownloader fileDownloader = null;
    
    /**
     * Rebuilds state from the keys written by saveState, so a restored screen reopens on the same
     * feed, stack and scroll position.
     */
    public FeedController(ScreenArguments args) {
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
		Engine.getInstance().setCaption(StringResources.getString(475));
        setListener((FeedListener) this);
        getStyle().setBackgroundColor(3094848);
        // The stack is shared with saved state when restored; a new one is made only when none was
        // passed.
        if (idStack == null) {
        	idStack = new Stack();
        }
        setTitleVisible(false);
        setScrollable(false);
        setContent(new ContentPanel());
        feedModel = new FeedListModel();
        feedList = new FeedListView();
        feedList.init();
        feedList.setModel(feedModel);
        feedList.setSelectable(true);
        feedList.setListener((FeedListener) this);
        feedList.setWrapAround(false);
        feedList.setKineticScroll(true);
        feedList.setScrollBarVisible(false);
        feedList.setBorderVisible(false);
        add((Object) "Center", (Widget) feedList);
        // Until the first load finishes, only Home and a blank cancel command are offered.
        updateCommands(true);
    }
    
    /**
     * Runs the initial load once. Restored items are shown at once; otherwise 0 is pushed as the
     * bottom of the back stack and the root feed is requested.
     */
    protected void onShow() {
    	if (firstLoad) {
	    	firstLoad = false; 
	        feedList.setLoadingText(StringResources.getString(146));
	        if (feedItems != null) {
	        	setFeedItems(feedItems);
	        	onFeedLoaded();
	        	Engine.getInstance().post(new LoadFeedTask(this)); 
	        } else {
		        idStack.push(new Long(0));
		        loadRootFeed();
	        }
    	}
    }
    
    final void promptSave() {
    	showConfirm(StringResources.getString(292));
    	Engine.getInstance().post(new SavePromptTask(this));
    }

	private void showConfirm(String confText) {
		DialogManager2.getAlerts().showDialog(StringResources.getString(203), confText, 0, new ConfirmationListener(this));
	}

	final void showProgressPopup() {
		progressPopup = new ProgressPopup(StringResources.getString(476), StringResources.getString(260), "");
		progressPopup.setListener(new PromptListener(this));
		getNavigator().close();
		Engine.getInstance().setCaption(StringResources.getString(476));
		progressPopup.show();
	}
	
	private void startSave(String url, boolean showMsg) {
		DialogManager2.getAlerts().showWait(StringResources.getString(292));	
		if (showMsg) {
			pendingPath = url;
		}
		downloadTask = new FileChunkLoader(url, "", this);
		downloadTask.load();
	}
	    
	/**
	 * With showCancel, only Home and the blank cancel command are shown. Back appears only away
	 * from feed 0. Open-parent appears only when the list holds at least 19 items.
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
		    if (feedList.getModel() != null && feedList.getModel().size() >= 19) {
		    	v.addElement(cmdOpenParent);
		    }
		    v.addElement(cmdReload);
		    v.addElement(cmdHome);
		    v.addElement(cmdMore);
		    getNavigator().setCommands(v);
    	}
    }

	protected void onActivate() {
		super.onActivate();
		Engine.getInstance().post(new ScreenRefreshTask2(this));
	}
	
	/**
	 * Each load overwrites pendingRequestId, so a response to any earlier request is ignored.
	 */
	protected void reloadCurrentFeed() {
    	FeedLoadRequest req = FeedLoadRequest.forFeed(currentFeedId, 
    							20, 
    							240, 
    							75, 
    							35,
    							this);
    	pendingRequestId = req.getId();
    	EventDispatcher2.getInstance().dispatch(req);
	}

	protected void loadRootFeed() {
    	currentFeedId = rootFeedId;
    	FeedLoadRequest req = FeedLoadRequest.forFeed(rootFeedId, 
    							20, 
    							240, 
    							75,
    							35,
    							this);
    	pendingRequestId = req.getId();
    	EventDispatcher2.getInstance().dispatch(req);
	}
	
    protected void loadFeed(long startId) {
    	currentFeedId = startId;
    	FeedLoadRequest req = FeedLoadRequest.forFeed(startId,
    							20, 
    							240,
    							75,
    							35,
    							this);
    	pendingRequestId = req.getId();
    	EventDispatcher2.getInstance().dispatch(req);
	}

    public void onMessage(String text) {}
    
	/**
	 * Selection and scroll are applied only when in range. They are then set to -1 so later loads
	 * do not reapply them.
	 */
	protected void restoreListState() {
		if (scrollIndex >= 0 && scrollIndex < feedModel.size()) {
			feedList.setSelectedIndex(scrollIndex);
		}
		if (scrollOffset >= 0) {
			feedList.setScrollOffset(scrollOffset);
			feedList.scrollTo(scrollOffset);
		}
		feedList.setFocused(true);
		feedList.refresh();
		pendingAction = -12;
		scrollIndex = -1;
		scrollOffset = -1;
		updateCommands(false);
	}
	
    /**
     * An empty or null list shows the empty message and leaves rootFeedId and the commands
     * unchanged.
     */
    private void setFeedItems(Vector items) {
        if (items == null || items.isEmpty()) {
            showEmptyFeed();
            return;
        }
        feedLoadingRow = new ChatItemProvider();
        feedList.setLoadingRow(feedLoadingRow);
        if (items.lastElement() instanceof ItemModel) {
            rootFeedId = ((ItemModel) items.lastElement()).getId();
        }
        feedModel.setItems(items);
        Engine.getInstance().post(new ListRefreshTask(this));
        // After a navigation or reload the list starts at the top. This must happen before
        // restoreListState, because that call resets pendingAction.
        if (pendingAction != -12) {
        	scrollIndex = 0;
        	scrollOffset = 0;
        }
        restoreListState();
    }
    
    protected void showEmptyFeed() {
        feedList.showEmptyMessage(StringResources.getString(167), Icons.getImage("11"));
    }
    
    /**
     * Removes the matching row by its index in feedItems, so the model must keep the same order as
     * feedItems. If no id matches, nothing is removed and row 0 is selected. Every element must be
     * an ItemModel.
     */
    public final void refreshItem(long replyId) {
        if (feedItems != null) {
            int size = feedItems.size();
            int refreshIndex = 0;
            for (int i = 0; i < size; i++) {
                ItemModel item = (ItemModel) feedItems.elementAt(i);
                if (item.getId() == replyId) {
                	refreshIndex = i;
                	feedModel.remove(i);
                	break;
                }
            }
            feedList.setSelectedIndex(refreshIndex);
            showLoading(StringResources.getString(201));
            pendingAction = -13;
            Engine.getInstance().post(new CallbackRunnable(this));
        }
    }
        
    /**
     * Hooks that subclasses override to drop the profile entry or show the report entry.
     */
    protected boolean isProfileOptionEnabled() {
    	return true;
    }
    
    protected boolean isReportOptionHidden() {
    	return false;
    }
        
    /**
     * A list event opens the item menu only for kinds 1, 2, 3 and 28. Every candidate entry is
     * passed to the listener, including the ones not appended.
     */
    public void onEvent(Event e) {
        if (e.getSource() instanceof FeedListView) {
        	Object selectedObj = feedList.getSelectedItem();
        	if (selectedObj instanceof ItemModel) {
        		ItemModel selectedItem = (ItemModel) selectedObj;
        		if (selectedItem != null) {
		            FeedController mySelf = this;
		            PopupList menu = new PopupList(StringResources.getString(437), 1);
		            int route = selectedItem.getKind();
		            if (route == 1 || route == 28 || route == 3 || route == 2) {
		            	PopupListItem menVp = selectedItem.isFlagged() ? new PopupListItem(StringResources.getString(379)) : new PopupListItem(StringResources.getString(267)); 
		            	PopupListItem topItem = new PopupListItem(StringResources.getString(479)); 
		                PopupListItem topItem2b =  new PopupListItem(StringResources.getString(268)); 
		                PopupListItem topItem3 = new PopupListItem(StringResources.getString(461)); 
		                PopupListItem topItem4 = new PopupListItem(StringResources.getString(266)); 
		                PopupListItem topItem5 = new PopupListItem(StringResources.getString(195)); 
		                PopupListItem topItem6 = new PopupListItem(StringResources.getString(463));
		            	PopupListItem sub = selectedItem.isPublic() ? 
		            			new PopupListItem(StringResources.getString(451)) : 
		            			new PopupListItem(StringResources.getString(450));	
		            	menu.appendItem(sub);
		            	menu.appendItem(topItem);
		                if (mySelf.isProfileOptionEnabled()) {
		                	menu.appendItem(menVp);
		                }
		                if (route == 28) {
		                	// Kind 28 items with at most one image get one entry; items with more
		                	// images get a different one.
		                	if (selectedItem.getImages() == null || selectedItem.getImages().size() <= 1) { 
		                		menu.appendItem(topItem2b);
		                	} else {
				                menu.appendItem(topItem4);
		                	}
		                } else if (route == 3) {
		                	if (selectedItem.getMediaType() == 11) { 
		                		menu.appendItem(topItem3);
		                	}
		                } else if (route == 2) {
		                	menu.appendItem(topItem5);
		                }
		                if (!mySelf.isReportOptionHidden()) {
		                	menu.appendItem(topItem6);
		                }
		                menu.setListener(new PopupItemListener4(mySelf, topItem, selectedItem, sub, menVp, topItem3, topItem2b, topItem4, topItem5, topItem6));
		                menu.setVisible(true);
		            }
    			}
            }
        } else if (e.getCommand() != null) {
            switch (e.getCommand().getActionCode()) {
                case -104:
                    // Cleared so a response still in flight is not handled after going home.
                    pendingRequestId = -1;
                    DialogManager2.getScreens().goHome();
                    break;
                case 111:
            		FeedController mySelf = this;
            		mySelf.showLoading(StringResources.getString(201));
            		mySelf.pendingAction = -11;
                	// Example: stack [0, 5, 9] with current feed 9. Popping 9 matches the current
                	// feed, so 5 is popped and loaded, leaving [0]. An empty stack loads feed 0.
                	long startId = 0;
                	if (!mySelf.idStack.empty()) {
	                	startId = ((Long) mySelf.idStack.pop()).longValue();
	                	if (startId == mySelf.currentFeedId && !mySelf.idStack.empty()) {
	                			startId = ((Long) mySelf.idStack.pop()).longValue();
	            		}
                	}
                	mySelf.loadFeed(startId);
                    break;
                case 115:
                    showLoading(StringResources.getString(201));
                    pendingAction = -10;
                    // The pushed id is the feed about to load, which is why back pops a second
                    // time when the top equals the current feed.
                    idStack.push(new Long(rootFeedId));
                    loadRootFeed();
                    break;
                case 112:
                    FeedController mySelfB = this;
                    mySelfB.showLoading(StringResources.getString(201));
                    // A refresh does not go through loadFeed, so currentFeedId stays unchanged.
                    FeedLoadRequest req = FeedLoadRequest.forRefresh(mySelfB);
                    mySelfB.pendingRequestId = req.getId();
                    EventDispatcher2.getInstance().dispatch(req);
                    break;
                case 114:
                    showLoading(StringResources.getString(201));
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
                    // The go-to entry is shown, but it is not passed to the listener.
                    menu.setListener(new PopupItemListener2(mySelfC, frItmeB, frItme));
                    menu.setVisible(true);
                    break;
            }
        }
    }
    
	public Navigable getNavigator() {
        return NavigationHistory.getInstance();
    }
	
    public void resetAudioSlot() {
    	AppConfig2.audioSlot = -1;
    }
    
    public void onPacket(PacketReader respDesc) {
	    short respType = respDesc.getType();
	    // Responses to superseded or cleared requests are ignored entirely, including the dialog
	    // dismissal.
	    if (pendingRequestId != respDesc.getRequestId()) return;
	    DialogManager2.getAlerts().dismiss();
	    switch (respType) {
	        case 185:
	        case 186:
	            onFeedLoaded();	            
                // A payload that is not an ItemModel, or any other failure here, leaves the
                // current list as it was.
                try {
		            ItemModel safeItem = (ItemModel) respDesc.getPayload();
		            feedItems = safeItem.getReplies();
		            setFeedItems(feedItems);
		            resetAudioSlot();
                } catch (Exception ex) {}
	            break;
	        case 182:
	            DialogManager2.getAlerts().dismiss();
	            ItemListResponse refined_req = (ItemListResponse) respDesc.getPayload();
	            Vector refi_filt = refined_req.getItems();
	            if (refi_filt != null) {
		            // State is saved and the request id cleared before leaving, so the screen can
		            // be rebuilt and late replies are dropped.
		            SessionCleaner.save(saveState());
		            pendingRequestId = -1;
		            ScreenArguments ags = new ScreenArguments();
		            ags.put("$data$", refi_filt);
		            DialogManager2.getScreens().showFilteredItems(ags);
	            }
	        default:
	            break;
	    }
	}
    
	public void onPacketError(PacketReader respDesc) {
	    DialogManager2.getAlerts().dismiss();
        short respType = respDesc.getType();
        int code = respDesc.getErrorCode();
        // Alerts are dismissed even for stale errors. If a back navigation is pending, the current
        // feed id is pushed back onto the stack.
        if (pendingRequestId != respDesc.getRequestId()) {
        	if (pendingAction == -11) {
        		idStack.push(new Long(currentFeedId));
        	}
        	return;
        }
        String errMsg = StringResources.getString(94);
        errMsg = errMsg + ErrorCodes.describe(code);
        switch (respType) {
	        case 185:
	        case 186:
	            onFeedLoaded();
	            // Only a load error with no pending user action shows the empty feed; all other
	            // errors fall through to the alert.
	            if (pendingAction == -12) {
	            	setFeedItems(null);
	            	break;
	            }
	        default:
	            DialogManager2.getAlerts().show(StringResources.getString(84), errMsg, AlertType.INFO, null);
        }
	}
	  
    private void showLoading(String msg) {
        DialogManager2.getAlerts().showDialog(StringResources.getString(203), msg,
        						0, new ResetStateListener(this));
    }

    public void onFeedLoaded() {}

    /**
     * Refreshes the current feed after a save. A file recorded by startSave is deleted whether the
     * transfer succeeds or fails.
     */
    public final void onDownloadComplete(String path, String fileExt) {
        DialogManager2.getAlerts().dismiss();
        reloadCurrentFeed();
        downloadTask = null;
        if (pendingPath.length() > 0) {
        	FileUtil.deleteFile(pendingPath);
        	pendingPath = "";
        }
        updateCommands(false);
        DialogManager2.getAlerts().show(StringResources.getString(176), StringResources.getString(293), AlertType.INFO, null);
    }
    
    public final void onDownloadFailed(int code) {
        DialogManager2.getAlerts().dismiss();
        downloadTask = null;
        if (pendingPath.length() > 0) {
        	FileUtil.deleteFile(pendingPath);
        	pendingPath = "";
        }
        // Code -107 shows no alert and leaves the commands as they are. Code -102 uses its own
        // message, e.g. code -101 ends the text with " (code: -101)".
        if (code != -107) {
	        String errMsg = StringResources.getString(294);
	        if (code == -102) {
	        	errMsg = StringResources.getString(100);
	        }
	        errMsg = errMsg + " (code: " + code + ")";
	        DialogManager2.getAlerts().show(StringResources.getString(176), errMsg, AlertType.INFO, null);
	        updateCommands(false); 	
        }
    }
    
	public final int getPendingAction() {
		return pendingAction;
	}

	public final void setPendingAction(int action) {
		pendingAction = action;
	}

	final void requestItemUpdate(ItemModel fItem) {
		String title = StringResources.getString(203);
		String msg = StringResources.getString(201);
		new StatusDialogListener(this);
		StatusDialog.show(title, msg);
		long itemId = fItem.getId();
		boolean moderate = false;
		// A kind 28 item with exactly one image is requested by its attachment id, with the
		// moderate flag set.
		if (fItem.getKind() == 28 && fItem.getImages() != null && fItem.getImages().size() == 1) {
			itemId = fItem.getAttachmentId();
			moderate = true;
		}
		FeedLoadRequest req = FeedLoadRequest.forItem(itemId, moderate, !fItem.isPublic(), new ResponseHandler2(this, fItem));
		pendingRequestId = req.getId();
		EventDispatcher2.getInstance().dispatch(req);
	}
	
	protected final void openAttachment(ItemModel fItem, String imageUrl) {
		String fileLocalPath;
		if (imageUrl == null || imageUrl.equals("")) {
			return;
		}
		// The local name is the text after the last '/', e.g. ".../a/x.amr" becomes "x.amr".
		String cutPart = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
		// Media type 2, or any URL containing "amr", is stored in the audio directory.
		if ((fItem != null && fItem.getMediaType() == 2) || imageUrl.indexOf("amr") != -1) {
			fileLocalPath = AppConfig2.audioDir + cutPart;
		} else {
			fileLocalPath = AppConfig2.imageDir + cutPart;
		}
		// A file already on the card is opened without downloading.
		boolean imageSaved = FileUtil.fileExists(fileLocalPath);
		if (imageSaved) {
			openLocalFile(fileLocalPath);
			return;
		} else if (!LocalFile.isCardAvailable()) {
			if (LocalFile.cardBusy) {
				DialogManager2.getAlerts().show(StringResources.getString(84), StringResources.getString(327), AlertType.ERROR, null);
			} else {
				DialogManager2.getAlerts().show(StringResources.getString(84), StringResources.getString(157), AlertType.ERROR, null);
			}
			return;
		}
		// Without a session key the download is dropped without any message.
		String cSesionKey;
		try {
			cSesionKey = SessionStore.getInstance().getSessionKey();
		} catch (SessionException se) {
			return;
		}
		String sessionKeyPrm = "?session_key=" + HashUtil.encode(cSesionKey, false);
    	showLoading(StringResources.getString(124));
    	fileDownloader = new FileDownloader();
		fileDownloader.download(imageUrl, sessionKeyPrm, 
							101, 100, fileLocalPath, new ErrorHandler(this, fItem));
	}
	
	static void openLocalFile(String localAudioPath) {
		if (FileUtil.fileExists(localAudioPath) && localAudioPath.startsWith("file:///")) {
			String sysFilePrefix = "file:///";
			LocalFile.open(localAudioPath, sysFilePrefix);
		} else {
			DialogManager2.getAlerts().show(StringResources.getString(84), StringResources.getString(99), AlertType.ERROR, null);
		}
	}
	
	final void showImageList(ItemModel item) {
		if (item == null) return;
		SessionCleaner.save(this.saveState());
		pendingRequestId = -1;
		ScreenArguments ags = new ScreenArguments();
		ags.put("imageList", item.getImages());
		DialogManager2.getScreens().showImageList(ags);
	}
	
	final void showAuthorProfile(ItemModel item) {
		if (item == null) return;
		long ownerUID = item.getOwnerId();
		ContactInfo targetFriend = ContactManager.getInstance().findContact(ownerUID);
		// The user's own items get a contact built from the config. An owner not found among the
		// contacts opens nothing.
		if (ownerUID == AppConfig2.userId) {
			targetFriend = new NewContactInfo();
			targetFriend.setName(AppConfig2.userName);
			targetFriend.setId(AppConfig2.userId);
		}
		if (targetFriend != null) {
			SessionCleaner.save(saveState());
			pendingRequestId = -1;
			ScreenArguments ags = new ScreenArguments();
			ags.setRequestCode(173);
			ags.put("FRIEND", targetFriend);
			DialogManager2.getScreens().showContactProfile(ags);
		}
	}
		
	final void cloneItem(ItemModel item) {
		if (item == null) return;
		if (item.isCloneable()) {
			SessionCleaner.save(saveState());
			pendingRequestId = -1;
			ScreenArguments ags = new ScreenArguments();
			ags.put("cloneFeedFromTimeLine", item);
			ags.put("currentFeedItemId", new Long(item.getId()));
			DialogManager2.getScreens().showFeedClone(ags);
		} else {
			DialogManager2.getAlerts().show(StringResources.getString(176), StringResources.getString(466), AlertType.ERROR, null);
		}
	}
		
	/**
	 * The keys written here must match those read by the constructor.
	 */
	public ScreenArguments saveState() {
    	ScreenArguments state = new ScreenArguments();
    	state.setScreenId(37);
    	state.put("feedData", feedItems);
    	state.put("feedIdStack", idStack); 
    	state.put("currentStartId", new Long(currentFeedId));
    	state.setScrollOffset(feedList.scrollOffset);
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
	 * The popup argument is ignored, and null is always returned.
	 */
	static ProgressPopup clearProgressPopup(FeedController controller, ProgressPopup popup) {
		controller.progressPopup = null;
		return null;
	}

	static void showAlert(FeedController controller, String title, String message, AlertType type, MenuCallback callback) {
		DialogManager2.getAlerts().show(title, message, type, callback);
	}

	static ProgressPopup getProgressPopup(FeedController controller) {
		return controller.progressPopup;
	}

	static void startBackgroundTask(FeedController controller) {
		BackgroundWorker worker = new BackgroundWorker(new BackgroundJob(controller));
		worker.launch();
		DisplayManager.getInstance().repaintAll();
	}

	static void openCaptureScreen(FeedController controller) {
		// Does nothing while offline or suspended. The capture screen receives this screen's saved
		// state.
		if (!AppConfig2.isOffline() && !AppConfig2.isSuspended()) {
			if (!LocalFile.isCardAvailable()) {
				if (LocalFile.cardBusy) {
					DialogManager2.getAlerts().show(StringResources.getString(84), StringResources.getString(327), AlertType.ERROR, null);
					return;
				}
				DialogManager2.getAlerts().show(StringResources.getString(84), StringResources.getString(157), AlertType.ERROR, null);
				return;
			}
			ScreenArguments state = controller.saveState();
			SessionCleaner.save(state);
			controller.pendingRequestId = -1;
			ScreenArguments ags = new ScreenArguments();
			ags.setScreenId(23);
			ags.setRequestCode(137);
			DialogManager2.getScreens().showCapture(state);
			DisplayManager.getInstance().repaintAll();
		}
	}

	static String setImagePath(FeedController controller, String path) {
		controller.imagePath = path;
		return path;
	}

	static void saveImage(FeedController controller, String path) {
		if (AppConfig2.scaleImages) {
			String localPath;
			if (path.startsWith("file:///")) {
				localPath = path.substring(8);
			} else {
				localPath = path;
			}
			String fileName = FileUtil.getFileName(localPath, true);
			String scaledPath;
			if (LocalFile.supportsScaling()) {
				scaledPath = AppConfig2.imageDir + "scale_" + fileName;
			} else {
				// Without scaling support, the scaler gets an empty target path.
				scaledPath = "";
			}
			controller.imageScaler = new ImageScaler(localPath, scaledPath, 4, 640, 80, new ScaleDoneListener(controller));
			// The flag is set before the scaler starts so its listener sees the scaling state.
			controller.scalingInProgress = true;
			controller.showConfirm(StringResources.getString(363));
			controller.imageScaler.start();
			return;
		}
		// showMsg is false here, so the chosen file is not deleted after the save.
		controller.startSave(path, false);
	}

	/**
	 * Always clears the flag and returns false, whatever value is passed.
	 */
	static boolean clearScaling(FeedController controller, boolean value) {
		controller.scalingInProgress = false;
		return false;
	}

	static ImageScaler clearImageScaler(FeedController controller, ImageScaler scaler) {
		controller.imageScaler = null;
		return null;
	}

	static void dismissDialog(FeedController controller) {
		DialogManager2.getAlerts().dismiss();
	}

	static ImageScaler getImageScaler(FeedController controller) {
		return controller.imageScaler;
	}

	static boolean isScaling(FeedController controller) {
		return controller.scalingInProgress;
	}

	static FileChunkLoader getDownloadTask(FeedController controller) {
		return controller.downloadTask;
	}

}
