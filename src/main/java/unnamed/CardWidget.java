package unnamed;

public final class CardWidget extends Panel implements StatusListener2, ListUpdater {
   private TextLabel menu = new TextLabel();
   private Component listener;
   private Image2 icon = null;
   private String subtitle;
   private TextUtil contact;

   public final void setListener(Component listener) {
      this.listener = listener;
   }

   public CardWidget() {
      this.menu.getStyle().setAlpha(255);
      // Menu label is drawn fully opaque in a fixed color.
      this.menu.getStyle().setColor(11453671);
   }

   public final void paint(Graphics2 g) {
      int x = this.getX();
      int y = this.getY();
      if (this.icon == null) {
         // The fallback icon is created lazily and cached until applyItem replaces it.
         this.icon = IconRegistry.getIcon("8").scale(35, 35);
      }

      g.drawImage(this.icon, x + 5, y + (this.getHeight() - this.icon.getHeight()) / 2);
      // Text starts after a 5px margin, the icon width and a 5px gap.
      x += 5 + (this.icon.getWidth() + 5);
      y += 5;
      if (this.contact != null) {
         LayoutNode.drawItems(g, x, y, this.contact, false);
      }

      if (this.subtitle != null) {
         g.setColor(10066329);
         // Time text sits 2px in from the right and bottom edges.
         g.drawString(this.subtitle, this.getX() + this.getWidth() - g.getFont().stringWidth(this.subtitle) - 2, this.getY() + this.getHeight() - g.getFont().getLineHeight() - 2);
      }

   }

   public final Component applyItem(ItemHolder holder, Object data, int index, boolean selected, boolean scrolling) {
      if (data instanceof NoticeItem) {
         NoticeItem notice = (NoticeItem) data;
         this.subtitle = notice.getTimeText();
         // Avatars are fetched only when previews are on and the list isn't scrolling, so fast
         // scrolling reuses the previous icon.
         if (AppSessionStore.previewOn && !scrolling) {
            String url = notice.getAvatarUrl();
            Image2 image;
            if (holder.getReloadFlags().isSet(index)) {
               // A set reload flag forces a network fetch with this widget as callback, and the
               // flag is then cleared so it runs only once.
               image = ImageLoader.getInstance().fetchImage(url, 35, 100, AppSessionStore.cacheDirUrl, this);
               holder.getReloadFlags().set(index, false);
            } else {
               image = ImageLoader.getInstance().getImage(url, 35, 100);
            }

            if (image != null) {
               this.icon = image.scale(35, 35);
            } else {
               this.icon = IconRegistry.getIcon("8").scale(35, 35);
            }
         }

         int height = 35;
         this.contact = notice.getContent();
         if (this.contact != null) {
            // Height is one extra line over the content lines plus 12px padding, with at least
            // 35px for the icon. Example: 2 lines at 15px give 3*15+12=57. With no content the
            // height is 35.
            height = Math.max(35, (this.contact.getLines().size() + 1) * IconRegistry.chatBubbleLeft.getLineHeight() + 10 + 2);
         }

         this.setHeight(height);
         this.setMinHeight(height);
         return this;
      } else {
         return this.menu;
      }
   }

   public final TextLabel getMenu() {
      return this.menu;
   }

   public final void onError(String message) {
   }

   public final void onResult(String url, Image2 image) {
      if (this.listener != null) {
         // A finished image fetch asks the owning component to refresh.
         this.listener.v();
      }

   }
}
