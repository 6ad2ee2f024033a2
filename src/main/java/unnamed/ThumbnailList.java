/*
 * Grid of thumbnails whose images load in a chain driven by loadImageAt. Starting at an index, it
 * walks forward item by item. Visible items without an image fetch one from ImageCache, by title
 * in mode -1 or from the item's ImageSource in mode -3. loadItemImage stores the result, records
 * the index and moves to the next one. Hidden items are reset and unrecorded. The shared stopped
 * flag ends the chain; reset, setItemsAsync and markLoaded set it, while selectItem and hidden
 * items clear it. selectItem and loadImageAt synchronize on lock.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ThumbnailList extends Widget implements CommandListener2
{
  private CommandListener2 listener;
  IconImage thumbnail = null;
  /**
   * Indexes whose load pass finished, with the same Integer as key and value; markLoaded adds to
   * it, and loadImageAt removes indexes that have scrolled out of view.
   */
  private Hashtable loadedIndexes = new Hashtable();
  /**
   * The chain re-enters loadImageAt while holding this lock, which works because Java monitors are
   * reentrant.
   */
  private Object lock = new Object();
  public boolean stopped = false;
  /**
   * Throttles the image check in checkScroll to once per 500 ms.
   */
  private long lastScrollTime = 0L;
  /**
   * Size that mode -3 images are resized to before being shown.
   */
  final Dimension placeholder = new Dimension(50, 50);
  private SelectionListener4 callback;
  /**
   * Throttles callback notifications in onEvent to once per 400 ms.
   */
  private long lastRefreshTime = 0L;
  /**
   * -1 loads images by item title; enterPreviewMode sets -3, which loads from each item's
   * ImageSource and reports selections to callback.
   */
  private int mode = -1;

  /**
   * The first call for an index records it. A repeated call, once the set holds as many entries as
   * there are items, sets stopped. For example, with 6 items all recorded, finishing index 2 again
   * ends the chain.
   */
  private void markLoaded(int i) {
    Integer key = new Integer(i);
    if (this.loadedIndexes.get(key) == null) {
      this.loadedIndexes.put(key, key);
    } else if (this.loadedIndexes.size() >= getItemCount())
    {
      this.stopped = true;
    }
  }//markLoaded(int)

  public final void onSelect(int xPos, int yPos)
  {
    // -1 in either coordinate means no selection; otherwise xPos becomes the parent's selected
    // index.
    if ((xPos == -1) || (yPos == -1)) {
      return;
    }

    if (getParentWidget() != null) {
      getParentWidget().setSelectedIndex(xPos);

      Navigator.getInstance().post(new RefreshTask8(this));
    }
  }//onSelect(int, int)

  /**
   * Out-of-range indexes are ignored. Loading restarts one item before the chosen one, so index 5
   * starts at 4, while index 0 stays at 0.
   */
  public final void selectItem(int index)
  {
    synchronized (this.lock) {
      if ((index >= 0) && (index < getItemCount())) {
        BaseItem item = getItem(index);
        focusItem(item);
        refreshLayout();

        if (index > 0)
          --index;
        else {
          index = 0;
        }
        this.stopped = false;
        loadImageAt(index);
      }
    }
  }//selectItem(int)

  public final void setListener(CommandListener2 obj)
  {
    this.listener = obj;
  }

  public ThumbnailList()
  {
    setLayout(new TileLayout(4, 3));
    getLayout().setPadding(5, 10, 5, 5);
  }//ThumbnailList()

  /**
   * Appends one ThumbnailItem per element without removing existing items. A ContactInfo3 becomes
   * the item's owner, a StringPair its popup menu, and any other object neither. A null vector
   * changes nothing.
   */
  public final void setItems(Vector items)
  {
    if (items == null) { return; }
    int count = items.size();
    for (int i2 = 0; i2 < count; ++i2) {
      ThumbnailItem item = new ThumbnailItem(this);
      Object obj = items.elementAt(i2);
      if (obj instanceof ContactInfo3)
        item.setOwner((ContactInfo3)obj);
      else if (obj instanceof StringPair)
        item.setPopupMenu((StringPair)obj);
      item.setListener(this);
      append(item);
    }

    getItemCount();

    setEnabled(true);
    repaint();
    if (getScrollBar() != null)
      getScrollBar().setDrawable(this);
  }//setItems(Vector)

  /**
   * An empty list is filled synchronously, its first entry selected and loading finished.
   * Otherwise loading is stopped, and a ResetAndReloadTask carrying the new items is posted to the
   * navigator.
   */
  public final void setItemsAsync(Vector items, int scrollAt, int scrollTo)
  {
    if (getItemCount() <= 0) {
      setItems(items);
      onSelect(0, 0);
      finishLoading();
      return;
    }

    stopped = true;
    Navigator.getInstance().post(new ResetAndReloadTask(this, items));
  }//setItemsAsync(Vector, int, int)

  public final int indexOf(BaseItem item)
  {
    return super.indexOf(item);
  }

  /**
   * At most once per 500 ms, it finds the first row whose band from top to top+75 holds the
   * parent's scrollPos, stepping 3 items per row. For example, if item 6 sits at y 150 and
   * scrollPos is 160, rows 0 and 3 miss and firstVisible becomes 6. If none matches, it stays 0.
   */
  public final boolean checkScroll()
  {
    long now = System.currentTimeMillis();
    if (now - this.lastScrollTime > 500L) {
      Widget parent = getParentWidget();
      int scrollPos = parent.scrollPos;
      int firstVisible = 0;
      for (int j = 0; j < getItemCount(); j += 3) {
        if ((j < 0) || (j >= getItemCount()))
          continue;
        BaseItem rowItem = getItem(j);
        if (rowItem == null)
          continue;
        int k = getY() + rowItem.getY();
        if ((scrollPos >= k) && (scrollPos <= k + 75)) {
          firstVisible = j;
          break;
        }
      }
      // Checks 15 items from the first visible row, for example indexes 6 to 20, and restarts the
      // chain from 0 if any lacks an image.
      int k = firstVisible + 14;
      boolean missingImage = false;
      for (int m = firstVisible; m <= k; ++m) {
        if ((m < 0) || (m >= getItemCount()))
          continue;
        BaseItem baseItem = getItem(m);
        ThumbnailItem item = (ThumbnailItem)baseItem;
        if (item.hasImage())
          continue;
        missingImage = true;
        break;
      }

      if (missingImage) {
        loadImageAt(0);
      }
      this.lastScrollTime = now;
    }

    return super.checkScroll();
  }//checkScroll()

  public final void reset()
  {
    this.stopped = true;
    this.listener = null;
    this.thumbnail = null;
  }//reset()

  /**
   * Completion step of the chain. It is ignored when index is -1 or loading is stopped. A null
   * image still sets state -2 and clears the item's image, so the index counts as loaded before
   * the chain moves to index + 1.
   */
  final void loadItemImage(ThumbnailItem item, int index, IconImage image)
  {
    if ((index == -1) || (this.stopped))
      return;
    if ((image != null) && (item != null)) {
      IconImage cropped = IconImage.crop(image, 0, 0, 75, 75);
      System.gc();
      item.setState(-2);
      item.setImage(cropped);
      item.repaint();
      markLoaded(index);
    } else if (item != null) {
      item.setState(-2);
      item.setImage((IconImage)null);
      item.repaint();
      markLoaded(index);
    }
    repaint();
    int next = index + 1;
    if (next < getItemCount())
      loadImageAt(next);
  }//loadItemImage(ThumbnailItem, int, IconImage)

  final void loadImageAt(int index)
  {
    // This unlocked check skips taking the lock when loading is already stopped; the check is
    // repeated inside the lock.
    if (this.stopped)
      return;
    synchronized (this.lock) {
      if ((index < 0) || (index >= getItemCount()) || (this.stopped)) {
        return;
      }
      BaseItem baseItem = getItem(index);
      // Entries that are not ThumbnailItems are skipped and the walk continues.
      if ((baseItem == null) || (!(baseItem instanceof ThumbnailItem))) {
        if (index < getItemCount()) {
          loadImageAt(index + 1);
        }
        return;
      }
      ThumbnailItem item = (ThumbnailItem)baseItem;
      item.setIndex(index);
      // visible when the top or the bottom edge of the item lies in the shown area
      boolean visible = (item != null)
          && (isAreaVisible(item.getX(), item.getY(), item.getWidth(), 0, this)
              || isAreaVisible(item.getX(), item.getY() + item.getHeight(), item.getWidth(), item.getHeight(), this));
      if ((visible) && (!(item.hasImage()))) {
        if (this.mode == -1) {
          String title = "";
          ContactInfo3 contact = item.getOwner();
          if (contact == null) {
            StringPair pair = item.getPopupMenu();
            if (pair != null) {
              title = pair.value;
            }
          } else {
            title = contact.getTitle();
          }
          if ((title != null) && (title.length() > 0)) {
            // The load runs synchronously by title with the item passed in; a null result ends
            // this pass at this item.
            IconImage image = ImageCache.getInstance().load(title, "", -1, 100, AppSettings.useCache, true, item);
            if (image != null) {
              IconImage cropped = IconImage.crop(image, 0, 0, 75, 75);
              if (item != null) {
                item.setImage(cropped); }
              repaint();
              loadItemImage(item, index, image);
            }
          } else {
            loadImageAt(index + 1);
          }
        }
        else if (this.mode == -3) {
          ImageSource source = item.getItemData();
          if (source != null) {
            // The ImageLoadListener carries this list, the item and the index; a null result here
            // also ends the pass at this item.
            IconImage image = ImageCache.getInstance().load(source.getUrl(), source.getKind(), source.getWidth(), source.getHeight(), -1, new ImageLoadListener(this, item, index));

            if (image != null) {
              if (image != null) {
                image = image.resize(this.placeholder.getWidth(), this.placeholder.getHeight());
              }
              if (item != null) {
                item.setImage(image); }
              repaint();
              loadItemImage(item, index, image);
            }
          }
        }
      } else {
        // An item out of view loses its recorded index and its image, and stopped is cleared so a
        // later pass can load it again.
        if (!(visible)) {
          Integer key = new Integer(index);
          if (this.loadedIndexes.get(key) != null) {
            this.loadedIndexes.remove(key);
            this.stopped = false;
          }
          if ((index >= 0) && (index < getItemCount())) {
            BaseItem hidden = getItem(index);
            ThumbnailItem hiddenItem = (ThumbnailItem)hidden;
            hiddenItem.reset();
          }
        }
        if (index < getItemCount()) {
          loadImageAt(index + 1);
        }
      }
    }
  }//loadImageAt(int)

  /**
   * Clears the scroll bar's busy state before posting a FinishLoadingTask.
   */
  public final void finishLoading() {
    if (getScrollBar() != null) {
      getScrollBar().setBusy(false); }
    Navigator.getInstance().post(new FinishLoadingTask(this));
  }

  /**
   * Every event is forwarded to listener. The callback fires only in mode -3, at most once per 400
   * ms, and casts the event source to ThumbnailItem.
   */
  public final void onEvent(CommandEvent event)
  {
    if (this.listener != null) {
      this.listener.onEvent(event);
    }
    long now = System.currentTimeMillis();
    if (now - this.lastRefreshTime > 400L) {
      this.lastRefreshTime = now;

      if ((this.callback != null) && 
        (this.mode != -1)) {
        if (this.mode == -3) {
          Object source = event.getSource();
          ThumbnailItem item = (ThumbnailItem)source;
          ImageSource imageSource = item.getItemData();
          this.callback.onSelected(imageSource, -3);
        }
      }
    }
  }//onEvent(CommandEvent)

  public final void enterPreviewMode(int value) {
    this.mode = -3;
  }

  public final void setCallback(SelectionListener4 obj)
  {
    this.callback = obj;
  }

  /**
   * Static accessor so helper tasks can read the mode.
   */
  static int getMode(ThumbnailList list)
  {
    return list.mode;
  }
}
