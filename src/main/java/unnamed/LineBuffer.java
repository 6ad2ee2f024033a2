/*
 * Collects line entries for one text block and keeps running totals of the widest width, the total
 * height and a used amount. Entries with code -3 count as fixed 22-wide items and set the
 * truncated flag. All other entries use their source width.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class LineBuffer
{
    /**
     * Set once any -3 entry is added and never cleared, not even by removeLastLine; getUsedWidth
     * then subtracts 2.
     */
    private boolean truncated;
    private int maxWidth;
    private int totalHeight;
    private int usedWidth;
    private Vector lines;
    /**
     * True while the most recent entry is a -3 entry; a following -3 entry then also gets the
     * 2-pixel indent.
     */
    private boolean allBlank;

    public LineBuffer()
    {
        this.truncated = false;
        this.maxWidth = 0;
        this.totalHeight = 0;
        this.usedWidth = 0;
        this.lines = new Vector();
        this.allBlank = false;
    }

    public final void addLine(final ResourceEntry line)
    {
        if (line != null)
        {
            // Only a first line that is not a -3 entry has its text localized.
            if (this.lines.isEmpty() && line.getCode() != -3)
            {
                line.setText(ErrorCodes.localize(line.getText()));
            }
            this.lines.addElement(line);
            final int h = line.resolveStatus();
            if (line.getCode() != -3)
            {
                this.maxWidth = Math.max(this.maxWidth, line.getSource().getWidth());
                this.allBlank = false;
                this.usedWidth += h;
            }
            else
            {
                this.maxWidth = Math.max(this.maxWidth, 22);
                int indent = 0;
                // A -3 entry that comes first or follows another -3 entry counts 2 less; for
                // example, height 20 adds 18 to usedWidth.
                if (this.lines.size() == 1 || this.allBlank)
                {
                    indent = 2;
                }
                this.truncated = true;
                this.allBlank = true;
                this.usedWidth += h - indent;
            }
            this.totalHeight += h;
        }
    }

    public final ResourceEntry getLine(final int idx)
    {
        return (ResourceEntry) this.lines.elementAt(idx);
    }

    public final void removeLastLine()
    {
        final int n = this.lines.size();
        if (n <= 0)
        {
            return;
        }
        final ResourceEntry last = this.getLine(n - 1);
        final int h = last.resolveStatus();
        // Removal subtracts the full height from both totals, leaves maxWidth and the flags as
        // they are, and clamps usedWidth at 0.
        this.totalHeight -= h;
        this.lines.removeElementAt(n - 1);
        this.usedWidth -= h;
        if (this.usedWidth < 0)
        {
            this.usedWidth = 0;
        }
    }

    public final int getLineCount()
    {
        return this.lines.size();
    }

    public final boolean isTruncated()
    {
        return this.truncated;
    }

    public final int getMaxWidth()
    {
        return this.maxWidth;
    }

    final int getTotalHeight()
    {
        return this.totalHeight;
    }

    public final int getUsedWidth()
    {
        return this.usedWidth - (this.truncated ? 2 : 0);
    }

    public final boolean isBlank()
    {
        final Enumeration en = this.lines.elements();
        while (en.hasMoreElements())
        {
            final ResourceEntry re = (ResourceEntry) en.nextElement();
            // Any entry whose code is not -1, or whose text has non-space characters, makes the
            // buffer non-blank; an empty buffer counts as blank.
            if (re.getCode() != -1)
            {
                return false;
            }
            final String text = re.getText();
            if (text.trim().length() > 0)
            {
                return false;
            }
        }
        return true;
    }

    public final boolean hasNoLines()
    {
        return this.lines.isEmpty();
    }
}
