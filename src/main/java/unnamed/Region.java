/*
 * Mutable rectangle made of an x,y position and a Size, with tests against other rectangles.
 * contains requires the given box to lie wholly inside this one, edges included. containsArea and
 * containsRegion use the static overlaps test, so a partial overlap also counts as true.
 */
package unnamed;

public class Region
{
    public Region()
    {
        size = new Size();
    }

    public Region(int x, int y, Size s)
    {
        this.posX = x;
        this.posY = y;
        // Keeps the caller's Size object itself, so a later setBounds also resizes that caller's
        // Size.
        size = s;
    }

    public Region(int x, int y, int width, int height)
    {
        this.posX = x;
        this.posY = y;
        size = new Size(width, height);
    }

    public Region(Region r)
    {
        // Builds a fresh Size from the source's width and height, so the copy never shares the
        // source's Size.
        this(r.posX, r.posY, r.size.getWidth(), r.size.getHeight());
    }

    public final Size getSize()
    {
        return size;
    }

    public final int getX()
    {
        return posX;
    }

    public final int getY()
    {
        return posY;
    }

    public String toString()
    {
        return (new StringBuffer()).append("x = ").append(posX).append(" y = ").append(posY).append(" size = ").append(size).toString();
    }

    public final void setX(int x)
    {
        posX = x;
    }

    public final void setY(int y)
    {
        posY = y;
    }

    public final boolean contains(int tx, int ty, int tw, int th)
    {
        // Touching edges still count as inside; for example, 0,0,10,10 contains 5,5,5,5 because
        // 0+10 >= 5+5.
        return posX <= tx && posY <= ty && posX + size.getWidth() >= tx + tw && posY + size.getHeight() >= ty + th;
    }

    public final boolean containsArea(int x, int y, int w, int h)
    {
        int width = size.getWidth();
        int height = size.getHeight();
        return overlaps(posX, posY, width, height, x, y, w, h);
    }

    public final boolean containsRegion(Region r)
    {
        return containsArea(r.posX, r.posY, r.size.getWidth(), r.size.getHeight());
    }

    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        // Any zero or negative dimension on either box means no overlap.
        if(w2 <= 0 || h2 <= 0 || w1 <= 0 || h1 <= 0)
        {
            return false;
        }

        int bx = w2 + x2;
        int by = h2 + y2;
        int ax = w1 + x1;
        int ay = h1 + y1;

        // Rejects when a box's far edge falls at or before the other's near edge. For example,
        // with 0,0,10,10 and 10,0,5,5, ax=10 lies between x1=0 and x2=10, so boxes that only share
        // an edge do not overlap.
        if((bx >= x2 && bx <= x1) || (by >= y2 && by <= y1) || (ax >= x1 && ax <= x2) || (ay >= y1 && ay <= y2))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Moves and sizes the region in one call.
     */
    public final void setBounds(int x, int y, int width, int height)
    {
        posX = x;
        posY = y;
        size.setWidth(width);
        size.setHeight(height);
    }

    private int posX, posY;
    private Size size;
}
