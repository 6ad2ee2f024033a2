/*
 * Menu listener that ignores progress and, when the menu finishes, runs the owning handler's
 * controller action if one is set.
 */
package unnamed;

final class ActionCallback implements MenuListener
{
    private final MenuHandler owner;

    ActionCallback(MenuHandler outer)
    {
        this.owner = outer;
    }

    public final void onProgress(int percent)
    {
    }

    public final void onFinished(int code)
    {
        if (MenuHandler.getController(owner).action != null)
        {
            MenuHandler.getController(owner).action.execute();
        }
    }
}
