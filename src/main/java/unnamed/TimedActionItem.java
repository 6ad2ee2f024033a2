/*
 * Consumes every event, but only id 1 acts: it records the current time as the field's last action
 * time, clears editing and dirty, and refreshes the results.
 */
package unnamed;

public final class TimedActionItem extends CommandItem
{

	private final ChatSearchField owner;

	TimedActionItem(ChatSearchField chatsearchfield, String s, int i)
	{
		super(s, i);
		owner = chatsearchfield;
	}

	public final void execute(Event event)
	{
		event.consume();
		switch(getId())
		{
		default:
			break;

		case 1:
			ChatSearchField.setLastActionTime(owner, System.currentTimeMillis());
			owner.editing = false;
			owner.dirty = false;
			owner.refreshResults();
			break;
		}
	}
}
