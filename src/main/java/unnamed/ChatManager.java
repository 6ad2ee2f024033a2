/*
 * Keeps an in-memory window of chat messages for one conversation, plus a capped list of database
 * keys for saved messages, and pages older messages back from Database on demand. New messages are
 * appended to the window and inserted into Database, and their keys are recorded. Load methods
 * queue asynchronous reads for keys older than the window. onResult prepends each returned
 * message, reusing objects found in UploadQueueManager, DraftCache or UploadQueue before
 * deserializing bytes. The listener, observer and load listener receive change, removal and
 * load-finished callbacks, and static helpers encrypt and decrypt strings with a buffered block
 * cipher.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class ChatManager implements IndexListener, ChatListener {
    // 数据库资源
    private ChatTarget storage; 
    // 消息类
    private Vector messages;
    // 消息节点长整型
    private LongVector keys;
    // 正在读取的内容
    private long loadingKey;
    // 聊天监听
    private ChatListener listener;
    // 自动滚屏监听
    private LoadListener loadListener;
    // 观察者
    private ChangeObserver observer;
    /**
     * Set by both load methods and cleared by drainMessages; onResult inserts returned messages
     * only while it is true.
     */
    private boolean loading;
    
    /** 上一次取消息的id号*/
    private long lastKey;
    
    /** 上一次取消息的系统时间*/
    private long lastNotifyTime;

    /**
     * Starts with no pending load key (-1) and empty lists; storage may be null here, but it must
     * be set before any method that calls isStorageFull.
     */
    public ChatManager(ChatTarget storage) {
        loadingKey = -1;
        loadListener = null;
        loading = true;
        lastKey = -1;
        lastNotifyTime = 0;
        messages = new Vector();
        keys = new LongVector();
        this.storage = storage;
    }

    // 空构造，存储稍后通过setStorage设置
    public ChatManager() {
        this(null);
    }
    
    // 安全解析加密
    public static String encryptText(String Key_,String paramEncrypt){
		// Returns an empty string for null or empty input or when encryption yields null;
		// otherwise the UTF-8 bytes are encrypted with the key string's default-charset bytes and
		// the result is passed through Codec.encode.
		if (paramEncrypt == null || paramEncrypt.equals("")) 
		    return "";
		byte[] b_jm = Key_.getBytes();
		byte[] b_us = null;
		try {
		    b_us = encryptBytes(b_jm, paramEncrypt.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		if(null!=b_us)
		    return new String(Codec.encode((b_us)));
		return "";
	}
    
    // 字节加密函数
    private static   byte[] encryptBytes(byte[] key, byte[] data) {

	    // Initialize the cipher for encryption
	    Cipher cipher = new BufferedCipher(new BlockEngine());
	    cipher.init(true, new KeyParameter(key));
	    // The buffer is sized by getOutputSize so that processBytes output plus the doFinal tail,
	    // written after the first olen bytes, both fit.
	    byte[] out = new byte[cipher.getOutputSize(data.length)];
	    // Update with array to encrypt
	    int olen = cipher.processBytes(data, 0, data.length, out, 0);
	    // Finish the operation
	    try {
		// A CipherException here is swallowed, so the buffer comes back holding whatever was
		// written before the failure.
		cipher.doFinal(out, olen);
	    } catch (CipherException ex) {
		// Ignore
	    }
	    return out;


	}
	/**
	 * Works like encryptText but runs the cipher in CBC mode with an IV; key and IV come from
	 * default-charset bytes and the plaintext from UTF-8.
	 */
	public static String encryptTextWithIv(final String sessionKey,final String iv,final String paramEncrypt){
		String text=null;
		if(paramEncrypt==null||paramEncrypt.equals(""))return "";
		String key=sessionKey;//安全字
		byte[] bKey=null,bIv=null,ret2=null;
		try{
			bKey = key.getBytes();
			//empty iv falls back to a zero vector
			bIv = iv.length()>0?iv.getBytes():new byte[16];
			ret2 = encryptBytesWithIv(bKey, bIv,
					paramEncrypt.getBytes("UTF-8"));
		}catch(UnsupportedEncodingException e){
			//do nth.
		}
		if(ret2!=null){
			text=new String(Codec.encode(ret2));
		}
		// Empty string rather than null is returned when nothing was encrypted.
		return null!=text?text:"";

	}
	/**
	 * 采用cbc模式和初始向量解密
	 * @param sessionKey 会话密钥
	 * @param iv 向量序列号
	 * @param strSrc 密文串
	 * @return 明文串
	 */
	public static String decryptTextWithIv(final String sessionKey,final String iv,final String strSrc){
		String text=null;
		if(strSrc==null||strSrc.equals(""))return "";
		//empty iv falls back to a zero vector
		byte[] bKey=null,bIv=null,ret2=null,strToByte=null;
		bKey = sessionKey.getBytes();
		bIv = iv.length()>0?iv.getBytes():new byte[16];
		strToByte = Codec.decode(strSrc);
		// The Codec.decode output goes straight to the cipher; a failed finish yields null here,
		// which the next line turns into an empty string.
		ret2 = decryptBytesWithIv(bKey,bIv,strToByte);
		text = ret2 != null ? TextUtil.toText(ret2) : "";
		return text;
	}
	/**
	 * 字节加密序列(含初始向量)
	 * @param sessionKey 密钥
	 * @param iv 向量
	 * @param data 待加密序列
	 * @return 加密密文
	 */
	private static  byte[] encryptBytesWithIv(
			byte[] sessionKey, byte[] iv,
			byte[] data) {

		// Initialize the cipher for encryption
		Cipher cipher = new BufferedCipher(new CbcBlockMode(
				new CipherEngine()));
		// The key parameter and the IV are handed to the CBC wrapper together in a ByteChunk.
		cipher.init(true, new ByteChunk(new KeyParameter(sessionKey), iv));
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		// Update with array to encrypt
		int olen = cipher.processBytes(data, 0, data.length, out, 0);
		// Finish the operation
		try {
			cipher.doFinal(out, olen);
		} catch (CipherException ex) {
			// Ignore
		}
		return out;
	}
	/**
	 * cbc模式解密
	 * @param sessionKey 会话密钥
	 * @param iv 向量
	 * @param data 密文
	 * @return 明文
	 */
	private static  byte[] decryptBytesWithIv(byte[] sessionKey, byte[] iv,
			byte[] data) {
		Cipher cipher = new BufferedCipher(new CbcBlockMode(
				new CipherEngine()));
		cipher.init(false, new ByteChunk(new KeyParameter(sessionKey), iv));

		byte[] out = new byte[cipher.getOutputSize(data.length)];
		// Update with array to encrypt
		int olen = cipher.processBytes(data, 0, data.length, out, 0);
		// Finish the operation
		try {
			cipher.doFinal(out, olen);
		} catch (CipherException ex) {
			// Unlike the encrypt helpers, a failed finish is reported as null so the caller can
			// tell failure from a result.
			return null;
		}
		return out;
	}
    public void setStorage(ChatTarget storage) {
        this.storage = storage;
    }
    private boolean isStorageFull(){
        // Full only when the storage size reaches Integer.MAX_VALUE; addMessage, addSystemMessage,
        // saveAllMessages, deleteAllMessages and encodeKeys branch on this.
        if(this.storage.size() >= Integer.MAX_VALUE){
            return true;
        }
        return false;
    }

    /**
     * 获取消息
     */
    public Vector getMessages() {
        return messages;
    }

    /**
     * 添加先前的消息(同步操作)
     * @param messages
     */
    public void addMessages(Vector messages) {
        // Appends non-null messages in order and caps the window at 30 by dropping the oldest
        // before each append; e.g. 28 held plus 5 given drops 3, so removeCount is 3 and a marker
        // is added.
        int removeCount = 0;
        if (messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                ChatMessage msg = (ChatMessage)messages.elementAt(i);
                if (msg != null) {
                    if (this.messages.size() >= 30) {
                        removeMessage(0);
                        // Type 0 reports a removal at index 0, tagged with the incoming message's
                        // id rather than the removed one.
                        if (listener != null) listener.onItemChanged(0, msg.getId(), 0);
                        ++removeCount;
                    }
                    this.messages.addElement(msg);
                    msg.setListener(this);
                }
            }
            if (removeCount > 0) {
                // The front marker signals that older messages exist beyond the window.
                addMarker(true);
            }
            // The final type-1 notice carries the new window size in the index slot.
            if (listener != null) listener.onItemChanged(1, 0, this.messages.size());
        }
    }

    /**
     * 清除消息
     * @param index
     */
    private void removeMessage(int index) {
        if (observer != null) {
            // The observer is told before the element is removed, always with 0 as its first
            // argument.
            observer.onRemoved(0, index);
        }
        messages.removeElementAt(index);
    }

    /**
     * 添加聊天标记
     * @param isDelayed 是否为推迟
     */
    public boolean addMarker(boolean isDelayed) {
        // Returns false on an empty window or when the front element already has the marker type,
        // so at most one marker sits at index 0.
        if(messages.isEmpty()){
            return false;
        }

        ChatMessage msg = (ChatMessage)messages.elementAt(0);
        if (msg.getType() == -1221) {
            return false;
        }

        // More recorded keys than shown messages means older messages remain stored; e.g. 40 keys
        // and 30 messages inserts a marker even when isDelayed is false.
        boolean inserted = keys.size() > messages.size();
        if (inserted || isDelayed) {
            ChatMessage marker = new ChatMessage();
            marker.setType(-1221);
            messages.insertElementAt(marker, 0);
            return true;
        }
        return false;
    }

    /**
     * 系统信息
     * @param info
     */
    public void addSystemMessage(String info){
        // Acts only in full-storage mode: prepends a -215 message with the text unless the front
        // element already is one, so repeated calls show a single notice.
        if(isStorageFull()){
            ChatMessage msg = null;
            if(!messages.isEmpty()){
                msg = (ChatMessage)messages.elementAt(0);
                if(msg.getType() == -215){
                    return;
                }
            }

            msg = new ChatMessage();
            msg.setType(-215);
            msg.setContent(info);
            msg.buildLayout();
            messages.insertElementAt(msg, 0);
        }
    }
    
    /**
     * 添加消息(同步操作)
     * @param msg
     */
    public void addMessage(ChatMessage msg) {
        if (msg == null) {
            return;
        }        
        // In full-storage mode nothing is persisted: the window keeps up to 50 messages, and a
        // message without a listener gets this manager and one change notice.
        if(isStorageFull()){
            if (messages.size() >= 50) {
                removeMessage(0);
            }
            messages.addElement(msg);
            if(msg.getListener() == null){
                msg.setListener(this);
                notifyItemChanged(1, msg.getId(), 0);
            }
            return;
        }     
        // 多于30条记录从database中存取
        if (messages.size() >= 30) {
            addMarker(true);//插入marker
            removeMessage(1);
            if (listener != null) listener.onItemChanged(0, msg.getId(), 0);
        }

        messages.addElement(msg);
        msg.setListener(this);
        notifyItemChanged(1, msg.getId(), 0);
        try{
        if (msg != null) {
            // A result of -1 records no key, while any exception from the insert or the update
            // queue still records it.
            int re=Database.getInstance().insert(msg.getId(), msg.serialize(), this);
            ChatManager2.getInstance().queueForUpdate(msg);
            if(re!=-1){
                new StringBuffer().append(" SAve Chat Content: ").append(msg.getId()).toString();
                recordKey(msg.getId());
            }
        }
        }catch (Exception e) {
            recordKey(msg.getId());
            new StringBuffer().append("DB Full Save Chat Content: ")
                            .append(msg.getId()).toString();
        }
    }

    /**
     * 取消下载任务
     */
    public void drainMessages() {
        // Clearing loading first makes later onResult calls skip insertion, so pending reads
        // cannot refill the window being emptied.
        loading = false;
        while (messages.size() > 0) {
            ChatMessage msg = (ChatMessage)messages.elementAt(0);
            // The three state branches are exclusive, but the media-state sticker release applies
            // to every message before removal.
            if (msg != null) {
                if (msg.getState() == -29
                        || msg.getState() == -33) {
                    msg.setScaling(true);
                } else if (msg.getState() == -14) {
                    msg.cancelDownload();
                }else if(msg.getType() == -205 && msg.getCheckState() == -100){
                    msg.release();
                }

                if(msg.getMediaState() == -152){
                    msg.releaseSticker();
                }
            }
            messages.removeElementAt(0);
        }
    }

    /**
     * 设置聊天监听
     * @param listener
     */
    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    /**
     * 清除聊天监听
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * 设置加载监听
     * @param listener
     */
    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    /**
     * 清除加载监听
     */
    public void clearLoadListener() {
        loadListener = null;
    }

    /**
     * 设置监听
     * @param observer
     */
    public void setObserver(ChangeObserver observer) {
        this.observer = observer;
    }

    /**
     * 清除监听 
     */
    public void clearObserver() {
        this.observer = null;
    }

    /**
     * 记录键值
     * @param key
     */
    private void recordKey(long key) {
        // Keys are appended in save order and capped: reaching 300 drops index 0, so at most 299
        // are kept and index 0 is the oldest remembered.
        keys.add(key);
        if (keys.size() >= 300)
            keys.removeAt(0);
    }
    public void notifyItemChanged(int type, long key, int index2) {
    	if (listener == null) return;
        // A key equal to lastKey passes at most once per 500 ms; any other key passes immediately
        // and resets lastNotifyTime.
        boolean ready = false;
        if (lastKey == key) {
            long now = System.currentTimeMillis();
            if ((now - lastNotifyTime) >= 500) {
                lastNotifyTime = now;
                ready = true;
            }
        } else {
            ready = true;
            lastNotifyTime = System.currentTimeMillis();
        }
        
        if(messages != null && ready){
        	// The index stays 0 when no ChatMessage in the window has the key.
        	int index = 0;
        	for (int i = 0, count = messages.size(); i < count; i++) {
        		Object obj = messages.elementAt(i);
        		if (obj instanceof ChatMessage) {
        			if (((ChatMessage)obj).getId() == key) {
        				index = i;
        				break;
        			}
        		}
        	}
        	listener.onItemChanged(type, key, index);
        }
    }
    
    public void notifyRefresh(){
    	if(listener != null){
    		listener.onRefresh();
    	}
    }

    public void onResult(long id, byte[] data, int optype) {
        // Optype -105 only forgets the key; an empty array is ignored; null data means the record
        // is gone, so both the key and the stored record are dropped.
        if (optype == -105) {
            keys.remove(id);
            return;
        }
        if (data != null && data.length == 0) {
            return;
        }
        if (data == null) {
            // remove this entry
            keys.remove(id);
            Database.getInstance().remove(id);
        } else if (loading) {
        	new StringBuffer().append("====== DB return : ").append(id).toString();
            // Objects held by the upload queues or the draft cache are reused so their in-progress
            // state shows; stored bytes are deserialized only when none of them has the id.
            ChatMessage msg = UploadQueueManager.getInstance().getTask(id);
            if (msg != null) {
            	msg.setListener(this);
            	messages.insertElementAt(msg, 0);
            } else if ((msg = DraftCache.getInstance().getDraft(id)) != null) {
            	msg.setListener(this);
            	messages.insertElementAt(msg, 0);
            } else if ((msg = UploadQueue.getInstance().findTask(id)) != null) {
            	msg.setListener(this);
            	messages.insertElementAt(msg, 0);
            } else {
                try {
                    msg = ChatMessage.deserialize(data);
                    if (msg != null) {                        
                        msg.setListener(this);
                        messages.insertElementAt(msg, 0);
                    }
                } catch (FormatException e) {
                    // Unreadable bytes are purged from both the key list and the database.
                    keys.remove(id);
                    Database.getInstance().remove(id);
                }
            }
        }
        // judge for the reason to load more.
        if (loadingKey == id) {
            loadingKey = -1;
            if (loadListener != null) {
                loadListener.onLoaded();
            }
        }
    }

    /**
     * 保存消息(异步)
     * @param msg
     */
    public void saveMessage(ChatMessage msg) {
        // Same persistence path as addMessage, without touching the window or listeners.
        if (msg != null) {
            try{
            int re=Database.getInstance().insert(msg.getId(), msg.serialize(), this);
            ChatManager2.getInstance().queueForUpdate(msg);
            if(re!=-1){
                new StringBuffer().append(" SAve Chat Content: ").append(msg.getId()).toString();
                recordKey(msg.getId());
            }
            }catch (Exception e) {
                recordKey(msg.getId());
                new StringBuffer().append(" DB Full Save Chat Content: ")
                                .append(msg.getId()).toString();
            }
        }
    }

    public void saveAllMessages() {
    	// Rewrites each non-marker message with replace and queues it for update; a failure on one
    	// message is skipped so the rest are still written.
    	if(isStorageFull()) return;
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage msg = (ChatMessage)messages.elementAt(i);
            if ((msg != null) && (msg.getType() != -1221)) {
                try {
                    Database.getInstance().replace(msg.getId(), msg.serialize());
                    ChatManager2.getInstance().queueForUpdate(msg);
                }catch (Exception e) {
				}
            }
        }
    }
    
    /**
     * Writes each non-marker message back with Database.update and removes nothing; unlike
     * saveAllMessages it queues no update.
     */
    public void deleteAllMessages(){
    	if(isStorageFull()) return;
    	for (int i = 0; i < messages.size(); i++) {
            ChatMessage msg = (ChatMessage)messages.elementAt(i);
            if ((msg != null) && (msg.getType() != -1221)) {
                try {
                	Database.getInstance().update(msg.getId(), msg.serialize());
                }catch (Exception e) {
				}
            }
        }
    }

    public void deleteAllStored() {
        // Removes each recorded key's database record, then forgets all keys; messages in the
        // window stay in memory.
        long key;
        for (int i = 0; i < keys.size(); i++) {
            key = keys.get(i);
            Database.getInstance().remove(key);
        }
        keys.clear();
    }

    /**
     * 加载信息(异步操作)
     * @param validCount
     */
    public void loadMessages(int validCount) {
        loading = true;
        // start is the newest key not already shown, and the batch holds validCount minus the
        // window size keys; e.g. 50 keys, 20 messages and validCount 25 give start 29, end 25 and
        // 5 keys.
        int start = keys.size() - messages.size() - 1;
        int end = Math.max(0, (start - validCount) + messages.size() + 1);

        LongVector triggers = new LongVector();
        long key;
        for (int i = start; i >= end; i--) {
            key = keys.get(i);
            new StringBuffer().append(" load key: ").append(key).toString();
            loadingKey = key;
            triggers.add(key);
        }
        

        for (int i = 0; i < triggers.size(); i++) {
            key = triggers.get(i);

            new StringBuffer().append(">===== Load DB: ").append(key).toString();
            Database.getInstance().queueOp(key, 0, -103, this);
        }
        // 没有可加载的键时直接通知加载完成
        if (start < end && loadListener != null) {
            loadListener.onLoaded();
        }
    }

    /**
     * 加载更多信息(异步)
     */
    public void loadMoreMessages(){
        loading = true;
        // Ignored while a batch is pending; otherwise queues up to 10 keys just older than the
        // window, e.g. 50 keys and 20 messages loads indices 29 down to 20.
        if (loadingKey == -1) {
            int start, end;

            start = keys.size() - messages.size() - 1;
            end = Math.max(0, start - 10 + 1);
            new StringBuffer().append(" Load Chat content: ").append("start: ")
                    .append(start).append(" end: ").append(end).toString();

            LongVector triggers = new LongVector();

            long key;
            for (int i = start; i >= end; i--) {
                key = keys.get(i);
                loadingKey = key;
                triggers.add(key);
                new StringBuffer().append("=========== Load More key: ")
                                .append(loadingKey).toString();
            }

            for (int i = 0; i < triggers.size(); i++) {
                key = triggers.get(i);
                Database.getInstance().queueOp(key, 0,
                        -103, this);
            }
        }
    }

    public byte[] encodeKeys() {
    	// Writes keys oldest first as consecutive 8-byte big-endian longs; returns null in
    	// full-storage mode and an empty array when no keys exist.
    	if(isStorageFull()) return null;
        byte[] data = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        for (int i = 0; i < keys.size(); i++) {
            try {
                dos.writeLong(keys.get(i));
            } catch (IOException e) {
            }
        }

        data = baos.toByteArray();
        return data;
    }

    public void decodeKeys(byte[] data) {
        // Null leaves the keys unchanged; otherwise the list is replaced by reading longs until
        // EOF, recordKey reapplies the 299-key cap, and a trailing fragment under 8 bytes is
        // dropped.
        if (data == null)
            return;

        keys.clear();

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            while (true) {
                recordKey(dis.readLong());
            }
        } catch (EOFException eof) {
            // ok, it's ending up.
        } catch (Exception e) {
        }
    }

}
