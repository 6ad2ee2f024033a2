package unnamed;

/**
 * Menu item that exits the application when pressed; the parent and room arguments are ignored.
 */
final class ExitCommand extends Item
{
	ExitCommand(ChatOptionsScreen parent, String caption, ChatRoomScreen room)
	{
		super(caption);
	}
	
	public final void onPointerPressed(int x, int y)
	{
		MainScreen2.exit();
	}
}
