package unnamed;

import java.util.Vector;

/**
 * The official accounts the user follows ("quan tâm"). The list comes from the server in pages of
 * 50 (command 501, load; the first page replaces the list, a full page asks for the next one) and
 * is kept for the run. Following and unfollowing go to the server as commands 504/505, receiving
 * or stopping their messages as 502/503; the list changes when the server accepts, and the
 * listener (the open profile screen) hears the outcome as onSelect(command, account, message,
 * success).
 */
public final class Flags implements Callback {
    private static Flags instance;
    private final LongHashMap followed = new LongHashMap();
    private final LongHashMap pending = new LongHashMap();
    private ItemSelectionListener listener;
    private int page;
    private int pageRequestId = -1;
    private boolean loaded;

    public static Flags getInstance() {
        if (instance == null) {
            instance = new Flags();
        }
        return instance;
    }

    public final void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    /** The followed account with the friend's id, or null. */
    public final Form findFriend(FriendBase friend) {
        return friend == null ? null : (Form) this.followed.get(friend.getId());
    }

    public final boolean isWatched(long id) {
        return this.followed.containsKey(id);
    }

    public final boolean contains(long id) {
        return isWatched(id);
    }

    /** True once the whole list has come from the server. */
    public final boolean isLoaded() {
        return this.loaded;
    }

    /** Forgets the list (another session): it is loaded again. */
    public final void reset() {
        this.followed.clear();
        this.pageRequestId = -1;
        this.loaded = false;
    }

    /** Asks the server for the list from its first page. */
    public final void load() {
        this.page = 1;
        requestPage();
    }

    private void requestPage() {
        Packet packet = Packet.createFetchPair(this.page, 50, this);
        this.pageRequestId = packet.getId();
        TaskQueue.getInstance().enqueue(packet);
    }

    public final void addForm(Form form) {
        send(Packet.createToggleAlt(true, (int) form.getId(), this), form);
    }

    public final void removeForm(Form form) {
        send(Packet.createToggleAlt(false, (int) form.getId(), this), form);
    }

    public final void markForm(Form form) {
        send(Packet.createToggle(true, (int) form.getId(), this), form);
    }

    public final void unmarkForm(Form form) {
        send(Packet.createToggle(false, (int) form.getId(), this), form);
    }

    private void send(Packet packet, Form form) {
        this.pending.put(packet.getId(), form);
        TaskQueue.getInstance().enqueue(packet);
    }

    public final void onSuccess(PacketReader reader) {
        if (reader.getRequestId() == this.pageRequestId) {
            Vector accounts = ((FriendListResponse) reader.getPayload()).getItems();
            if (this.page == 1) {
                this.followed.clear();
            }
            for (int i = 0; i < accounts.size(); i++) {
                Form account = (Form) accounts.elementAt(i);
                this.followed.put(account.getId(), account);
            }
            // A page shorter than the 50 asked for is the last one.
            if (accounts.size() >= 50) {
                this.page++;
                requestPage();
            } else {
                this.pageRequestId = -1;
                this.loaded = true;
            }
            return;
        }
        Form form = (Form) this.pending.remove(reader.getRequestId());
        if (form == null) {
            return;
        }
        short command = reader.getCommand();
        switch (command) {
        case 504:
            this.followed.put(form.getId(), form);
            break;
        case 505:
            this.followed.remove(form.getId());
            break;
        default:
            form.setReceiving(command == 502);
            break;
        }
        if (this.listener != null) {
            this.listener.onSelect(command, form, "", true);
        }
    }

    public final void onError(PacketReader reader) {
        Form form = (Form) this.pending.remove(reader.getRequestId());
        if (form != null && this.listener != null) {
            this.listener.onSelect(reader.getCommand(), form, StringResources.get(94) + ByteCodec.describeError(reader.getErrorCode()), false);
        }
    }
}
