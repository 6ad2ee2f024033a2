/*
 * Mutable width and height pair with value-based equality and hashing.
 */
package unnamed;

public final class Size{

	private int width;
	private int height;

	public Size(){

	}

	public Size(int w,int h){
		this.width = w;
		this.height = h;
	}

	public final void setWidth(int _W){
		this.width = _W;
	}

	public final void setHeight(int _H){
		this.height = _H;
	}

	public final int getWidth(){
		return this.width;
	}

	public final int getHeight(){
		return this.height;
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("width = ").append(width).append(" height = ").append(height);
		return sb.toString();
	}

	public final int hashCode() {
		int primeFactored = 71;
		int result = 1;
		// 3 * 71 * 1 gives 213, so Size(2,5) hashes to (213 + 2) * 71 + 5 = 15270.
		result = 3 * 71 * result + this.width;
		result = primeFactored * result + this.height;
		return result;
	}

	public final boolean equals(Object obj) {
		boolean isEqual = false;
		// Equal only to another Size with the same width and height; null gives false.
		if ((obj instanceof Size) && (((Size)obj).width == this.width && ((Size)obj).height == this.height)) {
			isEqual = true;
		}
		return isEqual;
	}

}
