package unnamed;

/**
 * Text field that keeps its text as wrapped lines instead of passing it to the superclass. Status
 * codes -1 and -2 map to fixed resource strings. The constructor gives the normal, selected and
 * pressed styles the same centring, title font, no border, zero margin and colour 0.
 */
public final class ResultList extends TimedTextField {
   String[] lines = null;
   private int status;

   public final int getStatus() {
      return this.status;
   }

   public final void setStatus(int status) {
      this.status = status;
      // Any other status is stored without changing the text.
      if(status == -1) {
         this.setText(StringResources.get(125));
         return;
      }

      if(status == -2) {
         this.setText(StringResources.get(184));
      }

   }

   public final int getLineCount() {
      return this.lines != null?this.lines.length:0;
   }

   public final void setText(String text) {
      // Wrapped once with the text font against the current width minus 10. getLineCount reports
      // how many lines result, or 0 before any text is set.
      this.lines = Channel.wrap(text, this.getWidth() - 10, -1, Resources.textFont, false);
   }

   public ResultList(SearchScreen screen) {
      this.setScrollable(false);
      this.setMultiline(true);
      this.getStyle().setAlignment(1);
      this.getSelectedStyle().setAlignment(1);
      this.getPressedStyle().setAlignment(1);
      this.getStyle().setFont(Resources.titleFont);
      this.getSelectedStyle().setFont(Resources.titleFont);
      this.getPressedStyle().setFont(Resources.titleFont);
      this.getStyle().setBorder((Border)null);
      this.getSelectedStyle().setBorder((Border)null);
      this.getPressedStyle().setBorder((Border)null);
      this.getStyle().setMargin(0);
      this.getSelectedStyle().setMargin(0);
      this.getPressedStyle().setMargin(0);
      this.getStyle().setForegroundColor(0);
      this.getSelectedStyle().setForegroundColor(0);
      this.getPressedStyle().setForegroundColor(0);
   }
}
