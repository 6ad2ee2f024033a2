/*
 * Singly linked node with start, end and length fields; the constructor ignores its argument.
 */
package unnamed;

final class TreeNode
{
    int start;
    int end;
    int length;
    TreeNode next;

    TreeNode(SeparatorSet outer)
    {
    }
}
