/*
 * Shows the photos of one album, or of a friend list when the album type is 140, in a grid, and
 * handles the popup actions for each photo. loadItems fills the grid from the ContactFilter cache
 * or by queuing a request, and the reply comes back through onResponse, onError, onMessage or
 * onMessageError. Every handler checks the shared requestId field and ignores replies that do not
 * match it. The loading flag blocks a second refresh while one is still in flight. downloadPhoto
 * either opens, copies or fetches a photo file, depending on what already exists in the cache and
 * save folders.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class AlbumPhotosScreen   extends BaseScreen   implements NavigationListener, FeedListener, ResponseHandler3 {

  /**
   * Shows a report alert whose listener gets the photo id before the owner id. The current
   * requestId is passed as the alert's third argument.
   */
  final void reportPhoto(long ownerId, long photoId) {
     String reportCaption  = "B\u00e1o x\u1ea5u \u1ea3nh";
     String reportMessage  = StringResources.getString(318);
     DialogManager2.getInstance().showAlert(reportCaption, reportMessage, requestId, new ReportListener(this, photoId, ownerId));
  }

  /**
   * Handles two kinds of event. A thumbnail tap opens an options popup for that photo; any other
   * event is read as a command (back or refresh).
   */
  public final void onCommand(Event e) {

     if (e.getSource() instanceof ThumbnailItem) {

         ThumbnailItem item = (ThumbnailItem) e.getSource();
         PhotoInfo owner = item.getOwner();
         int pos = item.getPosition();

         if (owner != null) {

             // Builds a new popup on each tap, so items appended here never pile up from earlier
             // taps.
             optionsPopup = new PopupList(StringResources.getString(437), 1);

             // The popup contents and its listener class depend on the album type. Type 140 always
             // offers download and delete, and uses PopupListener instead of PopupListenerPrivate.
             if (albumType != 140) {

                 optionsPopup.appendItem(popupItemSetCover);
                 optionsPopup.appendItem(popupItemView);
                 optionsPopup.appendItem(popupItemShare);
                 // When the friend's id equals OWNER_KIND, the make-cover item is offered;
                 // otherwise the delete item is offered in its place.
                 if (friend.getId() == AppConfig2.OWNER_KIND) {
                     optionsPopup.appendItem(popupItemMakeCover);
                 }
                 else{
                     optionsPopup.appendItem(popupItemDelete);
                 }

                 optionsPopup.setListener(new PopupListenerPrivate(this, pos, owner));
                 optionsPopup.setVisible(true);
             }
             else {
                 optionsPopup.appendItem(popupItemView);
                 optionsPopup.appendItem(popupItemShare);
                 optionsPopup.appendItem(popupItemDownload);
                 optionsPopup.appendItem(popupItemDelete);

                 optionsPopup.setListener(new PopupListener(this, pos, owner));
                 optionsPopup.setVisible(true);
             }

         }
     }
     else{
          // Events that do not come from a thumbnail must carry a CommandItem result. A null
          // result is ignored.
          CommandItem cmd = (CommandItem) e.getResult();
          if (cmd != null) {
              // Back (-104) releases the grid and drops the reference before closing, so the view
              // is not used after this point.
              if (cmd.getCode() == -104) {
                  listView.release();
                  listView = null;
                  closeScreen();
              }
              else
              if (cmd.getCode() == REFRESH_EVENT) {
                  // A refresh is ignored while a load is still in flight, so only one outstanding
                  // request owns requestId at a time.
                  if (!loading) {
                      loadItems(true);
                  }
              }
         }
      }
  }

  private void openLocalFile(String filename) {

      if (FileUtil.fileExists(filename) && filename.startsWith("file:///")) {
          LocalFile.open(filename, "file:///");
      }
      else{
          showErrorAlert(StringResources.getString(99), null);
      }
  }

  protected final void onShow() {
    super.onShow();
    // The setup runs only on the first show. Later shows keep the current grid and do not trigger
    // a reload.
    if (firstShow) {
        firstShow = false;

        // Clears loading before the first load. Passing false lets loadItems use cached data when
        // it is present.
        loading = false;
        loadItems(false);

        Vector entries = new Vector();
        // The refresh command is offered only for album type 140. Other albums get back plus an
        // empty entry.
        if (albumType == 140){
            entries.addElement(commandRefresh);
        }
        entries.addElement(commandBack);
        entries.addElement(commandEmpty);
        NavigationHistory.getInstance().setEntries(entries);
    }
  }

  public final void releaseView() {
      listView.release();
  }

  /**
   * Clears the cached data that belongs to this screen's mode. Type 140 keeps other ContactFilter
   * data and clears only its cache and index, while other types wipe everything.
   */
  protected final void closeScreen() {

     if (albumType == 140){
         ContactFilter.getInstance().clearCache();
         ContactFilter.getInstance().clearIndex();
     }
     else {
        SessionCleaner.clean();
        ContactFilter.getInstance().clearAll();
     }
     // Setting requestId to -1 makes the handlers below drop any reply that arrives after the
     // screen closes.
     requestId = -1;
     DialogManager2.getWorker().stop();

  }

  /**
   * A null message shows nothing. Otherwise the info alert carries a ReloadListener, so dismissing
   * it can lead back into this screen.
   */
  private void showError(String message) {
      if (message != null){
          showInfo(message, new ReloadListener(this));
      }
  }

  /**
   * Shows a waiting dialog with a LoadingCancelListener. The response and error handlers close it
   * with dismiss().
   */
  private void showProgress(String title, String message){
      if (message != null){
          DialogManager2.getInstance().showWaiting(title, message, 0, new LoadingCancelListener(this));
      }
  }

  public final Navigable getNavigator() {
      return NavigationHistory.getInstance();
  }

  /**
   * Loads page 1 with PAGE_SIZE (30) items. With refresh false and a non-null cached list, it
   * shows the cache at the cursor position saved from the arguments; otherwise it sets loading and
   * sends a request.
   */
  private void loadItems(boolean refresh) {

     if (albumType == 140){
         // In type 140 mode, the list is cached under the friends slot of ContactFilter, not under
         // an album id.
         if (refresh || ContactFilter.getInstance().getFriends() == null){
             loading = true;
             showProgress(StringResources.getString(301),
                          StringResources.getString(123));

             // Takes a fresh id and stores it before queuing the request, so the reply can be
             // matched to it in onResponse or onError.
             PhotoListRequest req = new PhotoListRequest(1, PAGE_SIZE, this);
             requestId = AppConfig2.nextRequestId();
             req.setRequestId(requestId);
             RequestQueue.getInstance().add(req);
         }
         else{
             items = ContactFilter.getInstance().getFriends();
             // An empty cached list shows the error text instead of an empty grid.
             if (!items.isEmpty()){
                listView.setItems(items);
                listView.setCursor(cursorX, cursorY);
                listView.refresh();
             }
             else{
                showError(StringResources.getString(169));
             }
         }
     }
     else{
         // Other albums are cached per albumId. An id of -2 (missing or unparseable) or -1 also
         // has its own cache slot.
         if (refresh || ContactFilter.getInstance().getAlbumPhotos(albumId)==null){
             loading = true;
             showProgress(StringResources.getString(266),
                          StringResources.getString(123));

             // Positive album ids go through RequestQueue. Any other id is loaded with a
             // FeedLoadRequest sent to EventDispatcher2, which makes its own request id.
             if (albumId > 0){
                 AlbumPhotoRequest req = new AlbumPhotoRequest(friendId, 1, PAGE_SIZE, albumId, this);
                 requestId = AppConfig2.nextRequestId();
                 req.setRequestId(requestId);
                 RequestQueue.getInstance().add(req);
             }
             else{
                 FeedLoadRequest req = FeedLoadRequest.create(albumId,//id
                                                              friendId,
                                                              1, //pageId
                                                              PAGE_SIZE, //pageSize
                                                              this);
                // The id comes from the request itself here. A packet reply of type 153 with this
                // id is handled in onMessage.
                requestId = req.getRequestId();
                EventDispatcher2.getInstance().add(req);
             }
       }
       else{
            // Cache hit: the grid is restored at the cursor from the arguments, unlike network
            // loads, which reset it to 0,0.
            items = ContactFilter.getInstance().getAlbumPhotos(albumId);
            if (!items.isEmpty()){
                listView.setItems(items);
                listView.setCursor(cursorX, cursorY);
                listView.refresh();
            }
            else{
                showError(StringResources.getString(169));
            }
       }
    }
  }


  public static void dismissDialog(){
      DialogManager2.getInstance().dismiss();
  }

  /**
   * Each branch acts only when the reply's id equals requestId, so stale replies from an earlier
   * load are dropped.
   */
  public final void onResponse(Response response) {

      if (response instanceof AlbumPhotoRequest){
          if (response.getRequestId() == requestId) {

              DialogManager2.getInstance().dismiss();
              items = ((AlbumPhotoRequest) response).getPhotos();
              // A null photo list leaves the grid as it was but still clears loading. An empty
              // list shows the error text.
              if (items != null){
                  if (!items.isEmpty()) {
                      // The result is cached before it is shown, so a later non-refresh load
                      // reuses it without a network call.
                      ContactFilter.getInstance().putAlbumPhotos(items, albumId);
                      listView.setItems(items, 0, 0);
                  }
                  else{
                      showError(StringResources.getString(169));
                 }
              }
              loading = false;
          }
      }
      else
      if (response instanceof DeleteRequest){

          if (response.getRequestId() == requestId) {

              // dismiss is called twice, closing two stacked dialogs before the success message is
              // shown.
              DialogManager2.getInstance().dismiss();

              DialogManager2.getInstance().dismiss();

              showInfo(StringResources.getString(305), null);

              // Removes the selected entry from the grid, then from the cached album list. The
              // bounds check keeps a -1 or out-of-range index from touching the cache.
              listView.removeItem(selectedIndex);

              if (ContactFilter.getInstance().getAlbumPhotos(albumId)!=null){
                  int count = ContactFilter.getInstance().getAlbumPhotos(albumId).size();

                  if (selectedIndex >= 0 && selectedIndex < count) {
                      ContactFilter.getInstance().getAlbumPhotos(albumId).removeElementAt(selectedIndex);
                  }
              }
              // Resets the selection so a second delete reply cannot remove another row.
              selectedIndex=-1;
          }
      }
      else
      if (response instanceof PhotoListRequest) {
          if (response.getRequestId() == requestId) {
              DialogManager2.getInstance().dismiss();
              items = ((PhotoListRequest) response).getPhotos();
              if (items != null) {
                  if (!items.isEmpty()) {
                      // Friend-list results go to the friends cache, matching the type 140 branch
                      // of loadItems.
                      ContactFilter.getInstance().putFriends(items);
                      listView.setItems(items, 0, 0);
                  }
                  else{
                      showError(StringResources.getString(169));
                 }
              }
              loading = false;
          }
      }
      else
      if (response instanceof ErrorResponse){
          if (response.getRequestId() == requestId){
              DialogManager2.getInstance().dismiss();
              showInfo(StringResources.getString(577), null);
          }
      }
  }

  /**
   * Info alert with a shared title string; the listener l runs when the alert closes.
   */
  public static void showInfo(String message, MenuListener l) {
     DialogManager2.getInstance().showAlert(StringResources.getString(176), message, AlertType.INFO, l);
  }

  /**
   * Error alert with a shared title. The listener argument is accepted but null is passed to
   * showAlert.
   */
  public static void showErrorAlert(String detail, MenuListener l) {
    DialogManager2.getInstance().showAlert(StringResources.getString(84), detail,
                                            AlertType.ERROR, null);
  }

  public final void onProgress(Response response) {
  }

  /**
   * Closes the progress dialog for a matching failure, then maps the error code to a message.
   * Requests that still have retries left are queued again instead.
   */
  public final void onError(Response response) {

      if (response.getRequestId() == requestId) {
           DialogManager2.getInstance().dismiss();
      }

      if (response instanceof AlbumPhotoRequest){
          if (response.getRequestId() == requestId) {
              AlbumPhotoRequest req = (AlbumPhotoRequest)response;
              // While getRetries() is above zero, the same request object goes back on the queue
              // and loading stays true. The user sees nothing until the retries run out.
              int retries = req.getRetries();
              if (retries > 0){
                  RequestQueue.getInstance().add(response);
                  return;
              }
              loading = false;
              String label;
              int errorCode=response.getCode();

              // Code mapping: -606 or -607 gives string 36 and -647 gives string 650. For this
              // request type only, 500 gives string 342. Any other code gives string 94. Each
              // label is followed by ErrorCodes.describe of the code.
              switch (errorCode) {

                 case -606:
                 case -607:
                     label = StringResources.getString(36);
                     break;
                 case -647:
                     label = StringResources.getString(650);
                     break;
                 default:
                     if (errorCode == 500) {
                          label = StringResources.getString(342);
                     }
                     else if (errorCode == 1001) {
                          // 1001 uses the same empty-list text as a successful empty load. It
                          // shows it at once and skips the shared showError below.
                          String errorMessage = StringResources.getString(169);
                          showError(errorMessage + ErrorCodes.describe(response.getCode()));
                          return;
                     }
                     else{
                         label = StringResources.getString(94);
                     }
              }
              showError(label + ErrorCodes.describe(response.getCode()));
          }
      }
      else
      if (response instanceof PhotoListRequest) {
          if (response.getRequestId() == requestId) {
              PhotoListRequest req = (PhotoListRequest) response;
              int retries = req.getRetries();
              if (retries > 0){
                  RequestQueue.getInstance().add(response);
                  return;
              }
              loading = false;
              String label;
              int errorCode = response.getCode();
              // Same mapping as for album photos, except that 500 has no case here and falls to
              // string 94.
              switch (errorCode) {

                  case -606:
                  case -607:

                      label = StringResources.getString(36);
                      break;
                  case -647:
                      label = StringResources.getString(650);
                      break;
                  default:
                      if (errorCode == 1001) {
                          String errorMessage = StringResources.getString(169);
                          showError(errorMessage + ErrorCodes.describe(response.getCode()));
                          return;
                      }
                      else {
                          label = StringResources.getString(94);
                      }
                }
                showError(label + ErrorCodes.describe(response.getCode()));
            }
      }
      else
      if (response instanceof ErrorResponse){

          // This branch only shows an error alert. It does not change loading, so a later refresh
          // depends on how loading was last set.
          if (response.getRequestId() == requestId){
              String label;
              int errorCode=response.getCode();
              switch (errorCode) {

                 case -606:
                 case -607:
                     label = StringResources.getString(36);
                     break;
                 case -647:
                     label = StringResources.getString(650);
                     break;
                 default:
                     label = StringResources.getString(94);
              }
              showErrorAlert(label + ErrorCodes.describe(response.getCode()), null);
          }
      }
      else
      if (response instanceof DeleteRequest){
          // Delete failures follow the same retry and mapping rules. Unlike the load branches,
          // they leave loading untouched because a delete never sets it.
          if (response.getRequestId() == requestId) {
              DialogManager2.getInstance().dismiss();
              DeleteRequest req = (DeleteRequest)response;
              int retries = req.getRetries();
              if (retries > 0){
                  RequestQueue.getInstance().add(response);
                  return;
              }
              String label;
              int errorCode=response.getCode();
              switch (errorCode) {
                   case -606:
                   case -607:
                       label = StringResources.getString(36);
                       break;
                   case -647:
                       label = StringResources.getString(650);
                       break;
                   default:
                       if (errorCode == 1001) {
                           String errorMessage = StringResources.getString(169);
                           showError(errorMessage + ErrorCodes.describe(response.getCode()));
                           return;
                       }
                       else{
                           label = StringResources.getString(94);
                       }
                }
                showError(label + ErrorCodes.describe(response.getCode()));
          }
      }
  }

  /**
   * Packet replies are dropped unless their request id matches. Only type 153 is handled, and its
   * photos are stored in the album cache under albumId.
   */
  public final void onMessage(PacketReader packet) {

    short type=packet.getType();
    int reqId =packet.getRequestId();

    if (requestId != reqId) return;

    switch (type){

      case 153:
           DialogManager2.getInstance().dismiss();
           items = ((PhotoListResponse) packet.getPayload()).getPhotos();
           if (items != null){
               if (!items.isEmpty()) {
                   ContactFilter.getInstance().putAlbumPhotos(items, albumId);
                   listView.setItems(items, 0, 0);
               }
               else{
                   showError(StringResources.getString(169));
               }
          }
          loading = false;
      break;
    }
  }

  /**
   * Failure counterpart of onMessage for type 153. Here 500 maps to string 343, not the 342 used
   * in onError, and 1001 maps to the empty-list text.
   */
  public final void onMessageError(PacketReader packet) {

    short type=packet.getType();
    int reqId =packet.getRequestId();

    if (requestId != reqId) return;

    int errorCode = packet.getErrorCode();
    switch (type) {

    case 153:
           DialogManager2.getInstance().dismiss();
           loading = false;
           String label;
           if (errorCode == 1001){
               label = StringResources.getString(169);
           }
           else {
              if (errorCode == 500) {
                  label = StringResources.getString(343);
              }
              else{
                  label = StringResources.getString(94);
              }
          }
          showError(label + ErrorCodes.describe(errorCode));
          break;
        }
  }

  /**
   * Static so that helper listeners can call it with the screen. With offline true it opens a
   * local copy; otherwise it saves the photo into SAVE_DIR, copying from the cache or downloading
   * it.
   */
  static void downloadPhoto(AlbumPhotosScreen view, boolean offline, String url) {

      if (url == null || url.equals("")) return;

      // The file name is the part after the last '/'. For example, ".../a/b.jpg" gives "b.jpg"; a
      // URL with no '/' gives the whole URL, since lastIndexOf returns -1.
      String name = url.substring(url.lastIndexOf('/')+1, url.length());

      String source = AppConfig2.CACHE_DIR + name;
      String target = AppConfig2.SAVE_DIR + name;

      boolean found=FileUtil.fileExists(source);

      // Offline mode falls back to an earlier saved copy when the cache has none, so source then
      // points at the save folder.
      if (offline){

         if (!found) {
             found = FileUtil.fileExists(target);
             if (found) {
                 source = target;
             }
         }
      }
      else{
         // Online mode with the file already saved only reports its path and copies nothing.
         if (FileUtil.fileExists(target)){
             // substring(8) drops the "file:///" prefix
             showInfo(StringResources.getString(438) + target.substring(8), null);
             return;
         }
         // With no cached copy, the download target becomes the save path, so the fetched file
         // lands directly in SAVE_DIR.
         if (!found){
             source = target;
         }
       }

       if (found){
          if (offline) {
              view.openLocalFile(source);
          }
          else{
              // The dialog is shown, then the copy runs on this thread, then the dialog is
              // dismissed. The dialog stays up only while copyFile runs.
              DialogManager2.getInstance().showConfirm(StringResources.getString(146),
                                                       StringResources.getString(123),
                                                       1, null);
              FileUtil.copyFile(source, target, false);
              DialogManager2.getInstance().dismiss();
              showInfo(StringResources.getString(438) + target.substring(8), null);
          }
       }
       else{
          // Stops before any download when LocalFile reports no support. The message depends on
          // LocalFile.available.
          if (!LocalFile.supported()){
               if (LocalFile.available){
                   showErrorAlert(StringResources.getString(327), null);
               }
               else{
                   showErrorAlert(StringResources.getString(157), null);
               }
               return;
          }
          String sessionID = null;
          try {
              // Without a session key, no download is started and a generic error is shown.
              sessionID = SessionStore.getInstance().getKey();
          }
          catch(SessionException e){
              showErrorAlert(StringResources.getString(94), null);
              return;
          }

          // The session key is hashed and sent as the session_key query string passed to the
          // downloader alongside the URL.
          sessionID = HashUtil.hash(sessionID, false);
          sessionID = "?session_key=" + sessionID;

          String message = StringResources.getString(123);

          DialogManager2.getInstance().showWaiting(StringResources.getString(201),
                                                   message, 0,
                                                   new ProgressListener2(view));
          // The downloader is kept on the screen, and its UploadListener gets the offline flag so
          // it knows what to do when the file arrives.
          view.uploader = new FileDownloader();
          view.uploader.start(url, sessionID, 101, 100, source, new UploadListener(view, offline));
       }
  }

  /**
   * Static accessor that lets other classes read the private friend field.
   */
  static ContactInfo getFriend(AlbumPhotosScreen view){
     return view.friend;
  }

  /**
   * Static bridge to the private openLocalFile for callers outside the instance.
   */
  static void openLocal(AlbumPhotosScreen view, String source){
      view.openLocalFile(source);
  }

  /**
   * Command code of the refresh entry, matched in onCommand.
   */
  private static int REFRESH_EVENT = 111;
  private static int PAGE_SIZE = 30;

  protected PhotoGridView listView;
  /**
   * Stays -1 when no friend is passed in. This value is sent with album and feed requests.
   */
  private long friendId = -1;
  private TitleBar titleBar = new TitleBar();

  private CommandItem commandRefresh = new CommandItem(StringResources.getString(260), REFRESH_EVENT);
  private CommandItem commandBack    = new CommandItem(StringResources.getString(26),  -104);
  private CommandItem commandEmpty   = new CommandItem("");

  /**
   * Holds the list last shown in the grid. It may be the same Vector that ContactFilter caches, so
   * changes to one can show up in the other.
   */
  private Vector items = new Vector();

  protected PopupList optionsPopup;
  protected PopupListItem popupItemSetCover = new PopupListItem(StringResources.getString(449));

  protected PopupListItem popupItemView     = new PopupListItem(StringResources.getString(268));
  protected PopupListItem popupItemMakeCover = new PopupListItem(StringResources.getString(306));
  protected PopupListItem popupItemDownload = new PopupListItem(StringResources.getString(267));
  protected PopupListItem popupItemDelete   = new PopupListItem(StringResources.getString(575));

  protected PopupListItem popupItemShare    = new PopupListItem(StringResources.getString(74));

  private ContactInfo friend;
  /**
   * Id of the one outstanding request. Every reply handler compares against it, and closeScreen
   * sets it to -1.
   */
  protected int requestId = 0;
  /**
   * Index of the photo a delete targets. -1 means none; the delete reply reads it and then resets
   * it.
   */
  protected int selectedIndex = -1;

  /**
   * Grid position passed in with the arguments. It is applied only when items come from the cache.
   */
  private int cursorX=-1;
  private int cursorY=-1;

  protected boolean loading;
  /**
   * Stays 138 when no arguments are passed. Type 140 switches the screen to friend-list mode.
   */
  protected int albumType = 138;
  /**
   * -2 when the argument is missing or not a number; forced to -1 for type 140.
   */
  protected long albumId;
  private boolean firstShow = true;
  FileDownloader uploader;

  /**
   * Reads the friend, cursor, album id and album type from the arguments. It then sets the title
   * for the mode and builds the grid, with this screen as the listener for both the grid and
   * itself.
   */
  public AlbumPhotosScreen(ScreenArguments args) {

     if (args != null){
         friend    = (ContactInfo)args.get("FRIEND");
         if (friend !=null){
             friendId=friend.getId();
         }

         cursorX =args.getCursorX();
         cursorY =args.getCursorY();

         String s = (String)args.get("albumId");

         if (s!=null){
             try {
                 albumId = Long.parseLong(s);
             }
             catch(Exception e){
                 albumId = -2L;
              }
         }
         else{
             albumId = -2L;
         }
         albumType = args.getAlbumType();
     }
     if (albumType == 140) {
          albumId = -1;
          setTitle(StringResources.getString(301));
          Engine.getInstance().setTitle(StringResources.getString(301));
     }
     else {
          setTitle(StringResources.getString(266));
          Engine.getInstance().setTitle(StringResources.getString(266));
     }

     AppState.begin();

     AppState.end();
     setContent(new ContentPanel());
     titleBar.setText(StringResources.getString(31));
     // Centers the title bar text with alignment 4 and draws it in white (0xFFFFFF).
     titleBar.getStyle().setAlignment(4);
     titleBar.getStyle().setColor(0xFFFFFF);

     // The grid's listener is this screen, so thumbnail taps arrive in onCommand as ThumbnailItem
     // events.
     listView = new PhotoGridView();
     listView.setListener(this);
     add((Object) "Center", listView);
     setListener(this);

     getStyle().setBackground(0x2F3940);
     firstShow = true;

     AppState.begin();
     AppState.end();
  }
}
