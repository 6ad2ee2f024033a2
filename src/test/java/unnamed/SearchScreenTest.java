package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Finding a friend by phone: a known number opens the user's profile; a non-member's (1011) is
 *  offered an invite whose text opens the SMS screen. Either way the search is kept for back. */
public class SearchScreenTest {
    private final RecordingDialogs dialogs = new RecordingDialogs();
    private final int quota = AppData.maxRetries;

    @After
    public void tearDown() {
        RequestQueue.getInstance().clearAll();
        TaskQueue.getInstance().clearQueue();
        GroupManager.getInstance().saveFriends(null);
        AppData.setPendingChat(null);
        AppData.maxRetries = quota;
        PendingQueue.clear();
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }

    /** Opens the search screen on 0912345678 and presses its search button. */
    private void search() throws Exception {
        // Requests that earlier tests left queued (a friend list waiting for a login) are dropped.
        RequestQueue.getInstance().clearAll();
        HeadlessLcdui.install();
        AppController.setAlertHandler(dialogs);
        Settings.setPrimary("key");
        RetryManager.getInstance().setMessage("session");
        AppData.currentUserId = 7L;
        ConfigStore args = new ConfigStore();
        args.put("SEARCH_KEY", "0912345678");
        AppController.getInstance().openFileScreen(args);
        SearchScreen screen = (SearchScreen) shown();
        screen.actionPerformed(new UiEvent(SearchScreen.getSearchButton(screen)));
    }

    /** The queue's part: takes the queued request (the caller holds the queue's lock, so the
     *  worker waits) and gives it the server's answer as execute does. */
    private static ApiRequest answer(String body) throws Exception {
        Field field = RequestQueue.class.getDeclaredField("queue");
        field.setAccessible(true);
        ApiRequest request = (ApiRequest) ((Vector) field.get(RequestQueue.getInstance())).remove(0);
        JsonObject json = new JsonObject(body);
        if (request.validateResponse(json)) {
            request.onSuccess(json);
            request.notifySuccess();
        }
        assertTrue(request.buildPath(), request.buildPath().indexOf("=0912345678") > 0);
        return request;
    }

    @Test
    public void aFoundUserOpensTheirProfile() throws Exception {
        synchronized (RequestQueue.getInstance()) {
            synchronized (TaskQueue.getInstance()) { // the profile's own fetch stays queued
                search();
                answer("{\"error_code\":0,\"data\":{\"phones\":[{\"uid\":4455,\"dpn\":\"Lan\"}]}}");
                EditorHost profile = shown();
                assertTrue(String.valueOf(profile), profile instanceof UserProfileScreen);
                assertEquals(4455L, UserProfileScreen.getFriendRecord((UserProfileScreen) profile).getId());
                TaskQueue.getInstance().clearQueue(); // before its worker can take and fail it
            }
        }
        assertEquals(20, PendingQueue.peek().getType());
        assertEquals("0912345678", PendingQueue.peek().get("SEARCH_KEY"));
    }

    @Test
    public void aReplyWithoutAUserIdLeavesTheScreenOpenToAnotherSearch() throws Exception {
        synchronized (RequestQueue.getInstance()) {
            search();
            answer("{\"error_code\":0,\"data\":{\"phones\":[{\"dpn\":\"Lan\"}]}}");
            SearchScreen screen = (SearchScreen) shown();
            screen.actionPerformed(new UiEvent(SearchScreen.getSearchButton(screen)));
            assertTrue(answer("{\"error_code\":1010}") instanceof FriendSearchRequest);
        }
    }

    @Test
    public void aNonMemberIsInvitedThroughTheSmsScreen() throws Exception {
        AppData.maxRetries = 0;
        synchronized (RequestQueue.getInstance()) {
            search();
            answer("{\"error_code\":1011}");
            assertEquals("[alert]", dialogs.kinds.toString());
            dialogs.lastListener.onProgress(0); // "invite?" yes: the invite text is fetched
            assertTrue(answer("{\"error_code\":0,\"data\":{\"message\":\"Moi ban\"}}") instanceof InviteMessageRequest);
            dialogs.lastListener.onProgress(0); // no free server SMS left: the SMS screen
        }
        EditorHost sms = shown();
        assertTrue(String.valueOf(sms), sms instanceof SmsScreen);
        assertEquals("0912345678", ((InputField) sms.focusableComponents().elementAt(0)).getText());
        assertEquals("Moi ban", ((InputField) sms.focusableComponents().elementAt(1)).getText());
        assertEquals(20, PendingQueue.peek().getType());
        assertEquals("0912345678", PendingQueue.peek().get("SEARCH_KEY"));
    }
}
