/*
 * Base drawable holding two items: setPair stores both and calls attach on each that is a Widget.
 * clearPair only nulls both references and calls nothing on them. Subclasses supply render and
 * isEmpty, and withFlag returns this unchanged.
 */
package unnamed;

public abstract class PairHolder implements Drawable {
   private BaseItem first;
   private BaseItem second;

   public final void setPair(BaseItem first, BaseItem second) {
      this.first = first;
      this.second = second;
      if(first != null && first instanceof Widget) {
         ((Widget)first).attach();
      }

      if(second != null && second instanceof Widget) {
         ((Widget)second).attach();
      }

   }

   public void onDetach() {
   }

   public abstract void render(Graphics2 graphics);

   public abstract boolean isEmpty();

   public final BaseItem getSecond() {
      return this.second;
   }

   public final BaseItem getFirst() {
      return this.first;
   }

   public void clearPair() {
      this.first = null;
      this.second = null;
   }

   public PairHolder withFlag(boolean flag) {
      return this;
   }
}
