/*
 * When an avatar image for the owning ChatMessageItem arrives, sets it scaled to 35 by 35. If no
 * bitmap comes, or the request is dismissed, a fallback icon is used instead. Then the view is
 * refreshed when one is set.
 */
package unnamed;

final class MessageListener
  implements Listener
{
  /**
   * Assigned from outside, and while it is null no refresh happens.
   */
  public CardContainer view;
  private final ChatMessageItem owner;

  MessageListener(ChatMessageItem owner)
  {
    this.owner = owner;
  }

  public final void onSelect(String key, Bitmap bitmap, int code)
  {
    if (bitmap != null)
      ChatMessageItem.setAvatar(this.owner, bitmap.scale(35, 35));
    else
      ChatMessageItem.setAvatar(this.owner, Icons.getImage("8").scale(35, 35));
    if (this.view != null)
      this.view.refresh();
  }

  public final void onDismiss(String key, int code)
  {
    ChatMessageItem.setAvatar(this.owner, Icons.getImage("8").scale(35, 35));
    if (this.view != null)
      this.view.refresh();
  }
}
