package unnamed;

/**
 * Draws one of the owner's two images, centred, chosen by the owner's state.
 */
final class AvatarDrawer extends Item
{
	private final MainScreen owner;
	
	AvatarDrawer(MainScreen parent, Bitmap icon, ChatRoomScreen room) 
	{
		super(icon);
		owner = parent;
	}

	public final void paint(Graphics2 g) 
	{
		// State 1 selects bgImage; any other state selects altImage. Neither is null-checked.
		if (MainScreen.stateOf(owner) == 1) 
			g.drawImage(owner.bgImage, getX() + (getWidth() - owner.bgImage.getWidth()) / 2, getY() + (getHeight() - owner.bgImage.getHeight()) / 2);
		else 
			g.drawImage(owner.altImage, getX() + (getWidth() - owner.altImage.getWidth()) / 2, getY() + (getHeight() - owner.altImage.getHeight()) / 2);
	}
}
