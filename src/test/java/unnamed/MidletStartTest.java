package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

import org.junit.Test;

/**
 * Starts the MIDlet on MicroEmulator's headless device, each start in a JVM of its own (the
 * program keeps its state in statics), as the run script does: a phone folder as user.home (its
 * .microemulator/filesystem holds the roots C:/ and E:/), the fileconn.dir.* properties, the
 * system class loader, --quit and a 240x320 screen. main() below is that JVM: it starts org.microemu.app.Headless
 * and reports each form and native alert that comes up ("SCREEN name", "ALERT type"); given
 * "close", it answers the first alert with its closing command (and stops at the next form),
 * given "exit", it opens the exit prompt on the first form after the splash and confirms it.
 */
public class MidletStartTest {

    @Test
    public void freshInstallShowsSplashThenActivationAndExitPromptEndsTheProgram() throws Exception {
        File phone = phone(true);
        List<String> seen = start(phone, "file:///C:/Images/", "exit");
        assertTrue(seen.toString(), seen.size() >= 4);
        assertEquals("[SCREEN SplashScreen, SCREEN ActivationScreen, ALERT none]", seen.subList(0, 3).toString());
        assertEquals("EXIT", seen.get(seen.size() - 1));
    }

    @Test
    public void dataFileOnlyOnTheCardMovesIntoThePrivateFolderAndStartGoesOn() throws Exception {
        File phone = phone(true);
        write(new File(phone, ".microemulator/filesystem/E:/Messenger.DAT"));
        List<String> seen = start(phone, "file:///C:/Images/", "exit");
        assertEquals("[SCREEN SplashScreen, SCREEN ActivationScreen]", seen.subList(0, 2).toString());
        assertTrue(new File(phone, ".microemulator/filesystem/C:/private/Messenger.DAT").exists());
    }

    @Test
    public void dataFileLeftOnAnotherDriveGivesStatus222AndClosingGoesOn() throws Exception {
        File phone = phone(false);
        write(new File(phone, ".microemulator/filesystem/D:/Images/Messenger/Messenger.DAT"));
        List<String> seen = start(phone, "file:///D:/Images/", "close");
        assertEquals("[ALERT Error, SCREEN SplashScreen]", seen.toString());
    }

    private static File phone(boolean card) throws IOException {
        File phone = File.createTempFile("phone", "");
        phone.delete();
        File fs = new File(phone, ".microemulator/filesystem");
        new File(fs, "C:/private").mkdirs();
        new File(fs, "C:/Images").mkdirs();
        if (card) {
            new File(fs, "E:").mkdirs();
        }
        return phone;
    }

    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {0, 0, 0, 1});
        out.close();
    }

    /** Runs main() in a new JVM; its report lines, and "EXIT" when the program ended by itself. */
    private static List<String> start(File phone, String photos, String action) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + phone.getPath(),
                "-Dfileconn.dir.private=file:///C:/private/",
                "-Dfileconn.dir.photos=" + photos,
                "-Dfileconn.dir.memorycard=file:///E:/",
                "-cp", System.getProperty("java.class.path"),
                MidletStartTest.class.getName(), action);
        builder.redirectErrorStream(true);
        Process process = builder.start();
        List<String> seen = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        for (String line; (line = in.readLine()) != null;) {
            if (line.startsWith("SCREEN ") || line.startsWith("ALERT ")) {
                seen.add(line);
            }
        }
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        } else if (process.exitValue() == 0) {
            seen.add("EXIT");
        }
        return seen;
    }

    /** The started JVM: runs the MIDlet and reports; exit code 3 when it has not ended in 40 s. */
    public static void main(String[] args) throws Exception {
        final String action = args[0];
        Thread watcher = new Thread() {
            public void run() {
                String last = null;
                boolean answered = false;
                boolean splash = false;
                long end = System.currentTimeMillis() + 40000;
                while (System.currentTimeMillis() < end) {
                    Object shown = AppContext.getInstance() == null ? null : AppContext.getCurrentDisplayable();
                    EditorHost form = AppContext.getCurrentEditor();
                    String now = shown instanceof Alert ? "ALERT " + name(((Alert) shown).getType())
                            : form != null ? "SCREEN " + form.getClass().getSimpleName() : null;
                    if (now != null && !now.equals(last)) {
                        System.out.println(now);
                        System.out.flush();
                        last = now;
                        splash |= form instanceof SplashScreen;
                        if (form != null && !(shown instanceof Alert) && answered && action.equals("close")) {
                            System.exit(4);
                        } else if (shown instanceof Alert && !answered && action.equals("close")) {
                            answered = true;
                            press((Alert) shown, Command.EXIT);
                        } else if (shown instanceof Alert && action.equals("exit")) {
                            press((Alert) shown, Command.OK);
                        } else if (splash && !(form instanceof SplashScreen) && !answered && action.equals("exit")) {
                            answered = true;
                            AppController.getInstance().showConfirmDialog();
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                System.exit(3);
            }
        };
        watcher.setDaemon(true);
        watcher.start();
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quit", "--resizableDevice", "240", "320",
                App.Zalo.class.getName()});
    }

    private static String name(AlertType type) {
        return type == AlertType.ERROR ? "Error" : type == AlertType.INFO ? "Info"
                : type == AlertType.CONFIRMATION ? "Confirmation" : type == null ? "none" : "other";
    }

    /** Chooses the alert's first command of the type, as the phone's soft key does. */
    private static void press(Alert alert, int type) {
        try {
            Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
            Method listener = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommandListener");
            commands.setAccessible(true);
            listener.setAccessible(true);
            Vector list = (Vector) commands.invoke(alert);
            for (int i = 0; i < list.size(); i++) {
                Command c = (Command) list.elementAt(i);
                if (c.getCommandType() == type) {
                    ((CommandListener) listener.invoke(alert)).commandAction(c, alert);
                    return;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
