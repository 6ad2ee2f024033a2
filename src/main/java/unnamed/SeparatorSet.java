package unnamed;

/**
 * A set of characters made of ranges, each a TreeNode (start, end, length) in a chain; TimeUtils
 * splits its date patterns on it.
 */
final class SeparatorSet
{
    private TreeNode head;

    final void addRange(char from, char to)
    {
        TreeNode node = new TreeNode(this);
        node.start = from;
        node.end = to;
        node.length = to - from + 1;
        node.next = head;
        head = node;
    }

    final boolean isSeparator(char c)
    {
        for (TreeNode node = head; node != null; node = node.next)
        {
            if (c >= node.start && c <= node.end)
            {
                return true;
            }
        }
        return false;
    }
}
