package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Shared picker with a tab bar on top and a content panel below; tab ids 162, 163 and 164 are the
 * built-in tabs, any other id is a category id from the list passed in.
 */
public final class SymbolPickerScreen extends Screen2 implements SizeChangedListener
{

    
    private BorderPanel mainPanel;
    private StringCallback listener;
    private int lastKey = -2;
    private ActionButton selectCommand = new ActionButton(StringTable.getString(235));
    /**
     * Built with lastKey, which is still -2 here because field initializers run in declaration
     * order.
     */
    private ActionButton backCommand = new ActionButton(StringTable.getString(52),lastKey);
    private CommandBar menuList;
    
    /**
     * Tab shown first; setMode is called with this value during construction.
     */
    private int currentMode = 162;
    
    private static SymbolPickerScreen instance = null;
    
    private Vector items;
    
    
    /**
     * Return the shared picker, creating it on first use.
     */
    public static SymbolPickerScreen create(boolean isStickerView, int style, Vector easyPlayItems)
    {
        if(instance == null)
            instance = new SymbolPickerScreen(easyPlayItems);

        return instance;
    }

    /**
     * Dispose the screen and drop the shared instance.
     */
    public static void destroy()
    {
        if(instance != null)
            instance.dispose();
        // Cleared even when dispose() already did it, so create() always builds a fresh screen
        // afterwards.
        instance = null;
    }

    /**
     * True if there is a screen, false otherwise.
     */
    public static boolean isCreated()
    {
        if (instance != null)
        {
            return true;
        }
        return false;
    }
    
    protected final void onItemSelected(Container item)
    {  
    }
    
    private SymbolPickerScreen(Vector easyPlayItems)
    {
        items = easyPlayItems;        
        setLayout(new BorderLayout());
        setCyclicFocus(true);
        getHeaderStyle().setPalette(Palette.create(1, 0xb2b2b2));        
        getContentArea().getStyle().setTransparency(255);
        getContentArea().getStyle().setPadding(0, 0, 0, 0);
        getContentArea().getStyle().setMargin(0, 0, 0, 0);
        setScrollVisible(false);        
        
        menuList = new CommandBar();
        menuList.setFocused(false);
        menuList.setAnimated(false);
        menuList.setSizeChangedListener(this);
        
        mainPanel = new BorderPanel();
        mainPanel.setScrollVisible(true);
        mainPanel.setScrollable(false);
        mainPanel.setTensileDrag(true);
        mainPanel.setTheme(Session.getInstance().getTheme());
        
        menuList.addTab(toInteger(162), "Biểu cảm");
        // A null list adds no middle tabs; an empty list adds only tab 163; a non-empty list adds
        // one tab per category, keyed by its id.
        if (easyPlayItems == null || easyPlayItems.isEmpty()){
            if(easyPlayItems != null){
                menuList.addTab(toInteger(163), "Cảm xúc");
            }
        }else if(easyPlayItems != null)
            for (int i = 0; i < easyPlayItems.size(); i++) {
                Category category = (Category) easyPlayItems.elementAt(i);
                menuList.addTab(toInteger(category.getId()), category.getName());
            }        
        
        menuList.addTab(toInteger(164), "K.tự đ.biệt");
        
        // Runs before the panels are added to the screen, so the first tab's content is built
        // while detached.
        setMode(currentMode);
        
        add("North", menuList);
        add("Center", mainPanel);
        // Once boot is done the select button starts with an empty label; updateSoftKeys also
        // leaves it that way.
        if(AppSessionStore.bootDone)
        {
            selectCommand = new ActionButton("");
        }
        else
        {
            selectCommand = new ActionButton(StringTable.getString(235));
        }
        Vector buttons = new Vector();
        buttons.addElement(backCommand);
        buttons.addElement(selectCommand);
        
        setActionListener(keyHandler);
        getSoftKeys().setButtons(buttons);
    }    
    
    private static Object toInteger(int i){
        Object o = new Integer(i);
        return o;
    }
    
    public final void dispose()
    {
        // Fields are nulled after super.dispose(), so any later setMode or refreshLayout on this
        // object would hit a null mainPanel.
        super.dispose();
        if(mainPanel != null)
            mainPanel.removeAll();
        listener = null;
        mainPanel = null;
        instance = null;
    }
    
    
    
    public final void onShow()
    {        
        // Posted as a task rather than run inline, so showing finishes before PickerShowTask runs.
        Session.getInstance().post(new PickerShowTask(this));
    }
    /**
     * Set to notify when a screen action is needed.
     */
    public final void setListener(StringCallback cmd)
    {
        listener = cmd;
    }
    
    /**
     * Every mode clears the panel and scroll first; tabs 162 and 164 rebuild a grid synchronously,
     * 163 shows loaded lines or a download prompt, and others load asynchronously.
     */
    private void setMode(int tabId){
        mainPanel.removeAll();
        mainPanel.setScrollY(0);
        // emotions
        if (tabId == 162){        
            this.mainPanel.setLayout(new BorderLayout());
            double totalItems = Emoticons.getEmoticonCount();
            // A count of -1 means no emoticons, which switches keyReleased to the download-button
            // focus path.
            hasContent = totalItems != -1;
            pageCount = (int) totalItems;
            // Items per row assume 44 px cells; on a screen narrower than 44 px this is 0 and the
            // division and modulo below fail or give nonsense.
            pageStep = AppSessionStore.screenWidth / 44;
            int rows = (int) Math.floor(totalItems/pageStep);            
            // Adds a row for a partial last row: 10 items at 4 per row gives floor 2, (11 % 4) =
            // 3, so 3 rows; 8 items gives (9 % 4) = 1, so 2 rows.
            if((totalItems + 1) % pageStep != 1)
                ++rows;
                
            // Cached item rectangles belong to the previous grid and would scroll to wrong
            // positions.
            itemCache.clear();
            
            int viewHeight = pageStep*44;                 
            // create contentview
            mainPanel.setFocusable(true);
            contentView = new EmoticonGrid(this,viewHeight,totalItems);
            // Each emoticon row is 40 px high (8*5), independent of the 44 px width used for
            // pageStep.
            int vh = 8*5;
            contentView.setPreferredSize(new Bounds(getWidth(), rows*vh));
            contentView.setFixedSize(new Bounds(getWidth(), rows*vh));
            mainPanel.setFocusable(true);            
            mainPanel.add("Center", contentView);
            
            refreshLayout();            
            return;
        }
        if (tabId == 163) {            
            showContent();
            refreshLayout();
            return;
        }
        // special characters
        if (tabId == 164) {            
            this.mainPanel.setLayout(new BorderLayout());    
            mainPanel.setFocusable(true);
            hasContent = true;
            double totalItems = getCharNames().length;
            pageCount = (int) totalItems;
            // Special-character cells are 75 px wide; the row count and extra 10 px padding below
            // follow the same rule as the emoticon tab.
            pageStep = AppSessionStore.screenWidth / 75;
            int rows = (int) Math.floor(totalItems/pageStep);            

            if(totalItems % pageStep != 0)
                ++rows;
                
            itemCache.clear();

            // create contentview
            contentView = new SpecialCharGrid(this,totalItems);
            int vh = 35;
            contentView.setPreferredSize(new Bounds(getWidth(), rows*vh+10));
            contentView.setFixedSize(new Bounds(getWidth(), rows*vh+10));
            mainPanel.setFocusable(true);
            mainPanel.add("Center", contentView);
            
            refreshLayout();            
            return;
        }        
        // other tabs: load the details of the matching category
        if(items != null){
            int _catId = -1;
            for (int i = 0; i < items.size(); i++) {
                Category category = (Category) items.elementAt(i);
                if(tabId ==category.getId()){
                    _catId = category.getId();
                    break;
                }
            }              
            // The result arrives later through CategoryDetailCallback; until then the panel stays
            // empty.
            StickerCache.getInstance().queueDetailLoad(_catId, 
                    AppSessionStore.nextId(), 
                    (byte) 30, 
                    new CategoryDetailCallback(this));
        }
        return;
    }    
    
    final void refreshLayout()
    {
        mainPanel.setFocusable(true);
        mainPanel.setLayoutDirty(true);
        mainPanel.repaint();                

        menuList.setFocused(false);
        menuList.setHighlighted(false);
        
        // The repaint below is outside this null check, so contentView must already be set when
        // this is called.
        if(contentView!=null)
        {               
            contentView.setHighlighted(true);
        }
        
        contentView.repaint();
        updateSoftKeys();
    }
    // index of current displayed item.
    int currentIndex = -1;
    private int pageCount = 0;
    final Hashtable itemCache = new Hashtable();
    int pageStep = 0;
    
    /**
     * Scroll the item at the given index into view.
     */
    private void showItem(int index)
    {
        Integer key = new Integer(index);
        ViewRect display;
        // Indices not yet cached are ignored; only the repaint happens.
        if (itemCache.containsKey(key))
        {
            display = (ViewRect) itemCache.get(key);
            if(display != null)
            {
                mainPanel.scrollRectToVisible(
                    display.getX(),
                    display.getY()+2,
                    display.getSize().getWidth(),
                    display.getSize().getHeight(),
                    mainPanel);
            }
        } 

        repaint();
        return;   
    }    
    
    private void updateSoftKeys()
    {
        // The select label is blanked while the tab bar has focus; with content focused it is
        // restored only before boot finishes.
        if(menuList != null && menuList.isFocused())
        {
            getSoftKeys().setLabel("", selectCommand);
        }
        else
        {
            if(!AppSessionStore.bootDone)
            {
                getSoftKeys().setLabel(StringTable.getString(235), selectCommand);
            }
        }         
    }
    
    private boolean hasContent = false;
    private CommandListener2 keyHandler = new PickerCommandHandler(this);
    
    public final void keyReleased(int keyCode)
    {
        // action on content
        if (!hasContent) {
            if(keyCode == -1 || keyCode == -2)
            {
                if(menuList.isFocused()) // đang focus ở menu.. chuyển qua download.
                {
                    menuList.setFocused(false);
                    menuList.setHighlighted(false);
                    if(downloadButton != null)
                    {
                        downloadButton.setHighlighted(true);
                        downloadButton.requestFocus();
                    }
                }
                else if(downloadButton != null && downloadButton.isFocused())// đang ở download
                {
                    downloadButton.setHighlighted(false);
                    menuList.setFocused(true);
                    menuList.setHighlighted(true);
                    menuList.requestFocus();
                } 
            }
            else if(downloadButton != null && downloadButton.isFocused() 
                && (keyCode == -5 || keyCode == 10) && listener != null) {
                listener.onResult("$SIGNAL_NOT_FUNNY_CHAR$");
                return;
            }         
            return;
        }        
        // key highlight move     
        if(keyCode == -1)
        {
            // lên
            if (menuList.isFocused()) {// dang o menu, chuyen focus qua main -> xuong cuoi.
                menuList.setFocused(false);
                menuList.setHighlighted(false);
                // Entering the grid from the tab bar with "up" lands on the last item.
                currentIndex = pageCount - 1;
                showItem(currentIndex);                
            } else {
                // Any index in the first row leaves the grid and returns focus to the tab bar; -1
                // marks that nothing in the grid is selected.
                if (currentIndex < pageStep) {// chuyen ve menu
                    menuList.setFocused(true);
                    menuList.setHighlighted(true);                        
                    menuList.requestFocus();
                    // no item selected in the main component
                    currentIndex = -1;
                    repaint();
                } else {// step back
                    currentIndex -= pageStep;
                    showItem(currentIndex);
                }
                    
            }
        }
        else if(keyCode == -2)
        {
            // xuống
            if (menuList.isFocused()) {
                menuList.setFocused(false);
                menuList.setHighlighted(false);
                currentIndex = 0;
                showItem(currentIndex); 
            } else {
                // Down from the last item goes to the tab bar; otherwise it moves one row and
                // clamps to the last item, so a short last row is still reachable.
                if (currentIndex == pageCount - 1) {// out main -> focus menu   
                    menuList.setFocused(true);
                    menuList.setHighlighted(true);                    
                    menuList.requestFocus();
                    currentIndex = -1;
                    repaint();
                } else {
                    currentIndex += pageStep;
                    if(currentIndex >= pageCount)
                       currentIndex = pageCount-1; 
                    showItem(currentIndex);
                }
            }

        }
        else if(keyCode == -3)
        {
            // Left wraps from the first item to the last; it is also applied while the tab bar has
            // focus, since no focus check is made here.
            if(currentIndex == 0){
                // go to last
                currentIndex = pageCount-1;                    
            } else{
                currentIndex--;                    
            }
            showItem(currentIndex);
        }
        else if(keyCode == -4)
        {
            // phai
            if (menuList.isFocused()) {
                super.keyReleased(keyCode);
            } else {
                // Right wraps from the last item back to the first.
                if(currentIndex == pageCount-1){
                    // wrap to first
                    currentIndex = 0;                    
                } else{
                    currentIndex++;                    
                }
                showItem(currentIndex);
            }
        }
        else if(keyCode == -5 || keyCode == 10)
        {
            if (!menuList.isFocused()) {
                super.keyReleased(keyCode);
            }
        }         
        else{
            super.keyReleased(keyCode);
        }
        updateSoftKeys();  
    }
    
    public final void keyPressed(int keyCode)
    {
        // Up and select are swallowed while the tab bar has focus; left/right there change the
        // tab, which fires onSizeChanged.
        if(keyCode == -1)
        {
            // up
            if (menuList.isFocused()) {
                return;
            }
        }
        else if((keyCode == -5 || keyCode == 10))
        {
            if (menuList.isFocused()) {
                return;
            }
        }
        if (menuList.isFocused()) {
            if (keyCode == -4) { //chuyển phải, chỉ choonj đc menu
                menuList.selectNext();
            } else if (keyCode == -3) {
                menuList.selectPrevious();
            } else {
                super.keyPressed(keyCode);
            }
        } else if((keyCode == -5 || keyCode == 10) 
                && contentView != null ){
            contentView.keyPressed(keyCode);
            return;
        }        
        else
            super.keyPressed(keyCode);
    }    
    
    // Content data
    String[] contentLines = null;
    String[] extraLines = null;
    // style
    TextMetrics textStyle = IconRegistry.chatBubbleLeft;
    
    private TextLabel contentView;
    private ActionButton2 downloadButton = null;// download now.
    
    private void showContent()
    {
        
        this.mainPanel.setLayout(new BorderLayout());
        
        // Without loaded lines a message and a "download now" button are shown instead, and the
        // main panel gives up focus to the button.
        if(contentLines == null)
        {
            hasContent = false;
            BorderPanel south = new BorderPanel(new BorderLayout());
            TextLabel textl = new TextLabel(StringTable.getString(171));
            textl.setIcon(IconRegistry.getIcon("11"));
            textl.setTextPosition(2);
            textl.getStyle().setAlignment(4);
            textl.getStyle().setFont(textStyle);
            textl.getStyle().setFgColor(0x0);
            south.add("Center", textl);    
            
            downloadButton = new DownloadNowButton(this, "Tải về ngay");// Tải về ngay
            UiStyles.styleButtonWithFont(downloadButton, IconRegistry.chatBubbleRight);
            downloadButton.getStyle().setFgColor(0x3988c1);
            downloadButton.getStyle().setPalette((Palette)null);
            downloadButton.getStyle().setAlignment(4);
            downloadButton.getStyle().setTransparency(0);// ko có alpha
            downloadButton.getPressedStyle().setFgColor(0xFFFFFF);
            downloadButton.getPressedStyle().setBgColor(0x3988c1);
            downloadButton.getPressedStyle().setPalette((Palette)null);
            downloadButton.getPressedStyle().setAlignment(4);
            downloadButton.getSelectedStyle().setFgColor(0x3988c1);
            downloadButton.getSelectedStyle().setPalette((Palette)null);
            downloadButton.getSelectedStyle().setAlignment(4);           
            downloadButton.getSelectedStyle().setTransparency(0);          
            downloadButton.getStyle().setPadding(5, 5, 5, 5);
            downloadButton.getPressedStyle().setPadding(5, 5, 5, 5);
            downloadButton.getSelectedStyle().setPadding(5, 5, 5, 5);             
            downloadButton.addActionListener(new DownloadActionListener(this));            
            south.add("South", downloadButton);                
            
            this.mainPanel.add("Center", south);
            this.mainPanel.setFocusable(false);// no focus main
            downloadButton.requestFocus();// set focus to the button
            repaint();
            return;            
        }
        
        mainPanel.setFocusable(true);
        hasContent = true;
        double totalItems = contentLines.length;
        pageCount = (int) totalItems;
        // Uses the special-character cell size of 75 px and 35 px rows, unlike refreshLayout
        // callers, and does not itself refresh the layout.
        pageStep = AppSessionStore.screenWidth / 75;
        int rows = (int) Math.floor(totalItems/pageStep);            

        if((totalItems + 1) % pageStep != 1)
            ++rows;
            
        itemCache.clear();

        // create contentview
        contentView = new ContentGrid(this,totalItems);
        int vh = 35;
        contentView.setPreferredSize(new Bounds(getWidth(), rows*vh+10));
        contentView.setFixedSize(new Bounds(getWidth(), rows*vh+10));
        mainPanel.setFocusable(true);
        mainPanel.add("Center", contentView);        
    }
    
    private String[] charNames;
    
    /**
     * Built once on first call and reused; each symbol becomes a one-element string.
     */
    public final String[] getCharNames()
    {
        if (charNames == null)
        {
            int count = SpecialCharacters.symbols.length;
            charNames = new String[count];
            for (int i = 0; i < count; i++)
            {
                charNames[i] = String.valueOf(SpecialCharacters.symbols[i]);
            }
        }
        return charNames;
    }    
    /**
     * The tab bar reports tab changes through this listener; oldSize is used as the tab index to
     * find the tab key.
     */
    public final void onSizeChanged(int newSize, int oldSize)
    {
        Object command = menuList.getTabKey(oldSize);
        Integer obj = (Integer) command;
                
        // A missing tab key falls back to the emoticon tab.
        currentMode = obj != null ? obj.intValue() : 162;
        
        mainPanel.setFocusable(true);
        setMode(currentMode);        
    }    
    
}
