package unnamed;

/**
 * The official accounts the user follows ("quan tâm"). Following and unfollowing go to the server
 * as commands 502/503, receiving or stopping their messages as 504/505; the lists change when the
 * server accepts, and the listener (the open profile screen) hears the outcome as onSelect(command,
 * account, message, success).
 */
public final class Flags implements Callback {
    private static Flags instance;
    private final LongHashMap followed = new LongHashMap();
    private final LongHashMap pending = new LongHashMap();
    private ItemSelectionListener listener;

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

    public final void addForm(Form form) {
        send(Packet.createToggle(true, (int) form.getId(), this), form);
    }

    public final void removeForm(Form form) {
        send(Packet.createToggle(false, (int) form.getId(), this), form);
    }

    public final void markForm(Form form) {
        send(Packet.createToggleAlt(true, (int) form.getId(), this), form);
    }

    public final void unmarkForm(Form form) {
        send(Packet.createToggleAlt(false, (int) form.getId(), this), form);
    }

    private void send(Packet packet, Form form) {
        this.pending.put(packet.getId(), form);
        TaskQueue.getInstance().enqueue(packet);
    }

    public final void onSuccess(PacketReader reader) {
        Form form = (Form) this.pending.remove(reader.getRequestId());
        if (form == null) {
            return;
        }
        short command = reader.getCommand();
        switch (command) {
        case 502:
            this.followed.put(form.getId(), form);
            break;
        case 503:
            this.followed.remove(form.getId());
            break;
        default:
            form.setReceiving(command == 504);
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
