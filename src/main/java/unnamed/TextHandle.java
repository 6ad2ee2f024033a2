/*
 * Wraps an opaque font handle from the application's text engine and measures text with it.
 * Instances come from create, from lookup in a static cache keyed by string, or from empty, whose
 * handle is null. Each measurement and metric call passes the handle to AppContext's text engine.
 */
package unnamed;

import java.util.Hashtable;

public final class TextHandle {
   private Object handle;
   private static TextHandle EMPTY = new TextHandle((Object)null);
   private static Hashtable handleCache = new Hashtable();

   TextHandle() {
   }

   /**
    * Ignores its argument and leaves the handle null; used for the EMPTY instance.
    */
   private TextHandle(Object nokiaHandle) {
      this.handle = null;
   }

   private TextHandle(int fontFamily, int fontStyle, int fontSize) {
      this.handle = AppContext.getInstance().textEngine().createHandle(fontFamily, fontStyle, fontSize);
   }

   /**
    * Returns null for any code with no cached entry.
    */
   public static TextHandle lookup(String code) {
      return (TextHandle)handleCache.get(code);
   }

   public static TextHandle create(int fontFamily, int fontStyle, int fontSize) {
      return new TextHandle(fontFamily, fontStyle, fontSize);
   }

   /**
    * Passes the characters, a character limit and a pixel limit to the engine and returns its
    * result.
    */
   public final int indexOf(char[] chars, int maxChars, int maxWidth) {
      return AppContext.getInstance().textEngine().measure(this.handle, chars, maxChars, maxWidth);
   }

   /**
    * Measures text.substring(0, endPixel), so endPixel must not exceed the text length.
    */
   public final int widthOfPrefix(String text, int startPixel, int endPixel) {
      return AppContext.getInstance().textEngine().measure(this.handle, text.substring(0, endPixel));
   }

   /**
    * Null or empty text measures 0 without calling the engine.
    */
   public final int width(String text) {
      return text == null?0:(text.length() == 0?0:AppContext.getInstance().textEngine().measure(this.handle, text));
   }

   public final int width(char text) {
      return AppContext.getInstance().textEngine().measure(this.handle, text);
   }

   public final int stringWidth(String text) {
      return width(text);
   }

   public final int charWidth(char ch) {
      return width(ch);
   }

   public final int getHeight() {
      return AppContext.getInstance().textEngine().height(this.handle);
   }

   public static TextHandle empty() {
      return EMPTY;
   }

   private int getAscent() {
      return AppContext.getInstance().textEngine().ascent(this.handle);
   }

   private int getDescent() {
      return AppContext.getInstance().textEngine().descent(this.handle);
   }

   private int getLeading() {
      return AppContext.getInstance().textEngine().leading(this.handle);
   }

   public final Object getHandle() {
      return this.handle;
   }

   /**
    * Two handles match when the engine reports equal ascent, descent and leading, so different
    * fonts with the same metrics compare equal. Null and other classes never match.
    */
   public final boolean equals(Object other) {
      if(other != null && other.getClass() == this.getClass()) {
         TextHandle otherHandle;
         if((otherHandle = (TextHandle)other).getAscent() == this.getAscent() && otherHandle.getDescent() == this.getDescent() && otherHandle.getLeading() == this.getLeading()) {
            return true;
         }
      }

      return false;
   }
}
