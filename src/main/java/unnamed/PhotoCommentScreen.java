/*
 * Shows a grid of photos for one album and offers per-photo actions through a popup menu. Album
 * type 140 is served from the own-photos cache, and other types from the cache for albumId or,
 * failing that, a queued PhotoListRequest. Finished requests come back through onStart and
 * onFailure, which act only on PhotoListRequest, DeleteTask and ReportTask2 replies whose id
 * equals requestId. Saving a photo opens an already stored copy or starts a DownloadManager
 * transfer into the album directory. Opening pushes a Bundle carrying this screen's album data
 * onto ScreenStack.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class PhotoCommentScreen extends BaseScreen
	implements CommandListener2, TransferCallback
{
	/**
	 * Command code of the refresh button, matched in onCommand.
	 */
	private static int refreshCode = 111;		//reload function
	/**
	 * Size value passed to PhotoListRequest; it is static, so the constructor's change to 32 holds
	 * for every later instance too.
	 */
	private static int itemsPerPage = 30;		// Limit the number of items
	protected StickerGridView photoList;
	/**
	 * Stays -1 when the bundle has no friend.
	 */
	private long friendId = -1;
	private TextLabel titleBar = new TextLabel();
	private ActionButton refreshCommand = new ActionButton( LocalizedText.getString(264), refreshCode);
	private ActionButton backCommand = new ActionButton( LocalizedText.getString(52), -104);
	private ActionButton blankCommand = new ActionButton("");
	private Vector items = new Vector();
	protected MainMenuScreen menu;
	/**
	 * Popup menu entries with codes 1 to 5; onCommand picks which ones to add by album type and
	 * owner.
	 */
	protected ResultCode commentItem = new ResultCode("Bình luận", 1);
	protected ResultCode viewItem = new ResultCode(LocalizedText.getString(272), 2);
	protected ResultCode deleteItem = new ResultCode("Xóa ảnh", 3);
	protected ResultCode saveItem = new ResultCode(LocalizedText.getString(271), 4);
	protected ResultCode reportItem = new ResultCode("Báo xấu ảnh", 5);
	private ChatTarget friend;
	/**
	 * Id of the request this screen is waiting on; replies with another id are ignored.
	 */
	protected int requestId = 0;
	/**
	 * Index removed from the grid and the cache when a DeleteTask succeeds, then set back to -1.
	 */
	protected int selectedIndex = -1;
	/**
	 * Grid cell from the bundle, reselected when a cached list is shown.
	 */
	private int positionRow = -1, positionCol = -1;
	/**
	 * True while a PhotoListRequest is pending; the refresh command is ignored until onStart
	 * clears it.
	 */
	private boolean isLoadImage = false;
	/**
	 * Used when no bundle is given.
	 */
	protected int albumType = 138;
	protected long albumId;
	/**
	 * Makes onShow load items only on the first show.
	 */
	private boolean isStart = true;
	DownloadManager uploader;
	
    /**
     * Constructor for the PhotoCommentScreen class.
     * This method creates a photo list screen for photo information.
     * It takes bundle to distinguish which kind of of photo screen (my photo, friend photo ...)
     */
    public PhotoCommentScreen(Bundle bundle)
    {
    	if (bundle != null)
    	{
    		friend = (ChatTarget)bundle.get("FRIEND");
    		if (friend != null)
    			friendId = friend.getId();
    		
    		positionRow = bundle.getRow();
			positionCol = bundle.getCol();

    		// albumId becomes -1 when the key is absent or does not parse as a long; without any
    		// bundle it stays 0.
    		String str = (String) bundle.get("albumId");
			if (str != null)
			{
				try
				{
					albumId = Long.parseLong(str);
				}
				catch (Exception e)
				{
					albumId = -1;
				}
			}
			else
			{
				albumId = -1;
			}
    		
    		albumType = bundle.getType();	
    	}
    	// Title text depends on the album type.
    	if (albumType == 140)
    	{
    		((PhotoCommentScreen)this).setTitle(LocalizedText.getString(304));
    	}
    	else
    	{
    		((PhotoCommentScreen)this).setTitle(LocalizedText.getString(270));
    	}
    	
    	ImageLoader.getInstance();
    	ImageLoader.flush();
    	
        setLayout(new BorderLayout());
        
        titleBar.setText(LocalizedText.getString(33));
        titleBar.getStyle().setFont(4);
        titleBar.getStyle().setColor(0xFFFFFF);
        
        // Raises the shared static page size once chat data is loaded.
        if (AppSessionStore.chatLoaded) {
        	itemsPerPage = 32;
        }
        photoList = new StickerGridView();
        photoList.setListener(((CommandListener2) this));
        add((Object) "Center", photoList);
        
        Layout.setFullScreen(true);
    	PhotoCommentScreen mainMenu = (PhotoCommentScreen)this;
    	CommandPanel menuBar = mainMenu.getCommandPanel();
    	menuBar.reset();
    	Vector cmds = new Vector();
    	// Only album type 140 gets a refresh command.
    	if (mainMenu.albumType == 140)
    	{
    		cmds.addElement(mainMenu.refreshCommand);
    	}
    	cmds.addElement(mainMenu.backCommand);
    	cmds.addElement(mainMenu.blankCommand);
    	mainMenu.getCommandPanel().setItems(cmds);
        
        setCommandListener(this);
        getStyle().setBackground(0xE4E4E4);
        
        isStart = true;
        ImageLoader.getInstance();
        ImageLoader.flush();
    }
    
    /**
	 * onShow method
	 * loads the photos on the first show of the screen
	 */
	protected final void onShow(){
		super.onShow();
		
		// Later shows keep the current grid contents.
		if (isStart){
			isStart = false;
			isLoadImage = false;
			this.loadItems(false);
		}
	}
    
    protected final void onExit()
    {
    	// Marks the matching cache stale before going back: always for type 140, otherwise only
    	// when the bundle on top of ScreenStack has action 7 or 3.
    	if (albumType == 140)
    	{
    		NoticeStore.getInstance().markOwnPhotosStale();
    		NoticeStore.getInstance().reloadOwnPhotos();
		}
		else 
		{
			Bundle bundle = ScreenStack.peek();
			if (bundle.getAction() == 7 || bundle.getAction() == 3)
				NoticeStore.getInstance().markFriendPhotosStale();
		}
		this.requestId = -1;
		SessionManager.getInstance().dispatchBack();
    }
    
    /**
     * Show an error dialog with given information
     */
    private void showError(String msg)
    {
    	// A null message shows nothing.
    	if (msg != null)
    		this.showAlert(LocalizedText.getString(180), msg, AlertType.ERROR, new ErrorDialogListener2(this));
    }
    
    /**
     * Shows the cached photos or requests them from the server
     */
    private void loadItems(boolean isOverride)
    {
    	// When isOverride is false and a cached list exists, that list is shown at the saved cell.
    	// For types other than 140, a missing cache or isOverride sends a new PhotoListRequest
    	// instead.
    	if (albumType == 140)
    	{
    		if (!isOverride && NoticeStore.getInstance().getOwnPhotos() != null)
    		{
    			items = NoticeStore.getInstance().getOwnPhotos();
				if (!items.isEmpty())
				{
					photoList.setItems(items);
					photoList.selectAt(positionRow, positionCol);
					photoList.notifyEmpty();
				}
				else
				{
					showError(LocalizedText.getString(173));
				}
				// While AppSessionStore.bootDone is false, the panel label reflects whether any
				// photos exist.
				if (!AppSessionStore.bootDone)
				{
					if (items.isEmpty())
						getCommandPanel().setCommand("", blankCommand);
					else
						getCommandPanel().setCommand(LocalizedText.getString(235), blankCommand);
				}
    		}
    	}
    	else
    	{
    		if (!isOverride && NoticeStore.getInstance().getAlbumPhotos(albumId) != null)
    		{
    			items = NoticeStore.getInstance().getAlbumPhotos(albumId);
				if (!items.isEmpty())
				{
					photoList.setItems(items);
					photoList.selectAt(positionRow, positionCol);
					photoList.notifyEmpty();
				}
				else
				{
					showError(LocalizedText.getString(173));
				}
				if (!AppSessionStore.bootDone)
				{
					if (items.isEmpty())
						getCommandPanel().setCommand("", blankCommand);
					else
						getCommandPanel().setCommand(LocalizedText.getString(235), blankCommand);
				}
    		}
    		else
    		{
				// Set before queuing so a refresh cannot queue a second request until onStart
				// clears it.
				isLoadImage = true;
				String title = LocalizedText.getString(270);
				String message = LocalizedText.getString(126);
				if (message != null)
					SessionManager.getDialogHandler().showProgressDialog(title, message, 0, new ReportDialogListener(this));
				PhotoListRequest request = new PhotoListRequest(friendId, 1, itemsPerPage, albumId, this);
				// The fresh id goes into requestId and the request before queuing, so only this
				// reply passes onStart's id check.
				requestId = AppSessionStore.nextId();
				request.setRequestId(requestId);
				TaskQueue.getInstance().add(request);
    		}
    		
    	}
    }
    
    /*
	 * Report Photo
	 * 
	 * @param photoId
	 * @param ownerId
	 */
	final void reportPhoto(long photoId, long ownerId)
	{
		// The dialog listener receives the owner and photo ids.
		SessionManager.getDialogHandler().showInputDialog("Báo xấu ảnh", LocalizedText.getString(318), requestId, new ReportPhotoListener(this, ownerId, photoId));
	}
	
	/*
	 * Opens the image if it is already saved in the album folder,
	 * otherwise downloads it there first
	 * @param image
	 * @param imgSize
	 */
	final void saveImage(String image, int imgSize)
	{
		// A null or empty url does nothing.
		if (image == null || image.equals(""))
		{
			return;
		}
		else
		{
		
			// Takes the text after the last '/', or the whole string if there is none; for
			// example, x/y/b.jpg gives b.jpg.
			String filename = image.substring(image.lastIndexOf('/')+1, image.length());
			String albumUrl = null;
			boolean isFile = false;
			albumUrl = AppSessionStore.albumDirUrl + filename;
			isFile = FileUtils.fileExists(albumUrl);
			
			// A copy already in the album directory is opened with no download.
			if (isFile) {
				openImage(albumUrl,imgSize);
			} else {
			
				// Without card space, the alert text depends on Permissions.fileAccessDenied, and
				// nothing is downloaded.
				if (!Permissions.hasFreeMemoryCardSpace())
				{
					if (Permissions.fileAccessDenied)
					{
						SessionManager.getDialogHandler().showAlert(LocalizedText.getString(86), LocalizedText.getString(327), AlertType.ERROR, null);
					}
					else
					{
						SessionManager.getDialogHandler().showAlert(LocalizedText.getString(86), LocalizedText.getString(161), AlertType.ERROR, null);
					}					
					return;
				}
				
				//download
				String transferUrl = null;
		
				try
				{
					// The transfer url holds only the session-key query string; without a valid
					// key the save ends with no message.
					String sessionKey = Session2.getInstance().getKey();
					String sessionK = "?session_key=" + UrlEncoder.encode(sessionKey);
					transferUrl = sessionK;
					
				}
				catch (InvalidSessionKeyException s)
				{
					return;
				}
				
				String waitplease = LocalizedText.getString(126);
				SessionManager.getDialogHandler().showProgressDialog(LocalizedText.getString(205), waitplease, 0, new UploadDialogListener(this));
				
				// The result listener receives imgSize along with this screen.
				uploader = new DownloadManager();
				uploader.enqueueDefault(image, transferUrl, 101, 100, albumUrl, new UploadResultListener2(this, imgSize));
			}
		}
	}
	
	/**
     * Update content when receive menu command
     */
    public final void onCommand(CommandEvent ev)
    {
        // Each grid selection builds a new popup menu. Type 140 offers view, save and report;
        // other types offer comment and view, plus delete when friendId equals the user's own id,
        // or report otherwise.
        if (ev.getItem() instanceof MenuEvent)
		{
			PhotoEntry item = ((MenuEvent)ev.getItem()).getContact();
			int index = ((MenuEvent)ev.getItem()).getIndex();
			if (item != null)
			{
				menu = new MainMenuScreen(LocalizedText.getString(439));
				if (albumType == 140)
				{
					menu.addItem(this.viewItem);
					menu.addItem(this.saveItem);
					menu.addItem(this.reportItem);
					menu.setListener(new MenuCommandListener2(this, index, item));
					menu.reload();
				}
				else
				{
					menu.addItem(this.commentItem);
					menu.addItem(this.viewItem);
					if (friendId == AppSessionStore.myUserId)
					{
						menu.addItem(this.deleteItem);
					}
					else
					{
						menu.addItem(this.reportItem);
					}
					menu.setListener(new MenuActionListener2(this, index, item));
					menu.reload();
				}
			}
		}
		else if (ev.getCommand() != null)
		{
			int cmdCode = ev.getCommand().getCode();
			// Back resets the grid and drops photoList before leaving, so it is null afterwards.
			if (cmdCode == -104)
			{
				photoList.reset();
				this.photoList = null;
				this.onExit();
			}
            else if (cmdCode == refreshCode && !isLoadImage)
            {
            	this.loadItems(true);
            }
		}
    }
        
    public final void closeList()
    {
    	photoList.reset();
    }
    
    public static void dismissDialog() {
		SessionManager.getDialogHandler().dismiss();
	}
    
    /**
     * Handles finished requests; each branch returns at once when the reply's id is not requestId.
     */
    public final void onStart(Controllable request)
    {
        if (request instanceof PhotoListRequest)
		{
			if (request.getRequestId() != this.requestId) return;
			SessionManager.getDialogHandler().dismiss();
			PhotoListRequest task = (PhotoListRequest)request;
			// items takes the reply's list even when it is null, and the checks below allow for
			// that.
			items = task.getPhotos();
			if (items != null)
			{
				if (!items.isEmpty())
				{
					// A non-empty result is cached under albumId and inserted at the start of the
					// grid.
					NoticeStore.getInstance().storePhotos(items, this.albumId);
					photoList.insertItems(items, 0, 0);
				}
				else
				{
					showError(LocalizedText.getString(173));
				}
			}
			if (!AppSessionStore.bootDone)
			{
				if (items == null || items.isEmpty())
					getCommandPanel().setCommand("", blankCommand);
				else
					getCommandPanel().setCommand(LocalizedText.getString(235), blankCommand);
			}
			this.isLoadImage = false;
		}
		else if (request instanceof DeleteTask)
		{
			if (request.getRequestId() != this.requestId) return;
			SessionManager.getDialogHandler().dismiss();
			SessionManager.onTaskFinished();
			this.showAlert(LocalizedText.getString(180), LocalizedText.getString(308), AlertType.INFO, null);
			// The deleted photo leaves the grid, and also the cached list when selectedIndex is
			// within its size.
			photoList.removeAt(selectedIndex);
			if (NoticeStore.getInstance().getAlbumPhotos(albumId) != null)
        	{
        		int listPhotoSize = NoticeStore.getInstance().getAlbumPhotos(albumId).size();
				if (this.selectedIndex >= 0 && this.selectedIndex < listPhotoSize)
					NoticeStore.getInstance().getAlbumPhotos(albumId).removeElementAt(this.selectedIndex);
        	}
        	this.selectedIndex = -1;
			if (!AppSessionStore.bootDone)
			{
				if (items.isEmpty())
					getCommandPanel().setCommand("", blankCommand);
				else
					getCommandPanel().setCommand(LocalizedText.getString(235), blankCommand);
			}
		} 
        else if (request instanceof ReportTask2)
		{
			if (request.getRequestId() != this.requestId) return;
			SessionManager.getDialogHandler().dismiss();
			this.showAlert(LocalizedText.getString(180), "Đã báo nội dung xấu thành công", AlertType.INFO, null);
		} 
    }
    
    /**
     * Routes alerts through the shared dialog handler.
     */
    private static void showAlert(String title, String text, AlertType atype, ActionCallback listener)
	{
		SessionManager.getDialogHandler().showAlert(title, text, atype, listener);
	}

    /**
     * Empty here; replies are handled in onStart.
     */
    public final void onSuccess(Controllable request)
    {
    }
    
    /**
     * onFailure method.
     * Retries or shows an error message for a failed request
     * @param request 
     */
    public final void onFailure(Controllable request) 
    {
    	// The progress dialog is dismissed for any failed request whose id matches, before the
    	// type checks.
    	if (request.getRequestId() == requestId)
    	{
    		SessionManager.getDialogHandler().dismiss();
    	}
    	if ( request instanceof PhotoListRequest)
		{
			if (request.getRequestId() != this.requestId) return;
			PhotoListRequest newsTask = (PhotoListRequest)request;
			// A request with retries left is queued again with no message; its retry count is not
			// changed here.
			if (newsTask.getRetryCount() > 0)
			{
				TaskQueue.getInstance().add(request);
				return;
			}
			String message = "";
			// The message is picked by error code; 1001 builds its own message and returns so only
			// one error is shown.
			if (request.getErrorCode() == -606 || request.getErrorCode() == -607)
				message = LocalizedText.getString(38);
			else if (request.getErrorCode() == -647)
				message = LocalizedText.getString(470);
			else if(request.getErrorCode() == 1001)
            {
            	String message1 = LocalizedText.getString(173);
            	showError(message1 + ErrorText.describe(request.getErrorCode()));
                return;
            }
			else if (request.getErrorCode() == -500)
				message = LocalizedText.getString(343);
			else
				message = LocalizedText.getString(96);
			showError(message + ErrorText.describe(request.getErrorCode()));
		}
    	else if (request instanceof ReportTask2)
		{
			if (request.getRequestId() != this.requestId) return;
			String message = "";
			if (request.getErrorCode() == -606 || request.getErrorCode() == -607)
				message = LocalizedText.getString(38);
			else
				message = LocalizedText.getString(96);
			message = message + ErrorText.describe(request.getErrorCode());
			SessionManager.getDialogHandler().showAlert(LocalizedText.getString(86), message, AlertType.ERROR, null);
		}
    	else if (request instanceof DeleteTask)
		{
    		if (request.getRequestId() != this.requestId) return;
    		// Called before the retry check, so it runs for every matching failed DeleteTask,
    		// including ones queued again.
    		SessionManager.onTaskFinished();
			DeleteTask deleteTask = (DeleteTask)request;
			if (deleteTask.getRetryCount() > 0)
			{
				TaskQueue.getInstance().add(request);
				return;
			}
			String message = "";
			if (request.getErrorCode() == -606 || request.getErrorCode() == -607)
				message = LocalizedText.getString(38);
			else if(request.getErrorCode() == 1001)
            {
            	String message1 = LocalizedText.getString(173);
            	showError(message1 + ErrorText.describe(request.getErrorCode()));
                return;
            }
            else
            	message = LocalizedText.getString(96);
			this.showError(message + ErrorText.describe(request.getErrorCode()));
			
		}
    }
    
    private void openImage(String image, int imgSize)
    {
    	boolean isFile = FileUtils.fileExists(image);
    	if (isFile && image.startsWith("file:///"))
    	{
    		int prefixLen = "file:///".length();
			int pos = image.indexOf(":/", prefixLen);
			String path = image.substring(prefixLen);
			if (pos > prefixLen && pos <= image.length())
			{
				// upper-case the root part of the path
				String root = image.substring(prefixLen, pos);
				path = root.toUpperCase() + image.substring(pos);
			}
			// Uses the keys the constructor reads (FRIEND, albumId, row, type), with imgSize as
			// the index and action 24, and pushes the result onto ScreenStack.
			Bundle bundle = new Bundle();
			if (friend != null) {
				bundle.put("FRIEND", friend);
			}
			bundle.setIndex(imgSize);
			bundle.setRow(getViewport().getRow());
			bundle.setAction(24);
			if (albumId > 0)
				bundle.put("albumId", String.valueOf(albumId));
			bundle.setType(albumType);
			ScreenStack.push(bundle);
			
			((PhotoCommentScreen)this).photoList.reset();
	    	((PhotoCommentScreen)this).photoList = null;
	    	requestId = -1;
	    	
			Bundle bundleFriend = new Bundle();
			if (path != null)
			{
				bundleFriend.put("ImagePath", "file:///" + path);
			}
			else
			{
				bundleFriend.put("ImagePath", "");
			}
			SessionManager.getInstance().openLoginFlow(bundleFriend);
    	}
    	else
    	{
    		SessionManager.getDialogHandler().showAlert(LocalizedText.getString(86), LocalizedText.getString(101), AlertType.ERROR, null);
    	}
    }
}
