/*
 * Shows one feed item with a page of its comments, lets the user page through the comments, and
 * acts on the item or a commenter through pop-up menus and soft commands. The constructor restores
 * state from ScreenArguments, loadInitial starts loading, and each request is queued on
 * RequestQueue with its id kept in pendingRequestId, so onFeedResponse and onFeedError ignore any
 * other reply. A feed-item reply builds detailFeedItem and asks for the first comment page. A
 * comment-page reply updates the counters and calls showFeedDetail, which rebuilds the list model
 * and then updateCommands. Comment paging keeps the start ids of visited pages in feedIdStack,
 * which is saved, along with the rest of the state, in arguments pushed on SessionCleaner before
 * the screen leaves for a profile or image screen.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Serves as the RequestCallback and FeedListener for its own requests and list view. Helper
 * listeners and tasks are given the screen itself, and the static methods at the end read and
 * write its private state from outside the class.
 */
public final class FeedDetailScreen extends BaseScreen
        implements RequestCallback, FeedListener {
    
    // Paging direction of the comment list request currently in progress
    private final static int MORE_ITEMS_REMOVED_OLDER = -11;
    /**
     * -10 marks a load of the page after the current one; onCommand sets it for the next-page
     * command, and the 191 branch of onFeedResponse then adds the new page's counts to the running
     * totals.
     */
    private final static int MORE_ITEMS_FOUND_NEWER = -10;
    /**
     * -12 is the starting mode, set in the constructor; in it the 191 branch takes the loaded and
     * remote counts from the page only while they are still zero.
     */
    private final static int ITEM_SINCE_ID_OF_FIRST_PAGE = -12;
    
    /**
     * Recreated by updateCommands with a label chosen by isLiked; onCommand handles its id 111 by
     * calling openFriendProfile on the shown item.
     */
    private CommandItem likeCommand
        = new CommandItem(StringResources.getString(267), 111);
    /**
     * onCommand answers id 118 with refreshFeed, which reloads from the first page.
     */
    private final CommandItem commentCommand
        = new CommandItem(StringResources.getString(260), 118);
    private final CommandItem shareCommand
        = new CommandItem(StringResources.getString(449), 112);
    /**
     * Offered only when the item's owner id equals AppConfig2.selfId; id 115 opens a confirmation
     * that passes the item's updated and created times to DeleteConfirmListener.
     */
    private final CommandItem deleteCommand
    	= new CommandItem(StringResources.getString(463), 115);
    /**
     * Built anew in each updateCommands call, with id 114 when the item is replied and 113
     * otherwise; onCommand sends both ids to saveFeedItem.
     */
    private CommandItem saveCommand;
    private CommandItem backCommand
    	= new CommandItem(StringResources.getString(26), -104);
    /**
     * Has an empty label and id -109; it and backCommand are appended in every updateCommands
     * call, even when the other commands are held back.
     */
    private CommandItem doneCommand
        = new CommandItem("", -109);
    /**
     * Ids 116 and 117 drive comment paging in onCommand; updateCommands lists each only while its
     * condition holds.
     */
    private final CommandItem previousPageCommand
    	= new CommandItem(StringResources.getString(399), 116);
    private final CommandItem nextPageCommand
    	= new CommandItem(StringResources.getString(400), 117);
    
    /**
     * Item shown at the top of the list, taken from the arguments or built from a 152/192 reply;
     * the list pop-ups and both paging commands act only while it is set.
     */
    private ItemModel detailFeedItem = null;
    /**
     * Start ids of the comment pages passed through, newest on top: a feed reply pushes 0,
     * next-page pushes the page's last id, and previous-page pops. It is put into the arguments
     * saved before leaving the screen.
     */
    protected Stack feedIdStack = null;
    /**
     * Item passed in as cloneFeedFromTimeLine; every comment reply copies totalCommentCount into
     * it.
     */
    private ItemModel cloneFeedItem = null;
    /**
     * Comments of the page on screen; each 191 reply replaces it and each 156/188 reply appends to
     * it.
     */
    private Vector commentList = null;
    /**
     * Id used for the first request; it is also stored through setCount in an item built from a
     * reply, and saveFeedItem reads it back for a kind 28 item with one child.
     */
    private long currentFeedItemId = 0L;
    /**
     * Last id reported by the latest comment page; the next-page command starts from it and pushes
     * it on feedIdStack.
     */
    private long currentNumComment = 0L;
    /**
     * Start id of the page on screen, 0 for the first page; loadPageFrom sets it and onFeedError
     * restores it.
     */
    protected long currentStartId = 0L;
    private int loadCount = 0;
    private FeedListView feedView;
    private FeedListModel feedModel;
    /**
     * Created once, on the first showLoadingItem or showFeedDetail call, and handed to the list
     * view.
     */
    private ChatItemProvider loadingItem;
    
    /**
     * Running count of comments on the pages passed so far, moved by the 191 branch according to
     * loadMode; together with remoteCommentCount it decides whether next-page is offered.
     */
    private int loadedCommentCount = 0;
    /**
     * Running sum of the hidden counts of the pages passed so far, moved by the same modes.
     */
    private int remoteCommentCount = 0;
    private int totalCommentCount = 0;
    /**
     * Hidden comment count from the arguments; the empty-page check subtracts it from the total.
     */
    private int hiddenCommentCount = 0;
    /**
     * Hidden count of the page last received; a later older-page reply subtracts it from
     * remoteCommentCount.
     */
    private int pageHiddenCount = 0;
    /**
     * Snapshot taken by the previous-page command so that onFeedError can put things back: the
     * start id being left, the number of stack entries popped, and the request id of that load.
     */
    private long olderFromStartId = 0L;
    private int olderPopCount = 0;
    private long olderRequestId = -1;
    /**
     * Id of the only reply that onFeedResponse and onFeedError act on; it is set to -1 before
     * leaving for another screen, so late replies are dropped.
     */
    private long pendingRequestId = -1;
    /**
     * A value of 2 makes loadFirstPage build a detail request instead of a paged one.
     */
    private int action = -1;

    /**
     * When set, its id and name become the owner id and description of an item built from a
     * 152/192 reply.
     */
    private ContactInfo fullFriend;

    /**
     * Scroll offset from the arguments; resetViewWidth sets it to -1.
     */
    private int viewWidth;

    
    /**
     * Selected index from the arguments; resetViewHeight sets it to -1.
     */
    private int viewHeight;

    /**
     * Raised by next-page, lowered by previous-page, and raised again when that previous-page load
     * fails.
     */
    int navDepth;

    /**
     * Lets loadInitial start loading only on its first call.
     */
    private boolean firstLoad;

    private int loadMode;

    /**
     * Downloader created by the latest downloadImage call.
     */
    FileDownloader downloadTask;

    /**
     * Every argument key is optional, and a missing key keeps the default. The keys are the ones
     * editFeedItem, openFriendProfile and openFriendFromList save. The list view is set up
     * unselectable with its header hidden, and updateCommands(true) lists only back and done until
     * an item is shown.
     */
    public FeedDetailScreen(ScreenArguments screenArguments) {
        super(StringResources.getString(449));
        firstLoad = true;
        loadMode = ITEM_SINCE_ID_OF_FIRST_PAGE;
        feedModel = null;
        feedView = null;
        fullFriend = null;
        action = -1;
        loadedCommentCount = 0;
        remoteCommentCount = 0;
        totalCommentCount = 0;
        hiddenCommentCount = 0;
        pendingRequestId = -1L;
        Engine.getInstance().open(StringResources.getString(449));
        setFeedListener(this);
        getStyle().setBackground(3094848);

        if (screenArguments != null) {
            if(screenArguments.get("action") != null)
                action = ((Integer)screenArguments.get("action")).intValue();
            if(screenArguments.get("fullFriend") != null)
                fullFriend = (ContactInfo)screenArguments.get("fullFriend");
            if(screenArguments.get("cloneFeedFromTimeLine") != null)
                cloneFeedItem = (ItemModel)screenArguments.get("cloneFeedFromTimeLine");
            if(screenArguments.get("currentFeedItemId") != null)
                currentFeedItemId = ((Long)screenArguments.get("currentFeedItemId")).longValue();
            if(screenArguments.get("currentNumComment") != null)
                currentNumComment = ((Long)screenArguments.get("currentNumComment")).longValue();
            if(screenArguments.get("mTotalComment") != null)
                totalCommentCount = ((Integer)screenArguments.get("mTotalComment"))
                        .intValue();
            if(screenArguments.get("mHiddenCmtCount") != null)
                hiddenCommentCount = ((Integer)screenArguments.get("mHiddenCmtCount"))
                        .intValue();
            if(screenArguments.get("detailFeedItem") != null)
                detailFeedItem = (ItemModel)screenArguments.get("detailFeedItem");
            if(screenArguments.get("feedIdStack") != null)
                feedIdStack = (Stack)screenArguments.get("feedIdStack");
            if(screenArguments.get("currentStartId") != null)
                currentStartId = ((Long)screenArguments.get("currentStartId")).longValue();
            // The scroll offset and selected index saved before leaving are kept in viewWidth and
            // viewHeight.
            viewWidth  = screenArguments.getScrollOffset();
            viewHeight = screenArguments.getSelectedIndex();
        }

        setContent(new ContentPanel());
        feedModel = new FeedListModel();
        feedView  = new FeedListView();
        
        feedView.initLayout();
        feedView.setModel(feedModel);
        feedView.setScrollable(true);
        feedView.setFeedListener(this);
        feedView.setWrapping(false);
        feedView.setCyclic(true);
        feedView.setHeaderVisible(false);
        feedView.setSelectable(false);
        
        // A new stack is used when none was passed, so the paging code can push and pop without
        // null checks.
        if(feedIdStack == null) feedIdStack = new Stack();
            
        add("Center", feedView);
        updateCommands(true);
    }

    /**
     * Rebuilds the soft-command list in NavigationHistory, which getCommandHandler also returns.
     * With disable set, or with no item yet, only back and done are listed. Next-page appears
     * while totalCommentCount exceeds remoteCommentCount plus loadedCommentCount, e.g. 50 > 2 +
     * 20. Previous-page appears when the shown page is not the first and the stack has entries.
     * The owner gets delete; anyone else gets a like command labelled by isLiked.
     */
    @Override
    final void updateCommands(boolean disable) {
        Vector v = new Vector();
        if(!disable) {
            if(detailFeedItem != null) {
                if(totalCommentCount > remoteCommentCount + loadedCommentCount)
                    v.addElement(nextPageCommand);
                if (currentStartId != 0L && !feedIdStack.isEmpty())
                    v.addElement(previousPageCommand);
                if(detailFeedItem.isReplied()) {
                    saveCommand = new CommandItem(StringResources
                            .getString(451), 114);
                } else {
                    saveCommand = new CommandItem(StringResources
                            .getString(450), 113);
                }
                v.addElement(commentCommand);
                
                if (detailFeedItem.getUpdatedTime() == AppConfig2.selfId) {
                	v.addElement(deleteCommand);
                } else {
                    if (detailFeedItem.isLiked())
                    	likeCommand = new CommandItem(StringResources
                                .getString(379), 111);
                    else
                    	likeCommand = new CommandItem(StringResources
                                .getString(267), 111);
                   	v.addElement(likeCommand);
                }
                v.addElement(saveCommand);
                v.addElement(shareCommand);
            }
        }
        v.addElement(backCommand);
        v.addElement(doneCommand);
        NavigationHistory.getInstance().setEntries(v);
    }

    /**
     * Runs once: it sets a status text, then shows the item at once if both the item and a comment
     * page are already held, and otherwise requests the first page.
     */
    @Override
    protected final void loadInitial() {
        if(firstLoad) {
            firstLoad = false;
            feedView.setStatusText(StringResources.getString(146));
            if(detailFeedItem != null && commentList != null)
                showFeedDetail(detailFeedItem, commentList, totalCommentCount);
            else loadFirstPage();
        }
    }

    /**
     * Shows a wait dialog and requests the first page again; the matching reply in onFeedResponse
     * dismisses the dialog.
     */
    final void refreshFeed() {
        showProgress(StringResources.getString(603));
        loadFirstPage();
    }

    /**
     * Builds the first request, a detail request when action is 2, and records its id before
     * queueing so that its reply is recognised.
     */
    private void loadFirstPage() {
        FeedLoadRequest feedLoadRequest
            = FeedLoadRequest.create(currentFeedItemId, 240, 120, 75,
                    currentNumComment, 1, this);
        if(action == 2)
            feedLoadRequest = FeedLoadRequest.createDetail(currentFeedItemId, this);
        pendingRequestId = feedLoadRequest.getRequestId();
        RequestQueue.getInstance().add(feedLoadRequest);
    }
    
    /**
     * Requests 20 comments starting at currentStartId; after a feed reply it is called with the
     * item's created time.
     */
    final void loadPage(long updatedTime) {
        // loadCount counts loadPage calls and empty-page requests. After the third the empty-page loop below
        // stops requesting and shows what it has.
        loadCount++;
        FeedLoadRequest feedLoadRequest = FeedLoadRequest.create(updatedTime, currentStartId, 20, this);
        pendingRequestId = feedLoadRequest.getRequestId();
        RequestQueue.getInstance().add(feedLoadRequest);
    }
    
    /**
     * Moves currentStartId to the requested start before any reply arrives, so the previous-page
     * condition and a later stale reply see the new value; onFeedError puts the old value back
     * when a previous-page load fails.
     */
    private void loadPageFrom(long currentFeedItemId, long currentStartId) {
        this.currentStartId = currentStartId;
        FeedLoadRequest feedLoadRequest = FeedLoadRequest.create(currentFeedItemId, currentStartId, 20, this);
        pendingRequestId = feedLoadRequest.getRequestId();
        RequestQueue.getInstance().add(feedLoadRequest);
    }
    
    /**
     * Installs the list item provider once, then sets the loading title and icon.
     */
    final void showLoadingItem() {
        if(loadingItem == null) {
            loadingItem = new ChatItemProvider();
            feedView.setItemProvider(loadingItem);
        }
        feedView.setTitleAndIcon(StringResources.getString(167), Icons.getIcon("11"));
    }
    
    /**
     * Rebuilds the whole list model: the item, an optional header tagged like for the reply count,
     * an optional header tagged comment, and then the comments or a header for an empty list. It
     * ends by posting a StateResetTask and enabling the commands.
     */
    final void showFeedDetail(ItemModel feedItem, Vector _comments, int totalCount) {
        if(loadingItem == null) {
            loadingItem = new ChatItemProvider();
            feedView.setItemProvider(loadingItem);
        }
        feedModel.clearItems();
        Vector items = new Vector();
        feedModel.setItems(items);
        feedModel.addItem(feedItem);
        
        StringBuffer stringbuffer2 = new StringBuffer();
        // Only replied items reach the inner branch, because only they fill the buffer first.
        // Example: a count of 3 on a replied item gives string 452, string 453, then 2, then
        // string 454; on an item that is not replied it gives 3 followed by string 456.
        if(feedItem.getCommentCount() != 0) {
            if(feedItem.isReplied())
                stringbuffer2.append(StringResources.getString(452));
            if(stringbuffer2.length() > 0) {
                if(feedItem.getCommentCount() > 1)
                    stringbuffer2.append(StringResources.getString(453))
                    .append(String.valueOf(feedItem.getCommentCount() - 1)).append(StringResources.getString(454));
                else if(feedItem.getCommentCount() == 1)
                    stringbuffer2.append(StringResources.getString(455));
            }
            else stringbuffer2.append(String.valueOf(feedItem.getCommentCount())).append(StringResources.getString(456));
        }
        if(stringbuffer2.length() > 0) {
            ListHeader header2 = new ListHeader(stringbuffer2.toString());
            header2.setTag("like");
            feedModel.addItem(header2);
        }

        StringBuffer stringbuffer3 = new StringBuffer();
        // The count header needs a positive total. A non-owner gets it only while no download is
        // running for the owner's id; the owner gets a different text.
        if(feedItem.getUpdatedTime() != AppConfig2.selfId
                && totalCount > 0 && !DownloadManager.getInstance().isDownloading(feedItem.getUpdatedTime())) {
            stringbuffer3.append(StringResources.getString(457))
                .append(totalCount).append(StringResources.getString(458));
            ListHeader header3 = new ListHeader(stringbuffer3.toString());
            header3.setTag("comment");
            feedModel.addItem(header3);
        } else if(feedItem.getUpdatedTime() == AppConfig2.selfId
                && totalCount > 0) {
            stringbuffer3.append(StringResources.getString(449));
            ListHeader header3 = new ListHeader(stringbuffer3.toString());
            header3.setTag("comment");
            feedModel.addItem(header3);
        }
        
        if(_comments != null && !_comments.isEmpty()) {
            for(int i = 0; i < _comments.size(); i++) {
                feedModel.addItem(_comments.elementAt(i));
            }
        } else if(remoteCommentCount == 0) {
            stringbuffer3.append(StringResources.getString(459));
            ListHeader header3 = new ListHeader(stringbuffer3.toString());
            header3.setTag("comment");
            feedModel.addItem(header3);
        }
        
        refreshLayout();
        Engine.getInstance().post(new StateResetTask(this));
        updateCommands(false);
    }
    
    @Override
    protected final void onResume() {
        super.onResume();
        Engine.getInstance().post(new RedrawTask(this));
    }
    
    /**
     * List events with an item loaded open a pop-up for the selected entry and return; other
     * events map command ids to actions. Next-page pushes the current last id and loads from it;
     * previous-page pops back to the start id before the page on screen.
     */
    public final void onCommand(Event event) {
        if(event.getSource() instanceof FeedListView && detailFeedItem != null)  {
            Object feedItem = feedView.getSelectedItem();
            if (feedItem instanceof ItemModel) {
                final ItemModel itemModel = (ItemModel)feedItem;
                if (feedItem != null) {
                    PopupList popupList = new PopupList(StringResources.getString(437), 1);
                    int kind = itemModel.getKind();
                    // Only kinds 1, 28, 3 and 2 get a menu. The like entry is left out for the
                    // user's own item. The extra entry depends on kind: edit photos for kind 28
                    // with more than one child and see all otherwise, the like-comment entry for
                    // kind 3 with status 11, and delete for kind 2.
                    if (kind == 1 
                            || kind == 28
                            || kind == 3
                            || kind == 2) {
                            PopupListItem like = null;
                            if(itemModel.isLiked())
                                like = new PopupListItem(StringResources.getString(379));
                            else like = new PopupListItem(StringResources.getString(267));
                            PopupListItem share = new PopupListItem(StringResources.getString(449));
                            PopupListItem delete = new PopupListItem(StringResources.getString(195));
                            PopupListItem seeAll = new PopupListItem(StringResources.getString(268));
                            PopupListItem editPhotos = new PopupListItem(StringResources.getString(460));
                            PopupListItem likeCmt = new PopupListItem(StringResources.getString(461));
                            PopupListItem feedItemBookmark = null;
                            if(itemModel.isReplied())
                                feedItemBookmark = new PopupListItem(StringResources.getString(451));
                            else feedItemBookmark = new PopupListItem(StringResources.getString(450));
                            
                            if(itemModel.getUpdatedTime() != AppConfig2.selfId) {
                                popupList.appendItem(like);
                            }
                            popupList.appendItem(feedItemBookmark);
                            popupList.appendItem(share);
                            if(kind == 28) {
                                if(itemModel.getChildren() != null && itemModel.getChildren().size() > 1) {
                                    popupList.appendItem(editPhotos);
                                } else {
                                    popupList.appendItem(seeAll);
                                }
                            } else if(kind == 3) {
                                if(itemModel.getStatus() == 11)
                                    popupList.appendItem(likeCmt);
                            } else if(kind == 2) {
                                popupList.appendItem(delete);
                            }
                            popupList.setListener(new FeedItemMenuListener(this, share, itemModel, feedItemBookmark, like, likeCmt, seeAll, editPhotos, delete));
                            popupList.setVisible(true);
                    }
                }
            } else if (feedItem instanceof ContactInfo2) {
                PopupListItem like = null;
                PopupListItem additional = null;
                final ContactInfo2 contactInfo 
                    = (ContactInfo2) feedItem;
                PopupList popupList = new PopupList(StringResources.getString(437), 1);
                // The like label switches when the commenter's id is downloading, when the
                // commenter owns a liked clone or detail item, or when the full friend's id is
                // downloading and the commenter owns the detail item.
                if (DownloadManager.getInstance().isDownloading(contactInfo.getUserId())
                        || (cloneFeedItem != null && cloneFeedItem.isLiked() 
                                && contactInfo.getUserId() == cloneFeedItem.getUpdatedTime())
                        || (detailFeedItem != null && detailFeedItem.isLiked()
                                && contactInfo.getUserId() == detailFeedItem.getUpdatedTime())
                        || (fullFriend != null 
                                && DownloadManager.getInstance().isDownloading(fullFriend.getId())
                                && contactInfo.getUserId() == detailFeedItem.getUpdatedTime())) {
                    like = new PopupListItem(StringResources.getString(379));
                } else {
                    like = new PopupListItem(StringResources.getString(267));
                }
                additional = new PopupListItem(StringResources.getString(462));
                popupList.appendItem(like);
                // The extra entry is added when the user owns the clone item, the detail item or
                // the full friend, or wrote this comment.
                if((cloneFeedItem != null && cloneFeedItem.getUpdatedTime() == AppConfig2.selfId)
                                || (fullFriend != null && fullFriend.getId() == AppConfig2.selfId)
                                || (detailFeedItem != null && detailFeedItem.getUpdatedTime() == AppConfig2.selfId)
                                || (contactInfo != null && contactInfo.getUserId() == AppConfig2.selfId))
                    popupList.appendItem(additional);
                popupList.setListener(new CommentMenuListener(this, like, contactInfo,
                        additional));
                popupList.setVisible(true);
            }
            // List events never fall through to command handling.
            return;
        }
        if (event.getCommand() != null) {
            int id = event.getCommand().getId();
            if (id == -104) {
                DialogManager2.getNavigator().goBack();
                return;
            } else if (id == 112) {
            	shareFeedItem(detailFeedItem);
            } else if (id == 113 || id == 114) {
            	saveFeedItem(detailFeedItem);
            } else if (id == 115) {
            	if (detailFeedItem != null) {
            		final long updatedTime = detailFeedItem.getUpdatedTime();
            		final long createdTime = detailFeedItem.getCreatedTime();
            		DialogManager2.getDialogs().showConfirm(
            				StringResources.getString(52), StringResources.getString(470), -1,
            				new DeleteConfirmListener(this, updatedTime, createdTime)
            		);
            	}
            } else if (id == 118) {
                refreshFeed();
            } else if (id == 111) {
                openFriendProfile(detailFeedItem);
            } else if (id == 117 && detailFeedItem != null) {
                // Example: on the first page with last id 20, the stack goes from [0] to [0, 20]
                // and currentStartId becomes 20.
                loadMode = MORE_ITEMS_FOUND_NEWER;
                feedIdStack.push(new Long(currentNumComment));
                navDepth += 1;
                showProgress(StringResources.getString(464));
                loadPageFrom(detailFeedItem.getCreatedTime(), currentNumComment);
            } else if (id == 116 && detailFeedItem != null) {
                long until = 0;
                loadMode = MORE_ITEMS_REMOVED_OLDER;
                olderFromStartId = currentStartId;
                // olderPopCount first holds the stack size and, after the pops, the number of
                // entries removed.
                olderPopCount = feedIdStack.size();
                // Skip the start id of the page being shown to get the one before it
                if (!feedIdStack.empty() && (until = ((Long) feedIdStack.pop()).longValue()) == currentStartId && !feedIdStack.empty())
                    until = ((Long) feedIdStack.pop()).longValue();
                olderPopCount -= feedIdStack.size();
                // The target id is pushed back so that it stays on top as the start of the page
                // being loaded. Example: stack [0, 20, 40] on page 40 pops 40 and 20, pushes 20
                // back, and loads from 20. With an empty stack nothing is popped and the load
                // starts from 0.
                if (olderPopCount > 0) feedIdStack.push(new Long(until));
                navDepth -= 1;
                showProgress(StringResources.getString(464));
                loadPageFrom(detailFeedItem.getCreatedTime(), until);
                // Recorded after loadPageFrom, so it equals the new pendingRequestId and
                // onFeedError can undo this step.
                olderRequestId = pendingRequestId;
            }
        }
    }

    /**
     * NavigationHistory both holds the commands set by updateCommands and handles them.
     */
    public final CommandHandler getCommandHandler() {
        return NavigationHistory.getInstance();
    }
    
    /**
     * The wait dialog is closed by dismiss in the reply handlers and in clearPopup.
     */
    private void showProgress(String message) {
        DialogManager2.getDialogs().showWait(StringResources.getString(203), message, 0, new ScreenListener(this));
    }

    public final int getLoadMode() {
        return loadMode;
    }

    public final void setLoadMode(int mode) {
        loadMode = mode;
    }
    
    /**
     * Handles replies to this screen's requests: 152/192 carry the feed item or a contact, 156/188
     * a newly added comment, and 191 a comment page.
     */
    public final void onFeedResponse(PacketReader packetReader) {
        short type = packetReader.getType();
        // A reply to any other request is dropped; while loading an older page, the current start
        // id is pushed on the stack first.
        if (pendingRequestId != packetReader.getRequestId()) {
        	if (loadMode == MORE_ITEMS_REMOVED_OLDER)
        		feedIdStack.push(new Long(currentStartId));
        	return;
        }
        // Any matching reply closes the wait dialog.
        DialogManager2.getDialogs().dismiss();
        switch (type) {
        case 152:
        case 192: {
            // The built item takes getFeedId as its created time, the screen's item id as its
            // count, and always kind 28. Pushing 0 marks the first page before its comments are
            // requested.
            if (packetReader.getPayload() instanceof FeedItem) {
                FeedItem r = (FeedItem) packetReader.getPayload();
            	ItemModel feedItem = new ItemModel();
            	if (fullFriend != null) {
                	feedItem.setUpdatedTime(fullFriend.getId());
                	feedItem.setDescription(fullFriend.getName());
            	}
                feedItem.setCount(currentFeedItemId);
                feedItem.setCreatedTime(r.getFeedId());
                feedItem.setAuthor(r.getAuthor());
                feedItem.setBody(r.getBody());
                feedItem.setCoverUrl(r.getCoverUrl());
                feedItem.setExtra(r.getExtra());
                
                feedItem.setCommentCount(r.getCommentCount());
                feedItem.setLikeCount(r.getLikeCount());

                feedItem.setKind(28);
                feedItem.setReplied(r.isReplied());

                detailFeedItem = feedItem;
                feedIdStack.push(new Long(0));
                loadPage(detailFeedItem.getCreatedTime());
            } else {
            	// Any other payload is treated as a contact and handed to the engine in a
            	// ContactFetchTask.
            	ContactInfo2 contactInfo = (ContactInfo2) packetReader.getPayload();
            	Engine.getInstance().post(new ContactFetchTask(this, contactInfo));
            }
            break;
        }
        case 156:
        case 188: {
            ContactInfo2 contactInfo2 = (ContactInfo2) packetReader.getPayload();
            ContactInfo2 comment = contactInfo2.getComment();
            // A new comment raises both the total and the loaded count, so the next-page condition
            // stays as it was, and the comment is appended to the list on screen.
            if (comment != null) {
                totalCommentCount++;
                loadedCommentCount++;
                if (cloneFeedItem != null) {
                    cloneFeedItem.setLikeCount(totalCommentCount);
                }
                if (detailFeedItem != null) {
                    detailFeedItem.setLikeCount(totalCommentCount);
                }
                commentList.addElement(comment);
                showFeedDetail(detailFeedItem, commentList, totalCommentCount);
                updateCommands(false);
                Engine.getInstance().post(new CommentAddedTask(this));
            }
            break;
        }
        case 191: {
            CommentPage commentPage = (CommentPage) packetReader.getPayload();
            // The page's last id becomes the next-page start, and its total replaces the stored
            // total.
            currentNumComment = commentPage.getLastId();
            totalCommentCount = commentPage.getTotalCount();
            Vector items = commentPage.getItems();
            if(items == null) items = new Vector();
            // The first page sets the loaded count once, while it is zero, to the page size; an
            // older page subtracts the size of the page being replaced; a newer page adds its own
            // size. Example: two pages of 20 give 40, and going back gives 20.
            if(loadMode == ITEM_SINCE_ID_OF_FIRST_PAGE && loadedCommentCount == 0)
                loadedCommentCount = items.size();
            else if(loadMode == MORE_ITEMS_REMOVED_OLDER) {
                if(commentList != null)
                    loadedCommentCount -= commentList.size();
            } else if(loadMode == MORE_ITEMS_FOUND_NEWER)
                loadedCommentCount += items.size();
            commentList = items;
            int cs;
            // cs is 1 only for a non-empty page.
            if(commentList != null &&  (commentList == null || !commentList.isEmpty())) {
                cs = 1;
            } else {
                cs = 0;
            }
            int commentCount = commentPage.getHiddenCount();
            // remoteCommentCount follows the same modes. The older branch subtracts the hidden
            // count of the page being replaced.
            if(loadMode == ITEM_SINCE_ID_OF_FIRST_PAGE && remoteCommentCount == 0)
                remoteCommentCount = commentCount;
            else if(loadMode == MORE_ITEMS_REMOVED_OLDER)
                remoteCommentCount -= pageHiddenCount;
            else if(loadMode == MORE_ITEMS_FOUND_NEWER)
                remoteCommentCount += commentCount;
            // Stored so that a later older-page reply can subtract it.
            pageHiddenCount = commentCount;
            // The total is copied into both items through setLikeCount.
            if(cloneFeedItem != null)
                cloneFeedItem.setLikeCount(totalCommentCount);
            if(detailFeedItem != null)
                detailFeedItem.setLikeCount(totalCommentCount);
            if(cs != 0) {
                showFeedDetail(detailFeedItem, commentList, totalCommentCount);
                break;
            }
            // An almost empty page is followed by further requests, at most a few times
            if(loadCount > 2 || commentList.size() >= 5
                    || commentList.size() >= totalCommentCount - hiddenCommentCount) {
                showFeedDetail(detailFeedItem, commentList, totalCommentCount);
            } else if(currentNumComment != 0L) {
                loadCount++;
                FeedLoadRequest feedLoadRequest = FeedLoadRequest.create(detailFeedItem.getCreatedTime(), currentNumComment, 20, this);
                pendingRequestId = feedLoadRequest.getRequestId();
                RequestQueue.getInstance().add(feedLoadRequest);
            }
        }
        }
    }
    
    /**
     * Closes the wait dialog, ignores errors for other requests, undoes a failed previous-page
     * step, and shows an alert whose base text is chosen by error code and followed by the message
     * from ErrorCodes.
     */
    public final void onFeedError(PacketReader packetReader) {
        DialogManager2.getDialogs().dismiss();
        short type = packetReader.getType();
        int  errorCode = packetReader.getErrorCode();
        if (pendingRequestId != packetReader.getRequestId()) return;
        if (olderRequestId == packetReader.getRequestId()) {
            // The start id being left is pushed back only after two pops; after one pop the step
            // put the same entry back, so the stack is already as it was. Example: [0, 20] after a
            // failed step back from page 40 becomes [0, 20, 40], with currentStartId 40.
            if (olderPopCount > 1) feedIdStack.push(new Long(olderFromStartId));
            currentStartId = olderFromStartId;
            navDepth += 1;
            olderRequestId = -1;
        }
        String errorMessage = StringResources.getString(94);
        if(errorCode == 1001)
            errorMessage = StringResources.getString(465);
        else if(errorCode == 0x1f4)
            errorMessage = StringResources.getString(466);
        errorMessage = (new StringBuffer()).append(errorMessage).append(ErrorCodes.getMessage(errorCode)).toString();
        switch (type) {
        // Errors on feed-item requests get an ErrorDismissListener; the other alerts have no
        // listener.
        case 152:
        case 192: {
        	DialogManager2.getDialogs().showAlert(StringResources.getString(84), errorMessage,
                    AlertType.INFO, new ErrorDismissListener(this));
        	break;
        }
        default:
        	DialogManager2.getDialogs().showAlert(StringResources.getString(84), errorMessage,
                AlertType.INFO, null);
        }
    }
    
    /**
     * Sends a request whose flag is the negation of isReplied, and SaveCallback handles the reply.
     * For a kind 28 item with exactly one child, the id comes from getCount and the pending flag
     * is set. Replacing pendingRequestId means a page reply still outstanding is ignored
     * afterwards.
     */
    final void saveFeedItem(ItemModel feedItem) {
        String processing = StringResources.getString(203);
        String message = StringResources.getString(201);
        new SaveLogTask(this);
        ProgressLogger.log(processing, message);
        long feedId = feedItem.getCreatedTime();
        boolean isPending = false;
        if(feedItem.getKind() == 28 && feedItem.getChildren() != null
                && feedItem.getChildren().size() == 1) {
            feedId = feedItem.getCount();
            isPending = true;
        }
        FeedLoadRequest feedLoadRequest = FeedLoadRequest.create(feedId, isPending, !feedItem.isReplied(), new SaveCallback(this, feedItem));
        pendingRequestId = feedLoadRequest.getRequestId();
        RequestQueue.getInstance().add(feedLoadRequest);
    }

    /**
     * Opens a stored copy if one exists. Otherwise it downloads into the image directory for
     * status 2, or the file directory for any other status, naming the file after the text past
     * the URL's last slash, e.g. b.jpg for a URL ending in /a/b.jpg. Local storage and a session
     * key are required; the key is encoded into a query string sent with the download, and
     * DownloadCallback receives the item.
     */
    final void downloadImage(final ItemModel feedItem, final String url) {
        if (url == null || url.equals("")) return;
        String imageName = url.substring(url.lastIndexOf('/') + 1, url.length());
        String localFile;
        if(feedItem.getStatus() == 2)
            localFile = (new StringBuffer()).append(AppConfig2.imageDir).append(imageName).toString();
        else
            localFile = (new StringBuffer()).append(AppConfig2.fileDir).append(imageName).toString();
        boolean fileExists = FileUtil.fileExists(localFile);
        if(fileExists) {
            openFile(localFile);
            return;
        }
        if(!LocalFile.isAvailable()) {
            if(LocalFile.unsupported)
                DialogManager2.getDialogs().showAlert(StringResources.getString(84), StringResources.getString(327), AlertType.ERROR, null);
            else
                DialogManager2.getDialogs().showAlert(StringResources.getString(84), StringResources.getString(157), AlertType.ERROR, null);
            return;
        }
        // Without a session key the download is abandoned with an error.
        String sessionKey;
        try {
            sessionKey = SessionStore.getInstance().getSessionKey();
        } catch (SessionException e) {
            DialogManager2.getDialogs().showAlert(StringResources.getString(84), StringResources.getString(94), AlertType.ERROR, null);
            return;
        }
        String cookie = (new StringBuffer()).append("?session_key=")
                .append(HashUtil.encode(sessionKey, false)).toString();
        showProgress(StringResources.getString(124));
        downloadTask = new FileDownloader();
        downloadTask.download(url, cookie, 101, 100, localFile, new DownloadCallback(this, feedItem));
    }
    
    static void openFile(String fileName) {
        boolean fileExists = FileUtil.fileExists(fileName);
        String fileScheme = "file:///";
        if(fileExists && fileName.startsWith(fileScheme)) {
            LocalFile.open(fileName, fileScheme);
        } else {
            DialogManager2.getDialogs().showAlert(StringResources.getString(84), StringResources.getString(99), AlertType.ERROR, null);
        }
    }
    
    /**
     * Acts only when the owner is a known contact. Saves the screen state under screen id 39 with
     * the keys the constructor reads, though without the comment list, so a rebuilt screen
     * requests its page again. Then it clears pendingRequestId and opens the image viewer on the
     * item's children.
     */
    final void editFeedItem(ItemModel feed) {
        if (feed != null) {
    	   long updatedTime = feed.getUpdatedTime();
    	   Contact contactInfo = ContactManager.getInstance().findContact(updatedTime);
    	   if (contactInfo == null) return;
           ScreenArguments screenArguments = new ScreenArguments();
           screenArguments.setScreenId(39);
           if (cloneFeedItem != null)
        	   screenArguments.put("cloneFeedFromTimeLine", cloneFeedItem);
           screenArguments.put("currentFeedItemId", new Long(currentFeedItemId));
           screenArguments.put("currentNumComment", new Long(currentNumComment));
           screenArguments.put("mTotalComment", new Integer(totalCommentCount));
           screenArguments.put("mHiddenCmtCount", new Integer(hiddenCommentCount));
           screenArguments.put("detailFeedItem", detailFeedItem);
           screenArguments.put("action", new Integer(action));
           if (fullFriend != null)
               screenArguments.put("fullFriend", fullFriend);
           screenArguments.setScrollOffset(feedView.getScrollOffset());
           screenArguments.setSelectedIndex(feedView.selectedIndex);
           screenArguments.put("feedIdStack", feedIdStack);
           screenArguments.put("currentStartId", new Long(currentStartId));
           SessionCleaner.push(screenArguments);
           pendingRequestId = -1;
           screenArguments = new ScreenArguments();
           screenArguments.put("imageList", feed.getChildren());
           DialogManager2.getNavigator().openImages(screenArguments);
       }
    }
    
    /**
     * If the screen saved below is a screen 6 for this owner, going back avoids opening it twice.
     * Otherwise, for a known contact, it saves the same state as editFeedItem and opens a screen
     * with action 173 and the contact as FRIEND.
     */
    final void openFriendProfile(ItemModel feed) {
        if (feed != null) {
            long updatedTime = feed.getUpdatedTime();
            ScreenArguments sessionArguments = SessionCleaner.peek();
            ContactInfo contactInfo;
            if (sessionArguments != null
                    && sessionArguments.getScreenId() == 6
                    && (contactInfo = (ContactInfo)sessionArguments.get("FRIEND")).getId() == updatedTime) {
                DialogManager2.getNavigator().goBack();
                return;
            }
            Contact contact = ContactManager.getInstance().findContact(updatedTime);
            if (contact != null) {
            	ScreenArguments screenArguments = new ScreenArguments();
                screenArguments.setScreenId(39);
                if (cloneFeedItem != null)
                    screenArguments.put("cloneFeedFromTimeLine", cloneFeedItem);
                screenArguments.put("currentFeedItemId", new Long(currentFeedItemId));
                screenArguments.put("currentNumComment", new Long(currentNumComment));
                screenArguments.put("mTotalComment", new Integer(totalCommentCount));
                screenArguments.put("mHiddenCmtCount", new Integer(hiddenCommentCount));
                screenArguments.put("detailFeedItem", detailFeedItem);
                screenArguments.put("action", new Integer(action));
                if (fullFriend != null)
                    screenArguments.put("fullFriend", fullFriend);
                screenArguments.setScrollOffset(feedView.getScrollOffset());
                screenArguments.setSelectedIndex(feedView.selectedIndex);
                screenArguments.put("feedIdStack", feedIdStack);
                screenArguments.put("currentStartId", new Long(currentStartId));
                SessionCleaner.push(screenArguments);
                pendingRequestId = -1;
                screenArguments = new ScreenArguments();
                screenArguments.setAction(173);
                screenArguments.put("FRIEND", contact);
                DialogManager2.getNavigator().openScreen(screenArguments);
            }
        }
    }
    
    /**
     * Works like openFriendProfile, but for a contact that is passed in, so no contact lookup is
     * made.
     */
    final void openFriendFromList(ContactInfo contact) {
        if (contact != null) {
            ScreenArguments sessionArguments = SessionCleaner.peek();
            ContactInfo contactInfo;
            if (sessionArguments != null
                    && sessionArguments.getScreenId() == 6
                    && (contactInfo = (ContactInfo)sessionArguments.get("FRIEND")).getId() == contact.getId()) {
                DialogManager2.getNavigator().goBack();
                return;
            }
            ScreenArguments screenArguments = new ScreenArguments();
            screenArguments.setScreenId(39);
            if (cloneFeedItem != null)
                screenArguments.put("cloneFeedFromTimeLine", cloneFeedItem);
            screenArguments.put("currentFeedItemId", new Long(currentFeedItemId));
            screenArguments.put("currentNumComment", new Long(currentNumComment));
            screenArguments.put("mTotalComment", new Integer(totalCommentCount));
            screenArguments.put("mHiddenCmtCount", new Integer(hiddenCommentCount));
            screenArguments.put("detailFeedItem", detailFeedItem);
            screenArguments.put("action", new Integer(action));
            if (fullFriend != null)
                screenArguments.put("fullFriend", fullFriend);
            screenArguments.setScrollOffset(feedView.getScrollOffset());
            screenArguments.setSelectedIndex(feedView.selectedIndex);
            screenArguments.put("feedIdStack", feedIdStack);
            screenArguments.put("currentStartId", new Long(currentStartId));
            SessionCleaner.push(screenArguments);
            pendingRequestId = -1;
            screenArguments = new ScreenArguments();
            screenArguments.setAction(173);
            screenArguments.put("FRIEND", contact);
            DialogManager2.getNavigator().openScreen(screenArguments);
       }
    }
    
    /**
     * Items that are not visible get an error alert; otherwise the history commands are cleared
     * and a list loader with ShareCallback is started.
     */
    final void shareFeedItem(ItemModel feedItem) {
    	if (feedItem == null) return;
        if(!feedItem.isVisible()) {
            DialogManager2.getDialogs().showAlert(StringResources.getString(176), StringResources.getString(466),
                    AlertType.ERROR, null);
            return;
        }
        String titleString = StringResources.getString(449);
        ListLoader listLoader = new ListLoader(titleString, "");
        listLoader.setCallback(new ShareCallback(this, feedItem, listLoader));
        NavigationHistory.getInstance().clear();
        listLoader.load();
    }

    /**
     * Returns viewWidth, the scroll offset taken from the arguments.
     */
    static int getLoadModeValue(FeedDetailScreen feedDetailScreen) {
        return feedDetailScreen.viewWidth;
    }

    static FeedListView getFeedViewOf(FeedDetailScreen feedDetailScreen) {
        return feedDetailScreen.feedView;
    }

    static int getViewHeightOf(FeedDetailScreen feedDetailScreen) {
        return feedDetailScreen.viewHeight;
    }

    /**
     * Sets viewWidth to -1 whatever value is passed, and returns -1.
     */
    static int resetViewWidth(FeedDetailScreen feedDetailScreen, int viewWidth) {
        return feedDetailScreen.viewWidth = -1;
    }

    /**
     * Sets viewHeight to -1 whatever value is passed, and returns -1.
     */
    static int resetViewHeight(FeedDetailScreen feedDetailScreen, int viewHeight) {
        return feedDetailScreen.viewHeight = -1;
    }

    static ItemModel getCloneFeedItemOf(FeedDetailScreen feedDetailScreen) {
        return feedDetailScreen.cloneFeedItem;
    }

    static ItemModel getDetailFeedItemOf(FeedDetailScreen feedDetailScreen) {
        return feedDetailScreen.detailFeedItem;
    }

    /**
     * Replaces the id that replies are matched against.
     */
    static long setPendingRequestId(FeedDetailScreen feedDetailScreen, long pendingRequestId) {
        return feedDetailScreen.pendingRequestId = pendingRequestId;
    }

    /**
     * Dismisses whatever dialog is showing.
     */
    static void clearPopup(FeedDetailScreen feedDetailScreen) {
        DialogManager2.getDialogs().dismiss();
    }

    static ItemModel setDetailFeedItem(FeedDetailScreen feedDetailScreen, ItemModel detailFeedItem) {
        return feedDetailScreen.detailFeedItem = detailFeedItem;
    }

    static long getPendingRequestIdOf(FeedDetailScreen feedDetailScreen) {
        return feedDetailScreen.pendingRequestId;
    }

    static Vector getCommentListOf(FeedDetailScreen feedDetailScreen) {
        return feedDetailScreen.commentList;
    }

    static int getTotalCommentCountOf(FeedDetailScreen feedDetailScreen) {
        return feedDetailScreen.totalCommentCount;
    }

    static void showProgressOf(FeedDetailScreen feedDetailScreen, String message) {
        feedDetailScreen.showProgress(message);
    }
}
