/*
 * Runnable that asks ChatRoomScreen to load room information for the room held by the request.
 */
package unnamed;

final class FetchTask
	implements Runnable
{

	private final RoomInfoRequest owner;

	FetchTask(RoomInfoRequest roominforequest)
	{
		owner = roominforequest;
	}

	public final void run()
	{
		ChatRoomScreen.callLoadRoomInfo(RoomInfoRequest.getRoom(owner));
	}
}
