package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The account list (type 42), after a password login through the activation screen as a user
 * logs in: its logout row asks the login server (the web service stand-in) to end the session
 * that the login gave; once the server agrees, the session key and token are gone and the start
 * screen (activation) opens. Its password row opens the change mode (old, new, confirm) after the
 * password login and after a restart, and a change there is kept by the server. A login ends the
 * wait for an SMS code that was asked for, so the next start resumes the session.
 */
public class HomeScreen2Test {
    private static final String NUMBER = "0912345678";
    private final RecordingDialogs dialogs = new RecordingDialogs();
    private LocalWebService web;

    @After
    public void tearDown() throws Exception {
        if (web != null) {
            web.stop();
        }
        AppController.getInstance().stopTimers(); // a failed login's retry timer logs in again later
        RequestQueue.getInstance().clearAll();
        PendingQueue.clear();
        RetryManager.reset();
        MIDletBridge.setThreadMIDletContext(null);
        AppData.hasPassword = AppData.loggedIn = false;
        AppData.startupCount = 0;
        AppData.phoneNumber = AppData.lastPhoneNumber = AppData.sessionKey = AppData.accessToken = "";
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }

    /** Waits (up to 10 s) until the screen shown is of kind. */
    private static EditorHost await(Class kind) throws InterruptedException {
        for (int i = 0; i < 200 && !kind.isInstance(shown()); i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(shown()), kind.isInstance(shown()));
        return shown();
    }

    /** Focuses part of form (null: leaves the focus) and presses keys on it ('v' down, 'f' fire). */
    private static void keys(final EditorHost form, final Component part, String keys) throws InterruptedException {
        if (part != null) {
            HeadlessLcdui.onUiThread(new Runnable() { public void run() { form.setFocused(part); } });
        }
        int[] codes = new int[keys.length()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = keys.charAt(i) == 'v' ? -2 : keys.charAt(i) == 'f' ? AppContext.FIRE_KEY : keys.charAt(i);
        }
        HeadlessLcdui.keys(form, codes);
    }

    /** The stand-in, knowing a number with the password "secret1", and the program's stores. */
    private void startStandIn() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        HeadlessLcdui.install();
        // a new start: nothing has made the picture loader and its cache yet
        Field[] made = {ImageLoader.class.getDeclaredField("instance"), ImageCache.class.getDeclaredField("instance")};
        for (int i = 0; i < made.length; i++) {
            made[i].setAccessible(true);
            made[i].set(null, null);
        }
        RequestQueue.getInstance().clearAll();
        AppController.setAlertHandler(dialogs);
        web = new LocalWebService(new String[] {"sapi.messenger.example", "login.example", "sapi.example"});
        web.signUp(NUMBER);
        new SetPasswordRequest(NUMBER, "", ResourceConfig.hashWithSalt(NUMBER, "secret1"), null).execute();
        RetryManager.reset(); // the sign-up's session is not the login's
        AppData.phoneNumber = "";
    }

    /** Opens the activation screen, types number and presses its button. */
    private static void activate(String number) throws Exception {
        ConfigStore start = new ConfigStore();
        start.setType(1);
        PendingQueue.push(start);
        AppController.getInstance().dispatchPending();
        EditorHost activation = shown();
        Vector parts = activation.focusableComponents();
        ActionButton button = null;
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.elementAt(i);
            if (part instanceof VietnameseTextField) {
                ((VietnameseTextField) part).setText(""); // a number typed before is cleared
                keys(activation, (Component) part, number);
            } else if (part instanceof ActionButton && ((ActionButton) part).getCommand() != null
                    && ((ActionButton) part).getCommand().getId() == -106) {
                button = (ActionButton) part;
            }
        }
        // labelled apart from string 97 (exit), which the screen matches by label first
        button.getCommand().setLabel("activate");
        keys(activation, button, "f");
    }

    /**
     * Logged in as a user does: the number on the activation screen and its button, whose answer
     * (a password is set) opens the password login, then the password and its OK button, to the
     * main menu.
     */
    private void logIn() throws Exception {
        activate(NUMBER);
        EditorHost login = await(SmsVerifyScreen.class);
        Vector parts = login.focusableComponents();
        ((VietnameseTextField) parts.elementAt(0)).setText("secret1"); // the phone's editor
        keys(login, (Component) parts.elementAt(1), "f");
        await(MainMenu.class);
    }

    private void logInWithPassword() throws Exception {
        startStandIn();
        logIn();
    }

    /** A new start of the program on the same stores: the splash, then where it leads. */
    private static void restart(Class kind) throws Exception {
        AppData.startupCount = 0;
        AppData.loadStartup();
        EditorHost before = shown();
        AppController.getInstance().start();
        for (int i = 0; i < 200 && (shown() == before || shown() instanceof SplashScreen); i++) {
            Thread.sleep(50);
        }
        await(kind);
    }

    private static EditorHost openAccountList() throws Exception {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(42);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        return await(HomeScreen2.class);
    }

    @Test
    public void theLogoutRowEndsTheSessionOnceTheServerAgrees() throws Exception {
        logInWithPassword();
        // the phone's display and the program's own dialogs, for the logout's wait alert
        MIDlet midlet = HeadlessLcdui.midlet();
        GameController canvas = new GameController();
        AppContext.init(midlet, canvas);
        AppController.setAlertHandler(new Dialogs());
        keys(openAccountList(), null, "vf"); // down to the second row, logout, and fire
        await(ActivationScreen.class);
        assertEquals(canvas, HeadlessLcdui.settled(midlet)); // no alert left over it
        String sent = (String) web.asked().lastElement();
        assertTrue(sent, sent.indexOf("/api/login/logout?") > 0);
        assertTrue(web.printed().lastElement().toString().endsWith(" logged out")); // the session ended there
        assertEquals("", AppData.sessionKey);
        assertEquals("", AppData.accessToken);
        AppData.loadToken();
        assertEquals("", AppData.sessionKey);
    }

    @Test
    public void aLoginEndsTheWaitForTheSmsCodeSoTheNextStartResumesTheSession() throws Exception {
        startStandIn();
        activate("0987654321"); // a number with no password: the code is sent by SMS
        for (int i = 0; i < 200 && !dialogs.saw("confirm"); i++) {
            Thread.sleep(50);
        }
        dialogs.lastListener.onProgress(11);
        await(ActivationScreen2.class);
        restart(LoginScreen.class); // still waiting for the code
        logIn(); // the user goes back and logs in with the other number's password instead
        restart(MainMenu.class);
    }

    @Test
    public void thePasswordRowChangesThePasswordAfterALoginAndAfterARestart() throws Exception {
        logInWithPassword();
        keys(openAccountList(), null, "f");
        EditorHost screen = await(PasswordScreen.class);
        Vector fields = new Vector();
        Vector parts = screen.focusableComponents();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.elementAt(i) instanceof InputField) {
                fields.addElement(parts.elementAt(i));
            }
        }
        assertEquals(3, fields.size()); // old, new, confirm
        ((InputField) fields.elementAt(0)).setText("secret1");
        ((InputField) fields.elementAt(1)).setText("secret2");
        ((InputField) fields.elementAt(2)).setText("secret2");
        keys(screen, (Component) parts.lastElement(), "f");
        for (int i = 0; i < 200 && !(dialogs.lastListener instanceof ReturnToMenuListener); i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(dialogs.lastListener), dialogs.lastListener instanceof ReturnToMenuListener);
        ActivatePasswordRequest check = new ActivatePasswordRequest(NUMBER, "VN", ResourceConfig.hashWithSalt(NUMBER, "secret2"), null);
        check.execute();
        assertEquals(-603, check.getErrorCode()); // the new password logs in

        AppData.hasPassword = false; // a restart: the flag comes back from the saved session
        AppData.restoreAccountProfile();
        keys(openAccountList(), null, "f");
        screen = await(PasswordScreen.class);
        int count = 0;
        parts = screen.focusableComponents();
        for (int i = 0; i < parts.size(); i++) {
            count += parts.elementAt(i) instanceof InputField ? 1 : 0;
        }
        assertEquals(3, count);
    }
}
