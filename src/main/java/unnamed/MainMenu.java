package unnamed;

import java.util.Hashtable;

/**
 * <p>Title: MainMenu</p>
 */

public final class MainMenu extends RecentListScreen{
    
    /**
     * Keys are the id written as a String, and values are ConfigStore objects.
     */
    private static Hashtable pending = new Hashtable(); //<tabId, config> 

    // Keeps a config under its id until it is taken:
    public static void store(int id, ConfigStore config) {
        pending.put(String.valueOf(id), config);
    } // end store(int id, ConfigStore config);
    
    /**
     * Returns the config stored under id and removes it, or null when none exists.
     */
    public static ConfigStore take(int id) {
        Object data;

        if ((data = pending.get(String.valueOf(id))) != null) {
            try {
                return (ConfigStore)data;
            } finally { // Note: the entry is removed once taken
                pending.remove(String.valueOf(id)); 
            } // end try/finally;
        } // end if (data != null);

        return null;
    } // end take(int id);
        
    /**
     * Appends five entries after the superclass's items, each with a localized label, an icon and
     * an id.
     */
    public final void resetItems() {
        super.resetItems();
        items.addElement(new ImageEntry(StringResources.get(60), 
            Resources.getIcon("117"), 21));
        items.addElement(new ImageEntry(StringResources.get(104), 
            Resources.getIcon("116"), 12));
        items.addElement(new ImageEntry(StringResources.get(57), 
            Resources.getIcon("118"), 31));
        items.addElement(new ImageEntry(StringResources.get(1), 
            Resources.getIcon("138"), 61));
        items.addElement(new ImageEntry(StringResources.get(243), 
            Resources.getIcon("119"), 41));
    } // end resetItems(); 
    
    public MainMenu(ConfigStore config) {
        super("Zalo", config);
    } // end public MainMenu(ConfigStore config);
} // end public final class MainMenu extends RecentListScreen;
