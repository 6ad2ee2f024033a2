/*
 * Shared sizes and styling helpers for the app's widgets. Column and button widths are fixed once,
 * from AppData.displayWidth, when the class is first loaded, so the display width must be known
 * before any use of UiLayout; rowHeight and rowPadding wait for initMetrics. Every method that
 * takes a component does nothing on null, and the style methods set its normal, focused, pressed
 * and, for buttons, disabled styles, with AppData.loggingEnabled switching some choices.
 */
package unnamed;

public final class UiLayout {
   public static int rowHeight;
   public static int rowPadding;
   /**
    * Width of the time label text plus 10 pixels; it is declared before the static block, so it is
    * already set when leftColumnWidth is computed there.
    */
   private static int timeLabelWidth = Resources.defaultFont.stringWidth("< 1 phut") + 10;
   public static final int leftColumnWidth;
   public static final int fullButtonWidth;
   public static final int smallButtonWidth;
   public static final int dialogWidth;
   public static final int listWidth;
   public static final int bottomY;

   /**
    * Until this runs, rowHeight and rowPadding stay 0. It must run after AppData.loggingEnabled is set.
    */
   public static void initMetrics() {
      if(AppData.loggingEnabled) {
         rowHeight = 40;
         rowPadding = 48;
      } else {
         rowHeight = 35;
         rowPadding = 25;
      }

   }

   /**
    * Sets a fixed 35 pixel height; a later styleButton call replaces it with its font-based
    * height.
    */
   public static void setSquareSize(ActionButton button) {
      if(button != null) {
         button.setMinHeight(35);
         button.setPreferredHeight(35);
      }

   }

   public static void styleButton(ActionButton button) {
      if(button != null) {
         button.getStyle().setBorder(Border.rounded(15, 15, 6596305));
         button.getStyle().setBackgroundType((byte)6);
         button.getStyle().setGradientStart(14676735);
         button.getStyle().setGradientEnd(10080501);
         button.getStyle().setFont(Resources.defaultFont);
         button.getStyle().setAlign(4);
         button.getStyle().setTextColor(3355443);
         // With logging on, the focused state reuses the normal style, so focus does not change
         // the look; otherwise focus gets its own border, gradient and text colour.
         if(AppData.loggingEnabled) {
            button.setFocusedStyle(button.getStyle());
         } else {
            button.getFocusedStyle().setBorder(Border.rounded(15, 15, 938111));
            button.getFocusedStyle().setBackgroundType((byte)6);
            button.getFocusedStyle().setGradientStart(35557);
            button.getFocusedStyle().setGradientEnd(1726854);
            button.getFocusedStyle().setAlign(4);
            button.getFocusedStyle().setFont(Resources.defaultFont);
            button.getFocusedStyle().setTextColor(16777215);
         }

         button.getPressedStyle().setBorder(Border.rounded(15, 15, 938111));
         button.getPressedStyle().setBackgroundType((byte)6);
         button.getPressedStyle().setGradientStart(1726854);
         button.getPressedStyle().setGradientEnd(35557);
         button.getPressedStyle().setAlign(4);
         button.getPressedStyle().setFont(Resources.defaultFont);
         button.getPressedStyle().setTextColor(16777215);
         button.getDisabledStyle().setBorder(Border.rounded(15, 15, 6596305));
         button.getDisabledStyle().setBackgroundType((byte)6);
         button.getDisabledStyle().setGradientStart(14676735);
         button.getDisabledStyle().setGradientEnd(10080501);
         button.getDisabledStyle().setAlign(4);
         button.getDisabledStyle().setFont(Resources.defaultFont);
         button.getDisabledStyle().setTextColor(3355443);
         // Heights are one and a half font heights, rounded down, plus 5 on large screens; a 16
         // pixel font gives 24, or 29 on a large screen.
         if(AppContext.getInstance().isLargeScreen()) {
            button.setMinHeight(Resources.defaultFont.getHeight() + Resources.defaultFont.getHeight() / 2 + 5);
            button.setPreferredHeight(Resources.defaultFont.getHeight() + Resources.defaultFont.getHeight() / 2 + 5);
         } else {
            button.setMinHeight(Resources.defaultFont.getHeight() + Resources.defaultFont.getHeight() / 2);
            button.setPreferredHeight(Resources.defaultFont.getHeight() + Resources.defaultFont.getHeight() / 2);
         }

      }
   }

   public static void styleButtonIfPresent(ActionButton button) {
      if(button != null) {
         styleButton(button);
      }
   }

   /**
    * Rounded label with a different background per state, wrapped text with 4 pixel line spacing
    * and a height of one and a half font heights, for example 18 for a 12 pixel font.
    */
   public static void styleLabel(Item label) {
      if(label != null) {
         label.getStyle().setBorder(Border.rounded(15, 15, 11579568));
         label.getStyle().setBackgroundColor(14737632);
         label.getStyle().setTextColor(6710886);
         label.getFocusedStyle().setBorder(Border.rounded(15, 15, 11579568));
         label.getFocusedStyle().setBackgroundColor(16185078);
         label.getFocusedStyle().setTextColor(6710886);
         label.getPressedStyle().setBorder(Border.rounded(15, 15, 11579568));
         label.getPressedStyle().setBackgroundColor(16777215);
         label.getPressedStyle().setTextColor(6710886);
         int height = Resources.defaultFont.getHeight();
         label.setMinHeight(height + height / 2);
         label.setPreferredHeight(height + height / 2);
         label.setWrapText(true);
         label.setLineSpacing(4);
      }
   }

   /**
    * Only the normal, focused and pressed styles get the font; the disabled style keeps its own.
    */
   public static void applyFont(ActionButton button, TextHandle font) {
      if(button != null) {
         button.getStyle().setFont(font);
         button.getFocusedStyle().setFont(font);
         button.getPressedStyle().setFont(font);
      }
   }

   /**
    * A header text over a form: wrapped to the width it is given, in the app's text font; its
    * colours and border stay as set.
    */
   public static void styleHeader(Item header) {
      if(header != null) {
         header.getStyle().setFont(Resources.defaultFont);
         header.setWrapText(true);
         header.setFocusable(false);
      }
   }

   /**
    * Gives a component the app's text font in its normal, focused and pressed styles.
    */
   public static void applyTheme(Component component) {
      if(component != null) {
         component.getStyle().setFont(Resources.defaultFont);
         component.getFocusedStyle().setFont(Resources.defaultFont);
         component.getPressedStyle().setFont(Resources.defaultFont);
      }
   }

   /**
    * Only the normal style changes: a rounded border, a background colour and full opacity of 255.
    */
   public static void styleContainer(Component container) {
      if(container != null) {
         container.getStyle().setBorder(Border.rounded(15, 15, 11579568));
         container.getStyle().setBackgroundColor(13027014);
         container.getStyle().setOpacity(255);
      }
   }

   /**
    * Gives a text field the app's field look: dark text on white.
    */
   public static void register(Component field) {
      if(field != null) {
         field.getStyle().setBackgroundColor(16777215);
         field.getStyle().setTextColor(3355443);
         field.getFocusedStyle().setBackgroundColor(16777215);
         field.getFocusedStyle().setTextColor(3355443);
      }
   }

   /**
    * Builds a non-focusable bold caption with a gradient background and no padding; its focused
    * style is its normal style, so it looks the same in both.
    */
   public static Item createTextItem(String text) {
      Item item;
      (item = new Item(text)).getStyle().setFont(Resources.boldFont);
      item.getStyle().setBackgroundType((byte)6);
      item.getStyle().setGradientStart(15395562);
      item.getStyle().setGradientEnd(14277081);
      item.getStyle().setTextColor(8421504);
      item.getStyle().setOpacity(100);
      item.getStyle().setPadding(0, 0, 0, 0);
      item.setFocusable(false);
      item.setFocusedStyle(item.getStyle());
      return item;
   }

   static {
      // Example with a 240 pixel display: fullButtonWidth 207, smallButtonWidth 206, dialogWidth
      // 176, listWidth 175 and bottomY 185, while leftColumnWidth is 210 minus timeLabelWidth.
      leftColumnWidth = AppData.displayWidth - 30 - timeLabelWidth;
      fullButtonWidth = AppData.displayWidth - 16 - 13 - 4;
      smallButtonWidth = AppData.displayWidth - 24 - 10;
      dialogWidth = AppData.displayWidth - 35 - 8 - 13 - 8;
      listWidth = AppData.displayWidth - 65;
      bottomY = AppData.displayWidth - 10 - 35 - 10;
   }

}
