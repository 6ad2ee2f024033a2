package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class Database implements Runnable
{
	private static String indexMarker = "$INDEX$";
	private static String dbPath = AppSessionStore.rootDir + "Talkbox.DAT";
	private static final int HEADER_SIZE = 512;
	private static final int NEW_LIMIT = 2000;
	// bytes taken by one slot on disk
	private static final int SLOT_SIZE = 768;
	// reserved area between the header and the first slot
	private static final int RESERVED_SIZE = 102400;
	// longest record length accepted when reading
	private static final int MAX_RECORD_SIZE = 204800;

	// queued operation types
	private static final int OP_APPEND = -100;
	private static final int OP_REPLACE = -101;
	private static final int OP_SAVE = -104;
	private static final int OP_RELEASE_OLD_KEY = -105;

	private IntList freeSlots;
	private IntList oldSlots;
	private LongHashTable keyMap;

	private static Database instance = null;

	private boolean opened = false;

	private boolean dirty = false;
	private Vector pendingOps;
	private Thread worker = null;
	
	
	
	private FileConnection file = null;
	private byte[] memoryImage;
	private boolean inMemory = false;

	public static Database getInstance()
	{
		if (instance == null)
		{
			instance = new Database();
		}
		return instance;
	}

	public Database()
	{
		this.freeSlots = new IntList();
		this.oldSlots = new IntList();
		this.keyMap = new LongHashTable();
		this.pendingOps = new Vector();
	}

	public final void open()
	{
		// In memory mode the store stays loaded for the life of the instance, and a second open
		// does nothing.
		if (inMemory)
			return;
		else
		{
			if (!opened)
			{
				boolean fail = false;
				try
				{
					this.openFile();
				}
				catch (Exception ex1)
				{
					fail = true;
					String errorChatDB = "Chat DB Open Error 1: " + ex1.toString();
				}
				// A failed open gets one more try; if that also fails the store stays closed and
				// nothing is loaded.
				if (fail)
				{
					try
					{
						this.openFile();
					}
					catch (Exception ex1)
					{
						String errorChatDB2 = "Chat DB Open Error 2: " + ex1.toString();
						return;
					}
				}
				// This sizes the file and fills freeSlots before the header is read; load() then
				// replaces those lists with the saved ones.
				ensureFileSize();
				// load data to memory
				if (memoryImage == null || memoryImage.length <= 0)
				{
					InputStream is = null;
					try
					{
						// The whole file is read into memory; if that fails or memory runs out,
						// the code falls back to reading and writing the file directly.
						memoryImage = new byte[(int) file.fileSize()];
						is = file.openInputStream();
						new DataInputStream(is).readFully(memoryImage);
						inMemory = true;
					}
					catch (Exception ex)
					{
						inMemory = false;
						memoryImage = null;
					}
					catch (OutOfMemoryError e)
					{
						inMemory = false;
						memoryImage = null;
					}
					finally
					{
						FileUtils.closeInputStream(is);
					}
				}
				this.opened = true;
				byte[] headData;
				// The index is stored as one length-prefixed record at offset 512.
				if ((headData = this.readSlot(HEADER_SIZE)) != null)
				{
					this.load(headData);
				}
			}
		}
	}

	private void openFile()
	{
		try
		{
			file = (FileConnection) Connector.open(dbPath, Connector.READ_WRITE);
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex.toString());
		}
	}

	public final void close()
	{
		if (inMemory)
			return;
		else
		{
			if (this.opened)
			{
				// Pending operations are run by the worker before the final save.
				Thread w;
				while ((w = this.worker) != null)
				{
					try
					{
						w.join();
					}
					catch (InterruptedException ex)
					{
					}
				}
				this.pendingOps.removeAllElements();
				this.save();
				if (file != null)
				{
					FileUtils.closeFileConnection(file);
					file = null;
				}
				this.opened = false;
			}
		}
	}

	private int slotCount()
	{
		return this.freeSlots.size() + this.oldSlots.size();
	}

	public final synchronized int insert(long key, byte[] data, IndexListener callback) throws ExpiredException
	{
		int slotIndex = -1;
		String writeDisk = "< DB Insert or replace: " + key;
		if (data != null)
		{
			writeDisk += " Append Data length: " + data.length;

			if (this.keyMap.containsKey(key))
			{
				slotIndex = this.keyMap.getValue(key);
				writeDisk += "Replace At Index: " + slotIndex;

				PacketRecord update = new PacketRecord(this, key, data, slotIndex, 0, OP_REPLACE);
				this.pendingOps.addElement(update);
				if (this.worker == null)
				{
					this.worker = new Thread(this);
					this.worker.start();
				}
				// A replace keeps the key's slot, and the slot lists do not change.
				return -1;
			}

			else if (this.freeSlots.size() > 0)
			{
				slotIndex = this.freeSlots.get(this.freeSlots.size() - 1);

				PacketRecord pack2 = new PacketRecord(this, key, data, slotIndex, 0, OP_APPEND);
				this.pendingOps.addElement(pack2);
				if (this.worker == null)
				{
					this.worker = new Thread(this);
					this.worker.start();
				}

				// The free slot is taken from the tail of the list, the same index just queued for
				// writing.
				this.freeSlots.removeAt(this.freeSlots.size() - 1);
				this.oldSlots.add(slotIndex);
				this.keyMap.put(key, slotIndex);
				writeDisk += "Append Data At Index: " + slotIndex + " - index size: " + this.freeSlots.size();
			}

			else if (this.oldSlots.size() > 0)
			{
				writeDisk += "Old sie Index: " + this.oldSlots.size();
				slotIndex = this.oldSlots.get(0);

				// Recycling the oldest used slot: the old key is released first, then the new data
				// is written, and the queue keeps them in that order.
				PacketRecord removeNewKey = new PacketRecord(this, key, null, slotIndex, 0, OP_RELEASE_OLD_KEY);
				removeNewKey.setCallback(callback);

				PacketRecord pack2 = new PacketRecord(this, key, data, slotIndex, 0, OP_REPLACE);
				this.pendingOps.addElement(removeNewKey);
				this.pendingOps.addElement(pack2);
				if (this.worker == null)
				{
					this.worker = new Thread(this);
					this.worker.start();
				}

				// The reused slot moves to the tail of oldSlots, so oldSlots stays ordered from
				// oldest to newest use.
				this.oldSlots.removeAt(0);
				this.oldSlots.add(slotIndex);
				this.keyMap.put(key, slotIndex);
				// The exception tells the caller that an old entry was evicted; the map and both
				// queued operations are already set up before it is thrown.
				throw new ExpiredException(-1L);
			}
		}
		return slotIndex;
	}

	public final synchronized int clearAll()
	{
		PacketRecord clear = new PacketRecord(this, 0L, null, 0, 0, OP_SAVE);
		this.pendingOps.addElement(clear);
        if (worker == null) {
			this.worker = new Thread(this);
			this.worker.start();
        }
		return OP_SAVE;
	}

	public final void flush()
	{
		this.save();
	}

	public final synchronized boolean replace(long key, byte[] data)
	{
		if (data != null && this.keyMap.containsKey(key))
		{
			int slotIndex = this.keyMap.getValue(key);
			String writeDisk = "Replace At Index: " + slotIndex;
			PacketRecord update = new PacketRecord(this, key, data, slotIndex, 0, OP_REPLACE);

			int i = 0;

			
			
			// the update goes in front of the first queued -103 operation
			synchronized (pendingOps)
			{
				while (i < pendingOps.size())
				{
					PacketRecord pending = (PacketRecord) pendingOps.elementAt(i);
					if (pending.getLength() == -103)
					{
						break;
					}
					else
					{
						i++;
					}
				}
				pendingOps.insertElementAt(update, i);
			}
			
			if (this.worker == null)
			{
				this.worker = new Thread(this);
				this.worker.start();
			}
			return true;
		}
		return false;
	}

	public final synchronized boolean update(long key, byte[] data)
	{
		if (data != null)
		{
			if (this.keyMap.containsKey(key))
			{
				int slotIndex = this.keyMap.getValue(key);
				// Writes at once on the caller's thread instead of queueing, and marks the store
				// dirty.
				this.writeSlot(slotIndex, data);
				this.dirty = true;
				return true;
			}
		}
		return false;
	}

	private void writeSlot(int slot, byte[] data)
	{
		// The check allows slot == slotCount(), one past the last slot index.
		if ((slot < 0) || (slot > this.slotCount()))
			return;
		if (data != null)
		{
			this.writeSlotAt(slot, data);
		}
	}

	public final synchronized void queueOp(long key, int slotIndex, int type, IndexListener callback)
	{
		if (this.keyMap.containsKey(key))
		{
			slotIndex = this.keyMap.getValue(key);
			PacketRecord pack = new PacketRecord(this, key, null, slotIndex, 0, type);
			pack.setCallback(callback);
			this.pendingOps.addElement(pack);

			if (this.worker == null)
			{
				this.worker = new Thread(this);
				this.worker.start();
			}
		}
		else
		{
			if (callback != null)
			{
				callback.onResult(key, null, type);
			}
		}
	}

	public final synchronized void remove(long key)
	{
		if (this.keyMap.containsKey(key))
		{
			int slot = this.keyMap.getValue(key);
			this.freeSlots.insertAt(slot, 0);
			this.oldSlots.removeElement(slot);
			this.keyMap.remove(key);
		}
	}

	/**
	 * Worker loop: it empties the queue in FIFO order and then clears worker, so the next queued
	 * call starts a new thread.
	 */
	public final void run()
	{
		while (this.pendingOps.size() > 0)
		{
			PacketRecord packet = (PacketRecord) this.pendingOps.elementAt(0);
			this.pendingOps.removeElementAt(0);
			if (packet != null)
			{
				int opType = packet.getLength();
				if (opType == OP_APPEND)
				{
					this.dirty = true;
					this.writeSlotAt(packet.getOffset(), packet.getData());
				}
				else if (opType == OP_REPLACE)
				{
					// A replace is dropped if its key was removed or evicted after it was queued.
					if (this.keyMap.containsKey(packet.getTimestamp()))
					{
						this.dirty = true;
						this.writeSlot(packet.getOffset(), packet.getData());
					}
				}
				else if ((opType == -103) || (opType == -102) || (opType == -106))
				{
					// read operations: hand the slot contents to the callback
					long ts = packet.getTimestamp();
					IndexListener iListener = packet.getCallback();
					if (this.keyMap.containsKey(ts))
					{
						int slot = packet.getOffset();
						byte[] readData = null;
						if (slot >= 0 && slot <= slotCount())
						{
							// Same offset formula as writeSlotAt, so a read lands where OP_APPEND
							// and OP_REPLACE wrote.
							readData = this.readSlot(HEADER_SIZE + slot * SLOT_SIZE + RESERVED_SIZE);
						}
						if (iListener != null)
						{
							iListener.onResult(ts, readData, opType);
						}
					}
					else if (iListener != null)
					{
						iListener.onResult(ts, null, opType);
					}
				}
				else if (opType == OP_SAVE)
				{
					// A save only happens if some write happened since the last one.
					synchronized (this)
					{
						if (this.dirty)
						{
							this.save();
							this.dirty = false;
						}
					}
				}
				else if (opType == OP_RELEASE_OLD_KEY)
				{
					int oldSlot = packet.getOffset();
					long newKey = packet.getTimestamp();

					IndexListener elected = null;
					long oldTimestamp = -1L;
					int freeSlot = oldSlot;

					// Looks up the key that currently owns the recycled slot, leaving out the new
					// key; a found key is dropped from the map so reads for it report nothing.
					synchronized (this)
					{
						long oldKey = this.keyMap.getKeyForValue(freeSlot, newKey);
						if (oldKey != Integer.MIN_VALUE)
						{
							oldTimestamp = oldKey;
							String msg = "New Key replace: " + oldTimestamp;
							this.keyMap.remove(oldTimestamp);
						}
					}

					if (oldTimestamp != -1 && (elected = packet.getCallback()) != null)
					{
						elected.onResult(oldTimestamp, null, opType);
					}
				}
			}
		}
		synchronized (this)
		{
			this.worker = null;
			if (this.pendingOps.size() > 0)
			{
				this.worker = new Thread(this);
				this.worker.start();
			}
		}
	}

	private void save()
	{
		if (this.opened)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			byte[] indexSlot = this.serializeFreeSlots();
			byte[] instanceSlot = this.serializeKeyMap();
			byte[] oldData = this.serializeOldSlots();
			try
			{
				// Index layout: the marker, then three length-prefixed blocks holding free slots,
				// key-to-slot pairs and old slots; load() reads them in this same order.
				dos.writeUTF(indexMarker);
				dos.writeInt(indexSlot.length);
				dos.write(indexSlot);
				dos.writeInt(instanceSlot.length);
				dos.write(instanceSlot);
				dos.writeInt(oldData.length);
				dos.write(oldData);
			}
			catch (IOException ex1)
			{
			}

			String writeDisk = "Save DB Data: " + bos.size();
			// The index has to fit in the 102400-byte reserved area after the header, or it runs
			// into slot 0.
			this.writeAt(HEADER_SIZE, bos.toByteArray());

			// write file
			if (inMemory)
			{
				try
				{
					writeFile(this.memoryImage);
				}
				catch (Exception ex)
				{
					return;
				}
			}
		}
	}

	private void load(byte[] data)
	{
		if (data == null)
			return;
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		DataInputStream din = new DataInputStream(bin);
		try
		{
			String marker = din.readUTF();
			// A different marker, as in a new file whose header is all zeros, leaves the lists as
			// ensureFileSize built them.
			if (marker.equals(indexMarker))
			{
				int sizeFS = din.readInt();
				byte[] freeSlotsBuffer = new byte[sizeFS];
				din.readFully(freeSlotsBuffer);
				this.restoreFreeSlots(freeSlotsBuffer);

				int sizeIS = din.readInt();
				byte[] kp_buffer = new byte[sizeIS];
				din.readFully(kp_buffer);
				this.restoreKeyMap(kp_buffer);

				int sizeOS = din.readInt();
				byte[] old_buffer = new byte[sizeOS];
				din.readFully(old_buffer);
				this.restoreOldSlots(old_buffer);
			}
		}
		catch (EOFException ex4)
		{
		}
		catch (IOException ex1)
		{

		}
		catch (OutOfMemoryError ex5)
		{

		}
		try{
			// Slots that fit in the current file, e.g. a 1,638,912-byte file gives (1638912 - 512
			// - 102400) / 768 = 2000.
			long available = (file.fileSize() - HEADER_SIZE - RESERVED_SIZE) / SLOT_SIZE;
			String avail;
			
	        avail = ("") + ">============== Available: " + available + " file Size: " + file.fileSize();

	        // re-register slots that are in neither list
	        if (slotCount() < available) {
	        	String availErr = "> ========= DB ERROR - total: " + slotCount() + " MAX: " + available + " ============";
	        	int totalMissed = (int) available - slotCount();
	        	LongHashtable h = new LongHashtable();
	        	   for (int i = 0; i < freeSlots.size(); i++) {
	                   h.put(freeSlots.get(i), null);
	               }
	        	   for (int i = 0; i < oldSlots.size(); i++) {
	                   h.put(oldSlots.get(i), null);
	               } 
	               for (int i = 0; i < available ; i++) {
	                   if (!h.containsKey(i) && totalMissed > 0) {
	                       String resPipe5 = "> === Fix DB: " + i;
	                       freeSlots.add(i);
	                       h.put(i, null);
	                       totalMissed --;
	                   }
	               }
	          
	        }
		}catch(Exception exAvalable){
			
		}
		
		
		
	}

	private void ensureFileSize()
	{
		OutputStream auxos = null;
		try
		{
			if (!file.exists())
			{
				file.create();
				
				file.setHidden(true);
				// New files get no more than 2000 slots, and fewer if free space is short.
				long available = (file.availableSize() - HEADER_SIZE - RESERVED_SIZE) / SLOT_SIZE;
				String s0 = ">=========== Create DB: " + available;

				auxos = file.openOutputStream();
				
				// write header
				auxos.write(emptyHeader());
				auxos.flush();

				// The reserved area is zero-filled so a save always finds room for the index.
				auxos.write(new byte[RESERVED_SIZE]);
				auxos.flush();

				byte[] emptySlot = new byte[SLOT_SIZE];
				this.freeSlots.clear();
		        DebugTrace.mark();
				if (available > NEW_LIMIT)
				{
					
					for (int i = 0; i < NEW_LIMIT; i++)
					{
						auxos.write(emptySlot);
						auxos.flush();
						this.freeSlots.add(i);
					}
				}
				else
				{
					for (int i = 0; i < available; i++)
					{
						auxos.write(emptySlot);
						auxos.flush();
						this.freeSlots.add(i);
					}
				}
			}
			else
			{
				long slotCounter;
				
				file.setHidden(true);
				// At first every existing slot is listed as free; a loaded index replaces this
				// list.
				slotCounter = ((file.fileSize() - HEADER_SIZE - RESERVED_SIZE) / SLOT_SIZE);
				for (int i = 0; i < slotCounter; i++)
				{
					this.freeSlots.add(i);
				}
				// auto extend
				if (slotCounter < NEW_LIMIT)
				{
					long available = (file.availableSize() - HEADER_SIZE - RESERVED_SIZE) / SLOT_SIZE;
					String availableStr = ">========== Extend DB: old: " + slotCounter + " - avail: " + available;
					if (available > NEW_LIMIT)
					{
						availableStr = ">========== Extend DB 1 - count: " + (NEW_LIMIT - slotCounter);
						auxos = file.openOutputStream(Long.MAX_VALUE);
						byte[] empty = new byte[SLOT_SIZE];
						for (int i = 0; i < NEW_LIMIT - slotCounter; i++)
						{
							auxos.write(empty);
							auxos.flush();
							freeSlots.add(i + (int) slotCounter);
						}
					}
					else if (available > slotCounter)
					{
						auxos = file.openOutputStream(Long.MAX_VALUE);
						byte[] empty = new byte[SLOT_SIZE];
						availableStr = ">========== Extend DB 2 - count: " + (available - slotCounter);
						for (int i = 0; i < available - slotCounter; i++)
						{
							auxos.write(empty);
							auxos.flush();
							freeSlots.add(i + (int) slotCounter);
						}
					}
				}
			}
		}
		catch (IOException ex1)
		{
		}
		finally
		{
			FileUtils.closeOutputStream(auxos);
		}
	}

	private static byte[] emptyHeader()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream(HEADER_SIZE);
		DataOutputStream dos = new DataOutputStream(bos);

		try
		{
			// The header starts with the int 1 and is zero-padded to 512 bytes.
			dos.writeInt(1);
			dos.write(new byte[HEADER_SIZE - 4]);
		}
		catch (IOException e)
		{
		}
		return bos.toByteArray();
	}

	private byte[] serializeFreeSlots()
	{
		String str = "> ====== Serialize Index: " + this.freeSlots.size();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		for (int i = 0; i < this.freeSlots.size(); i++)
		{
			try
			{
				dos.writeInt(freeSlots.get(i));
			}
			catch (IOException ex2)
			{
			}
		}
		return bos.toByteArray();
	}

	private void restoreFreeSlots(byte[] data)
	{
		if (data != null)
		{
			this.freeSlots.clear();
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			try
			{
				while (true)
				{
					this.freeSlots.add(din.readInt());
				}
			}
			catch (EOFException ex3)
			{
			}
			catch (Exception ex1)
			{
			}
		}
		String str = "> ====== De Serialize Index: " + this.freeSlots.size();
	}

	// old slots

	private byte[] serializeOldSlots()
	{
		String str = "> ====== Serialize Old Index: " + this.oldSlots.size();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		for (int i = 0; i < this.oldSlots.size(); i++)
		{
			try
			{
				dos.writeInt(this.oldSlots.get(i));
			}
			catch (IOException ex2)
			{
			}
		}
		return bos.toByteArray();
	}

	private void restoreOldSlots(byte[] data)
	{
		if (data != null)
		{
			this.oldSlots.clear();
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			try
			{
				while (true)
				{
					this.oldSlots.add(din.readInt());
				}
			}
			catch (EOFException ex3)
			{
			}
			catch (Exception ex1)
			{
			}
		}
		String str = "> ====== De Serialize Old Index: " + this.oldSlots.size();
	}

	private byte[] serializeKeyMap()
	{
		String s10 = "> ====== Serialize Map Index: " + this.keyMap.size();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		FileUtils e = this.keyMap.getEntries();
		long key;
		while (e.hasMore())
		{
			key = e.nextKey();
			int value = this.keyMap.getValue(key);
			try
			{
				dos.writeLong(key);
				dos.writeInt(value);
			}
			catch (IOException ex2)
			{
			}
		}
		return bos.toByteArray();
	}

	private void restoreKeyMap(byte[] b)
	{
		if (b != null)
		{
			this.keyMap.clear();
			ByteArrayInputStream bin = new ByteArrayInputStream(b);
			DataInputStream din = new DataInputStream(bin);
			try
			{
				while (true)
				{
					long key = din.readLong();
					int value = din.readInt();
					this.keyMap.put(key, value);
				}
			}
			catch (EOFException ioEx)
			{
			}
			catch (Exception exc)
			{
			}
		}
		String str = "> ====== De Serialize Map Index: " + this.keyMap.size();
	}

	private void writeSlotAt(int slot, byte[] data)
	{
		// Slot n's record begins at 512 + 102400 + n * 768; slot 0 is at byte 102912 and slot 2 at
		// byte 104448.
		if (data.length > SLOT_SIZE - 4)
			data = new byte[0];
		this.writeAt(HEADER_SIZE + slot * SLOT_SIZE + RESERVED_SIZE, data);
	}

	private synchronized void writeAt(long start, byte[] data)
	{
		OutputStream os = null;
		DataOutputStream bos = null;
		try
		{
			if (inMemory)
			{
				os = new ByteArrayOutputStream();
				bos = new DataOutputStream(os);
			}
			else
			{
				os = file.openOutputStream(start);
				bos = new DataOutputStream(os);
			}
			// Each record is a 4-byte length followed by the bytes, so a slot holds at most 764
			// data bytes before it runs into the next slot's area.
			bos.writeInt(data.length);
			bos.write(data);
			bos.flush();

			// write to memory
			if (inMemory)
			{
				byte[] newData = ((ByteArrayOutputStream) os).toByteArray();
				// In memory mode only the image changes here; it reaches the file when save()
				// calls writeFile. An image shorter than start plus the record makes arraycopy
				// throw, and the catch below swallows it, so the write is lost.
				System.arraycopy(newData, 0, this.memoryImage, (int) start, newData.length);
			}
		}
		catch (Exception ex)
		{
			String str = "writeDataAtIndex Error: " + ex.toString();
		}
		catch (OutOfMemoryError e)
		{
		}
		finally
		{
			FileUtils.closeOutputStream(bos);
			FileUtils.closeOutputStream(os);
		}
	}

	private synchronized byte[] readSlot(int offset)
	{
		InputStream is = null;
		DataInputStream bis = null;
		try
		{
			if(inMemory){
				is = new ByteArrayInputStream(memoryImage);
				bis = new DataInputStream(is);
			}else{
				is = file.openInputStream();
				bis = new DataInputStream(is);
			}
			ByteCodec.skipFully(bis, offset);

			int len = bis.readInt();
			// A length read from a zeroed or corrupt area gives null rather than a huge
			// allocation; open() then skips load().
			if (len > MAX_RECORD_SIZE)
			{
				return null;
			}

            byte[] data = new byte[len];
            bis.read(data);
			return data;
		}
		catch (Exception e)
		{

		}
		catch (OutOfMemoryError e)
		{

		}
		finally
		{
			FileUtils.closeInputStream(bis);
			FileUtils.closeInputStream(is);
		}
		// Any read failure gives an empty array, not null, so callers cannot tell a failed read
		// from an empty record by null alone.
		return new byte[0];
	}
	
	private synchronized void writeFile(byte[] db){
				
		OutputStream os = null;
		DebugTrace.mark();
		try{
			// This opens a new connection into the shared file field and then closes it, so a
			// later open() opens the file again.
			file = (FileConnection) Connector.open(dbPath, Connector.READ_WRITE);

			os = file.openOutputStream();
			os.write(db);
			os.flush();
			DebugTrace.log("> Save Chat DB");
			DebugTrace.mark();
		}catch(Exception ex){
			
			
		}catch(OutOfMemoryError ex2){
			
		}finally{
			
			FileUtils.closeOutputStream(os);
			FileUtils.closeFileConnection(file);
		}
	}
}
