package unnamed;

import java.util.Vector;

/**
 * Session-scope cache for messaging data: seven lists, an item cache bound to
 * a key, and a map of pending UserInfo entries.
 * <p>
 * Singleton accessed via {@link #getInstance()}. Stores the Vectors B, C, D,
 * E, F, G and H and a {@link LongHashMap} for pending UserInfo entries. All
 * setters replace previous values, while the clear* methods null the
 * corresponding field to release memory.
 */
public final class SessionCache {

    /**
     * cacheKey is already -3 here from the instance initializer, which runs before this body.
     */
    private SessionCache() {
        items = null;
        pending = new LongHashMap();
    }

    /**
     * Returns the singleton instance, creating it lazily if needed.
     *
     * @return the SessionCache singleton instance
     */
    public static synchronized SessionCache getInstance() {
        // The lock covers creation only; the accessors below take no lock.
        if (instance == null) {
            instance = new SessionCache();
        }
        return instance;
    }

    /** Returns the G list. */
    public final Vector getListG() {
        return listG;
    }

    /**
     * Sets the G list.
     *
     * @param listG
     *            the new value
     */
    public final void setListG(Vector listG) {
        this.listG = listG;
    }

    /** Nulls the G list to release memory. */
    public final void clearListG() {
        if (listG != null) {
            listG = null;
        }
    }

    /**
     * Removes the entry matching the given id from the G list.
     *
     * @param id
     *            the conversation thread id
     */
    public final void removeById(long id) {
        // Only the first entry with the id is removed, and later duplicates stay. Every element
        // must be a ChatThread or the cast throws.
        if (listG != null) {
            for (int i = 0; i < listG.size(); i++) {
                ChatThread thread = (ChatThread) listG.elementAt(i);
                if (thread.getId() == id) {
                    listG.removeElementAt(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns true if the G list contains an entry with the given id.
     *
     * @param id
     *            the conversation thread id
     * @return true if the id exists, false otherwise
     */
    public final boolean containsId(long id) {
        // A null G list counts as not containing the id.
        if (listG != null) {
            for (int i = 0; i < listG.size(); i++) {
                ChatThread thread = (ChatThread) listG.elementAt(i);
                if (thread.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The official accounts FriendSelectScreen showed last (its default list), or null. */
    public final Vector getListH() {
        return listH;
    }

    /** Sets the H list. */
    public final void setListH(Vector listH) {
        this.listH = listH;
    }

    /** Nulls the H list to release memory. */
    public final void clearListH() {
        if (listH != null) {
            listH = null;
        }
    }

    /** GreetingsScreen's two greeting lists (its two tabs), or null until they are fetched. */
    public final Vector[] getSavedLists() {
        return savedLists;
    }

    public final void setSavedLists(Vector[] savedLists) {
        this.savedLists = savedLists;
    }

    public final void clearSavedLists() {
        savedLists = null;
    }

    /** The nearby people last loaded (the F list). */
    public final Vector getFriends() {
        return getListF();
    }

    public final void setFriends(Vector friends) {
        setListF(friends);
    }

    public final void clearFriends() {
        clearListF();
    }

    /** Returns the F list. */
    public final Vector getListF() {
        return listF;
    }

    /**
     * Sets the F list.
     *
     * @param listF
     *            the new value
     */
    public final void setListF(Vector listF) {
        this.listF = listF;
    }

    /** Nulls the F list to release memory. */
    public final void clearListF() {
        if (listF != null) {
            listF = null;
        }
    }

    /** Returns the B list. */
    public final Vector getListB() {
        return listB;
    }

    /**
     * Sets the B list.
     *
     * @param listB
     *            the new value
     */
    public final void setListB(Vector listB) {
        this.listB = listB;
    }

    /** Nulls the B list to release memory. */
    public final void clearListB() {
        if (listB != null) {
            listB = null;
        }
    }

    /** Returns the E list. */
    public final Vector getListE() {
        return listE;
    }

    /**
     * Sets the E list.
     *
     * @param listE
     *            the new value
     */
    public final void setListE(Vector listE) {
        this.listE = listE;
    }

    /** Nulls the E list to release memory. */
    public final void clearListE() {
        if (listE != null) {
            listE = null;
        }
    }

    /** Returns the C list. */
    public final Vector getListC() {
        return listC;
    }

    /**
     * Sets the C list.
     *
     * @param listC
     *            the new value
     */
    public final void setListC(Vector listC) {
        this.listC = listC;
    }

    /** Nulls the C list to release memory. */
    public final void clearListC() {
        if (listC != null) {
            listC = null;
        }
    }

    /** Returns the D list. */
    public final Vector getListD() {
        return listD;
    }

    /**
     * Sets the D list.
     *
     * @param listD
     *            the new value
     */
    public final void setListD(Vector listD) {
        // The D list has no clear method; setListD(null) is the only way to drop it.
        this.listD = listD;
    }

    // -- Item cache bound to a key --

    /** Sets the item cache with an associated cache key. */
    public final void setItems(Vector items, long cacheKey) {
        // The key is stored as given, so storing with key -3 matches the cleared state.
        this.items = items;
        this.cacheKey = cacheKey;
    }

    /**
     * Returns the item cache. If the provided key doesn't match the stored
     * key, the cache is cleared before returning.
     *
     * @param currentKey
     *            the key to validate against
     * @return the cached Vector or null if cleared
     */
    public final Vector getItems(long currentKey) {
        // A mismatch drops the cache for every caller. After setItems(v, 7), getItems(8) returns
        // null, and a later getItems(7) returns null too.
        if (cacheKey != currentKey) {
            clearItems();
        }
        return items;
    }

    /** Nulls the item cache and resets its key. */
    public final void clearItems() {
        if (items != null) {
            items = null;
        }
        // -3 is both the initial key and the key after clearing.
        cacheKey = -3L;
    }

    // -- Pending UserInfo map --

    /**
     * Adds a pending UserInfo entry; null entries are ignored.
     *
     * @param id
     *            the conversation thread id
     * @param info
     *            the UserInfo to store
     */
    public final void putPending(long id, UserInfo info) {
        // Since null is never stored, a null from getPending always means the id is absent.
        if (info != null) {
            pending.put(id, info);
        }
    }

    /** Retrieves a pending UserInfo by key, or null if not present. */
    public final UserInfo getPending(long id) {
        return (UserInfo) pending.get(id);
    }

    /** Clears all pending entries. */
    public final void clearPending() {
        pending.clear();
    }

    // ======================================================================
    // Lists
    // ======================================================================

    private Vector listB;
    private Vector listC;
    private Vector listD;
    private Vector listE;
    private Vector listF;
    private Vector listG;
    private Vector listH;
    private Vector[] savedLists;
    private Vector items;
    private long cacheKey;
    private LongHashMap pending;
    private static SessionCache instance = null;
    {
        cacheKey = -3L;
    }
}
