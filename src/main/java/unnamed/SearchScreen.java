/*
 * Friend search screen with a text field and a button in the header and a result list in the
 * centre. The button sends a FriendSearchRequest through RequestQueue. onLoaded and onCancel drop
 * any reply whose id differs from requestId, then fill the list through showFriends or open the
 * found friend. Opening a friend pushes a ConfigStore holding the query onto PendingQueue, and the
 * constructor reads its SEARCH_KEY back. Invite requests use the same id check to show invite
 * counts and a confirm alert whose listener gets the phone and message.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class SearchScreen extends unnamed.EditorHost
implements
        unnamed.MenuListener,
        ActionListener2,
        RequestListener
{

    /**
     * Id of the request whose replies are accepted. It is set to -1 on back, on opening a friend
     * and in sendSms, so late replies no longer match.
     */
    int requestId;
    //items
    private unnamed.MenuEntry backCommand;
    private unnamed.MenuEntry searchCommand;
    private unnamed.TimedTextField list;
    private unnamed.MessageItem listModel;
    private unnamed.VietnameseTextField searchField;
    private unnamed.ActionButton searchButton;
    unnamed.SelectionList adapter;
    /**
     * Set at the end of the constructor and cleared by the first onShow, so the friend load there
     * runs once per instance.
     */
    private boolean firstShow;
    private boolean searching = false;//search action
    /**
     * Holds either the list from GroupManager.loadFriends or the friends of the latest search
     * reply; openFriend hands it to GroupManager.saveFriends.
     */
    private Vector friends;//data fetch
    //listeners
    private unnamed.StepListener errorListener;
    private unnamed.TaskListener itemListener;

    public SearchScreen(unnamed.ConfigStore state)
    {
        super(unnamed.StringResources.get(304));
        backCommand=new unnamed.MenuEntry(unnamed.StringResources.get(26), -104);
        searchCommand=new unnamed.MenuEntry("", -109);
        requestId = -1;
        errorListener = new unnamed.ErrorStepListener(this);
        itemListener = new unnamed.ItemTaskListener(this);
        firstShow = false;
        Vector commands;
        (commands=new Vector()).addElement(backCommand);
        commands.addElement(searchCommand);
        getCommandBar().setItems(commands);
        //commands handler
        setCommandListener(this);
        //design
        getStyle().setColor(15000804);
        setScrollable(false);
        //layout
        setLayout(new unnamed.BorderLayout());
        //result list
        list = new unnamed.ResultList(this);
        adapter=new unnamed.SelectionList();//rows
        list.createItem(adapter);
        listModel = new unnamed.MessageItem((byte)0);//rows model
        listModel.setListener(list);
        list.applyStyle(listModel);
        //maximum results
        list.setLimit(unnamed.AppContext.getInstance().getCurrentIndex());//limited maximum results
        //actions
        list.setActionListener(this);//menu
        list.setFocusable(false);
        list.setTouchEnabled(true);
        list.setClickable(false);
        list.setHighlightEnabled(false);
        //native animation
        if(!unnamed.AppData.loggingEnabled)
        {
            list.setFocusable(false);
            list.setTaskListener(itemListener);
        }
        addComponent("Center", list);

        //search field
        unnamed.CropBase header = new unnamed.CropBase(new unnamed.GridLayout(1, 2));
        searchField = new unnamed.VietnameseTextField();
        searchField.setLabelText(unnamed.StringResources.get(5));
        searchField.applyTheme();
        searchField.setListener(this);//upon commit and state change
        searchField.setSuppressCommit(false);
        searchField.setTonePending(true);
        searchField.setMaxLength(4);
        searchField.setMaxLength(250);
        searchField.setFocusable(true);
        searchField.setCurrentText("123");
        searchField.setInputType(3);
        searchField.disabled=true;//warning: Not a method!
        header.add(searchField);
        //.. button
        searchButton = new unnamed.ActionButton(unnamed.StringResources.get(101));
        unnamed.UiLayout.styleButton(searchButton);
        unnamed.UiLayout.applyFont(searchButton, unnamed.Resources.font);
        searchButton.setActionListener(this);
        //.. native animation
        if(!unnamed.AppData.loggingEnabled)
            searchButton.setTaskListener(itemListener);
        header.add(searchButton);
        header.getPadding().set(2, 0, 5, 5);
        addComponent("North", header);
        //load data
        Object obj;
        // A ConfigStore carrying SEARCH_KEY, such as the ones openFriend and sendSms push, refills
        // the field with the earlier query.
        if(state != null && (obj=state.get("SEARCH_KEY")) != null)
            searchField.onSetText(obj.toString());
        firstShow = true;
    }

    //.. only the first time!
    protected final void onShow()
    {
        super.onShow();
        if(!firstShow)//no more
            return;
        firstShow = false;
        // If GroupManager has a friend list, it is shown and its first row selected; if not, the
        // field is made editable and committed.
        if(unnamed.GroupManager.getInstance().loadFriends()!=null)
        {
            friends = unnamed.GroupManager.getInstance().loadFriends();
            showFriends(friends, true);//noError
            if(list.getAdapter().size() > 0)//list has contents
                list.setSelection(0);
        }
        else
        {
            //process normal
            searchField.setEditable(true);
            searchField.onCommit();
        }
    }

    //<editor-fold defaultstate="collapsed" desc=" Actions ">
    public final void actionPerformed(unnamed.UiEvent clickevent)
    {
        // Every action, back included, is ignored while a search is being started.
        if(searching==true)
            return;
        // -104 is the id given to backCommand. Back forgets the request id, clears the group and
        // session caches, then hands control to pending navigation.
        if(clickevent.getItem() != null && clickevent.getItem().getId()==-104)//back
        {
            requestId = -1;
            unnamed.GroupManager.getInstance().reset();
            unnamed.SessionCache.getInstance().clearPending();
            //app
            unnamed.AppController.getInstance().dispatchPending();
            return;
        }
        if(clickevent.getData() != null)//search button or list items
        {

            Object obj = clickevent.getData();
            if(obj == searchButton)//button searchList
            {
                String s;
                // Input made only of spaces trims to empty and does nothing.
                if(!(s=searchField.getText().trim()).equals(""))//non-empty search input
                {
                    if(searching==false)
                    {
                        searching=true;
                        startSearchFor(this, s);
                    }
                }
                return;
            }
            // A list click opens the selected ChatThread, if there is one.
            if(obj == list)
            {
                final unnamed.ChatThread friend;
                if((friend=(unnamed.ChatThread)list.getSelectedItem()) != null)
                {
                    openFriend(friend);
                    return;
                }
            }
        }
    }

    private static void startSearchFor(SearchScreen screen, String query)
    {
        if(query == null || query.equals(""))
            return;
        //matches the current user
        if(unnamed.ByteCodec.parseNumber(query) == unnamed.AppData.currentUserId || query.toLowerCase().trim().equals(unnamed.AppData.userName) || isFriendCode(query))
        {
            screen.showFriends(null, true);
            return;
        }
        // Replaces the rows with an empty SelectionList and shows the status text while the
        // request runs.
        screen.list.createItem(new unnamed.SelectionList());
        String status = unnamed.StringResources.get(103);
        if(status != null)
        {
            if(!screen.list.hasItems())
                screen.list.setHintVisible(true);
            screen.list.setStatusText(status);
        }
        unnamed.FriendSearchRequest request = new unnamed.FriendSearchRequest(query, screen);
        // The new id replaces requestId, so replies to any earlier search are ignored.
        screen.requestId = unnamed.AppData.nextId();
        request.setRequestId(screen.requestId);
        // Sets the retries that onCancel uses, re-enqueueing the request while getRetriesLeft is
        // above zero.
        request.resetRetries(2);
        unnamed.RequestQueue.getInstance().enqueue(request);
        // searching is cleared as soon as the request is queued, so buttons work again before the
        // reply arrives.
        screen.searching = false;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Friends manipulation ">
    final void showFriends(Vector v, boolean noerror)
    {
        searching = false;
        list.reset();
        if(v==null || v.isEmpty())//no items
        {
            if(noerror)//no error
            {
                //warning: Must reset all items
                adapter.setItems(new Vector());
                String s;
                if((s=unnamed.StringResources.get(228))!=null)
                {
                    if(!list.hasItems())
                        list.setHintVisible(true);
                    list.showMessage(s, unnamed.Resources.getImage("11"));
                }
            }
            else
                list.setHintVisible(false);
            if(!unnamed.AppData.loggingEnabled)
                list.setFocusable(false);
        }
        else//has contents and no messages
        {
            if(!list.hasItems())
                list.setHintVisible(true);
            adapter.setItems(v);//load records
            list.setLoaded(true);
            if(!unnamed.AppData.loggingEnabled)//animated
                list.setFocusable(true);
        }
        unnamed.AppController.postRefreshEvent();
    }

    /**
     * True only when s parses as a long equal to the current user id. Text that will not parse
     * leaves -1 and gives false, and so does the literal "-1".
     */
    private static boolean isFriendCode(String s)
    {
        long g_id = -1;
        try
        {
            g_id = Long.parseLong(s);//string!=Long
        }
        catch(Exception exception)
        {
        }
        if(g_id==-1)
            return false;
        if(g_id==unnamed.AppData.currentUserId)
        {
            return true;
        }
        return false;
    }
    //</editor-fold>

    private void startSearch(String s)//data 2 request
    {
       unnamed.InviteMessageRequest request = new unnamed.InviteMessageRequest(s, this);
       requestId=unnamed.AppData.nextId();
       request.setRequestId(requestId);
       unnamed.RequestQueue.getInstance().enqueue(request);
    }

    private static void showAlert(String s, String text, AlertType type, unnamed.StepListener listener)
    {
        AppController.getAlertHandler().showAlert(s, text, type, listener);
    }

    /**
     * Pushes a return state holding the query, mode 20, the friend and the selected row index, and
     * saves the current results. It then clears requestId and opens the friend screen with a
     * second state at level 173.
     */
    private void openFriend(unnamed.ChatThread friend)
    {
        if(friend != null)
        {
            unnamed.ConfigStore state;
            //back
            (state = new unnamed.ConfigStore()).put("SEARCH_KEY", searchField.getText().trim());
            state.setMode(20);
            state.put("FRIEND", friend);
            state.setCount(list.getSelectedIndex());
            unnamed.PendingQueue.push(state);
            unnamed.GroupManager.getInstance().saveFriends(friends);
            //............. forward
            requestId = -1;
            (state = new unnamed.ConfigStore()).setLevel(173);
            state.put("FRIEND", friend);
            AppController.getInstance().openFriendScreen(state);
        }
    }

    private void showConfirm(String content, String phone)
    {
        // The message is string 418, then the remaining free count from AppData.maxRetries, then
        // string 419; the listener receives the phone and the content.
        String text = new StringBuffer().append(unnamed.StringResources.get(418)).append(unnamed.AppData.maxRetries).append(unnamed.StringResources.get(419)).toString();
        AppController.getAlertHandler().showAlert(unnamed.StringResources.get(52), text, -1, new ContactConfirmListener(this, phone, content));
    }

    //<editor-fold defaultstate="collapsed" desc=" Networking ">
    public final void onLoaded(unnamed.ApiRequest response)
    {
        if(response instanceof unnamed.FriendSearchRequest)
        {
            // A reply to a replaced or cancelled request is dropped.
            if(requestId != response.getRequestId())
                return;
            friends = ((unnamed.FriendSearchRequest)response).getFriends();
            //has contents / no errors
            if(friends == null || friends.isEmpty())
                return;
            final unnamed.ChatThread friend;
            // Only a first result with a non-zero id is opened, with searching set so further
            // actions stay blocked. A non-empty local name from resolveName replaces the friend's
            // name first.
            if((friend=(unnamed.ChatThread)friends.firstElement()).getId()!=0)
            {
                searching = true;
                String s;//deny local displayNames
                if(!(s=unnamed.GroupManager.getInstance().resolveName(friend.getId())).equals(""))
                    friend.setName(s);
                openFriend(friend);//current
                return;
            }
        }
        else//invite.. count
        if(response instanceof unnamed.SendInviteRequest)
        {
            if(response.getRequestId() != requestId)
                return;
            AppController.getAlertHandler().dismiss();
            unnamed.SendInviteRequest request = (unnamed.SendInviteRequest)response;
            // Stores the remaining invite count, which the info text and later confirm texts show.
            unnamed.AppData.maxRetries = request.getInviteCount();
            //............
            String title=unnamed.StringResources.get(176), text=unnamed.StringResources.get(234)+" Bạn còn "+unnamed.AppData.maxRetries+" tin nhắn miễn phí.";
            AppController.getAlertHandler().showAlert(title, text, AlertType.INFO, null);
            return;
        } else
        if(response instanceof unnamed.InviteMessageRequest)
        {
            if(response.getRequestId()!=requestId)
                return;
            AppController.getAlertHandler().dismiss();
            //................
            String message;
            // A null or empty server message falls back to the app's share text before the
            // confirm.
            if((message=((unnamed.InviteMessageRequest)response).getMessage())==null || message.length()==0)//error or empty
            {
                AppController.getInstance();
                message=unnamed.AppController.buildShareText();
            }
            showConfirm(message, searchField.getText().trim());
        }
    }

    public final void onError(unnamed.ApiRequest response){}

    public final void onCancel(unnamed.ApiRequest response)
    {
        if(response instanceof unnamed.FriendSearchRequest)//empty rooms/errors
        {
            if(requestId != response.getRequestId())//changes
                return;
            unnamed.FriendSearchRequest request = (unnamed.FriendSearchRequest)response;
            int i;
            // Code 1010 falls through to the no-results message below.
            if((i=response.getErrorCode())==1010)
            {
                unnamed.StringResources.get(228);
            }
            else
            {
                // Code -647 shows an error alert whose listener is a SearchCancelListener.
                if(i==-647)
                {
                    showAlert(unnamed.StringResources.get(84), unnamed.StringResources.get(650), AlertType.ERROR, new SearchCancelListener(this));
                    return;
                }
                // Code 1011 shows an info alert handled by errorListener.
                if(i==1011)
                {
                    unnamed.StringResources.get(228);
                    AppController.getAlertHandler().showAlert(unnamed.StringResources.get(176), unnamed.StringResources.get(229), 2, errorListener);
                    return;
                }
                //app errors
                if(request.getRetriesLeft() > 0)//retry the request
                {
                    unnamed.RequestQueue.getInstance().enqueue(response);
                    return;
                }
                //<editor-fold defaultstate="collapsed" desc=" URLconnection closed ">
                int j;
                // With retries used up, codes -606 and -607 show string 36 plus the described
                // error, with a retry listener.
                if((j=response.getErrorCode())==-606 || j==-607)//UrlConnection problems/retries
                {
                    String text = unnamed.StringResources.get(36);
                    text = new StringBuffer().append(text).append(unnamed.ByteCodec.describeError(response.getErrorCode())).toString();
                    showAlert(unnamed.StringResources.get(84), text, AlertType.ERROR, new RetryStepListener(this));
                    return;
                }
                //</editor-fold>
            }
            // Any other outcome shows the empty result with the no-results message.
            showFriends(null, true);//discover screen upon fail search
            return;//back
        } else
        if(response instanceof unnamed.SendInviteRequest)
        {
            if(response.getRequestId() != requestId)
                return;
            // A failed invite send falls back to fetching the invite message, which gets a new
            // requestId and ends in a confirm.
            startSearch(searchField.getText().trim());
            unnamed.AppData.maxRetries = ((unnamed.SendInviteRequest)response).getInviteCount();
        } else
        if(response instanceof unnamed.InviteMessageRequest)
        {
            if(response.getRequestId() != requestId)
                return;
            // A failed message fetch still confirms, using the app's share text.
            AppController.getAlertHandler().dismiss();//closeAlert
            AppController.getInstance();
            showConfirm(AppController.buildShareText(), searchField.getText().trim());
        }
    }
    //</editor-fold>

    public final void onSelect(int action){}

    public final void build()
    {
    }

    /**
     * Package-level static accessors let helper listener classes reach private members and
     * methods.
     */
    static unnamed.ActionButton getSearchButton(SearchScreen screen)
    {
        return screen.searchButton;
    }

    /**
     * Pushes a return state with the query and mode 20, clears requestId, then opens the media
     * view with the content and phone.
     */
    static void sendSms(SearchScreen screen, String content, String phone)
    {
        unnamed.ConfigStore state;
        //back
        (state = new unnamed.ConfigStore()).put("SEARCH_KEY", screen.searchField.getText().trim());
        state.setMode(20);
        unnamed.PendingQueue.push(state);
        screen.requestId = -1;
        unnamed.ConfigStore message;
        (message = new unnamed.ConfigStore()).put("content", content);
        message.put("phone", phone);
        AppController.getInstance().openMediaView(message);
    }

    static unnamed.VietnameseTextField getSearchField(SearchScreen screen)
    {
        return screen.searchField;
    }

    /**
     * Shows a progress alert, then sends the invite under a new requestId, so only its reply
     * reaches the SendInviteRequest branches.
     */
    static void sendInvite(SearchScreen screen, String phone)
    {
        AppController.getAlertHandler().showProgress(unnamed.StringResources.get(203), unnamed.StringResources.get(201), 1, screen.errorListener);
        unnamed.SendInviteRequest request = new unnamed.SendInviteRequest(phone, "", 1, screen);
        screen.requestId = unnamed.AppData.nextId();
        request.setRequestId(screen.requestId);
        unnamed.RequestQueue.getInstance().enqueue(request);
    }

    static void fetchMessage(SearchScreen screen, String s)
    {
        screen.startSearch(s);
    }

    static unnamed.TimedTextField getList(SearchScreen screen)
    {
        return screen.list;
    }

    static unnamed.MenuEntry getSearchCommand(SearchScreen screen)
    {
        return screen.searchCommand;
    }
}
