/*
 * Lets the user pick a square region of a loaded photo, and rotate the photo, before cropping.
 * loadImage decodes the file, limits its size and sizes the crop box. paint centres the image on
 * its first draw, records the image's on-screen rectangle in bounds and draws the box. Key and
 * pointer handlers then move, grow, shrink or rotate, and their moves pass through moveCropTo,
 * which keeps the box inside bounds. cropX and cropY hold the image's screen origin, with -1
 * meaning not yet placed, and getCroppedImage uses them to turn the box back into image pixels.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

final class CropScreen extends CropBase {
   private Image2 image;
   /**
    * Crop rectangle in screen coordinates plus its selected flag; a fresh one is made on each
    * successful file decode.
    */
   private SelectionState cropBox;
   public boolean hasImage;
   /**
    * Size of the decoded file before limitTo, so it can differ from the displayed image;
    * rotateImage swaps the two on quarter turns.
    */
   private double imageWidth;
   private double imageHeight;
   /**
    * Screen position of the image's top-left corner; -1 until paint centres the image.
    */
   private int cropX;
   private int cropY;
   /**
    * Rotation counter in degrees, kept by rotateRight and rotateLeft.
    */
   private int rotation;
   /**
    * On-screen rectangle of the displayed image, used by moveCropTo as the clamp area.
    */
   private Region bounds;
   private int lastX;
   private int lastY;
   /**
    * Four 10 px strips along the component's edges, built on the first paint; onDrag skips edge
    * panning while they are null.
    */
   private Region topEdge;
   private Region bottomEdge;
   private Region leftEdge;
   private Region rightEdge;
   private final PhotoEditScreen host;

   public final SelectionState getCropBox() {
      return this.cropBox;
   }

   /**
    * Grows the box by 20 px per side, but only while both sides are below the bounds; if either
    * side would overflow, the box becomes a square of the smaller bounds side. For example, bounds
    * 200x150 with a 140 box gives 160, which is too tall, so the box becomes 150x150. The position
    * is then pulled back inside bounds, because growing extends the box right and down.
    */
   public final void growCrop() {
      if(this.hasImage) {
         int boundsWidth = this.bounds.getSize().getWidth();
         int boundsHeight = this.bounds.getSize().getHeight();
         if(this.cropBox.getSize().getWidth() < boundsWidth && this.cropBox.getSize().getHeight() < boundsHeight) {
            int newWidth = this.cropBox.getSize().getWidth() + 20;
            int newHeight = this.cropBox.getSize().getHeight() + 20;
            if(newWidth > boundsWidth || newHeight > boundsHeight) {
               int maxSize = Math.min(boundsWidth, boundsHeight);
               this.cropBox.getSize().setWidth(maxSize);
               this.cropBox.getSize().setHeight(maxSize);
            } else {
               this.cropBox.getSize().setWidth(newWidth);
               this.cropBox.getSize().setHeight(newHeight);
            }

            int clampedX = this.cropBox.getX();
            int clampedY = this.cropBox.getY();
            if(clampedX < this.bounds.getX()) {
               clampedX = this.bounds.getX();
            }

            if(clampedY < this.bounds.getY()) {
               clampedY = this.bounds.getY();
            }

            if(clampedX + this.cropBox.getSize().getWidth() > this.bounds.getX() + this.bounds.getSize().getWidth()) {
               clampedX = this.bounds.getX() + this.bounds.getSize().getWidth() - this.cropBox.getSize().getWidth();
            }

            if(clampedY + this.cropBox.getSize().getHeight() > this.bounds.getY() + this.bounds.getSize().getHeight()) {
               clampedY = this.bounds.getY() + this.bounds.getSize().getHeight() - this.cropBox.getSize().getHeight();
            }

            this.cropBox.setX(clampedX);
            this.cropBox.setY(clampedY);
         }

         // Redraws whenever an image is usable, even when the box was already full size.
         this.refresh();
      }
   }

   /**
    * Shrinks by 20 px per side with a floor of 50, and only when both sides exceed 50; for
    * example, 60x60 becomes 50x50 and then stops shrinking.
    */
   public final void shrinkCrop() {
      if(this.hasImage && this.cropBox.getSize().getWidth() > 50 && this.cropBox.getSize().getHeight() > 50) {
         int newWidth = Math.max(this.cropBox.getSize().getWidth() - 20, 50);
         int newHeight = Math.max(this.cropBox.getSize().getHeight() - 20, 50);
         this.cropBox.getSize().setWidth(newWidth);
         this.cropBox.getSize().setHeight(newHeight);
         this.refresh();
      }
   }

   /**
    * Ratio of original file width to displayed width, e.g. 800 px limited to 200 gives 4.0;
    * returns -1 when no image is held.
    */
   public final double getImageWidth() {
      return this.image != null?this.imageWidth / (double)this.image.getWidth():-1.0D;
   }

   public final double getImageHeight() {
      return this.image != null?this.imageHeight / (double)this.image.getHeight():-1.0D;
   }

   /**
    * A null or empty path only clears the image. A file that fails to load or decode, or is under
    * 50 px on either side, leaves the placeholder in place with hasImage false. A usable file is
    * passed to limitTo with limits first capped at its own size, so a 300x200 image with limits
    * 240x320 is passed 240x200.
    */
   public final void loadImage(String path, int maxWidth, int maxHeight) {
      if(path != null && !path.equals("")) {
         boolean wantGC = false;

         try {
            byte[] imageData;
            if((imageData = ByteCodec.load(path)) != null) {
               this.image = Image2.fromBytes(imageData, 0, imageData.length);
               if(this.image != null) {
                  this.imageWidth = (double)this.image.getWidth();
                  this.imageHeight = (double)this.image.getHeight();
                  if(this.imageWidth < 50.0D || this.imageHeight < 50.0D) {
                     // too small to crop: show the placeholder and an error alert
                     this.image = Resources.loadImage("128");
                     this.hasImage = false;
                     DialogHost alertHandler = AppController.getAlertHandler();
                     String title = StringResources.get(84);
                     String message = StringResources.get(139);
                     ErrorCallback callback = new ErrorCallback(this);
                     alertHandler.showAlert(title, message, AlertType.ERROR, callback);
                  } else {
                     maxWidth = Math.min(maxWidth, (int)this.imageWidth);
                     maxHeight = Math.min(maxHeight, (int)this.imageHeight);
                     this.image = this.image.limitTo(maxWidth, maxHeight);
                     this.hasImage = true;
                  }

                  // After any decode, usable or not, the selection state is reset: new bounds and
                  // box, grid off, positions back to the -1 sentinel so the next paint re-centres,
                  // edge strips rebuilt, rotation 0.
                  this.bounds = new Region();
                  this.cropBox = new SelectionState(this.host);
                  PhotoEditScreen.setGridEnabled(this.host, false);
                  this.lastX = -1;
                  this.lastY = -1;
                  this.cropX = -1;
                  this.cropY = -1;
                  this.topEdge = null;
                  this.rotation = 0;
                  if(this.image != null) {
                     int imageWidth = this.image.getWidth();
                     int imageHeight = this.image.getHeight();
                     // The box starts square: the shorter image side, capped at 110, minus the
                     // current pan step. For example, 200x150 with moveStep 5 gives 105. On the
                     // too-small path this measures the placeholder instead.
                     int cropSize = Math.min(imageWidth, imageHeight);
                     cropSize = Math.min(110, cropSize);
                     cropSize -= this.host.moveStep;
                     this.cropBox.getSize().setWidth(cropSize);
                     this.cropBox.getSize().setHeight(cropSize);
                  }

                  this.host.setLoading(false);
               } else {
                  this.image = Resources.loadImage("128");
                  this.hasImage = false;
                  this.host.showError();
               }
            } else {
               this.image = Resources.loadImage("128");
               this.hasImage = false;
               this.host.showError();
            }
         } catch (OutOfMemoryError e) {
            wantGC = true;
            throw e;
         } catch (Exception e) {
            wantGC = true;
            throw e;
         } finally {
            if(wantGC) {
               this.image = Resources.loadImage("128");
               this.hasImage = false;
               this.host.showError();
            }

            // Runs on every path through the try, including a rethrow, so the screen shows
            // whichever image is now held.
            this.refresh();
         }
      } else {
         this.image = null;
      }

      System.gc();
      this.refresh();
   }

   /**
    * Subtracts the image's screen origin from the box position to get pixel coordinates in the
    * displayed image; e.g. a box at (40,60) over an image drawn at (20,30) crops from (20,30).
    * Needs a loaded image and at least one paint.
    */
   public final Image2 getCroppedImage() {
      Image2 result;
      try {
         int cropX = this.cropBox.getX() - this.cropX;
         int cropY = this.cropBox.getY() - this.cropY;
         result = this.image.crop(cropX, cropY, this.cropBox.getSize().getWidth(), this.cropBox.getSize().getHeight());
      } catch (OutOfMemoryError e) {
         throw e;
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   public CropScreen(PhotoEditScreen host) {
      this.host = host;
      this.image = null;
      this.hasImage = false;
      this.imageWidth = 0.0D;
      this.imageHeight = 0.0D;
      this.cropX = -1;
      this.cropY = -1;
      this.rotation = 0;
      this.bounds = null;
      this.lastX = -1;
      this.lastY = -1;
      this.topEdge = null;
      this.bottomEdge = null;
      this.leftEdge = null;
      this.rightEdge = null;
      this.image = Resources.loadImage("128");
      this.bounds = new Region();
      this.cropBox = new SelectionState(host);
   }

   /**
    * Moves the bounds origin to the image origin after cropX or cropY has shifted, so later
    * clamping uses where the image now sits.
    */
   private void syncBoundsToCrop() {
      if(this.bounds != null) {
         this.bounds.setX(this.cropX);
         this.bounds.setY(this.cropY);
      }

   }

   /**
    * Centres the box on the pointer, clamped by moveCropTo. Once paint has built the edge strips,
    * it also steps toward any strip the box reports hitting, so dragging against a screen edge can
    * pan an image that extends past the screen.
    */
   public final void onDrag(int newX, int newY) {
      if(this.cropBox.isSelected() && this.image != null) {
         int delta_x = newX - this.cropBox.getSize().getWidth() / 2;
         int delta_y = newY - this.cropBox.getSize().getHeight() / 2;
         this.moveCropTo(delta_x, delta_y);
         if(this.topEdge != null) {
            if(this.cropBox.hitTest(this.topEdge)) {
               this.resizeTop();
            }

            if(this.cropBox.hitTest(this.bottomEdge)) {
               this.resizeBottom();
            }

            if(this.cropBox.hitTest(this.leftEdge)) {
               this.resizeLeft();
            }

            if(this.cropBox.hitTest(this.rightEdge)) {
               this.resizeRight();
            }
         }

         // Only moves that reach this point update the last pointer position; a drag with no
         // selection or no image leaves it untouched.
         this.lastX = newX;
         this.lastY = newY;
      }
   }

   /**
    * Selects the box when the press lands within a 20 px margin around it; e.g. a 100x100 box at
    * (50,50) accepts presses from 30 to 170 on both axes. Any other press deselects the box, which
    * stops onDrag from moving it. Both the press and the zone are shifted by the component origin,
    * so the test matches screen coordinates.
    */
   public final void onPointerDown(int x, int y) {
      if(this.hasImage) {
         this.lastX = x;
         this.lastY = y;
         int localX = x - this.getX();
         int localY = y - this.getY();
         Region clickZone = new Region(this.cropBox.getX() - this.getX() - 20, this.cropBox.getY() - this.getY() - 20, this.cropBox.getSize().getWidth() + 40, this.cropBox.getSize().getHeight() + 40);
         if(localX >= clickZone.getX() && localX <= clickZone.getX() + clickZone.getSize().getWidth() && localY >= clickZone.getY() && localY <= clickZone.getY() + clickZone.getSize().getHeight()) {
            this.cropBox.setSelected(true);
         } else {
            this.cropBox.setSelected(false);
         }
      }
   }

   /**
    * Resets the last pointer position to the -1 sentinel before passing the release on.
    */
   public final void onRelease(int x, int y) {
      this.lastX = -1;
      this.lastY = -1;
      super.pointerReleased(x, y);
   }

   /**
    * Moves the box down by moveStep within bounds. If the box then extends below the content view,
    * the image origin rises by the overflow and the box is pinned to the view bottom. For example,
    * with a view height of 300, a box at 220 with height 100 overflows by 20, so cropY drops by 20
    * and the box sits at 200. The last call re-clamps against the shifted bounds.
    */
   private void resizeBottom() {
      int dy = this.cropBox.getY() + this.host.moveStep;
      this.moveCropTo(this.cropBox.getX(), dy);
      int viewHeight = this.host.getContentView().getHeight();
      if(this.cropBox.getY() + this.cropBox.getSize().getHeight() > viewHeight) {
         int correction = viewHeight - (this.cropBox.getY() + this.cropBox.getSize().getHeight());
         this.cropY += correction;
         dy = viewHeight - this.cropBox.getSize().getHeight();
         this.cropBox.setY(dy);
         this.syncBoundsToCrop();
      }

      this.moveCropTo(this.cropBox.getX(), dy);
   }

   /**
    * Moves the box up by moveStep. When the image still extends above the screen (cropY negative)
    * and the box has reached the top, the image slides down one step instead and the box is held
    * at 0.
    */
   private void resizeTop() {
      int dy = this.cropBox.getY() - this.host.moveStep;
      this.moveCropTo(this.cropBox.getX(), dy);
      if(this.cropY < 0 && this.cropBox.getY() <= 0) {
         this.cropY += this.host.moveStep;
         dy = 0;
         this.syncBoundsToCrop();
      }

      this.moveCropTo(this.cropBox.getX(), dy);
   }

   /**
    * Horizontal twin of resizeTop: with the image hanging off the left edge and the box at x 0,
    * the image slides right one step.
    */
   private void resizeLeft() {
      int dx = this.cropBox.getX() - this.host.moveStep;
      this.moveCropTo(dx, this.cropBox.getY());
      if(this.cropX < 0 && this.cropBox.getX() <= 0) {
         this.cropX += this.host.moveStep;
         dx = 0;
         this.syncBoundsToCrop();
      }

      this.moveCropTo(dx, this.cropBox.getY());
   }

   /**
    * Horizontal twin of resizeBottom, measured against the display width instead of the content
    * view height.
    */
   private void resizeRight() {
      int dx = this.cropBox.getX() + this.host.moveStep;
      this.moveCropTo(dx, this.cropBox.getY());
      if(this.cropBox.getX() + this.cropBox.getSize().getWidth() > AppData.displayWidth) {
         int rightEdge = this.cropBox.getX() + this.cropBox.getSize().getWidth();
         int correction = AppData.displayWidth - rightEdge;
         this.cropX += correction;
         dx = AppData.displayWidth - this.cropBox.getSize().getWidth();
         this.cropBox.setX(dx);
         this.syncBoundsToCrop();
      }

      this.moveCropTo(dx, this.cropBox.getY());
   }

   /**
    * Puts the pan step back to its starting value of 5.
    */
   public final void showError() {
      this.host.moveStep = 5;
   }

   /**
    * Each key event speeds up panning: starting from 5, the step rises by 2 per event and stops
    * once it passes 50, at 51.
    */
   public final void onKey(int keyCode) {
      if(this.host.moveStep < 50) {
         this.host.moveStep += 2;
      }

      this.handleKey(keyCode);
   }

   /**
    * Outside resize mode the codes move the box (-1 up, -2 down, -3 left, -4 right). In resize
    * mode -1 grows the box, -2 shrinks it, and -3 and -4 rotate the image. Any other code only
    * triggers a redraw.
    */
   public final void handleKey(int keyCode) {
      if(this.image != null) {
         if(!PhotoEditScreen.isResizeMode(this.host)) {
            if(keyCode == -2) {
               this.resizeBottom();
            } else if(keyCode == -3) {
               this.resizeLeft();
            } else if(keyCode == -4) {
               this.resizeRight();
            } else if(keyCode == -1) {
               this.resizeTop();
            }
         } else if(keyCode == -2) {
            this.shrinkCrop();
         } else if(keyCode == -3) {
            this.rotateLeft();
         } else if(keyCode == -4) {
            this.rotateRight();
         } else if(keyCode == -1) {
            this.growCrop();
         }

         this.refresh();
      }
   }

   /**
    * Rebuilds bounds from cropX, cropY and the current image size, then re-clamps the box into it;
    * the image must not be null.
    */
   public final void resetCrop() {
      this.syncBoundsToCrop();
      this.bounds.getSize().setWidth(this.image.getWidth());
      this.bounds.getSize().setHeight(this.image.getHeight());
      this.moveCropTo(this.cropBox.getX(), this.cropBox.getY());
   }

   /**
    * Clamps the requested top-left so the box lies inside bounds. The far-edge checks run last, so
    * a box larger than bounds ends up aligned to the right or bottom edge. Every move ends with a
    * redraw here.
    */
   private void moveCropTo(int x, int y) {
      int newX = x;
      int newY = y;
      if(x < this.bounds.getX()) {
         newX = this.bounds.getX();
      }

      if(y < this.bounds.getY()) {
         newY = this.bounds.getY();
      }

      if(newX + this.cropBox.getSize().getWidth() > this.bounds.getX() + this.bounds.getSize().getWidth()) {
         newX = this.bounds.getX() + this.bounds.getSize().getWidth() - this.cropBox.getSize().getWidth();
      }

      if(newY + this.cropBox.getSize().getHeight() > this.bounds.getY() + this.bounds.getSize().getHeight()) {
         newY = this.bounds.getY() + this.bounds.getSize().getHeight() - this.cropBox.getSize().getHeight();
      }

      this.cropBox.setX(newX);
      this.cropBox.setY(newY);
      this.refresh();
   }

   public final int getRotation() {
      return this.rotation;
   }

   /**
    * A cropX or cropY of -1 centres the image in the component; e.g. a width of 240 with a 200 px
    * image gives getX()+20. bounds is rewritten from the drawn image on each paint.
    */
   public final void paint(Graphics2 g) {
      if(this.image != null) {
         if(this.cropX == -1) {
            int imageWidth = this.image.getWidth();
            this.cropX = this.getX() + (this.getWidth() - imageWidth) / 2;
         }

         if(this.cropY == -1) {
            int imageHeight = this.image.getHeight();
            this.cropY = this.getY() + (this.getHeight() - imageHeight) / 2;
         }

         g.drawImage(this.image, this.cropX, this.cropY);
         this.bounds.setX(this.cropX);
         this.bounds.setY(this.cropY);
         this.bounds.getSize().setWidth(this.image.getWidth());
         this.bounds.getSize().setHeight(this.image.getHeight());
         // The edge strips take the component geometry at the first paint with an image and are
         // not rebuilt while topEdge stays set.
         if(this.topEdge == null) {
            this.topEdge = new Region(this.getX(), this.getY(), new Size(AppData.displayWidth, 10));
            this.bottomEdge = new Region(this.getX(), this.getY() + this.getHeight() - 10, new Size(AppData.displayWidth, 10));
            this.leftEdge = new Region(this.getX(), this.getY(), new Size(10, this.getHeight()));
            this.rightEdge = new Region(this.getX() + this.getWidth() - 10, this.getY(), new Size(10, this.getHeight()));
         }

         g.setColor(16711680);
         if(!this.hasImage) {
            g.setColor(3355443);
            g.setFont(Resources.labelFont);
            String desc = StringResources.get(39);
            int textWidth = g.getFont().width(desc);
            g.drawString(desc, this.getX() + (this.getWidth() - textWidth) / 2, this.cropY + this.image.getHeight() + 15);
         } else {
            int offsetY;
            int offsetX;
            // An x of -1 marks a box not yet placed, which is centred in the component the first
            // time.
            if(this.cropBox.getX() == -1) {
               offsetX = this.getX() + (this.getWidth() - this.cropBox.getSize().getWidth()) / 2;
               offsetY = this.getY() + (this.getHeight() - this.cropBox.getSize().getHeight()) / 2;
               this.cropBox.setX(offsetX);
               this.cropBox.setY(offsetY);
            }

            // With the grid off, the box is a two-pixel outline made of two nested rectangles.
            if(!PhotoEditScreen.isGridEnabled(this.host)) {
               g.drawRect(this.cropBox.getX(), this.cropBox.getY(), this.cropBox.getSize().getWidth(), this.cropBox.getSize().getHeight());
               g.drawRect(this.cropBox.getX() + 1, this.cropBox.getY() + 1, this.cropBox.getSize().getWidth() - 2, this.cropBox.getSize().getHeight() - 2);
            } else {
               offsetX = this.cropBox.getX();
               offsetY = this.cropBox.getY();
               int width = this.cropBox.getSize().getWidth();
               int height = this.cropBox.getSize().getHeight();
               // Clipping to the box keeps the dashes from spilling past its far edges.
               g.setClip(offsetX, offsetY, width, height);

               // dashed crop border: 6px dashes every 12px
               int currentX;
               for(currentX = offsetX; currentX < offsetX + width; currentX += 12) {
                  g.fillRect(currentX, offsetY, 6, 2);
                  g.fillRect(currentX, offsetY + height - 2, 6, 2);
               }

               // After the loop, currentX is the first dash start past the edge, so currentX-6 is
               // where the last dash ended. Any remainder is filled to the corner; e.g. a width of
               // 105 leaves the last dash ending at 102 and fills 3 px.
               if(currentX - 6 < offsetX + width) {
                  g.fillRect(currentX - 6, offsetY, offsetX + width - currentX + 6, 2);
                  g.fillRect(currentX - 6, offsetY + height - 2, offsetX + width - currentX + 6, 2);
               }

               int currentY;
               for(currentY = offsetY; currentY < offsetY + height; currentY += 12) {
                  g.fillRect(offsetX, currentY, 2, 6);
                  g.fillRect(offsetX + width - 2, currentY, 2, 6);
               }

               // Same corner fill for the vertical sides.
               if(currentY - 6 < offsetY + height) {
                  g.fillRect(offsetX, currentY - 6, 2, offsetY + height - currentY + 6);
                  g.fillRect(offsetX + width - 2, currentY - 6, 2, offsetY + height - currentY + 6);
               }

            }
         }
      }
   }

   /**
    * Turns the image a quarter clockwise, unless the host already has a rotation flagged.
    * rotateImage returns the current image on failure, so the identity check leaves the counter
    * alone then. The counter runs 90, 180, 270, 360, and the next turn resets it to 0 before
    * adding, giving 90. host.rotating is not cleared in this method.
    */
   public final void rotateRight() {
      if(this.image != null && this.hasImage && !this.host.rotating) {
         this.host.rotating = true;
         Image currentImage = (Image)this.image.getImage();
         Image2 rotated = this.rotateImage(currentImage, 90.0F);
         if(rotated != this.image) {
            if(this.rotation == 360) {
               this.rotation = 0;
            }

            this.image = rotated;
            this.rotation += 90;
         }
         AppContext.getInstance().post(new CenterRunnable(this));
         return;
      }

   }

   public final void rotateLeft() {
      if(this.image != null && this.hasImage && !this.host.rotating) {
         this.host.rotating = true;
         Image currentImage = (Image)this.image.getImage();
         // Keeps rotation in 0..270.
         // 270 degrees is a quarter turn the other way.
         Image2 rotated = this.rotateImage(currentImage, 90.0F + 180.0F);
         // On success the counter counts down from 360 in place of 0, so 0 becomes 270, then 180,
         // 90 and 0.
         if(rotated != this.image) {
            if(this.rotation == 0) {
               this.rotation = 360;
            }

            this.image = rotated;
            this.rotation -= 90;
         }
         AppContext.getInstance().post(new CenterTask(this));
         return;
      }

   }

   /**
    * Copies each source row into its rotated position in a new pixel array. Angles other than 90,
    * 180 and 270 just wrap the source unchanged. For 90, the pixel at (x,y) lands in row x, column
    * height-1-y of an image height pixels wide; e.g. in a 3x2 source, (0,0) goes to index 1, the
    * right end of the top row. Any exception or out-of-memory error falls through to return the
    * current image.
    */
   private synchronized Image2 rotateImage(Image source, float angle) {
      try {
         Image2 result;
         if(angle == 0.0F) {
            result = Image2.fromImage(source);
            return result;
         }

         if(angle != 180.0F && angle != 90.0F && angle != 270.0F) {
            result = Image2.fromImage(source);
            return result;
         }

         int width = source.getWidth();
         int height = source.getHeight();
         // One row buffer is reused for every line, alongside the full output array.
         int[] row = new int[width];
         int[] pixels = new int[width * height];

         for(int y = 0; y < height; ++y) {
            source.getRGB(row, 0, width, 0, y, width, 1);

            for(int x = 0; x < width; ++x) {
               // target index of the pixel after rotating by 90, 270 or 180 degrees
               int index = 0;
               if((double)angle == 90.0D) {
                  index = height - y - 1 + x * height;
               } else if((double)angle == 270.0D) {
                  index = y + height * (width - x - 1);
               } else {
                  // 180 degrees reverses the whole pixel order.
                  index = width * height - (y * width + x) - 1;
               }

               pixels[index] = row[x];
            }
         }

         System.gc();
         // Quarter turns swap both the output dimensions and the stored original sizes, so each
         // scale ratio stays paired with its axis.
         if(angle == 90.0F || angle == 270.0F) {
            result = Image2.fromRgb(pixels, height, width);
            double temp = this.imageHeight;
            this.imageHeight = this.imageWidth;
            this.imageWidth = temp;
            return result;
         }

         result = Image2.fromRgb(pixels, width, height);
         return result;
      } catch (Exception e) {
         ;
      } catch (OutOfMemoryError e) {
         System.gc();
      } finally {
         System.gc();
      }

      return this.image;
   }

   public final double getRawImageWidth() {
      return this.imageWidth;
   }

   public final double getRawImageHeight() {
      return this.imageHeight;
   }

   public final int getCropX() {
      return this.cropX;
   }

   public final int getCropY() {
      return this.cropY;
   }

   /**
    * Static accessors over private state; each setter returns the value it stored.
    */
   static Image2 setImage(CropScreen screen, Image2 image) {
      screen.image = image;
      return image;
   }

   static PhotoEditScreen getHost(CropScreen screen) {
      return screen.host;
   }

   static Image2 getImage(CropScreen screen) {
      return screen.image;
   }

   static int setCropX(CropScreen screen, int cropX) {
      screen.cropX = cropX;
      return cropX;
   }

   static int setCropY(CropScreen screen, int cropY) {
      screen.cropY = cropY;
      return cropY;
   }

   // ---- names the photo editor (PhotoEditScreen) and the centring tasks use ----

   public final void zoomIn() { this.growCrop(); }

   public final void zoomOut() { this.shrinkCrop(); }

   public final void resetSelection() { this.resetCrop(); }

   /** The key was let go: the pan step starts again from 5. */
   public final void releaseKey() { this.showError(); }

   /**
    * getOffsetX and getOffsetY return the image origin, the same as getCropX and getCropY.
    * getScaleX and getScaleY return the original-to-displayed ratios, and getViewWidth and
    * getViewHeight return the raw original sizes.
    */
   public final int getOffsetX() { return this.cropX; }

   public final int getOffsetY() { return this.cropY; }

   public final double getScaleX() { return this.getImageWidth(); }

   public final double getScaleY() { return this.getImageHeight(); }

   public final double getViewWidth() { return this.imageWidth; }

   public final double getViewHeight() { return this.imageHeight; }

   public final void pointerPressed(int x, int y) { this.onPointerDown(x, y); }

   public final void pointerReleased(int x, int y) { this.onRelease(x, y); }

   /**
    * Both layout names lead to the same layoutChildren call.
    */
   final void relayout() { this.layoutChildren(); }

   final void prepareLayout() { this.layoutChildren(); }

   /**
    * Both hint getters return the current image, and setStatus replaces it.
    */
   static Image2 getHintOverlay(CropScreen screen) { return screen.image; }

   static Image2 getHintImage(CropScreen screen) { return screen.image; }

   static Image2 setStatus(CropScreen screen, Image2 image) { return setImage(screen, image); }

   static int setCropLeft(CropScreen screen, int x) { return setCropX(screen, x); }

   static int setCropTop(CropScreen screen, int y) { return setCropY(screen, y); }

   static PhotoEditScreen getScreen(CropScreen screen) { return screen.host; }

   static PhotoEditScreen getHintField(CropScreen screen) { return screen.host; }
}
