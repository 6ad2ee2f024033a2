package unnamed;

import java.util.Vector;

/**
 * The upload socket's (Cache) table of sent chunk packets that wait for a reply: each entry keeps
 * the chunk's callback, when it was scheduled and the packet's header, under the packet's request
 * id. A packet Cache reads goes to the callback waiting for its request id (parsed code 0 to
 * onSuccess, any other to onError); packets nobody waits for are dropped. When the connection
 * ends, every entry still waiting gets onError with code -350.
 */
public final class IncomingRouter {
	private static IncomingRouter instance = null;
	private final LongHashMap records = new LongHashMap();

	private IncomingRouter() {
	}

	public static synchronized IncomingRouter getInstance() {
		if (instance == null) {
			instance = new IncomingRouter();
		}
		return instance;
	}

	public final void scheduleResult(int id, Header header, long time, Callback callback) {
		this.records.put(id, new ItemRecord(this, callback, time, header));
	}

	public final void cancelRequest(int id) {
		this.records.remove(id);
	}

	public final void accept(PacketReader reader) {
		ItemRecord record = (ItemRecord) this.records.remove(reader.getRequestId());
		if (record == null || record.getItem() == null) {
			return;
		}
		reader.decodePayload();
		if (reader.getErrorCode() == 0) {
			record.getItem().onSuccess(reader);
		} else {
			record.getItem().onError(reader);
		}
	}

	public final void clear() {
		Vector waiting = new Vector();
		synchronized (this.records) {
			HashEntryIterator entries = this.records.elements();
			while (entries.hasMoreElements()) {
				waiting.addElement(entries.nextElement());
			}
			this.records.clear();
		}
		for (int i = 0; i < waiting.size(); i++) {
			ItemRecord record = (ItemRecord) waiting.elementAt(i);
			if (record != null && record.getItem() != null) {
				// PacketReader(header, value) starts with code -350.
				record.getItem().onError(new PacketReader(record.getSource(), 0));
			}
		}
	}
}
