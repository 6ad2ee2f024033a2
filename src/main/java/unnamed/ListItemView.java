/*
 * Draws one list row: a 35x35 icon centred vertically at a 5-px left margin, a status badge
 * painted to the right of the icon, and a grey label pinned to the bottom-right corner. bind()
 * copies an ItemData's label, image and badge into this shared widget, sets its height, and
 * returns it. Any other item gets the fallback TitleBar. Image requests pass this object as the
 * callback, and onImageLoaded asks the BaseItem given to setListener to repaint so the new image
 * gets drawn.
 */
package unnamed;

public final class ListItemView extends Widget implements Listener, Bindable {

   private TitleBar fallback = new TitleBar();
   
   private BaseItem listener; // 위임 대상
   private Bitmap icon = null; // 아이템 아이콘
   private String label; // 이름
   
   private StatusIcon badge; // 상태 아이콘 모음
   
   public ListItemView() {
      fallback.getStyle().setAlpha(0xff);
      fallback.getStyle().setColor(0x707d91);
   }
   
   public final void draw(Graphics2 g) {
      int drawX = getX();
      final int y = getY();
      // icon stays null until bind sets it, which happens only when images are enabled, so the
      // first draw creates the default icon and keeps it for later draws.
      if (icon == null) { // 기본 아이콘 설정
         icon = Icons.get("8").scale(35, 35);
      }
      
      drawX += 5; // 왼쪽 여백 5
      g.drawImage(icon, drawX, y+(getHeight()-icon.getHeight())/2); // 아이콘을 세로 가운데에 출력
		
      int textX = drawX + icon.getWidth() + 5; // 텍스트 x좌표  
      final int textY = y+5; 
		
      if (badge != null) {
         ItemPainter.paint(g, textX, textY, badge, false);
      }
      if (label != null) {
         // 글씨 회색
         g.setColor(0x999999);
         // 오른쪽 아래에 붙여서 출력
         g.drawString(label, getRight()-g.getFont().stringWidth(label)-2, getY()+getHeight()-g.getFont().getHeight()-2);
      }
   }
   
   public final BaseItem bind(RenderContext rc, Object item, int idx, boolean focused) {
      if (item instanceof ItemData) {
         ItemData displayItem = (ItemData) item;
         label = displayItem.getLabel();
         if (AppConfig2.imagesEnabled) {
            String key = displayItem.getImageKey(); // 이미지 키
            Bitmap bm = null;
            // There is one reload flag per row index. When it is set, the image is requested with
            // this as the callback and the flag is cleared, so later binds of the same row only
            // read the cache.
            if (rc.getReloadFlags().get(idx)) {
               // 이 이미지 재요청 해야 함
               bm = AppState.getInstance().loadImage(key, 35, 100, AppConfig2.itemImageCache, this);
               rc.getReloadFlags().set(idx, false); // 재요청 표시 해제
            } else {
               bm = AppState.getInstance().getCachedImage(key, 35, 100);
            }
            if (bm != null) {
               icon = bm.scale(35, 35);
            } else {
               // 없는 경우 기본 아이콘 설정
               icon = Icons.get("8").scale(35, 35);
            }
         }
         int listHeight = 35; // 높이 계산용
         badge = displayItem.getStatusIcon();
         if (badge != null) {
            // With a badge of 2 items and a 12-px font the height is max(35, 3*12+10+2) = 48.
            // Without a badge the height stays 35.
            listHeight = Math.max(35, (badge.getItems().size()+1) * Icons.font.getHeight()+10+2);
         } 
         setHeight(listHeight);
         setMinHeight(listHeight);
         return this;
      }
      return fallback;
   }

   public final BaseItem getFallback() {
      return fallback;
   }

   public final void onStatus(String ticket, int statusCode) {
      // DO NOTHING
   }

   public final void onImageLoaded(String ticket, Bitmap image, int imageHeight) {
      if (listener != null) {
         listener.repaint();
      }
   }

   public final void setListener(BaseItem listener) {
      this.listener = listener;
   }

}
