/*
 * Abstract drawing and input layer. Subclasses supply the primitives (images, fonts, shapes,
 * colours, surface size, region repaint), and this class builds queued redraws, triangle fill,
 * cached gradient and shadow images, and pointer drag detection on top of them. Drawables are
 * queued with addDrawable under one static lock. flushQueue swaps the queues, paints outside the
 * lock and repaints the union of the painted bounds. Key, pointer and other events are forwarded
 * to the AppContext singleton, and presses, moves and releases are turned into drags once a move
 * threshold is crossed. setLock and setGraphics must be called before the queue is used or
 * flushed.
 */
package unnamed;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public abstract class RenderSurface {
   /**
    * Images made by drawGradientBar are held here through weak references, keyed by int[]
    * settings. The table is created on first use.
    */
   private Hashtable cacheTable;
   /**
    * Images made by drawShadow, cached with the same scheme.
    */
   private Hashtable ellipseCache;
   private boolean active = true;
   /**
    * Moves counted since the last release. 0 means no drag start has been recorded; above 7 means
    * a drag is under way.
    */
   private int dragCount = 0;
   private int dragStartX = 0;
   private int dragStartY = 0;
   /**
    * Drag distance as a percentage of the surface width or height.
    */
   private int dragThreshold = 3;
   private EditorHost owner;
   /**
    * A single monitor shared by the draw queues of every surface. Synchronizing on null throws, so
    * it must be set before any queue call.
    */
   private static Object lock;
   /**
    * Callers append to drawQueue. flushQueue swaps it with drawQueueSwap, so painting reads a
    * snapshot while new requests fill the other array. Each holds 50 entries.
    */
   private Callback2[] drawQueue = new Callback2[50];
   private Callback2[] drawQueueSwap = new Callback2[50];
   /**
    * Number of used slots in drawQueue, including slots nulled by removeDrawable.
    */
   private int pendingCount = 0;
   private Graphics2 graphics;
   /**
    * Single-element coordinate arrays that are refilled for every pointer event sent to
    * AppContext.
    */
   private int[] xBuffer = new int[1];
   private int[] yBuffer = new int[1];
   /**
    * The last press point, which pointerReleased compares with the release point.
    */
   private int lastX;
   private int lastY;
   private Hashtable resourceTable = new Hashtable();

   /**
    * The native peer of a media item (ObjectListItem): for a player, its VideoControl, which shows
    * the player's video over the canvas; null for anything else.
    */
   public Object register(Object key) {
      if (key instanceof Player) {
         return ((Player) key).getControl("VideoControl");
      }
      return null;
   }

   /**
    * The item of key is gone; its player is closed by its owner.
    */
   public void unregister(Object key) {
   }

   /**
    * Peers other than a VideoControl, including null, are left untouched.
    */
   public void setItemVisible(Object peer, boolean visible) {
      if (peer instanceof VideoControl) {
         ((VideoControl) peer).setVisible(visible);
      }
   }

   /**
    * Paints a media item: its peer shows while the item is visible.
    */
   public void updateItem(Component item, boolean dirty, Object peer) {
      setItemVisible(peer, item.isVisible());
   }

   public abstract Object createBuffer(int width, int height, int fillColor);

   public abstract void setTarget(Object target);

   public void onKeyPressed(int keyCode) {
   }

   public void onKeyReleased(int keyCode) {
   }

   public abstract int getWidth();

   public abstract int getHeight();

   public abstract void drawItem(Component component, int x, int y, String text);

   /**
    * Slots nulled by removeDrawable still count, so this can be true even when nothing will be
    * drawn.
    */
   public final boolean isPending() {
      return this.pendingCount != 0;
   }

   public int getPixelScale() {
      return 65536;
   }

   public static Graphics2 asGraphics(Graphics2 graphics) {
      return graphics;
   }

   /**
    * The queues are swapped and the count reset under the lock, so drawing happens outside it
    * while addDrawable keeps filling the other array. Each entry starts from an untranslated
    * graphics clipped to the whole surface. A Component is clipped to its dirty region, which is
    * then cleared, and painted, and its bounds join the repaint rectangle. Any other callback gets
    * onResult and forces a full-surface repaint. Example: components at (10,5) size 20x30 and at
    * (40,0) size 10x10 give repaintRegion(10,0,40,35).
    */
   public final void flushQueue() {
      int count;
      synchronized(lock) {
         count = this.pendingCount;
         Callback2[] tmp = this.drawQueue;
         this.drawQueue = this.drawQueueSwap;
         this.drawQueueSwap = tmp;
         this.pendingCount = 0;
      }

      if (count > 0) {
         Graphics2 gfx = this.graphics;
         // The extents start inverted (left at the width, right at 0), so the first painted bounds
         // replace them.
         int dirtyLeft = this.getWidth();
         int dirtyTop = this.getHeight();
         int dirtyRight = 0;
         int dirtyBottom = 0;

         // Look for the last EditorHost in the queue; if one is found, only that entry is drawn
         int index;
         for (index = count - 1; index >= 0 && !(this.drawQueueSwap[index] instanceof EditorHost); index--) {
         }

         // Without an EditorHost, all count entries are drawn starting from index 0.
         if (index < 0) {
            index = 0;
         } else {
            count = index + 1;
         }

         for (; index < count; index++) {
            Callback2 item = this.drawQueueSwap[index];
            if (item != null) {
               // The slot is cleared before drawing, so the array holds no stale entry when it is
               // swapped back in.
               this.drawQueueSwap[index] = null;
               // Translating by minus the current offset resets the origin before each entry.
               gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
               gfx.setClip(0, 0, this.getWidth(), this.getHeight());
               if ((item instanceof Component)) {
                  Component component = (Component)item;
                  Region bounds = component.getDirtyRegion();
                  if (bounds != null) {
                     gfx.setClip(bounds.getX(), bounds.getY(), bounds.getSize().getWidth(), bounds.getSize().getHeight());
                     component.setDirtyRegion((Region)null);
                  }

                  component.paintComponent(gfx);
                  int minX = component.getLeft();
                  dirtyLeft = Math.min(minX, dirtyLeft);
                  dirtyRight = Math.max(minX + component.getWidth(), dirtyRight);
                  int minY = component.getTop();
                  dirtyTop = Math.min(minY, dirtyTop);
                  dirtyBottom = Math.max(minY + component.getHeight(), dirtyBottom);
               } else {
                  dirtyRight = this.getWidth();
                  dirtyBottom = this.getHeight();
                  dirtyLeft = 0;
                  dirtyTop = 0;
                  item.onResult(gfx);
               }
            }
         }

         this.repaintRegion(dirtyLeft, dirtyTop, dirtyRight - dirtyLeft, dirtyBottom - dirtyTop);
      }
   }

   public abstract void repaintRegion(int x, int y, int width, int height);

   /**
    * flushQueue draws into this graphics, so it must be set before a flush that has pending
    * entries.
    */
   public final void setGraphics(Graphics2 graphics) {
      this.graphics = graphics;
   }

   /**
    * The lock is static, so one call serves every surface.
    */
   public static void setLock(Object auxLock) {
      lock = auxLock;
   }

   public static Object getLock() {
      return lock;
   }

   /**
    * Clears only the first matching pending slot and leaves pendingCount unchanged. The null gap
    * is skipped by flushQueue. A drawable that isn't queued is ignored.
    */
   public final void removeDrawable(Callback2 drawable) {
      synchronized(lock) {
         int i = 0;

         while(true) {
            if (i < this.pendingCount) {
               if ((this.drawQueue[i] == drawable)) {
                  this.drawQueue[i] = null;
                  break;
               }

               ++i;
               continue;
            }

            return;
         }

      }
   }

   /**
    * Queues each drawable at most once, compared by identity. When all 50 slots are used,
    * including nulled ones, the request is dropped silently. After a successful add, notify wakes
    * one thread waiting on the lock.
    */
   public final void addDrawable(Callback2 drawable) {
      synchronized(lock) {
         int i = 0;

         while(true) {
            while(i < this.pendingCount) {
               if ((this.drawQueue[i] == drawable)) {
                  return;
               }

               ++i;
            }

            if (this.pendingCount >= this.drawQueue.length) {
               return;
            }

            this.drawQueue[this.pendingCount] = drawable;
            ++this.pendingCount;
            lock.notify();
            return;
         }
      }
   }

   public abstract void drawPolygon(Object gfx, int[] data, int offset, int count, int x, int y, int color);

   public abstract Object createImage(int[] pixels, int width, int height);

   public abstract Object loadImage(String path);

   public abstract Object loadImage(InputStream in);

   public abstract Object decodeImage(byte[] data, int offset, int length);

   public abstract int imageWidth(Object image);

   public abstract int imageHeight(Object image);

   public abstract Object scaleImage(Object image, int width, int height);

   public abstract int[] getPixelRow(int row);

   public abstract int getNumColors();

   public abstract int supportsAlpha();

   public abstract int getFontHeight();

   public abstract int toNativeColor(int color);

   public abstract boolean isDoubleBuffered();

   public final void setOwner(EditorHost auxOwner) {
      this.owner = auxOwner;
   }

   public void onFocusVisible() {
   }

   public final EditorHost getOwner() {
      return this.owner;
   }

   public abstract int getColor(Object gfx);

   public abstract void setColor(Object gfx, int color);

   public abstract void setStrokeStyle(int style);

   public abstract int getStrokeStyle();

   public abstract void copyImage(Object source, Object target);

   public abstract int getTextWidth(Object font);

   public abstract int getTextHeight(Object font);

   public abstract int getAscent(Object font);

   public abstract int getDescent(Object font);

   public abstract void fillRect(Object gfx, int x, int y, int width, int height);

   public abstract void drawRect(Object gfx, int x, int y, int width, int height);

   public abstract void drawLine(Object gfx, int x1, int y1, int x2, int y2);

   public abstract void fillRoundRect(Object gfx, int x, int y, int width, int height);

   public abstract void drawRoundRect(Object gfx, int x, int y, int width, int height);

   public abstract void fillArc(Object gfx, int x, int y, int width, int height, int startAngle, int arcAngle);

   public abstract void fillTriangleArc(Object gfx, int x, int y, int width, int height, int startAngle, int arcAngle);

   public abstract void drawArc(Object gfx, int x, int y, int width, int height, int startAngle, int arcAngle);

   public abstract void drawImage(Object gfx, Object image, int x, int y);

   public abstract void drawString(Object gfx, String text, int x, int y);

   // Scanline fill of a triangle using horizontal lines
   public void fillTriangle(Object gfx, int x1, int y1, int x2, int y2, int x3, int y3) {
      int[] xs = {x1, x2, x3};
      int[] ys = {y1, y2, y3};
      int[] crossings = new int[3];
      int maxY = ys[0];
      int minY = ys[0];
      for (int i = 0; i < 3; i++) {
         maxY = Math.max(maxY, ys[i]);
         minY = Math.min(minY, ys[i]);
      }

      // Each row from the top vertex to the bottom vertex collects the x positions where the
      // outline crosses, sorts them and fills between pairs. Example: for (0,0), (10,10), (0,10)
      // at row 5, the slanted edge gives 5 and the left edge gives 0, so a line is drawn from 0 to
      // 5.
      for (int scanY = minY; scanY <= maxY; scanY++) {
         int count = 0;
         for (int i = 1; i < 3; i++) {
            // Only edges that strictly span the row add a crossing here. Vertices lying exactly on
            // the row are added in the pass below, so they aren't counted twice.
            if (this.addIntersection(gfx, scanY, xs[i - 1], xs[i], ys[i - 1], ys[i], crossings, count)) {
               count++;
            }
         }

         if (this.addIntersection(gfx, scanY, xs[2], xs[0], ys[2], ys[0], crossings, count)) {
            count++;
         }

         // Vertices lying on this scan line
         int n = 3;
         for (int i = 0; i < n; i++) {
            if (scanY == ys[i]) {
               crossings[count] = xs[i];
               int added;
               // A vertex whose two neighbours are both above it or both below it (the product of
               // differences is positive) is a peak or a valley. It is added twice, so the pairs
               // stay even and a single point is drawn.
               if ((ys[i] - ys[(i + 1) % n]) * (ys[i] - ys[(i + n - 1) % n]) > 0) {
                  crossings[count + 1] = xs[i];
                  added = 2;
               } else if (ys[i] == ys[(i + 1) % n]) {
                  this.drawLine(gfx, xs[i], ys[i], xs[(i + 1) % n], ys[(i + 1) % n]);
                  if ((ys[(i + 1) % n] - ys[(i + 2) % n]) * (ys[i] - ys[(i + n - 1) % n]) <= 0) {
                     crossings[count + 1] = xs[i];
                     added = 2;
                  } else {
                     added = 1;
                  }
               } else {
                  added = 1;
               }

               count += added;
            }
         }

         // An exchange sort puts the crossings in ascending x order.
         for (int i = 0; i < count; i++) {
            for (int j = i; j < count; j++) {
               if (crossings[j] < crossings[i]) {
                  int tmp = crossings[i];
                  crossings[i] = crossings[j];
                  crossings[j] = tmp;
               }
            }
         }

         // Fills between crossings 0 and 1, 2 and 3, and so on. An unpaired last crossing draws
         // nothing.
         for (int i = 1; i < count; i += 2) {
            this.drawLine(gfx, crossings[i - 1], scanY, crossings[i], scanY);
         }
      }
   }

   public abstract void fillPolygon(Object gfx, int[] data, int offset, int stride, int x, int y, int width, int height, boolean alpha);

   public abstract Object createGraphics(Object image);

   public abstract int getCharsWidth(Object font, char[] chars, int offset, int length);

   public abstract int getStringWidth(Object font, String text);

   public abstract int getCharWidth(Object font, char ch);

   public abstract Object createMask(int width, int height, int color);

   public abstract int getFontSize(Object font);

   public int getMarginLeft(Object gfx) {
      return 0;
   }

   public int getMarginTop(Object gfx) {
      return 0;
   }

   public int getMarginRight(Object gfx) {
      return 0;
   }

   public abstract Object createBuffer();

   /**
    * These forwarders are static and pass the event straight to the AppContext singleton, without
    * using any surface state.
    */
   protected static void keyPressed(int keyCode) {
      AppContext.getInstance().keyPressed(keyCode);
   }

   protected static void keyReleased(int keyCode) {
      AppContext.getInstance().keyReleased(keyCode);
   }

   /**
    * Each move counts toward drag detection, but AppContext receives pointerDragged only once
    * checkDrag reports a drag.
    */
   protected final void pointerMoved(int x, int y) {
      this.xBuffer[0] = x;
      this.yBuffer[0] = y;
      this.dispatchDrag(this.xBuffer, this.yBuffer);
   }

   /**
    * Drag state isn't reset on press; it is reset on release.
    */
   protected final void pointerPressed(int x, int y) {
      this.xBuffer[0] = x;
      this.yBuffer[0] = y;
      int[] xList = this.xBuffer;
      int[] yList = this.yBuffer;
      RenderSurface surface = this;
      surface.lastX = xList[0];
      surface.lastY = yList[0];
      AppContext.getInstance().pointerPressed(xList, yList);
   }

   protected final void pointerReleased(int x, int y) {
      this.xBuffer[0] = x;
      this.yBuffer[0] = y;
      int[] xList = this.xBuffer;
      int[] yList = this.yBuffer;
      RenderSurface surface = this;
      // No move events since the press: replay the movement from the press point as a drag
      if (this.dragCount == 0 && (xList[0] != this.lastX || yList[0] != this.lastY)) {
         // Seeds the drag start at the press point, so the release point is then measured against
         // the threshold from there.
         surface.checkDrag(surface.lastX, surface.lastY);
         if (surface.isDragged(xList, yList)) {
            // pointerMoved writes the press point into the shared buffers and dispatches a drag
            // there, since dragCount is already 8. The release coordinates have to be written back
            // before the second dispatch.
            surface.pointerMoved(surface.lastX, surface.lastY);
            xList[0] = x;
            yList[0] = y;
            surface.dispatchDrag(xList, yList);
         }
      }

      // The reset makes the next gesture begin a new drag check.
      surface.dragCount = 0;
      AppContext.getInstance().pointerReleased(xList, yList);
   }

   private void dispatchDrag(int[] xList, int[] BufferY) {
      if (this.isDragged(xList, BufferY)) {
         AppContext.getInstance().pointerDragged(xList, BufferY);
      }

   }

   private boolean isDragged(int[] xList, int[] BufferY) {
      return this.checkDrag(xList[0], BufferY[0]);
   }

   // A drag starts after 7 moves or once the pointer leaves a threshold given in percent of the screen size
   private boolean checkDrag(int x, int y) {
      // The first call after a release only records the start point and reports no drag.
      if (this.dragCount == 0) {
         this.dragStartX = x;
         this.dragStartY = y;
         ++this.dragCount;
         return false;
      } else {
         ++this.dragCount;
         if (this.dragCount > 7) {
            return true;
         } else {
            // Example: on a surface 240 pixels wide the threshold is 2.4 * 3 = 7.2, so a
            // horizontal move of 8 pixels from the start counts as a drag.
            float factorX = (float)this.getWidth() / 100.0F;
            RenderSurface f = this;
            if (factorX * (float)f.dragThreshold <= (float)Math.abs(f.dragStartX - x)) {
               // Setting the count to 8 makes every later call before release return true through
               // the count test.
               f.dragCount = 8;
               return true;
            } else {
               float factorY = (float)this.getHeight() / 100.0F;
               f = this;
               if (factorY * (float)f.dragThreshold <= (float)Math.abs(f.dragStartY - y)) {
                  f.dragCount = 8;
                  return true;
               } else {
                  return false;
               }
            }
         }
      }
   }

   protected static void sendEvent(int event, int param) {
      AppContext.getInstance().sendEvent(event, param);
   }

   protected static void flushEvents() {
      AppContext.getInstance().flushEvents();
   }

   public void setTitle(String title) {
   }

   protected static void onHide() {
      AppContext.getInstance().onHide();
   }

   /**
    * Keys are int[] arrays, whose hash and equality work by identity, so a match needs a linear
    * scan of the fields instead of a get. Entries whose weak reference has been cleared are
    * removed, and the enumeration restarts after each removal because the table has changed. A
    * match also needs the cached image to be w by h and the flag at index 4 to agree with fill.
    */
   private Object findCached(Hashtable table, int colorA, int colorB, int x, int y, int w, int h, boolean fill, int cx, int cy, int cr) {
      if (table != null) {
         Enumeration keys = table.keys();

         while(true) {
            while(keys.hasMoreElements()) {
               int[] keyData = (int[])keys.nextElement();
               Object value;
               if ((value = table.get(keyData)) == null) {
                  table.remove(keyData);
                  keys = table.keys();
               } else {
                  Object cached;
                  if ((cached = derefWeakRef(value)) == null) {
                     table.remove(keyData);
                     keys = table.keys();
                  } else if (keyData[0] == colorA && keyData[1] == colorB && keyData[2] == x && keyData[3] == y && keyData[5] == cx && keyData[6] == cy && keyData[7] == cr && this.imageWidth(cached) == w && this.imageHeight(cached) == h && (fill && keyData[4] == 1 || !fill && keyData[4] == 0)) {
                     return cached;
                  }
               }
            }

            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * The key layout is colorA, colorB, x, y, the fill flag as 1 or 0, cx, cy, cr, matching the
    * indices checked in findCached. Width and height aren't stored; they are read from the image
    * when matching. The weak value lets the image be collected, which findCached then notices.
    */
   private void cacheEntry(Object image, Hashtable table, int colorA, int colorB, int x, int y, boolean fill, int cx, int cy, int cr) {
      int[] key;
      if (fill) {
         key = new int[]{colorA, colorB, x, y, 1, cx, cy, cr};
      } else {
         key = new int[]{colorA, colorB, x, y, 0, cx, cy, cr};
      }

      Object weakRef = createWeakRef(image);
      table.put(key, weakRef);
   }

   /**
    * cx and cy place the ring centre as fractions of the size, and ox, oy and r become the cache
    * key. Example: w=100, h=60, cx=cy=0.5 and scale=0.8 give ox=50, oy=30, r=48, posX=50-24=26 and
    * posY=30-24=6. The position x, y is also part of the key, so the same shadow drawn elsewhere
    * is cached again.
    */
   public final void drawShadow(Object gfx, int colorA, int colorB, int x, int y, int w, int h, float cx, float cy, float scale) {
      int ox = (int)((float)w * (1.0F - cx));
      int oy = (int)((float)h * (1.0F - cy));
      int r = (int)((float)Math.min(w, h) * scale);
      int posX = (int)((float)(w / 2) - (float)r * cx);
      int posY = (int)((float)(h / 2) - (float)r * cy);
      Object cached = this.findCached(this.ellipseCache, colorA, colorB, x, y, w, h, true, ox, oy, r);
      if (cached != null) {
         this.drawImage(gfx, cached, x, y);
      } else {
         // The buffer is first filled with colorB as a round rect, and the rings are drawn over
         // it.
         Object buffer = this.createBuffer(w, h, -1);
         Object bufferGfx = this.createGraphics(buffer);
         this.setColor(bufferGfx, colorB);
         this.fillRoundRect(bufferGfx, 0, 0, w, h);
         RenderSurface surface = this;
         int red1 = colorA >> 16 & 255;
         int green1 = colorA >> 8 & 255;
         int blue1 = colorA & 255;
         int red2 = colorB >> 16 & 255;
         int green2 = colorB >> 8 & 255;
         int blue2 = colorB & 255;
         int tmp = r;
         int prevColor = surface.getColor(bufferGfx);
         int scaledR = r;
         int x0 = posX;

         // Concentric rings shrinking by 2 pixels, each shifted by one pixel
         for(int y0 = posY; scaledR > 0 && tmp > 0; y0++) {
            // The colour index tmp runs down from r. The outermost ring gets colorB (t/max is 1),
            // and the inner rings shade toward colorA. With r=48, the loop draws 24 rings.
            surface.setGradientColor(bufferGfx, red1, green1, blue1, red2, green2, blue2, r, tmp);
            surface.drawArc(bufferGfx, x0, y0, scaledR, tmp, 0, 360);
            tmp -= 2;
            scaledR -= 2;
            x0++;
         }

         // The buffer's previous colour is restored before the buffer is drawn and cached.
         surface.setColor(bufferGfx, prevColor);
         this.drawImage(gfx, buffer, x, y);
         if (this.ellipseCache == null) {
            this.ellipseCache = new Hashtable();
         }

         this.cacheEntry(buffer, this.ellipseCache, colorA, colorB, x, y, true, ox, oy, r);
      }

   }

   /**
    * Packs the interpolated channels as 0xRRGGBB with a zero alpha byte. index/max is the fraction
    * of the way from the first colour toward the second.
    */
   private void setGradientColor(Object gfx, int r1, int g1, int b1, int r2, int g2, int b2, int max, int index) {
      int r = interpolate(r1, r2, max, index);
      int g = interpolate(g1, g2, max, index);
      int b = interpolate(b1, b2, max, index);
      this.setColor(gfx, r << 16 & 16711680 | g << 8 & '\uff00' | b & 255);
   }

   /**
    * Moves from a toward b by |a-b| * t / max, truncated. Example: a=200, b=0, max=10, t=5 gives
    * delta 100 and result 100, and t equal to max yields b.
    */
   private static int interpolate(int a, int b, int max, int t) {
      if (a == b) {
         return a;
      } else {
         int delta = (int)((float)Math.abs(a - b) * ((float)t / (float)max));
         return a > b ? a - delta : a + delta;
      }
   }

   /**
    * vertical=true draws vertical lines across the width, so the colour changes left to right;
    * otherwise rows change top to bottom. Steps run from 0 to n-1, so the last line lies at
    * (n-1)/n of the way. For example, w=4 gives 0, 25, 50 and 75 percent of the difference.
    * vertical is stored as the key's fill flag, with zeros for cx, cy and cr.
    */
   public final void drawGradientBar(Object gfx, int topColor, int bottomColor, int x, int y, int w, int h, boolean vertical) {
      Object cached = this.findCached(this.cacheTable, topColor, bottomColor, x, y, w, h, vertical, 0, 0, 0);
      if (cached != null) {
         this.drawImage(gfx, cached, x, y);
      } else {
         Object buffer = this.createBuffer(w, h, -1);
         Object bufferGfx = this.createGraphics(buffer);
         int originY = 0;
         int originX = 0;
         RenderSurface surface = this;
         int red1 = topColor >> 16 & 255;
         int green1 = topColor >> 8 & 255;
         int blue1 = topColor & 255;
         int red2 = bottomColor >> 16 & 255;
         int green2 = bottomColor >> 8 & 255;
         int blue2 = bottomColor & 255;
         int prevColor = surface.getColor(bufferGfx);
         if (vertical) {
            for (int step = 0; step < w; ++step) {
               surface.setGradientColor(bufferGfx, red1, green1, blue1, red2, green2, blue2, w, step);
               surface.drawLine(bufferGfx, originX + step, originY, originX + step, originY + h);
            }
         } else {
            for (int step = 0; step < h; ++step) {
               surface.setGradientColor(bufferGfx, red1, green1, blue1, red2, green2, blue2, h, step);
               surface.drawLine(bufferGfx, originX, originY + step, originX + w, originY + step);
            }
         }

         surface.setColor(bufferGfx, prevColor);
         this.drawImage(gfx, buffer, x, y);
         if (this.cacheTable == null) {
            this.cacheTable = new Hashtable();
         }

         this.cacheEntry(buffer, this.cacheTable, topColor, bottomColor, x, y, vertical, 0, 0, 0);
      }

   }

   private boolean addIntersection(Object gfx, int scanLine, int x0, int x1, int y0, int y1, int[] result, int index) {
      if ((scanLine > y0 && scanLine < y1 || scanLine > y1 && scanLine < y0)) {
         if (y0 == y1) {
            this.drawLine(gfx, x0, scanLine, x1, scanLine);
            return false;
         } else {
            result[index] = x0 + (scanLine - y0) * (x1 - x0) / (y1 - y0);
            return true;
         }
      } else {
         return false;
      }
   }

   public int getFlags() {
      return 0;
   }

   public Object getNativeImage(Object image) {
      return null;
   }

   public int getInsetLeft(Object image) {
      return 0;
   }

   public int getInsetTop(Object image) {
      return 0;
   }

   public void setAntialias(Object gfx, boolean aa) {
   }

   public void release(Object gfx) {
   }

   public void onFocusChanged(Component comp, boolean focused, Object gfx) {
   }

   /**
    * True only when the alpha byte of every pixel (mask 0xFF000000) is 0xFF. An empty pixel array
    * counts as opaque.
    */
   public static boolean isOpaque(Image2 image) {
      int[] pixels = image.getPixels();

      for(int i = 0; i < pixels.length; ++i) {
         int alphaPixel;
         if ((alphaPixel = pixels[i] & -16777216) != -16777216) {
            return false;
         }
      }

      return true;
   }

   // Average velocity over the samples of a 10-entry ring buffer recorded in the last 200 ms
   public final float computeVelocity(float[] values, long[] times, int index, int size) {
      long now = System.currentTimeMillis();
      long windowStart = now - 200L;
      int i = index - size;
      if (i < 0) {
         i += 10;
      }

      long startTime = 0L;
      float startValue = 0.0F;
      float totalDelta = 0.0F;
      float sampleCount = (float)size;

      while (size > 0) {
         if (times[i] > windowStart) {
            if (startTime == 0L) {
               startTime = times[i];
               startValue = values[i];
            }

            long timeDelta = now - startTime;
            float valueDelta = values[i] - startValue;
            if (timeDelta > 0L) {
               totalDelta += valueDelta / (float)timeDelta * 1.5F;
            }
         }

         --size;
         if (++i >= 10) {
            i = 0;
         }
      }

      return -totalDelta / Math.max(1.0F, sampleCount);
   }

   public static boolean isSupported() {
      return false;
   }

   public final String localize(String text) {
      return text;
   }

   public final int getOrDefault(String key, int defaultValue) {
      return defaultValue;
   }

   /**
    * Covers the Unicode range U+0590 to U+07BF, from the Hebrew block through Thaana.
    */
   public static boolean isRtlChar(char ch) {
      return ch >= 1424 && ch <= 1983;
   }

   public static InputStream openResource(Class resourceClass, String name) {
      return resourceClass.getResourceAsStream(name);
   }

   public void onImageChanged(Object image) {
   }

   public Displayable getDisplayable() {
      return null;
   }

   public void onShow() {
   }

   public void setMenuItems(Vector items) {
   }

   public void loadResource(String name) {
      this.hasResource(name);
   }

   protected final boolean hasResource(String name) {
      Object value;
      return (value = this.resourceTable.get(name)) != null;
   }

   public final boolean isActive() {
      return this.active;
   }

   /**
    * The referent stays collectable; once it has been collected, derefWeakRef returns null.
    */
   public static Object createWeakRef(Object obj) {
      WeakReference ref = new WeakReference(obj);
      return ref;
   }

   /**
    * Accepts null. Any other value must be a WeakReference, or the cast throws.
    */
   public static Object derefWeakRef(Object ref) {
      WeakReference ref2;
      return (ref2 = (WeakReference)ref) != null ? ref2.get() : null;
   }

   /**
    * Picks a tier from width * height and scales the value: up to 38720 pixels x1, up to 76800 x2,
    * up to 172800 x5, up to 409920 x10, up to 1036800 x14, and above that x20. Example: 240x320 =
    * 76800 pixels gives value*2. The tier codes 10 to 60 only select a case, so the default is
    * never reached.
    */
   public final int scaleByResolution(int value) {
      int pixelCount = this.getHeight() * this.getWidth();
      int multiplier = pixelCount <= 38720 ? 10 : (pixelCount <= 76800 ? 20 : (pixelCount <= 172800 ? 30 : (pixelCount <= 409920 ? 40 : (pixelCount <= 1036800 ? 50 : 60))));
      switch(multiplier) {
      case 10:
         return value;
      case 20:
         return value << 1;
      case 30:
         return 5 * value;
      case 40:
         return 10 * value;
      case 50:
         return 14 * value;
      case 60:
         return 20 * value;
      default:
         return value;
      }
   }
}
