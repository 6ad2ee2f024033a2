/*
 * MIDlet entry point: the constructor sets up the shared context, screen metrics, resources and
 * theme, and startApp shows a blocking error alert for two stored settings statuses or else calls
 * loadModules. loadModules checks free storage on the first run, records optional feature probes
 * in AppData, restores the profile, initializes the controller, starts a ModuleLoader and then
 * starts the controller. Alert listeners close the app or rerun loadModules, and EventHandler
 * clears the loader field.
 */
package App;

import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

import unnamed.GroupManager;
import unnamed.ThemeManager;
import unnamed.ModuleLoader;
import unnamed.AppLifecycle;
import unnamed.Dialogs;
import unnamed.Resources;
import unnamed.AppContext;
import unnamed.AppData;
import unnamed.KeyUtil;
import unnamed.ByteCodec;
import unnamed.SmsComposerRequest;
import unnamed.GameController;
import unnamed.UiLayout;
import unnamed.SettingsFileBase;
import unnamed.StringResources;
import unnamed.Callback3;
import unnamed.AppController;
import unnamed.BaseRequest;
import unnamed.DiskCache2;
import unnamed.StickerCache;
import unnamed.ThemeDisplay;

public class Zalo extends MIDlet
{
    /**
     * Set in loadModules and reset to null by clearEngine whenever EventHandler sees an update, a
     * removal or an added loader not in state 100.
     */
    private ModuleLoader engine;
    private Callback3 listener = new App.EventHandler(this);
    /**
     * Caches the class loaded on first construction so later constructions skip Class.forName.
     */
    private static Class sbClass;

    public Zalo()
    {
        AppContext.init(this, new GameController());
        AppData.displayHeight = AppContext.getInstance().getScreenHeight();
        AppData.displayWidth = AppContext.getInstance().getScreenWidth();
        AppData.loggingEnabled = AppContext.getInstance().isLoggingEnabled();
        // True when the screen is wider than tall: 320x240 gives true, 240x320 false.
        AppData.offlineMode = AppData.displayWidth > AppData.displayHeight;

        Resources.load();
        UiLayout.initMetrics();
        // A missing class surfaces as NoClassDefFoundError and aborts construction.
        KeyUtil.setFormClass(sbClass == null ? (sbClass = loadClass("unnamed.sb")) : sbClass);
        KeyUtil.rowPadding = UiLayout.rowPadding;
        AppController.setAlertHandler(new Dialogs());

        // Apply themes
        ThemeManager.getInstance().apply(getThemes());
        ThemeManager.getInstance().getDisplay().setVisible(true);
        // The first two colors are the Title gradient stops in getThemes.
        KeyUtil.setColors(0x5B6A81, 0x32424F, 0xB2DFFC);
        ((ThemeDisplay)ThemeManager.getInstance().getDisplay())
            .setLabels(Resources.getImage("49"), Resources.getImage("48"));
    }

    public void destroyApp(boolean unconditional)
    {
        AppLifecycle.exitApp();
    }

    public void doStartApp()
    {
        AppController.getInstance().start();
    }

    final void loadModules(boolean first)
    {
        // With first false, checkStorage returns true at once; on false an exit alert is already
        // showing.
        if (checkStorage(first)) {
            try {
                // Check required module versions
                BaseRequest.checkVersion("localmsg://nokia.file-ui", "1.0");
                AppData.soundEnabled = BaseRequest.checkVersion("localmsg://nokia.image-processing", "1.[0-10]");
                AppData.vibrateEnabled = BaseRequest.checkVersion("localmsg://nokia.ui-status", "1.[0-10]");
                // The assignment stores the messaging probe result and, only when it is true, also
                // checks multi-recipient support.
                if (AppData.notifyEnabled = BaseRequest.checkVersion("localmsg://nokia.ui-messaging", "1.2,1.1,1.0"))
                    SmsComposerRequest.checkMultiRecipientVersion(BaseRequest.messagingVersion);

                AppData.restoreAccountProfile();

                AppController.getInstance().initialize();

                engine = new ModuleLoader(true, true, listener);
                engine.start();

                // Any exception in the steps above ends loadModules before the controller starts.
                doStartApp();
            }
            catch (Exception e) {
            }
        }
    }

    protected void startApp()
    {
        AppData.midlet = this;
        // These singletons are obtained before the status checks, so they exist even when an alert
        // stops startup.
        DiskCache2.getInstance();
        StickerCache.getInstance();
        GroupManager.getInstance();

        // Status 111 ends the app through QuitListener; status 222 reruns loadModules without the
        // storage check through RetryListener.
        if (SettingsFileBase.status == 111) {
            AppController.getAlertHandler().showTypedAlert(StringResources.get(84),
                    StringResources.get(749), AlertType.ERROR, new QuitListener(this));
            return;
        }

        if (SettingsFileBase.status == 222) {
            AppController.getAlertHandler().showTypedAlert(StringResources.get(84),
                    StringResources.get(750), AlertType.ERROR,
                     new RetryListener(this));
            return;
        }

        loadModules(true);
    }

    /**
     * Colors are hex strings without a prefix; Title uses background type 6 with a gradient
     * between the two darker KeyUtil colors.
     */
    public Hashtable getThemes()
    {
        Hashtable ht = new Hashtable();
        ht.put("press#transparency","255");
        ht.put("fgColor","222222");
        ht.put("name","javaTheme");
        ht.put("Scroll.bgColor","d5d5d5");
        ht.put("sel#transparency","255");
        ht.put("ScrollThumb.font", Resources.font);
        ht.put("Title.fgColor","ffffff");
        ht.put("Title.padding", "3,5,0,0");
        ht.put("Title.font", Resources.font);
        ht.put("Title.bgType", new Byte((byte) 6));
        ht.put("Title.bgGradient", new Object[] {new Integer(0x5B6A81), new Integer(0x32424F), new Float(0.5f), new Float(0.5f), new Float(1.0f)});
        ht.put("sel#bgColor","c81d0");
        ht.put("Label.transparency","0");
        ht.put("press#bgColor","ff9db9");
        ht.put("padding","3,3,3,3");
        ht.put("bgColor","ffffff");
        ht.put("ScrollThumb.bgColor","c81d0");
        return ht;


    }

    public void pauseApp()
    {
    }

    /**
     * Returns false only when the data file does not exist yet and under 3145728 bytes are free,
     * after showing an exit alert; any exception gives true, and the connection is always passed
     * to ByteCodec.close.
     */
    private boolean checkStorage(boolean checkSize)
    {
        if (!checkSize)
            return true;
        boolean enoughSize = true;
        FileConnection fc = null;

        try
        {
            String url = System.getProperty("fileconn.dir.private");
            fc = (FileConnection) Connector.open(url + "Zalo.DAT");
            if (!fc.exists() && fc.availableSize() < 3145728) /* 3 Mb */
            {
                enoughSize = false;
                AppController.getAlertHandler().showTypedAlert("Lỗi",
                        "Bộ nhớ đầy! Vui lòng xóa bớt dữ liệu trong máy của bạn hoặc di chuyển Zalo sang thẻ nhớ.",
                        AlertType.ERROR, new ExitListener(this));
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
          ByteCodec.close(fc);
        }
        return enoughSize;
    }

    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Lets the loader callback drop the reference to the finished loader.
    static ModuleLoader clearEngine(Zalo zalo, ModuleLoader loader)
    {
        zalo.engine = null;
        return null;
    }

}
