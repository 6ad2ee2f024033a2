/*
 * Draws a scrollable list of items from an ItemModel, making one Component per item through a
 * ListUpdater and painting the selected row with a frame and an optional header. It has two layout
 * strategies. By default every item is assumed to share one cached height. After startBulkMode,
 * heights and top offsets are measured per index and kept in IntMaps. Selection moves by
 * translated key codes, touch and taps, stepping over rows whose renderer value equals
 * emptyMarker. When the model is empty and a status text is set, paint shows a centered message
 * and icon instead; startLoading and update animate the icon frames. firstVisible and lastVisible,
 * computed in paint, bound both the drawn rows and the hit testing in findItemAt.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Item geometry comes from layoutItem, scroll targets from scrollToIndex and ensureItemVisible,
 * and drawing from paint, paintSelection and paintItemFrame.
 */
public class Context extends Component {

	// ********************************************************************************************************
	// components
	public static final String emptyMarker = String.valueOf(Integer.MIN_VALUE);
	/**
	 * Builds or reuses the Component for an item, plus an optional header. setRenderers swaps it
	 * after clearing the size caches.
	 */
	public ListUpdater renderers = new DefaultListUpdater();
	/**
	 * loading is set by startLoading and cleared by stopLoading. paint also clears it when drawing
	 * items, and sets it again when stateFlags is -4.
	 */
	private boolean paintHeader = true, loading = false;
	/**
	 * Cycled every ANIMATION_INTERVAL milliseconds by update while loading.
	 */
	private Image2[] iconFrames;
	/**
	 * currentIcon is drawn above the status text. normalIcon and selectedIcon are loaded from the
	 * theme by setIconMode and drawn at the right edge of each row.
	 */
	private Image2 normalIcon = null, currentIcon = null, selectedIcon = null;
	/**
	 * Drawn only while the model is empty. paint sets it to null once it draws items.
	 */
	private String statusText = null;
	/**
	 * Applied as the font for the status message in paint.
	 */
	private TextMetrics backgroundColor = TextMetrics.create(64, 0, 0);
	private long lastFrameTime = 0L;
	/**
	 * stateFlags is -4 after startLoading, -1 after setStatusText and -2 after setErrorText.
	 * updateState resets -4 and -2 to 0 once the model has items.
	 */
	private int frameIndex = -1, stateFlags;
	private ItemModel model;
	/**
	 * Registered on the model for insert and selection events. Each path that unregisters it also
	 * sets it to null, so ensureListener can tell whether it is attached.
	 */
	private PanelEventForwarder focusHandler;
	/**
	 * Receives a CommandEvent from fireSelection, unless icon mode is on.
	 */
	private ListenerList listeners;
	private Object eventSource;
	/**
	 * Created by moveSelection. update reads its position to shrink dragOffset toward zero.
	 */
	private Listener flingAnimation;
	/**
	 * Lazily filled by getCachedSize. setActive resets both fields in bulk mode.
	 */
	private ScreenSize elementSize, cachedPreferred;
	/**
	 * Bulk mode only: maps an index to its measured height.
	 */
	private IntMap visibleCache = new IntMap();
	/**
	 * Bulk mode only: maps an index to the top offset of that item.
	 */
	private IntMap layoutCache = new IntMap();
	/**
	 * dirtyCache holds the rows reported as inserted in the last batch. newCache collects rows
	 * painted since then. paint compares the two every third paint.
	 */
	private IntMap dirtyCache = new IntMap();
	private IntMap newCache = new IntMap();
	/**
	 * Icon-mode marks keyed by item hashCode. It is created on the first setIconMode(true) and
	 * stays null until then.
	 */
	private Hashtable cache;

	// ********************************************************************************************************
	// configuration
	public boolean compactMode = false;
	/**
	 * scrollEnabled is cleared by disableScroll and is not set back to true anywhere here.
	 */
	private boolean scrollEnabled = true, showHeader = true;
	private boolean autoScroll = true;
	/**
	 * bulkMode selects per-index heights instead of one shared height. expandOnEntry makes
	 * onActivate expand the list. selectionPending is set by onPress when the press did not change
	 * the selected index; it lets handleTap proceed even when allowSelection is off.
	 */
	private boolean bulkMode = false, expandOnEntry = true, selectionPending;
	/**
	 * globalFlagCopy takes the static globalFlag when the list is constructed. Later calls to
	 * setGlobalFlag do not change lists that already exist.
	 */
	private boolean wrapAround = true, iconMode = false, globalFlagCopy = Context.globalFlag;
	/**
	 * pendingHover, set by enableHover, picks which status-message layout paint uses. While
	 * lockSelection is true, paint draws nothing.
	 */
	private boolean pendingHover = false, lockSelection = false, acceptOutsideHover = false;
	/**
	 * Set by onPress and consumed by the next qualifying onHover, which then runs handleTap once.
	 */
	protected boolean needsRefresh = false;
	private boolean dividers = false, useCustomRenderer = false;
	private boolean allowSelection = true, measuring = false;
	/**
	 * When this is false, the divider under the last row is left out.
	 */
	public boolean dividerVisible = true;
	/**
	 * Enables the partial scrolling in moveSelection, which moves by at most 45 pixels before
	 * changing selection, and the alternative branches in scrollToIndex.
	 */
	public boolean smoothScroll = true;

	// ********************************************************************************************************
	// data
	private int viewportTop = 0, visibleItemCount = 5, lastScrollPos = 0;
	private int defaultItemWidth = Session.get().getDefaultWidth();
	/**
	 * itemGap is added under each item in layout and scroll math; onInit reloads it from the app
	 * setting "listItemGapInt". itemSize is the width given to every per-item ScreenSize.
	 */
	private int itemGap = 2, itemSize = Session.get().getItemSize();
	private int damageOffset = 0;
	/**
	 * layoutCounter counts paints up to three. viewportWidth is the wider of the two icon images
	 * in icon mode.
	 */
	private int layoutCounter = 0, viewportWidth = 0;
	/**
	 * firstVisible and lastVisible form the inclusive range of rows painted and hit-tested.
	 * cachedItemSize is -1 until first measured; outside bulk mode, every row is laid out with
	 * this one height.
	 */
	private int firstVisible = 0, lastVisible = 0, cachedItemSize = -1;
	/**
	 * After a key move, dragOffset holds plus or minus one item height, and update animates it
	 * back to 0. maxDragOffset is its starting magnitude.
	 */
	private int maxDragOffset, dragOffset, headerHeight;
	private static boolean globalFlag = true;

	// ********************************************************************************************************
	// caching
	private boolean cacheEnabled = true;

	// ********************************************************************************************************
	// aux
	public static final int ANIMATION_INTERVAL 	= 200;
	public static boolean getGlobalFlag() {
		return globalFlag;
	}

	public static void setGlobalFlag(boolean globalFlag) {
		Context.globalFlag = globalFlag;
	}

	/**
	 * Wraps the vector in an ItemListModel2 and delegates to the private constructor.
	 */
	public Context(Vector data) {
		this(new ItemListModel2(data));
	}

	public final void enableDividers() {
		dividers = true;
	}

	/**
	 * Clears padding, margin and border after the superclass reset, so item geometry starts at the
	 * list edge.
	 */
	protected void resetInsets() {
		super.resetInsets();
		getPadding().set(0, 0, 0, 0);
		getMargin().set(0, 0, 0, 0);
		getBorder().set(0, 0, 0, 0);
	}

	/**
	 * In bulk mode this only re-activates, which clears caches; per-item measurement then sizes
	 * the content. Otherwise the content height is one row height times the vector size, where the
	 * row height comes from the model's first item, not from things. For example, 20-pixel rows
	 * and 7 elements give 140. A null vector gives height 0.
	 */
	public final void setItems(Vector things) {
		if (bulkMode) {
			setActive(true);
			return;
		}
	
		int h = 0;
	
		if (things != null) {
			int itemHeight = measureItemSize(true, 0, null);
			h = itemHeight * things.size();
		}
	
		setContentSize(new ScreenSize(getWidth(), h));
	}

	/**
	 * Starts with an empty ItemListModel2.
	 */
	public Context() {
		this(new ItemListModel2());
	}

	/**
	 * The listener list and event source are assigned before setModel. On this first call the
	 * model is null, so setModel skips the detach and scroll-reset steps.
	 */
	private Context(ItemModel model) {
		this.listeners = new ListenerList();
		this.eventSource = this;

		setName("List");
		setModel(model);

		setSpacing(AppContext.get().getTheme().getDefaultSpacing());
	}

	/**
	 * updateState(0, 0) recomputes the content height, clamps the selection and clears the caches
	 * before the superclass attach. The selected index is then re-applied and scrolled into view.
	 */
	public final void onAttach() {
		updateState(0, 0);

		ensureListener();

		super.onAttach();

		int selectedIndex = this.model.getSelectedIndex();

		if (selectedIndex >= 0) {
			this.model.setSelectedIndex(selectedIndex);
			ensureItemVisible(selectedIndex);
		}
	}

	/**
	 * Scrolls the selection into view again when the list becomes visible, unless
	 * setAutoScroll(false) was called.
	 */
	protected final void onShow() {
		super.onShow();

		if (isAttached() && isShowing() && autoScroll) {
			int selectedIndex = this.model.getSelectedIndex();
			if (selectedIndex >= 0) {
				ensureItemVisible(selectedIndex);
			}
		}
	}

	/**
	 * Detaches the event forwarder from the model. ensureListener registers a new one on the next
	 * attach, or on a model change while showing.
	 */
	public final void onHide() {
		super.onHide();

		if (this.focusHandler != null) {
			this.model.removeInsertListener(this.focusHandler);
			this.model.removeSelectionListener(this.focusHandler);
			this.focusHandler = null;
		}
	}

	protected void onReset() {
	}

	/**
	 * Reports the theme's scrollbar width only when hasScrollbar is true, otherwise 0. Every
	 * usable-width calculation subtracts this.
	 */
	public final int getScrollbarWidth() {
		if (hasScrollbar())
			return AppContext.get().getTheme().getScrollbarWidth();
		return 0;
	}

	/**
	 * A zero-height list never scrolls. Otherwise it scrolls when the content is taller than the
	 * view or the height is fixed.
	 */
	public final boolean canScroll() {
		return ((getContentSize().getHeight() > getHeight()) || isFixedHeight()) && (getHeight() > 0);
	}

	/**
	 * getContentSize is called and its result discarded; the list always reports itself as not
	 * focusable.
	 */
	public final boolean isFocusable() {
		getContentSize();
		return false;
	}

	private int getItemCount() {
		return model.size();
	}

	public final int getSelectedIndex() {
		return model.getSelectedIndex();
	}

	/**
	 * Focus and selection share the model's selected index.
	 */
	public final int getFocusIndex() {
		return model.getSelectedIndex();
	}

	/**
	 * Despite its name, this changes the selection. A placeholder at index moves it one step
	 * forward, and the result is clamped to the last index. For example, with 6 items and a
	 * placeholder at 5, index 5 becomes 6 and is clamped back to 5. It does nothing when the model
	 * is empty.
	 */
	public final void ensureVisible(int index) {
		if (this.model.size() > 0) {
			Component c = this.renderers.render(this, this.model.getItem(index), index, false, false);
	
			if ((c.getValue() != null) && (c.getValue().equals(Context.emptyMarker)))
				index++;
	
			selectIndex(Math.min(this.model.size() - 1, index), true);
		}
	}

	/**
	 * Returns the selected row's rectangle offset by the list position. Its width is the list
	 * width less padding insets 3 and 1 and the scrollbar. The height grows by the difference
	 * between the preferred and element sample sizes, because layoutItem adds that difference for
	 * the selected index.
	 */
	protected final ViewRect measureContent() {
		ViewRect productRect = new ViewRect();
		ScreenSize size = getCachedSize(false, true);

		Insets padding = getPadding();
		int width = getWidth() - padding.inset(isReversed(), 3) - padding.inset(isReversed(), 1)
				- getScrollbarWidth();

		layoutItem(getSelectedIndex(), width, productRect, size, getCachedSize(true, true));

		productRect.setX(productRect.getX() + getX());
		productRect.setY(productRect.getY() + getY());

		return productRect;
	}

	/**
	 * Unlike selectIndex, this neither clamps to the model size nor steps over placeholders. It
	 * scrolls only while the list is showing.
	 */
	public final void setSelectedIndex(int i, boolean ensureVisible) {
		if (i < 0) {
			throw new IllegalArgumentException("Selection index is negative:" + i);
		}

		this.model.setSelectedIndex(i);

		if ((ensureVisible) && (isShowing()))
			ensureItemVisible(i);
	}

	/**
	 * Clamps to the last index, then steps at most one place forward past a placeholder before
	 * storing the index. Scrolling uses scrollToIndex with up set to false. When the list is not
	 * selected, onDetach runs afterwards.
	 */
	public final void selectIndex(int index, boolean ensureVisible) {
		if (index < 0) {
			throw new IllegalArgumentException("Selection index is negative:" + index);
		}

		if (this.model.size() > 0) {
			index = Math.min(this.model.size() - 1, index);
		}

		Component c = this.renderers.render(this, this.model.getItem(index), index, false, false);

		if ((c.getValue() != null) && (c.getValue().equals(Context.emptyMarker))) {
			index++;
		}

		this.model.setSelectedIndex(index);

		if ((ensureVisible) && (isShowing())) {
			scrollToIndex(index, false);
		}

		if (!isSelected())
			onDetach();
	}

	/**
	 * Selects index 0, or index 1 when item 0 is a placeholder, and scrolls with up set to true.
	 */
	public final void selectFirst() {
		if (this.model.size() <= 0) {
			return;
		}
		int dx = 0;
		Component c = this.renderers.render(this, this.model.getItem(0), 0, false, false);

		if ((c.getValue() != null) && (c.getValue().equals(Context.emptyMarker))) {
			dx = 1;
		}
		this.model.setSelectedIndex(dx);
		if (isShowing()) {
			scrollToIndex(dx, true);
		}
		if (!isSelected())
			onDetach();
	}

	/**
	 * Returns null for an index of -1 or one past the end, as can happen after the model shrinks.
	 */
	public final Object getSelectedItem() {
		int si = this.model.getSelectedIndex();
		if ((si < this.model.size()) && (si >= 0)) {
			return this.model.getItem(si);
		}
		
		return null;
	}

	public final ItemModel getModel() {
		return this.model;
	}

	public final void setUseCustomRenderer(boolean flag) {
		this.useCustomRenderer = flag;
	}

	/**
	 * Hook used when useCustomRenderer is set. The default returns null, which setActive tolerates
	 * and measureFull does not.
	 */
	protected Component createRenderer(Object item) {
		return null;
	}

	/**
	 * Custom-renderer height hook. A null result counts as height 0 in moveSelection,
	 * isLastItemNearlyVisible and measureItemSize.
	 */
	protected ScreenSize measureRenderer(Object item, int index) {
		return null;
	}

	/**
	 * The height and offset caches are cleared in every case. Only in bulk mode are the sample
	 * sizes also dropped and, when activating, the first item's renderer re-activated in both
	 * render states, so later measurements start fresh.
	 */
	public final void setActive(boolean active) {
		clearCaches();
		if (!this.bulkMode) {
			super.setActive(active);
			return;
		}
		super.setActive(active);
		this.elementSize = null;
		this.cachedPreferred = null;
		if (active) {
			ListUpdater renders = this.renderers;
			if (this.model.size() <= 0) {
				return;
			}
			Object item = this.model.getItem(0);
			if (this.useCustomRenderer) {
				Component c = createRenderer(item);
				if (c != null) {
					c.setActive(active);
				}
			}
			else {
				Component c = renders.render(this, item, 0, false, true);
				c.setActive(active);
				c = renders.render(this, item, 0, true, true);
				c.setActive(active);
			}
		}
	}

	/**
	 * Clears only the per-index maps. elementSize and cachedPreferred survive unless setActive
	 * runs in bulk mode.
	 */
	public final void clearCaches() {
		if (this.visibleCache != null) {
			this.visibleCache.clear();
		}
		if (this.layoutCache != null) {
			this.layoutCache.clear();
		}
	}

	// ********************************************************************************************************
	// bulk METHODS

	public final void refreshRange() {
		// Marks the whole model as the visible range. An empty model gives lastVisible -1, so the
		// range is empty.
		int len = this.model.size();

		this.firstVisible = 0;
		this.lastVisible = (len - 1);

		onReset();
		repaint();
	}

	public final void endBulkMode() {
		// Only clears the flag. The bulk-mode caches stay until the next clearCaches.
		this.bulkMode = false;
	}

	// ********************************************************************************************************
	// ITEM MODEL evENT METHODS

	protected final void updateState(int new_state, int affected_index) {
		// Reacts to model changes. State 3 only repaints when the affected index is within the
		// painted range.
		if (this.model == null) {
			return;
		}

		int len = this.model.size();

		if (new_state == 3) {
			if ((affected_index >= this.firstVisible) && (affected_index <= this.lastVisible)) {
				repaint();
			}
			return;
		}

		// Outside bulk mode, the content height is the first item's height times the count. For
		// example, 5 items of 24 pixels give 120.
		if (!this.bulkMode) {
			int contentHeight = measureItemSize(true, 0, null) * len;

			setContentSize(new ScreenSize(getWidth(), contentHeight));
		}

		// State 2 clears the loading and error flags once items exist, so paint stops showing the
		// message. It also re-enables the full measurement pass in measureFull.
		if (new_state == 2) {
			if ((len > 0) && ((this.stateFlags == -4) || (this.stateFlags == -2))) {
				this.stateFlags = 0;
			}
			this.measuring = false;
			if (getScreen() != null) {
				getScreen().invalidate();
			}
		}
		else {
			setActive(true);

			// Pulls a selection that is past the new end back to the last item. For example, with
			// 3 items and index 5 it selects index 2. An empty model ends in ensureVisible(0),
			// which does nothing.
			if (getFocusIndex() >= len) {
				ensureVisible(Math.max(len - 1, 0));
			}
			repaint();
		}

		this.firstVisible = 0;
		this.lastVisible = (len - 1);

		onReset();

		// States 0 and 2 drop the per-index caches, because heights may have changed.
		if ((new_state == 2) || (new_state == 0))
			clearCaches();
	}

	// ********************************************************************************************************
	// setters & initialization & lifecycle
	// ********************************************************************************************************

	private void ensureListener() {
		// Idempotent: it registers a forwarder only when none is attached.
		if (this.focusHandler == null) {
			this.focusHandler = new PanelEventForwarder(this);
			this.model.addInsertListener(this.focusHandler);
			this.model.addSelectionListener(this.focusHandler);
		}
	}

	/**
	 * When replacing a model, the list re-activates and clears caches, unregisters from the old
	 * model, and resets each scroll axis that would leave the viewport past the content edge.
	 */
	public final void setModel(ItemModel model) {
		if (this.model != null) {
			setActive(true);

			this.model.removeInsertListener(this.focusHandler);
			this.model.removeSelectionListener(this.focusHandler);
			this.model = model;
			this.focusHandler = null;

			if (getContentSize().getHeight() < getScrollY() + getHeight()) {
				setScrollY(0);
			}
			if (getContentSize().getWidth() < getScrollX() + getWidth()) {
				setScrollX(0);
			}
		}
		this.model = model;

		// While hidden, the forwarder is added later by onAttach.
		if (isShowing()) {
			ensureListener();
		}

		this.measuring = false;

		repaint();
	}

	/**
	 * The argument is ignored; scrolling is always disabled.
	 */
	public final void disableScroll(boolean xmas) {
		this.scrollEnabled = false;
	}

	public void applyRenderers(ListUpdater renders) {
		setRenderers(renders);
	}

	/**
	 * Caches are cleared before the swap because they hold heights from the old renderers.
	 * Afterwards the content cache, measurement and layout are marked stale.
	 */
	public final void setRenderers(ListUpdater renders) {
		if (this.renderers != null) {
			clearCaches();

			setActive(true);
		}

		this.renderers = renders;
		setContentCache(false);
		setMeasured(false);
		setLaidOut(false);
	}

	/**
	 * Stores the inherited paddingSize; only a repaint follows.
	 */
	public final void setPadding(int pad) {
		this.paddingSize = pad;
		repaint();
	}

	// ********************************************************************************************************
	// item layout METHODS
	// ********************************************************************************************************

	public final int measureItemsUpTo(int number) {
		ViewRect r = new ViewRect();
		ScreenSize size = new ScreenSize(this.itemSize, getItemSizeCached(true, true, number, null));
		layoutItem(number, this.itemSize, r, size, size);

		return r.getY();
	}

	/**
	 * Selects the first selectable row, then scrolls to the top.
	 */
	public final void resetSelection() {
		ensureVisible(0);

		setScrollY(0);
	}

	public final boolean isInteractive() {
		return !isDisabled();
	}

	// ********************************************************************************************************
	// component LifEcycle
	// ********************************************************************************************************

	public final void onInit() {
		// The current gap is the fallback when the setting is absent. A renderer is initialised
		// for the first item, or for an empty string when the model is empty, followed by the
		// header.
		this.itemGap = AppContext.get().getInt("listItemGapInt", this.itemGap);

		ListUpdater renders = this.renderers;

		if (this.model.size() > 0) {
			Object item = this.model.getItem(0);
			Component c = renders.render(this, item, 0, false, true);

			c.onInit();
		}
		else {
			Component c = renders.render(this, "", 0, false, true);

			c.onInit();
		}

		Component c = renders.getHeader();

		if (c != null) {
			c.onInit();
		}

		super.onInit();
	}

	/**
	 * Hands the superclass a rectangle at the current horizontal scroll, with the item height plus
	 * itemGap, so the gap below the item is also brought into view.
	 */
	private void layoutAt(ViewRect rect) {
		ViewRect r = new ViewRect(getScrollX(), rect.getY(), rect.getSize().getWidth(), rect.getSize().getHeight()
				+ this.itemGap);

		super.layoutIn(r, this);
	}

	/**
	 * Same rectangle as layoutAt, but returns the superclass measureIn result, which callers use
	 * as a vertical scroll target.
	 */
	private int measureItem(ViewRect rect) {
		ViewRect r = new ViewRect(getScrollX(), rect.getY(), rect.getSize().getWidth(), rect.getSize().getHeight()
				+ this.itemGap);

		return super.measureIn(r, this);
	}

	/**
	 * On an overlay screen the list stays activated, whatever is requested.
	 */
	public final void setActivated(boolean activate) {
		Screen screen = getScreen();

		if (screen != null)
			super.setActivated(activate || screen.isOverlay());
		else {
			super.setActivated(activate);
		}
	}

	/**
	 * Flips activation. Collapsing from the expanded state fires the selection.
	 */
	protected final void toggleState() {
		boolean state = isExpanded();

		setActivated(state ? false : true);

		if (state) {
			fireSelection();
		}
		repaint();
	}

	public void onKeyEvent(int key) {
		int keyCode = Session.get().translateKey(key);

		// Translated key 8 toggles activation exactly as toggleState does.
		if (keyCode == 8) {
			boolean open = isExpanded();

			setActivated(open ? false : true);

			if (open) {
				fireSelection();
			}

			repaint();
			return;
		}

		if (keyCode == 8) {
			boolean open = isExpanded();

			setActivated(open ? false : true);

			if (open) {
				fireSelection();
			}

			repaint();
			return;
		}
	}

	// ********************************************************************************************************
	// scroll & auto-scroll INTERFACE METHODS
	// ********************************************************************************************************
	public final void disableWrap(boolean xmas) {
		this.wrapAround = false;
	}

	/**
	 * Ignored unless expanded. Outside bulk mode, vertical is always true, so key 6 moves forward,
	 * key 1 moves back, and keys 2 and 5 collapse the list before the move. Bulk mode uses keys 6
	 * and 1 without collapsing.
	 */
	public void moveSelection(int key) {
		if (!isExpanded())
			return;

		int keyCode = Session.get().translateKey(key);

		int LEFTandDOWN;
		int RIGHTandUP;

		if (!this.bulkMode) {
			boolean vertical = 0 != 1;
			if (vertical) {
				LEFTandDOWN = 6;
				RIGHTandUP = 1;
				if ((keyCode == 2) || (keyCode == 5)) {
					setActivated(false);
				}
			}
			else {
				if (isReversed()) {
					LEFTandDOWN = 2;
					RIGHTandUP = 5;
				}
				else {
					LEFTandDOWN = 5;
					RIGHTandUP = 2;
				}
				if ((keyCode == 6) || (keyCode == 1)) {
					setActivated(false);
				}
			}
		}
		else {
			LEFTandDOWN = 6;
			RIGHTandUP = 1;
		}

		int oldIndex = this.model.getSelectedIndex();
		int newIndex = oldIndex;

		if (keyCode == RIGHTandUP) {
			// With smoothScroll, an item taller than the view and partly above it is revealed in
			// steps before the selection moves.
			if (this.smoothScroll) {
				int viewTop = getScrollY() - this.itemGap;
				int upper = measureItemsUpTo(oldIndex);

				if (upper < viewTop) {
					int nextSize = 0;
					int height = getHeight();

					if (this.useCustomRenderer) {
						ScreenSize nextSize1 = measureRenderer(this.model.getItem(oldIndex), oldIndex);

						if (nextSize1 != null) {
							nextSize = nextSize1.getHeight();
						}
					}
					else {
						Component c1 = this.renderers.render(this, this.model.getItem(oldIndex), oldIndex, false,
								false);

						nextSize = c1.getHeight();
					}

					// This simplifies to viewTop minus upper, the distance the item's top lies
					// above the view. For example, with viewTop 300 and upper 200 the gap is 100,
					// clamped to 45, and the list scrolls up 45. Nothing happens unless the gap
					// exceeds twice itemGap.
					int gap = nextSize - height - (upper + nextSize - (viewTop + height));
					if (gap > this.itemGap << 1) {
						gap = Math.min(45, gap);

						setScrollY(getScrollY() - gap);

						return;
					}
				}
			}

			// Moving back from index 1 onto a leading placeholder scrolls to the top instead and
			// keeps the selection.
			if (oldIndex == 1) {
				Component first = this.renderers.render(this, this.model.getItem(0), 0, false, false);

				if ((first.getValue() != null) && (first.getValue().equals(Context.emptyMarker))) {
					this.firstVisible = 0;
					setScrollY(0);
					repaint();
					return;
				}
			}

			// Steps back, wrapping to the last index or stopping at 0, and shifts the painted
			// range with it.
			newIndex--;

			if (newIndex < 0) {
				if (this.wrapAround)
					newIndex = getItemCount() - 1;
				else {
					newIndex = 0;
				}
			}
			this.firstVisible -= 1;
			this.lastVisible -= 1;

			Component c = this.renderers.render(this, this.model.getItem(newIndex), newIndex, false, false);

			// A placeholder is skipped with one more step, under the same wrap rule.
			if ((c.getValue() != null) && (c.getValue().equals(Context.emptyMarker))) {
				newIndex--;

				if (newIndex < 0) {
					if (this.wrapAround)
						newIndex = getItemCount() - 1;
					else {
						newIndex = 0;
					}
				}
				this.firstVisible -= 1;
				this.lastVisible -= 1;
			}

		} else if (keyCode == LEFTandDOWN) {
			// Down counterpart of the partial scroll. The gap equals the item bottom minus the
			// view bottom. For example, with a view of 0 to 200 and an item from 150 to 400, the
			// gap is 200, clamped to 45.
			if (this.smoothScroll) {
				int height = getHeight();
				int viewTop = getScrollY();
				int viewBottom = viewTop + height;
				Component itemRenderer = this.renderers.render(this, this.model.getItem(oldIndex), oldIndex, false, false);

				int itemRendererSize = 0;

				if (this.useCustomRenderer) {
					ScreenSize rendererSize = measureRenderer(this.model.getItem(oldIndex), oldIndex);

					if (rendererSize != null) {
						itemRendererSize = rendererSize.getHeight();
					}
				}
				else {
					itemRendererSize = itemRenderer.getHeight();
				}

				int upper = measureItemsUpTo(oldIndex);
				int lower = upper + itemRendererSize;

				// The item's top is inside the view but its bottom is below it.
				if ((upper >= viewTop) && (upper <= viewBottom)) {
					int gap;
					if ((lower > viewBottom) && ((gap = itemRendererSize - height - (viewTop - upper)) > this.itemGap << 1)) {
						gap = Math.min(45, gap);

						setScrollY(getScrollY() + gap);

						return;
					}
				} else {
					// The item covers the whole view, with its top above the view and its bottom
					// below it.
					int gap;
					if ((upper <= viewTop) && (lower > viewBottom)
							&& ((gap = itemRendererSize - height - (viewTop - upper)) > this.itemGap << 1)) {
						gap = Math.min(45, gap);

						setScrollY(getScrollY() + gap);

						return;
					}
				}
			}

			// Steps forward, wrapping to 0 or stopping at the last index.
			newIndex++;

			if (newIndex >= getItemCount()) {
				if (this.wrapAround)
					newIndex = 0;
				else {
					newIndex = getItemCount() - 1;
				}
			}
			Component c = this.renderers.render(this, this.model.getItem(newIndex), newIndex, false, false);

			// A placeholder is skipped with one more forward step.
			if ((c.getValue() != null) && (c.getValue().equals(Context.emptyMarker))) {
				newIndex++;

				if (newIndex >= getItemCount()) {
					if (this.wrapAround)
						newIndex = 0;
					else {
						newIndex = getItemCount() - 1;
					}
				}
			}
		}

		// The slide and the scroll run only when the index actually changed.
		if (newIndex != this.model.getSelectedIndex()) {
			this.model.setSelectedIndex(newIndex);
			int ofs = keyCode == LEFTandDOWN ? 1 : -1;

			if (isReversed()) {
				if (0 == 1) {
					ofs = -ofs;
				}
			}

			int ino = ofs;

			// A slide still in progress is dropped first, so offsets never add up.
			if (this.dragOffset != 0) {
				this.dragOffset = 0;
				update();
			}

			// Starts a one-row slide. Moving forward sets dragOffset to plus one element height
			// and moving back to minus one. The animation runs from 0 to that height, and update
			// brings dragOffset back to 0 as it advances.
			if (isVertical()) {
				this.dragOffset += ino * getCachedSize(false, true).getHeight();

				this.maxDragOffset = Math.abs(this.dragOffset);

				Screen screen1 = getScreen();

				if (screen1 != null) {
					screen1.track(this);
				}

				this.flingAnimation = Listener.create(0, this.maxDragOffset, getCachedItemSize());

				this.flingAnimation.start();
			}

			scrollToIndex(newIndex, keyCode == LEFTandDOWN);
		}

		repaint();
	}

	/**
	 * The list counts as at its end once scrollY is within four gaps of the maximum scroll. With
	 * itemGap 2 that is within 8 pixels of the bottom. An empty list is always at its end.
	 */
	public final boolean isAtEnd() {
		if (this.model.size() > 0) {
			int row = getScrollY() + (this.itemGap << 1);
			int maxRow = getContentSize().getHeight() - getHeight() - (this.itemGap << 1);

			return row >= maxRow;
		}
		return true;
	}

	/**
	 * Sums the heights of the rows before index, plus itemGap, to get the target y. In the
	 * non-vertical up case it adds half of the next row's height. Compact mode lifts non-up
	 * targets by 5 pixels.
	 */
	public final void scrollToIndex(int index, boolean up) {
		if (this.model.size() <= 0)
			return;

		int y = 0;

		for (int i = 0; i < index; i++) {
			int h = new ScreenSize(this.itemSize, getItemSizeCached(false, true, i, null)).getHeight();
			y += h;
		}

		if ((up) && (!isVertical())) {
			int h = 0;

			if (index < this.model.size() - 1) {
				h = getItemSizeCached(false, true, index + 1, null);
			}
			y += h / 2;
		}

		y += this.itemGap;

		ScreenSize size = new ScreenSize(this.itemSize, getItemSizeCached(false, true, index, null));

		ViewRect rect = new ViewRect(getX(), y, size);

		if ((this.compactMode) && (!up)) {
			rect.setY(rect.getY() - 5);
		}

		// The branches choose between scrolling through layoutAt, setting scrollY directly, and
		// doing nothing. The choice depends on direction, orientation, whether the row is taller
		// than the view, and whether an attached ancestor exists while the list is not selected.
		if (this.smoothScroll) {
			if (up) {
				if (isVertical()) {
					if (!containsFocus(getParent())) {
						layoutAt(rect);
						return;
					}

					if (!isSelected()) {
						return;
					}
				}
				else {
					// Scrolls to the smaller of the row's top offset and the measureIn result.
					int gap = measureItemsUpTo(index);
					int minRow = measureItem(rect);

					if (gap < minRow) {
						minRow = gap;
					}
					
					setScrollY(minRow);

					return;
				}
			}
			else if (isVertical()) {
				return;
			}
			else if (size.getHeight() > getHeight()) {
				setScrollY(measureItem(rect) + (size.getHeight() - getHeight()));

				return;
			}
			else if (!containsFocus(getParent())) {
				layoutAt(rect);
				return;
			}
			else if (!isSelected()) {
				return;
			}
		} else if ((containsFocus(getParent())) && (!isSelected())) {
			return;
		}

		layoutAt(rect);
	}

	/**
	 * The target y is the sum of earlier row heights plus itemGap, and non-vertical lists add half
	 * of the next row's height. The scroll is applied unless an ancestor panel is attached while
	 * the list itself is not selected.
	 */
	public final void ensureItemVisible(int index) {
		if (this.model.size() <= 0)
			return;

		ViewRect rect = null;

		if ((false) || (true)) {
			int gap = 0;
			for (int i = 0; i < index; i++)
				gap += getItemSizeCached(false, true, i, null);

			int itemSize = 0;
			if (index < this.model.size() - 1) {
				itemSize = getItemSizeCached(false, true, index + 1, null);
			}

			if (!isVertical()) {
				gap += itemSize / 2;
			}

			ScreenSize size = new ScreenSize(this.itemSize, getItemSizeCached(true, true, index, null));

			rect = new ViewRect(getX(), gap + this.itemGap, size);
		}

		if ((!containsFocus(getParent())) || (isSelected())) {
			layoutAt(rect);
		}
	}

	/**
	 * Walks up from panel and returns true at the first attached ancestor. A null start gives
	 * false.
	 */
	private boolean containsFocus(BorderPanel panel) {
		while (panel != null) {
			if (panel.isAttached()) {
				return true;
			}
			panel = panel.getParent();
		}

		return false;
	}

	// ********************************************************************************************************
	// render engine
	// ********************************************************************************************************

	private void layoutItem(int offset, int width, ViewRect out, ScreenSize size, ScreenSize base) {
		Insets padding = getPadding();

		int x = padding.inset(false, 1);

		if (isReversed()) {
			x += getScrollbarWidth();
		}

		int selectedIndex = getSelectedIndex();

		if (out == null)
			return;

		ScreenSize rect = out.getSize();

		if (size == null)
			return;

		if (base == null) {
			return;
		}

		int rectHeight = size.getHeight();
		int delta = base.getHeight() - rectHeight;

		out.setX(x);
		rect.setHeight(rectHeight);
		rect.setWidth(width);
		int gap = 0;

		// Outside bulk mode the top is index times the one cached height. Bulk mode tries
		// layoutCache, then the previous row's cached top plus that row's height, then a full sum.
		// For example, with heights 20, 30 and 25 and a cached top of 20 for row 1, row 2 starts
		// at 50.
		if (offset == 0) {
			gap = 0;
		}
		else if (!this.bulkMode) {
			if (this.cachedItemSize == -1) {
				this.cachedItemSize = getItemSizeCached(false, true, offset, null);
			}
			gap = offset * this.cachedItemSize;
		}
		else {
			if ((this.layoutCache != null) && (this.layoutCache.contains(offset))) {
				gap = this.layoutCache.get(offset);
			}
			else if ((this.layoutCache != null) && (this.layoutCache.contains(offset))) {
				gap = this.layoutCache.get(offset);
				gap += getItemSizeCached(false, true, offset - 1, null);
			}
			else {
				int prevIndex = offset - 1;
				if (prevIndex == 0) {
					gap = getItemSizeCached(false, true, 0, null);
				}
				else if (this.layoutCache.contains(prevIndex)) {
					gap = 0;
					int y1 = this.layoutCache.get(prevIndex);
					y1 += getItemSizeCached(false, true, prevIndex, null);
					gap += y1;
				} else {
					for (int i = 0; i < offset; i++) {
						gap += getItemSizeCached(false, true, i, null);
					}
				}
			}

			if (this.cacheEnabled) {
				this.layoutCache.put(offset, gap);
			}
		}
		
		out.setY(gap);

		// Only the selected row grows, by base height minus size height. Callers that pass the
		// same size twice get no change.
		if (offset == selectedIndex) 
		{
			rect.setHeight(rect.getHeight() + delta);
		}
	}


	// ********************************************************************************************************
	// thread & update METHODS
	// ********************************************************************************************************
	/**
	 * Sets the frames cycled while loading.
	 */
	public final void setAnimationFrames(Image2[] frames) {
		// The array is kept as given; startLoading shows element 0 first.
		this.iconFrames = frames;
	}

	public final void setFlags(int level) { this.stateFlags = level; }

	public final int getFlags() { return this.stateFlags; }

	// ********************************************************************************************************
	// paint METHODS
	// ********************************************************************************************************

	public final boolean update() {
		if (this.loading) {
			long now = System.currentTimeMillis();

			if (now - this.lastFrameTime > ANIMATION_INTERVAL) {
				this.lastFrameTime = now;

				this.frameIndex += 1;

				if ((this.frameIndex >= Integer.MAX_VALUE) || (this.iconFrames == null)) {
					stopLoading();
				}
				else {
					// Math.abs keeps the index non-negative. With 4 frames, a frameIndex of 6
					// shows frame 2.
					this.currentIcon = this.iconFrames[Math.abs(this.frameIndex % this.iconFrames.length)];
				}

				repaint();
			}
		}
		else if (getScreen() != null) {
			getScreen().unregister(this);
		}

		boolean ret = super.update();

		// Shrinks dragOffset toward 0 as the animation advances. For example, with maxDragOffset
		// 30 and position 10, a positive offset becomes 20. At 0 the animation is dropped and
		// cancelFling is passed on. The return is true while sliding, so the caller keeps
		// updating.
		if ((this.dragOffset != 0) && (this.flingAnimation != null) && (!isDisabled())) {
			if (this.dragOffset < 0)
				this.dragOffset = Math.min(this.flingAnimation.getPosition() - this.maxDragOffset, 0);
			else {
				this.dragOffset = Math.max(this.maxDragOffset - this.flingAnimation.getPosition(), 0);
			}

			if (this.dragOffset == 0) {
				this.flingAnimation = null;
				cancelFling();
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Registering with the screen is what makes update be called repeatedly to animate the frames.
	 */
	public final void startLoading(String text) {
		this.stateFlags = -4;
		this.loading = true;

		if (this.iconFrames != null) {
			this.currentIcon = this.iconFrames[0];
		}
		this.currentIcon = this.currentIcon;
		this.statusText = text;

		if (getScreen() != null) {
			getScreen().register(this);
		}
	}

	/**
	 * A non-animated message shown while the model is empty; stateFlags becomes -1.
	 */
	public final void setStatusText(String text, Image2 icon) {
		stopLoading();

		this.stateFlags = -1;

		this.currentIcon = icon;

		this.statusText = text;

		repaint();
	}

	/**
	 * Same as setStatusText, but with stateFlags -2, which updateState resets once items arrive.
	 */
	public final void setErrorText(String text, Image2 icon) {
		this.stateFlags = -2;

		stopLoading();

		this.currentIcon = icon;

		this.statusText = text;

		repaint();
	}

	public final void stopLoading() {
		this.loading = false;

		if (getScreen() != null) {
			getScreen().unregister(this);
		}

		repaint();
	}

	// ********************************************************************************************************
	// touch event METHODS
	// ********************************************************************************************************

	private synchronized int findItemAt(int y) {
		Insets padding = getPadding();
		int targetY = y - getNormalY();
		int width = getWidth() - padding.inset(isReversed(), 3) - padding.inset(isReversed(), 1)
				- getScrollbarWidth();

		ViewRect r = new ViewRect();

		for (int i = this.firstVisible; i <= this.lastVisible; i++) {
			ScreenSize size = new ScreenSize(this.itemSize, getItemSizeCached(true, true, i, null));

			layoutItem(i, width, r, size, size);

			if ((targetY >= r.getY()) && (targetY <= r.getY() + size.getHeight()))
				return i;
		}
		return -1;
	}

	public final void setDividers(boolean enabled) {
		this.dividers = enabled;
	}

	/**
	 * Only sets the flag; cached single heights are not cleared here.
	 */
	public final void startBulkMode() {
		this.bulkMode = true;
	}

	/**
	 * Unlocking repaints, so rows skipped while locked are drawn again.
	 */
	public final void setLockSelection(boolean flag) {
		this.lockSelection = flag;
		if (!flag) {
			repaint();
		}
	}

	/**
	 * True when the content below the view, less the last row's height, is at most 100 pixels. For
	 * example, content 1000, view 400, scroll 450 and last row 50 leave 100, which gives true.
	 */
	public final boolean isLastItemNearlyVisible() {
		int index = this.model.size() - 1;
		int itemHeight = 0;

		if (this.useCustomRenderer && (index >= 0)) {
			ScreenSize size = measureRenderer(this.model.getItem(index), index);

			if (size != null) {
				itemHeight = size.getHeight();
			}
		}
		else {
			if ((this.renderers != null) && (index >= 0)) {
				Component c = this.renderers.render(this, this.model.getItem(index), index, true, true);

				if ((c instanceof BorderPanel)) {
					c.setActive(true);
				}
				itemHeight = c.getSize().getHeight();
			}
		}

		int missingHeight = getContentSize().getHeight() - getHeight() - getScrollY() - itemHeight;

		return missingHeight <= 100;
	}

	/**
	 * Default returns null. paint then counts no text lines and draws the message as a single
	 * string.
	 */
	public String[] wrapText(String txt, int width, int height, TextMetrics metrics, boolean highlight) {
		return null;
	}

	// ********************************************************************************************************
	// icon mode METHODS
	// ********************************************************************************************************

	public final boolean getIconMode() {
		return this.iconMode;
	}

	/**
	 * The first enable creates the mark table and takes the theme's first two icons when at least
	 * two exist; viewportWidth is the wider one. Disabling drops the icons but keeps existing
	 * marks.
	 */
	public final void setIconMode(boolean mode) {
		this.iconMode = mode;

		if (mode) {
			if (this.cache == null) {
				this.cache = new Hashtable();

				Theme theme = (Theme) AppContext.get().getTheme();
				Image2[] icons = theme.getIcons();

				if ((icons != null) && (icons.length > 1)) {
					this.normalIcon = icons[0];
					this.selectedIcon = icons[1];

					this.viewportWidth = Math.max(this.selectedIcon.getWidth(), this.normalIcon.getWidth());
				}
			}
		}
		else {
			this.selectedIcon = (this.normalIcon = null);
		}
	}

	/**
	 * The key is whatever index the caller passes; fireSelection passes the item's hashCode.
	 */
	protected void cacheItem(int index, Object value) {
		if (this.cache != null) {
			this.cache.put(new Integer(index), value);
		}
	}

	protected void uncacheItem(int index) {
		Integer i = new Integer(index);

		if ((this.cache != null) && (this.cache.containsKey(i))) {
			this.cache.remove(i);
		}
	}

	/**
	 * Does nothing unless icon mode is on.
	 */
	public void clearCache() {
		if (!this.iconMode) {
			return;
		}

		if (this.cache != null) {
			this.cache.clear();
		}
	}

	/**
	 * Returns a new Vector of the marked items in Hashtable enumeration order, or null if icon
	 * mode was never enabled.
	 */
	public final Vector getCachedItems() {
		if (this.cache != null) {
			Vector a = new Vector();
			Enumeration e = this.cache.elements();

			while (e.hasMoreElements()) {
				a.addElement(e.nextElement());
			}
			return a;
		}

		return null;
	}

	/**
	 * True only when the key is present with a non-null value.
	 */
	private boolean isCached(int selectedIndex) {
		Integer key = new Integer(selectedIndex);

		if (this.cache != null) {
			if (this.cache.containsKey(key)) {
				Object match = this.cache.get(key);

				if (match != null)
					return true;
			}
		}
		else {
			return false;
		}

		return false;
	}

	// ********************************************************************************************************
	// hover METHODS
	// ********************************************************************************************************

	public final void enableHover() {
		// Switches paint's empty-list message to component-bounds centering.
		this.pendingHover = true;
	}

	// ********************************************************************************************************
	// paint METHODS
	// ********************************************************************************************************

	public void paint(Graphics2 gw) {
		if (this.lockSelection)
			return;

		if ((this.model != null) && (this.model.size() <= 0) && (this.statusText != null)
				&& (!this.statusText.equals(""))) {
			// empty list: show the status message centered, optionally with an icon above it
			if (this.pendingHover) {
				// A pending load keeps the loading flag set while its message is shown.
				if (this.stateFlags == -4) {
					this.loading = true;
				}
				setDirty(false);
				gw.setFont(this.backgroundColor);
				gw.setColor(16777215);

				int x = getX();
				int iconHeight = 0;
				int textHeight = 0;
				int width = getWidth();
				int height = getHeight();

				// textHeight starts with the icon height. The 5-pixel gap under the icon is added
				// later, to y only.
				if (this.currentIcon != null) {
					iconHeight = this.currentIcon.getHeight();
					textHeight = iconHeight + 0;
				}

				int textWidth = gw.getFont().stringWidth(this.statusText);
				String[] lines = null;

				if (textWidth > width) {
					if (((lines = wrapText(this.statusText, width, -1, gw.getFont(), false)) != null) && (lines.length != 0)) {
						textHeight += lines.length * gw.getFont().getHeight();
					}
				} else {
					textHeight += gw.getFont().getHeight();
				}

				// The shift applies after the subtraction. With height 200, icon 40 and one
				// 16-pixel line, textHeight is 56 and y is the top plus 72.
				int y = getY() + (height - textHeight >> 1);

				if (this.currentIcon != null) {
					gw.drawImage(this.currentIcon, x + ((width - this.currentIcon.getWidth()) >> 1), y);
					y += iconHeight + 5;
				}

				gw.setColor(10066329);

				if (lines != null) {
					for (int i = 0; i < lines.length; i++) {
						gw.drawString(lines[i], x + ((width - gw.getFont().stringWidth(lines[i])) >> 1), y);
						y += gw.getFont().getHeight();
					}
					return;
				}
				gw.drawString(this.statusText, x + ((width - gw.getFont().stringWidth(this.statusText)) >> 1), y);
				return;
			}

			// Same layout as the branch above, but centred within the current clip rather than the
			// component size.
			if (this.stateFlags == -4) {
				this.loading = true;
			}
			setDirty(false);
			gw.setFont(this.backgroundColor);
			gw.setColor(16777215);

			int x = getX();
			int iconHeight = 0;
			int textHeight = 0;
			int width = gw.getClipWidth();
			int height = gw.getClipHeight();

			if (this.currentIcon != null) {
				iconHeight = this.currentIcon.getHeight();
				textHeight = iconHeight + 0;
			}

			int textWidth = gw.getFont().stringWidth(this.statusText);
			String[] lines = null;

			if (textWidth > width) {
				if (((lines = wrapText(this.statusText, width, -1, gw.getFont(), false)) != null) && (lines.length != 0)) {
					textHeight += lines.length * gw.getFont().getHeight();
				}
			} else {
				textHeight += gw.getFont().getHeight();
			}

			int y = getY() + (height - textHeight >> 1);

			if (this.currentIcon != null) {
				gw.drawImage(this.currentIcon, x + ((width - this.currentIcon.getWidth()) >> 1), y);
				y += iconHeight + 5;
			}

			gw.setColor(10066329);

			if (lines != null) {
				for (int i = 0; i < lines.length; i++) {
					gw.drawString(lines[i], x + ((width - gw.getFont().stringWidth(lines[i])) >> 1), y);
					y += gw.getFont().getHeight();
				}
				return;
			}
			gw.drawString(this.statusText, x + ((width - gw.getFont().stringWidth(this.statusText)) >> 1), y);
			return;
		}
		
		// Items exist or no message is set, so the status text and icon are discarded; a message
		// must be set again to reappear.
		this.loading = false;
		
		if ((this.model == null) || ((this.model != null) && (this.model.size() <= 0)))
			return;
		setDirty(true);

		this.currentIcon = null;
		this.statusText = null;

		Insets padding = getPadding();
		int usableWidth = getWidth() - padding.inset(isReversed(), 3) - padding.inset(isReversed(), 1)
				- getScrollbarWidth();
		int len = this.model.size();

		// Widened to len so that findItemAt below can search past the previous paint's range.
		this.lastVisible = len;

		int currentX = getX();
		int currentY = getY();

		// From here on, drawing uses coordinates relative to the list; the translation is undone
		// at the end.
		gw.translate(currentX, currentY);

		int clipX = gw.getClipX();
		int clipY = gw.getClipY();
		int clipW = gw.getClipWidth();
		int clipH = gw.getClipHeight();

		// Bulk mode scans from the last row down for the row containing the clip top. If none
		// matches, firstVisible becomes the model size.
		if (this.bulkMode) {
			this.firstVisible = 0;
			this.lastVisible = len - 1;

			int scrollY = clipY + getNormalY();

			Insets itemsPadding = getPadding();

			int targetY = scrollY - getNormalY();

			int width = getWidth() - itemsPadding.inset(isReversed(), 3) - itemsPadding.inset(isReversed(), 1)
					- getScrollbarWidth();

			ViewRect r = new ViewRect();
			int visibleIndex = this.model.size();

			// Bulk mode scans backward from the last index for the item that contains the top of the
			// clip.
			for (int i = this.lastVisible; i >= this.firstVisible; i--) {
				ScreenSize size = new ScreenSize(this.itemSize, getItemSizeCached(true, true, i, null));
				layoutItem(i, width, r, size, size);

				if ((targetY >= r.getY()) && (targetY <= r.getY() + size.getHeight())) {
					visibleIndex = i;
					break;
				}

			}

			this.firstVisible = Math.max(0, visibleIndex);
		}
		else
		{
			// Starts one row above the row at the clip top, floored at 0.
			int base = findItemAt(clipY + getNormalY()) - 1;
			base = Math.max(0, base);
			this.firstVisible = base;
		}

		boolean found = false;
		ViewRect r = new ViewRect();

		// Uniform heights let the bottom of row i be computed as (i + 1) times the row height. For
		// example, with height 30, clipY 50 and clipH 100, the range is rows 1 to 4, and row 4,
		// whose bottom reaches the clip bottom, is included.
		if (!this.bulkMode) {
			int clipBottom = clipY + clipH;
			if ((this.cachedItemSize <= 0) && (len > 0)) {
				this.cachedItemSize = getItemSizeCached(false, true, 0, null);
			}

			for (int i = this.firstVisible; i < len; i++) {
				int itemBottom = (i + 1) * this.cachedItemSize;

				if (itemBottom >= clipY) {
					if (itemBottom >= clipBottom) {
						this.lastVisible = i;
						break;
					}
					if (!found) {
						this.firstVisible = i;
						found = true;
					}
					this.lastVisible = i;
				}
			}
		} else {
			// The selected row is always kept while not sliding. Other rows are kept if they
			// intersect the clip, and the scan stops at the first miss after a hit.
			for (int i = this.firstVisible; i < len; i++) {
				if ((i == getSelectedIndex()) && (this.dragOffset == 0)) {
					if (!found)
						this.firstVisible = i;
					this.lastVisible = i;
					found = true;
				} else {
					ScreenSize size = new ScreenSize(this.itemSize, getItemSizeCached(true, true, i, null));
					layoutItem(i, usableWidth, r, size, size);
					if (r.intersects(clipX, clipY, clipW, clipH)) {
						if (!found) {
							this.firstVisible = i;
						}
						this.lastVisible = i;
						found = true;
					} else if (found) {
						break;
					}
				}
			}
		}

		// With a header renderer, the frame is hidden during a slide so only the moving header
		// marks the selection.
		boolean frame = true;

		if (this.renderers.getHeader() != null) {
			frame = (this.dragOffset == 0) && (this.model.size() > 0);
		}

		ViewRect clone = new ViewRect();
		ScreenSize size = new ScreenSize(this.itemSize, getItemSizeCached(true, true, getSelectedIndex(), null));
		layoutItem(getSelectedIndex(), usableWidth, clone, size, size);
		ScreenSize bs = clone.getSize();

		if (frame) {
			Component c = this.renderers.render(this, this.model.getItem(getSelectedIndex()), getSelectedIndex(), isSelected(), false);
			paintItemFrame(gw, c, clone.getY(), bs.getWidth(), bs.getHeight());
		}

		// The header goes under the rows when showHeader is on, and over them when it is off.
		if ((this.showHeader) && (this.paintHeader)) {
			paintSelection(gw, usableWidth, r, size);
		}
		
		for (int i = this.firstVisible; i <= this.lastVisible; i++) {
			
			// Records the row as painted in this batch for the every-third-paint comparison.
			if (this.newCache != null) {
				this.newCache.put(i, 0);
			}
			Object item = this.model.getItem(i);

			Component c = this.renderers.render(this, item, i, isSelected() && i == getSelectedIndex(), false);
			c.setSelected(true);
			size = new ScreenSize(this.itemSize, getItemSizeCached(true, true, i, c));

			layoutItem(i, usableWidth, r, size, size);

			ScreenSize rSize = r.getSize();
			int x1 = r.getX();
			int y = r.getY();
			int w = rSize.getWidth();
			int h = rSize.getHeight();

			Insets itemPadding = c.getPadding();

			int R = itemPadding.size(isReversed(), 1);

			int marginTop = itemPadding.size(false, 0);

			// Placeholder rows ignore item padding and use the default width from x 0; other rows
			// are inset by the renderer's padding.
			if ((c.getValue() != null) && (c.getValue().equals(Context.emptyMarker))) {
				R = 0;
				
				c.setWidth(Session.get().getDefaultWidth());
				c.setHeight(h);
				c.setX(0);
				c.setY(y);
			} else {
				c.setWidth(w - R - itemPadding.size(isReversed(), 3));
				c.setHeight(h - marginTop - itemPadding.size(false, 2));
				c.setX(x1 + R);
				c.setY(y + marginTop);
			}

			// The clip is saved and restored around each row, so one renderer cannot draw over its
			// neighbours.
			int rx = gw.getClipX();
			int ry = gw.getClipY();

			int rw = gw.getClipWidth();
			int rh = gw.getClipHeight();

			gw.clipRect(c.getX() - R, c.getY(), c.getWidth(), c.getHeight());

			c.paint(gw);

			Palette bg = itemPadding.getBackground();

			if ((bg != null) && (!bg.isTransparent())) {
				c.paintBackground(gw);
			}

			gw.setClip(rx, ry, rw, rh);

			// The mark is right-aligned 5 pixels from the row edge and centred vertically;
			// selectedIcon is used when the item's hashCode is marked.
			if (this.iconMode) {
				if ((item != null) && (isCached(item.hashCode()))) {
					gw.drawImage(this.selectedIcon, x1 + (rSize.getWidth() - this.selectedIcon.getWidth()) - 5,
							y + (rSize.getHeight() - this.selectedIcon.getHeight()) / 2);
				}
				else {
					gw.drawImage(this.normalIcon, x1 + (rSize.getWidth() - this.normalIcon.getWidth()) - 5,
							y + (rSize.getHeight() - this.normalIcon.getHeight()) / 2);
				}
			}
			// Two one-pixel lines in different colours fill the bottom two rows of each
			// non-placeholder item.
			if ((this.dividers)
					&& ((c.getValue() == null) || ((c.getValue() != null) && (!c.getValue().equals(Context.emptyMarker))))) {
				if (this.dividerVisible) {
					gw.setColor(13027014);
					gw.drawLine(x1 + 10, y + rSize.getHeight() - 2, rSize.getWidth() - 5, y + rSize.getHeight() - 2);

					gw.setColor(15921906);
					gw.drawLine(x1 + 10, y + rSize.getHeight() - 1, rSize.getWidth() - 5, y + rSize.getHeight() - 1);
				} else if (i != this.model.size() - 1) {
					gw.setColor(13027014);
					gw.drawLine(x1 + 10, y + rSize.getHeight() - 2, rSize.getWidth() - 5, y + rSize.getHeight() - 2);

					gw.setColor(15921906);
					gw.drawLine(x1 + 10, y + rSize.getHeight() - 1, rSize.getWidth() - 5, y + rSize.getHeight() - 1);
				}

			}

		}

		// every third paint, tell the model which items left or entered the visible range
		this.layoutCounter += 1;
		// Rows reported last time but not painted since get onItemRemoved. Every row painted since
		// then gets onItemInserted and becomes the new reported set. For example, if 3 and 4 were
		// reported and 4 and 5 were painted, 3 is removed and 4 and 5 are inserted.
		if (this.layoutCounter >= 3) {
			ItemModel model = this.model;
			if (model != null) {
				IntIterator e = this.dirtyCache.iterate();

				while (e.hasMoreElements()) {
					int i = e.nextElement();
					if ((i != -1) && (!this.newCache.contains(i))) {
						model.onItemRemoved(i);
					}
				}
				this.dirtyCache.clear();
				e = this.newCache.iterate();

				while (e.hasMoreElements()) {
					int i = e.nextElement();
					if (i != -1) {
						model.onItemInserted(i);

						if (this.dirtyCache != null) {
							this.dirtyCache.put(i, 0);
						}
					}
				}
				this.newCache.clear();
			}

			this.layoutCounter = 0;
		}

		if (!this.showHeader) {
			paintSelection(gw, usableWidth, r, size);
		}
		
		gw.translate(-currentX, -currentY);
	}

	/**
	 * Draws the header over the selected row. It is skipped when the flag copied at construction
	 * is set and the list is not selected, or when the session declines.
	 */
	private void paintSelection(Graphics2 gw, int usableWidth, ViewRect r, ScreenSize size) {
		if ((this.globalFlagCopy) && (!isSelected())) {
			return;
		}

		if (!Session.get().shouldPaint(this)) {
			return;
		}

		ScreenSize size1 = new ScreenSize(this.itemSize, getItemSizeCached(true, true, getSelectedIndex(), null));
		// Passing the row's base size as the fifth argument makes the selected height include any
		// growth.
		layoutItem(getSelectedIndex(), usableWidth, r, size, size1);

		ScreenSize bs = r.getSize();

		Component c = this.renderers.getHeader();

		if (c != null) {
			c.setSelected(true);

			int dragY = r.getY();

			// Places the header at the row top minus dragOffset. After a forward move, dragOffset
			// starts at one row height, so the header begins on the previous row and slides to the
			// new one as update reduces it.
			int nettMarginWidth = dragY - (this.dragOffset + this.headerHeight);

			int marginMoveX = nettMarginWidth + 1;

			paintItemFrame(gw, c, marginMoveX, bs.getWidth(), bs.getHeight() - 1);

			if (!this.dividers) {
				Insets padding = c.getPadding();
				int R = padding.size(isReversed(), 1);

				if (this.dividers) {
					c.setWidth(this.defaultItemWidth);
					c.setHeight(bs.getHeight() - padding.size(false, 2) + 4);
				} else {
					c.setWidth(bs.getWidth() - R - padding.size(isReversed(), 3) + 10);
					c.setHeight(bs.getHeight() - padding.size(false, 2) + 2);
				}
				c.setX(0);
				c.setY(nettMarginWidth);

				int rx = gw.getClipX();
				int ry = gw.getClipY();

				int rw = gw.getClipWidth();
				int rh = gw.getClipHeight();

				gw.clipRect(c.getX(), c.getY(), c.getWidth(), c.getHeight());

				c.paint(gw);

				Palette bg = padding.getBackground();

				if ((bg != null) && (!bg.isTransparent())) {
					c.paintBackground(gw);
				}

				gw.setClip(rx, ry, rw, rh);
			}
		}
	}

	/**
	 * The third argument is used as the y position, the fourth as the width base and the fifth as
	 * the height base. When the focus is not on row 0, y moves up one pixel.
	 */
	private void paintItemFrame(Graphics2 gw, Component c, int nettMarginWidth, int nettMarginHeight, int marginHeight) {
		int R = c.getPadding().size(isReversed(), 1);

		int marginTop = c.getPadding().size(false, 0);

		if (getFocusIndex() != 0) {
			nettMarginWidth--;
		}

		// Without dividers, the frame is widened by 10 pixels and heightened by 2. With dividers,
		// it takes the default width and is heightened by 3.
		if (!this.dividers) {
			c.setWidth(nettMarginHeight - R - c.getPadding().size(isReversed(), 3) + 10);
			c.setHeight(marginHeight - marginTop - c.getPadding().size(false, 2) + 2);
		} else {
			c.setWidth(this.defaultItemWidth);

			c.setHeight(marginHeight - marginTop - c.getPadding().size(false, 2) + 3);
		}
		c.setX(0);
		c.setY(nettMarginWidth);

		int rx = gw.getClipX();
		int ry = gw.getClipY();

		int rw = gw.getClipWidth();
		int rh = gw.getClipHeight();

		gw.clipRect(c.getX(), c.getY(), c.getWidth(), c.getHeight());

		c.paintChild(gw);

		gw.setClip(rx, ry, rw, rh);
	}

	// ********************************************************************************************************
	// LISTENER METHODS
	// ********************************************************************************************************

	public final void addModelListener(SelectionListener listener) {
		this.model.addSelectionListener(listener);
	}

	public final void addActionListener(CommandListener2 listener) {
		this.listeners.add(listener);
	}

	public final void removeActionListener(CommandListener2 listener) {
		this.listeners.remove(listener);
	}

	public final int getViewportWidth() {
		return this.viewportWidth;
	}

	public final Hashtable getCache() {
		return this.cache;
	}

	// ********************************************************************************************************
	// component evENT PROCESSING
	// ********************************************************************************************************

	protected final void fireSelection() {
		if ((isClickable()) && (!Session.get().isBusy())) {
			if (this.iconMode) {
				Object item = getSelectedItem();

				if (item != null) {
					int key = item.hashCode();

					if (isCached(key))
						uncacheItem(key);
					else
						cacheItem(key, item);
				}
				repaint();
				return;
			}

			super.fireSelection();

			CommandEvent ev = new CommandEvent(this.eventSource);

			this.listeners.dispatch(ev);

			Session session = Session.get();

			if (session.isFeedbackEnabled()) {
				session.playFeedback("press");
			}
		}
	}

	/**
	 * Resets the painted range to the whole model and expands the list when expandOnEntry is set.
	 */
	final void onActivate() {
		this.firstVisible = 0;
		this.lastVisible = (this.model.size() - 1);

		super.onActivate();

		if (this.expandOnEntry)
			setActivated(true);
	}

	final void onDeactivate() {
		super.onDeactivate();
	}

	// ********************************************************************************************************
	// LAYOUT METHODS
	// ********************************************************************************************************

	private int measureItemSize(boolean active, int i, Component c) {
		int result = 0;
		if (this.useCustomRenderer) {
			ScreenSize size = measureRenderer(this.model.getItem(i), i);
			if (size != null)
				result = size.getHeight();
		}
		else {
			if (c == null)
				c = this.renderers.render(this, this.model.getItem(i), i, active, true);

			if ((c instanceof BorderPanel)) {
				c.setActive(true);
			}
			result = c.getSize().getHeight();
		}
		return result;
	}

	/**
	 * Outside bulk mode, the first measured height is reused for every index, and full is ignored.
	 * In bulk mode, models of two items or fewer are measured on every call. Otherwise
	 * visibleCache is used, and a zero height is never stored, so it is measured again next time.
	 */
	public final int getItemSizeCached(boolean full, boolean hover, int index, Component c) {
		if (!this.bulkMode) {
			if (this.cachedItemSize <= 0)
				this.cachedItemSize = measureItemSize(true, index, c);
			return this.cachedItemSize;
		}

		if (this.model.size() <= 2) {
			if (full)
				return measureItemSize(true, index, c);
			return measureItemSize(false, index, c);
		}
		if (this.visibleCache != null) {
			if (this.visibleCache.contains(index)) {
				return this.visibleCache.get(index);
			}

			int tmp = measureItemSize(true, index, c);

			if ((this.cacheEnabled) && (tmp != 0)) {
				this.visibleCache.put(index, tmp);
			}
			return tmp;
		}

		return measureItemSize(true, index, c);
	}

	/**
	 * For an empty model, a sample text label is measured on every call and not cached.
	 */
	private ScreenSize getCachedSize(boolean full, boolean hover) {
		if (full) {
			if (this.cachedPreferred == null) {
				if (this.model.size() == 0) {
					return new TextLabel("XXXXXX").measure();
				}
				this.cachedPreferred = computeSampleSize(true);
			}
			return this.cachedPreferred;
		}
		if (this.elementSize == null) {
			if (this.model.size() == 0) {
				return new TextLabel("XXXXXX").measure();
			}
			this.elementSize = computeSampleSize(false);
		}
		return this.elementSize;
	}

	/**
	 * Takes the largest width and the largest height over the first few items, plus the first
	 * renderer's side insets. For example, heights 20, 24 and 22 with 2 pixels top and bottom give
	 * 28.
	 */
	private ScreenSize computeSampleSize(boolean full) {
		int w = 0;
		int h = 0;
		int maxCount = Math.min(this.visibleItemCount, this.model.size());

		Insets padding = null;

		int nettWidth = 0;
		int nettHeight = 0;

		for (int i = 0; i < maxCount; i++) {
			Component c = this.renderers.render(this, this.model.getItem(i), i, full, true);

			if ((c instanceof BorderPanel)) {
				c.setActive(true);
			}

			ScreenSize size = c.getSize();

			w = Math.max(w, size.getWidth());
			h = Math.max(h, size.getHeight());

			if (i == 0) {
				padding = c.getPadding();
				nettHeight = padding.getSideInset(0) + padding.getSideInset(2);
				nettWidth = padding.getSideInset(1) + padding.getSideInset(3);
			}
		}

		return new ScreenSize(w + nettWidth, h + nettHeight);
	}

	protected void onScrolled(int oldX, int oldY) {
		super.onScrolled(oldX, oldY);
	}

	// ********************************************************************************************************
	// GESTURE INTERFACE METHODS
	// ********************************************************************************************************

	public void onPress(int x, int y) {
		// Selects the row under y. selectionPending is true when the press leaves the index
		// unchanged, including a miss while nothing is selected.
		this.needsRefresh = true;

		setContentCache(false);
		int oldIndex = this.model.getSelectedIndex();
		int newIndex = findItemAt(y);

		if (newIndex >= 0) {
			this.model.setSelectedIndex(newIndex);
		}
		
		selectionPending = (oldIndex == newIndex);
		
		super.onPress(x, y);
	}

	/**
	 * Any drag is cleared first. The first touch point then selects its row, unless the list is
	 * disabled.
	 */
	public final void onTouchStart(int[] x, int[] y) {
		clearDrag();

		int index;

		if ((!isDisabled()) && ((index = findItemAt(y[0])) >= 0)) {
			this.model.setSelectedIndex(index);
		}

		handleDrag(x[0], y[0]);
	}

	public final void onTouchMove(int newX, int newY) {
		handleDrag(newX, newY);
	}

	/**
	 * Vertical lists scroll with the finger; other lists move the selection to the row under it.
	 */
	private void handleDrag(int x, int y) {
		if (isVertical())
			super.onTouchMove(x, y);
		else {
			int index = findItemAt(y);

			if (index >= 0)
				this.model.setSelectedIndex(index);
		}
	}

	/**
	 * With complete set to true, handleTap takes index -1 and returns. Touch end therefore only
	 * forwards a hover when the list is disabled.
	 */
	public final void onTouchEnd(int[] x, int[] y) {
		handleTap(x[0], y[0], true);
	}

	public final void onCancelTouch() {
		clearDrag();
	}

	/**
	 * Converts the tap to coordinates local to the selected row. The press and hover go to the
	 * deepest child found by childAt, or to the row itself, and the selection then fires.
	 */
	private void handleTap(int x, int y, boolean complete) {
		
		if (isDisabled()) {
			super.onHover(x, y);
	
			return;
		}
	
		int index = complete ? -1 : findItemAt(y);
	
		if (index < 0) {
			return;
		}
	
		if ((this.allowSelection) || (this.selectionPending)) {
			Component c = this.renderers.render(this, getSelectedItem(), getFocusIndex(), true, true);
			Insets padding = getPadding();
			int i2 = getWidth() - padding.inset(isReversed(), 3) - padding.inset(isReversed(), 1) - getScrollbarWidth();
			ViewRect rect = new ViewRect();
			ScreenSize size = getCachedSize(false, true);
			layoutItem(getFocusIndex(), i2, rect, size, getCachedSize(true, true));
	
			int x1 = getMargin2() + rect.getX();
			int y1 = getNormalY() + rect.getY();
			x -= x1;
			y -= y1;
			c.setX(0);
			c.setY(0);
	
			Component c2 = null;
	
			if ((c instanceof BorderPanel)) {
				c2 = ((BorderPanel) c).childAt(x, y);
			}
	
			if (c2 != null) {
				c = c2;
			}
			c.onPress(x, y);
			c.onHover(x, y);
	
			fireSelection();
		}
	}

	/**
	 * Ignores hovers below the session item size unless acceptOutsideHover is set. It runs
	 * handleTap at most once per press.
	 */
	public void onHover(int x, int y) {
		if ((!this.acceptOutsideHover) && (y > Session.get().getItemSize())) {
			return;
		}

		if (this.needsRefresh) {
			handleTap(x, y, false);

			this.needsRefresh = false;
		}
	}
	
	/**
	 * Assumes uniform rows: the first renderer's height times the item count, plus padding insets
	 * 0 and 2 vertically and 3 and 1 horizontally. For example, 8 rows of 25 plus 4 pixels of
	 * padding give 204. An empty model returns only the padding, and any exception returns the
	 * default width by 100.
	 */
	private ScreenSize measureSimple(Context c) {
		int itemHeight = 0;
		int nettWidth = 0;
		int nettHeight = 0;
		int maxCount = this.model.size();

		maxCount = Math.max(maxCount, 0);
		try
		{
			if (this.model.size() > 0) {
				Component renderer = this.renderers.render(c, this.model.getItem(0), 0, true, true);

				if ((renderer instanceof BorderPanel)) {
					renderer.setActive(true);
				}
				itemHeight = renderer.getHeight() * maxCount;
				int w = Math.max(0, renderer.getSize().getWidth());
				nettHeight = Math.max(itemHeight, renderer.getMinHeight());
				nettWidth = Math.max(w, renderer.getSize().getWidth());
			}

			Insets padding = c.getPadding();

			int pixelHeight = padding.inset(false, 0) + padding.inset(false, 2);
			int pixelWidth = padding.inset(false, 3) + padding.inset(false, 1);

			if (maxCount == 0) {
				return new ScreenSize(pixelWidth, pixelHeight);
			}
			if (0 > 1) {
				int headerWidth = c.getPadding().getSize().getWidth() + 2;

				return new ScreenSize(headerWidth + nettWidth + pixelWidth, nettHeight + pixelHeight);
			}

			return new ScreenSize(nettWidth + pixelWidth, itemHeight + pixelHeight);
		} 
		catch(Exception ex)
		{
			return new ScreenSize(Session.get().getDefaultWidth(), 100);
		}
	}
	
	/**
	 * Sums every row's height and adds padding. full is true only on the first call after
	 * measuring was cleared by setModel or state-2 updates. In the custom-renderer path,
	 * createRenderer and measureRenderer must return non-null for every item.
	 */
	public final ScreenSize measureFull(Context c) {
		boolean full = false;

		if (!this.measuring) {
			full = true;
		}
		this.measuring = true;

		int w = 0;
		int h = 0;
		int maxCount = this.model.size();

		maxCount = Math.max(maxCount, 0);

		Object sampleItem = null;

		if (this.model.size() > 0) {
			sampleItem = this.model.getItem(0);
		}

		Component itemRenderer = null;
	
		for (int i = 0; i < maxCount; i++) {
			Object item;

			if (i < this.model.size())
				item = this.model.getItem(i);
			else {
				item = sampleItem;
			}
			if (this.useCustomRenderer) {
				itemRenderer = createRenderer(item);
				h += measureRenderer(item, i).getHeight();
			} else {
				// Outside custom mode, only the first item's renderer is built, so the width comes
				// from that renderer.
				if (itemRenderer == null) {
					itemRenderer = this.renderers.render(c, item, i, false, full);
				}

				h += getItemSizeCached(false, true, i, null);
			}
			w = Math.max(w, itemRenderer.getSize().getWidth());
		}

		int itemHeight = h;
		int itemWidth = w;

		if (this.model.size() > 0) {
			Object item = this.model.getItem(0);

			if (this.useCustomRenderer)
				itemRenderer = createRenderer(item);
			else {
				itemRenderer = this.renderers.render(c, item, 0, true, full);
			}
			if (itemRenderer != null) {
				if ((itemRenderer instanceof BorderPanel)) {
					itemRenderer.setActive(true);
				}
				itemHeight = Math.max(h, itemRenderer.getMinHeight());
				itemWidth = Math.max(w, itemRenderer.getSize().getWidth());
			}
		}

		Insets padding = c.getPadding();

		int pixelHeight = padding.inset(false, 0) + padding.inset(false, 2);
		int pixelWidth = padding.inset(false, 3) + padding.inset(false, 1);

		if (maxCount == 0) {
			return new ScreenSize(pixelWidth, pixelHeight);
		}
		if (0 > 1) {
			int headerWidth = c.getPadding().getSize().getWidth() + 2;

			return new ScreenSize(headerWidth + itemWidth + pixelWidth, itemHeight + pixelHeight);
		}

		return new ScreenSize(itemWidth + pixelWidth, h + pixelHeight);
	}

	/**
	 * Bulk mode sums per-row heights; otherwise uniform rows are assumed. Either size is enlarged
	 * to cover the padding background's bounds and height.
	 */
	public final ScreenSize getPreferredSize() {
		ScreenSize size;
		if (this.bulkMode) {
			size = measureFull(this);
		} else {
			size = measureSimple(this);
		}

		Insets padding = getPadding();

		if (padding.getBackground() != null) {
			size.setWidth(Math.max(padding.getBackground().getBounds(), size.getWidth()));
			size.setHeight(Math.max(padding.getBackground().getSizeHeight(), size.getHeight()));
		}

		return size;
	}

	/**
	 * The superclass fling is cancelled only once the row slide has finished.
	 */
	public final void cancelFling() {
		if (this.dragOffset == 0) {
			super.cancelFling();
		}
	}

	/**
	 * A drag is accepted only when the list is pressable and y falls on a painted row.
	 */
	protected final boolean acceptsDrag(int x, int y) {
		if (isPressable()) {
			int index = findItemAt(y);

			if (index >= 0) {
				return true;
			}
		}

		return false;
	}

	public final void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	// snaps the scroll position to the item grid

	protected final int computeSnappedWidth() {
		int itemHeight = getCachedSize(false, true).getHeight();

		itemHeight += this.itemGap;

		int y = getScrollY();

		y = snapToGrid(y, itemHeight);
		return y;
	}

	/**
	 * Rounds value to the nearest multiple of itemHeight, up when the remainder exceeds half. A
	 * remainder within 2 of itemHeight leaves value unchanged. With itemHeight 32: 75 becomes 64,
	 * 90 becomes 96, and 95 stays 95.
	 */
	private static int snapToGrid(int value, int itemHeight) {
		int alpha;
		if (Math.abs((alpha = value % itemHeight) - itemHeight) > 2) {
			if (alpha > itemHeight / 2) {
				return value + itemHeight - alpha;
			}
			return value - alpha;
		}

		return value;
	}

	/**
	 * Same snapping as computeSnappedWidth, but applied to scrollX using the element width.
	 */
	protected final int computeSnappedHeight() {
		int itemHeight = getCachedSize(false, true).getWidth();

		itemHeight += this.itemGap;

		int x = getScrollX();

		x = snapToGrid(x, itemHeight);
		return x;
	}

	/**
	 * Appends the element size, gap, selected index and item count to the superclass description;
	 * the element size is blank until measured.
	 */
	protected final String describe() {
		String s = "element size = ";

		if (this.elementSize != null) {
			s = s + this.elementSize.toString();
		}

		return super.describe() + ", " + s + ", itemGap = " + this.itemGap + ", orientation = "
				+ 0 + ", selected index = " + getFocusIndex() + ", size = "
				+ getItemCount();
	}
}
