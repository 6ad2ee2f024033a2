/*
 * On completion, clears the selected chat and sets AppData.lastSeenTime to 0. The panel passed in
 * is not kept, and progress does nothing.
 */
package unnamed;

final class NoopAction implements StepListener {
        NoopAction(RoomPanel owner) {
        }

        public final void onProgress(int ticks) {
        }

        @Override
        public final void onComplete(int ticks) {
            AppData.setSelectedChat( null);
            AppData.lastSeenTime = 0L;
        }
    }
