/*
 * Receives a time value for a ChatRoomScreen and posts a ReloadTask carrying that value to the
 * engine.
 */
package unnamed;

final class TimeListener implements TimeCallback {
    private final ChatRoomScreen owner;

    TimeListener(ChatRoomScreen screen) {
        owner = screen;
    }

    @Override
    public final void onTime(long time) {
        Engine.getInstance().post(new ReloadTask(this, time));
    }

    /**
     * Static accessor so code holding this listener, such as the posted task, can reach the
     * screen.
     */
    static ChatRoomScreen getOwner(TimeListener listener) {
        return listener.owner;
    }
}
