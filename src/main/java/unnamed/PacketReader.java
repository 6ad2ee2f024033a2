/*
 * Reads one framed message from a stream and turns its body into a typed response. read parses a
 * Header, checks the declared body size, collects exactly that many bytes and stores the decoded
 * result as data. decodePayload must run after that: it picks a parser by the header's command,
 * and for some commands also by its subtype. It parses data with that parser and keeps the parser
 * as the payload, along with its error code. Some message-list replies also queue follow-up
 * packets for the received message IDs and update the shared counters in MaxValues.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PacketReader extends BasePacket
{
	/**
	 * Parser chosen by decodePayload, or the one passed to the three-argument constructor; null
	 * until one of these sets it.
	 */
	private ResponseParser response;
	/**
	 * Decoded body bytes; read replaces them only when the declared body size is above zero.
	 */
	private byte[] data;

	/**
	 * Leaves code at whatever BasePacket gives it; header stays null until read, so toString and
	 * decodePayload need read to run first.
	 */
	public PacketReader()
	{
		this.header = null;
		this.response = null;
		this.data = null;
	}

	/**
	 * Only header is taken from the arguments; code is fixed at -350, and no body or payload is
	 * kept.
	 */
	public PacketReader(Header header, int value)
	{
		this.header = header;
		this.code = -350;
		this.response = null;
		this.data = null;
	}

	/**
	 * Builds an already-decoded packet without setting code; a later decodePayload call replaces
	 * response if the header's command matches a case.
	 */
	public PacketReader(Header header, ResponseParser response, byte[] data)
	{
		this.header = header;
		this.response = response;
		this.data = data;
	}

	/**
	 * Blocks until the whole body has arrived or the stream ends. Any failure, including the two
	 * size checks, leaves through rethrow, so the caller gets the original exception, unchecked
	 * and not wrapped.
	 */
	public final void read(InputStream stream)
	{
		try
		{
			// A fresh Header replaces any earlier one, so a reused reader never mixes an old
			// header with a new body.
			header = new Header();
			header.readFrom(stream);
			int count;
			// Sizes from 0 to 131072 pass; 131073 or any negative size throws before a single body
			// byte is read.
			if (((count = header.getBodySize()) < 0) || (count > 131072))
				throw new IOException("Data too big");
			// An empty body returns without calling decode, so data keeps its previous value,
			// which is null on a reader from the no-argument constructor.
			if  (count == 0) return;
			// getBodySize is called here and again in the final check. Both rely on it giving the
			// same value each time.
			int remaining = header.getBodySize();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			while (remaining > 0)
			{
				// Each pass allocates an array as large as what is still missing and may fill only
				// part of it. Example: a 500-byte body that arrives as 200 and then 300 bytes
				// allocates 500 bytes, then 300.
				byte[] chunk = new byte[remaining];
				// A stream that ends early breaks out here, and the length check below then turns
				// the shortfall into an exception.
				if ((count = stream.read(chunk)) == -1)
					break;
				buffer.write(chunk, 0, count);
				remaining -= count;
			}
			byte[] received;
			// Each read is capped at remaining, so the buffer can never exceed the body size; this
			// check only catches short reads.
			if ((received = buffer.toByteArray()).length != header.getBodySize())
				throw new IOException("Invalid Data Length");
		    // decode comes from BasePacket and receives the header along with the raw body.
		    this.data = decode(header, received);
			return;
		}
		catch (Throwable t)
		{
			// rethrow never returns; this throw only tells the compiler that this path ends.
			throw rethrow(t);
		}
	}

	/**
	 * Describes only the header, and throws NullPointerException if no header has been set yet.
	 */
	public final String toString()
	{
		return header.toString();
	}
	
	/**
	 * Null until decodePayload matches a handled command, unless a parser was passed to the
	 * constructor.
	 */
	public final ResponseParser getPayload()
	{
		return response;
	}
  
	public final void setCode(int code)
	{
		// Overrides whatever status decodePayload or a constructor has set.
		this.code = code;
	}
  
	/**
	 * Needs the header and data that read sets. Each handled case builds one parser, parses data,
	 * copies the parser's error code into code and stores the parser as response. Commands with no
	 * case, and command 1, leave both fields unchanged.
	 */
	public final void decodePayload()
	{
		short type = header.getCommand();
		int subtype = header.getSubtype();
		switch (type)
		{
		case 1:
		    break;
		// Only subtypes 1 and 2 are decoded. Any other subtype of 101 leaves code and response as
		// they were, and the same holds for 201 and 301.
		case 101: switch(subtype)
		{
		case 1: case 2:
	        MessageParser localAccountParser1;
	        (localAccountParser1 = new MessageParser((byte)1)).parse(this.data, true);
	        this.code = localAccountParser1.getErrorCode();
	        // Received message IDs are queued as a list-A packet only when there is at least one.
	        if (localAccountParser1.getMessageIdTracker().size() > 0) {
	          TaskQueue.getInstance().enqueue(Packet.createListA(localAccountParser1.getMessageIdTracker()));
	        }
	        this.response = localAccountParser1;
        }
		break;
		case 102:
			// Unlike most cases, the body is parsed with false as the second argument; 173 and 174
			// do the same.
			PlaceholderParser localVersionParser;
			(localVersionParser = new PlaceholderParser()).parse(this.data, false);
			this.code = localVersionParser.getErrorCode();
			this.response = localVersionParser;
			break;
    	// Decoded like subtypes 1 and 2 of 101, but with no subtype check, and it then updates the
    	// retry counters.
    	case 121:
    		    MessageParser localAccountParser3;
    		    (localAccountParser3 = new MessageParser((byte)1)).parse(this.data, true);
    		    this.code = localAccountParser3.getErrorCode();
    		    if (localAccountParser3.getMessageIdTracker().size() > 0) {
    		      TaskQueue.getInstance().enqueue(Packet.createListA(localAccountParser3.getMessageIdTracker()));
    		    }
    		    this.response = localAccountParser3;
    		    // A page of at least 30 items counts a retry in flagThree and stamps timeThree with the
    		    // current time, at most 34 times. A short page, or a full page once flagThree is 34, sets
    		    // timeThree to Long.MAX_VALUE. With flagThree at 33, a 30-item page makes it 34, and
    		    // the next full page sets MAX_VALUE. Counters are never reset here.
    		    if ((localAccountParser3.getMessageIdTracker().size() < 30) || (MaxValues.flagThree >= 34)) {
    		      MaxValues.timeThree = Long.MAX_VALUE;
    		      return;
    		    }
    		    MaxValues.flagThree += 1;
    		    MaxValues.timeThree = System.currentTimeMillis();
    		    return;
		case 142:
			PlaceholderParser localCommandParser;
			(localCommandParser = new PlaceholderParser()).parse(this.data, true);
			this.code = localCommandParser.getErrorCode();
			this.response = localCommandParser;
			break;
		case 151:
			TypedParser localTypedParser3;
			(localTypedParser3 = new TypedParser(type)).parse(this.data, true);
			this.code = localTypedParser3.getErrorCode();
			this.response = localTypedParser3;
			break;
		case 152:
			PhotoItem localFeedItem;
			(localFeedItem = new PhotoItem()).parse(this.data, true);
			this.code = localFeedItem.getErrorCode();
			this.response = localFeedItem;
			break;
		case 153:
			PhotoListParser localPhotoListResponse;
			(localPhotoListResponse = new PhotoListParser()).parse(this.data, true);
			this.code = localPhotoListResponse.getErrorCode();
			this.response = localPhotoListResponse;
			break;
		case 156: case 188:
			MenuItem localContactInfo21;
			(localContactInfo21 = new MenuItem()).parse(this.data, true);
			this.code = localContactInfo21.getErrorCode();
			this.response = localContactInfo21;
			break;
		case 157: case 158: case 189: case 190:
			// Silence is set before parse so that it is already in effect while the body is
			// parsed.
			BlacklistNotifier localBlacklistNotifier;
			(localBlacklistNotifier = new BlacklistNotifier()).setSilent(true);
			localBlacklistNotifier.parse(this.data, true);
			this.code = localBlacklistNotifier.getErrorCode();
			this.response = localBlacklistNotifier;
			break;
		case 159: case 191:
			ItemPage localNoticeParser;
			(localNoticeParser = new ItemPage()).parse(this.data, true);
			this.code = localNoticeParser.getErrorCode();
			this.response = localNoticeParser;
			break;
		case 161:
			// Commands 161, 162 and 163 share one parser class and differ only in the byte passed
			// to it.
			MediaResult localMediaResponse3;
			(localMediaResponse3 = new MediaResult((byte)30)).parse(this.data, true);
			this.code = localMediaResponse3.getErrorCode();
			this.response = localMediaResponse3;
			break;
		case 162:
			MediaResult localMediaResponse2;
			(localMediaResponse2 = new MediaResult((byte)10)).parse(this.data, true);
			this.code = localMediaResponse2.getErrorCode();
			this.response = localMediaResponse2;
			break;
		case 163:
			MediaResult localMediaResponse1;
			(localMediaResponse1 = new MediaResult((byte)20)).parse(this.data, true);
			this.code = localMediaResponse1.getErrorCode();
			this.response = localMediaResponse1;
			break;
		case 171:
			ProfileParser localProfileParser;
			(localProfileParser = new ProfileParser()).parse(this.data, true);
			this.code = localProfileParser.getErrorCode();
			this.response = localProfileParser;
			break;
		case 172:
			ItemListParser localItemListParser3;
			(localItemListParser3 = new ItemListParser()).parse(this.data, true);
			this.code = localItemListParser3.getErrorCode();
			this.response = localItemListParser3;
			break;
		case 173:
			FileSaveTask localFileWriteResponse2;
			(localFileWriteResponse2 = new FileSaveTask((byte)10)).parse(this.data, false);
			this.code = localFileWriteResponse2.getErrorCode();
			this.response = localFileWriteResponse2;
			break;
		case 174:
			FileSaveTask localFileWriteResponse1;
			(localFileWriteResponse1 = new FileSaveTask((byte)11)).parse(this.data, false);
			this.code = localFileWriteResponse1.getErrorCode();
			this.response = localFileWriteResponse1;
			break;
		case 181:
			RecordList localItemListResponse2;
			(localItemListResponse2 = new RecordList((byte)30)).parse(this.data, true);
			this.code = localItemListResponse2.getErrorCode();
			this.response = localItemListResponse2;
			break;
		case 182:
			RecordList localItemListResponse1;
			(localItemListResponse1 = new RecordList((byte)40)).parse(this.data, true);
			this.code = localItemListResponse1.getErrorCode();
			this.response = localItemListResponse1;
			break;
		case 185: case 186:
			ContentItem localItemModel;
			(localItemModel = new ContentItem()).parse(this.data, true);
			this.code = localItemModel.getErrorCode();
			this.response = localItemModel;
			break;
		case 187:
			TypedParser localTypedParser2;
			(localTypedParser2 = new TypedParser(type)).parse(this.data, true);
			this.code = localTypedParser2.getErrorCode();
			this.response = localTypedParser2;
			break;
		case 192:
			MenuItem localContactInfo2;
			(localContactInfo2 = new MenuItem()).parse(this.data, true);
			this.code = localContactInfo2.getErrorCode();
			this.response = localContactInfo2;
			break;
		// Same shape as 101, but the parser gets argument 4 and the IDs are queued as a list-B
		// packet.
		case 201: 
			switch(subtype){
			case 1: case 2:
		    	MessageParser localAccountParser2;
		        (localAccountParser2 = new MessageParser((byte)4)).parse(this.data, true);
		        this.code = localAccountParser2.getErrorCode();
		        if (localAccountParser2.getMessageIdTracker().size() > 0) {
		          TaskQueue.getInstance().enqueue(Packet.createListB(localAccountParser2.getMessageIdTracker()));
		        }
		        this.response = localAccountParser2;
			}
		break;
		case 221: case 225: case 229:
			GroupParser localGroupParser;
		    (localGroupParser = new GroupParser()).parse(this.data, true);
		    this.code = localGroupParser.getErrorCode();
		    this.response = localGroupParser;
	    break;
		case 222:
			PlaceholderParser localSearchParser;
			(localSearchParser = new PlaceholderParser()).parse(this.data, true);
			this.code = localSearchParser.getErrorCode();
			this.response = localSearchParser;
			break;
		case 223:
			PlaceholderParser localPlaceholderParser3;
			(localPlaceholderParser3 = new PlaceholderParser()).parse(this.data, true);
			this.code = localPlaceholderParser3.getErrorCode();
			this.response = localPlaceholderParser3;
			break;
		case 224:
			// Same parsing and list-B queuing as 201, without the subtype check.
			MessageParser localAccountParser5;
			(localAccountParser5 = new MessageParser((byte)4)).parse(this.data, true);
			this.code = localAccountParser5.getErrorCode();
			if (localAccountParser5.getMessageIdTracker().size() > 0) {
			TaskQueue.getInstance().enqueue(Packet.createListB(localAccountParser5.getMessageIdTracker()));
			}
			this.response = localAccountParser5;
			// Same limits as 121 (30 items, 34 retries), kept in flagOne and timeOne.
			if ((localAccountParser5.getMessageIdTracker().size() >= 30) && (MaxValues.flagOne < 34)) {
			MaxValues.flagOne += 1;
			MaxValues.timeOne = System.currentTimeMillis();
			return;
			}
			// Reached by a page of fewer than 30 items, or once flagOne is 34; the full-page
			// branch above has already returned.
			MaxValues.timeOne = Long.MAX_VALUE;
			break;
		case 226:
			PlaceholderParser localPlaceholderParser2;
			(localPlaceholderParser2 = new PlaceholderParser()).parse(this.data, true);
			this.code = localPlaceholderParser2.getErrorCode();
			this.response = localPlaceholderParser2;
			break;
		case 228:
			PlaceholderParser localPlaceholderParser1;
			(localPlaceholderParser1 = new PlaceholderParser()).parse(this.data, true);
			this.code = localPlaceholderParser1.getErrorCode();
			this.response = localPlaceholderParser1;
			break;
		case 251:
			RoomListParser localRoomListParser;
			(localRoomListParser = new RoomListParser()).parse(this.data, true);
			this.code = localRoomListParser.getErrorCode();
			this.response = localRoomListParser;
			break;
		case 252:
			RoomParser localFriendParser;
			(localFriendParser = new RoomParser()).parse(this.data, true);
			this.code = localFriendParser.getErrorCode();
			this.response = localFriendParser;
			break;
		case 253:
			MemberListParser localInfoParser;
			(localInfoParser = new MemberListParser()).parse(this.data, true);
			this.code = localInfoParser.getErrorCode();
			this.response = localInfoParser;
			break;
		case 254:
			ErrorInfo localPollParser1;
			(localPollParser1 = new ErrorInfo()).parse(this.data, true);
			this.code = localPollParser1.getErrorCode();
			this.response = localPollParser1;
			break;
		case 255:
			PlaceholderParser localPollParser2;
			(localPollParser2 = new PlaceholderParser()).parse(this.data, true);
			this.code = localPollParser2.getErrorCode();
			this.response = localPollParser2;
			break;
		case 256:
			PlaceholderParser localPollParser3;
			(localPollParser3 = new PlaceholderParser()).parse(this.data, true);
			this.code = localPollParser3.getErrorCode();
			this.response = localPollParser3;
			break;
		// Parses like 201, but with argument 2, and queues no follow-up packet.
		case 301:
			switch(subtype){
			case 1: case 2:
				MessageParser localAccountParser4;
				(localAccountParser4 = new MessageParser((byte)2)).parse(this.data, true);
				this.code = localAccountParser4.getErrorCode();
				this.response = localAccountParser4;
			 }
			break;
		// The 500-range commands share FriendListResponse and differ only in the int passed to it:
		// 1, 3, 2 or 4 by command group.
		case 501: case 508: case 509:
			FriendListResponse localCategoryParser4;
			(localCategoryParser4 = new FriendListResponse(1)).parse(this.data, true);
			this.code = localCategoryParser4.getErrorCode();
			this.response = localCategoryParser4;
			break;
		case 502: case 503: case 504: case 505:
			FriendListResponse localCategoryParser3;
			(localCategoryParser3 = new FriendListResponse(3)).parse(this.data, true);
			this.code = localCategoryParser3.getErrorCode();
			this.response = localCategoryParser3;
			break;
		case 506:
			FriendListResponse localCategoryParser2;
			(localCategoryParser2 = new FriendListResponse(2)).parse(this.data, true);
			this.code = localCategoryParser2.getErrorCode();
			this.response = localCategoryParser2;
			break;
		case 507:
			FriendListResponse localCategoryParser1;
			(localCategoryParser1 = new FriendListResponse(4)).parse(this.data, true);
			this.code = localCategoryParser1.getErrorCode();
			this.response = localCategoryParser1;
			break;
		// Queues the IDs as a list-C packet before code and response are set, unlike the other
		// message cases, which set code first.
		case 600:
			MessageParser localChannelParser;
			(localChannelParser = new MessageParser((byte)2)).parse(this.data, true);
			if (localChannelParser.getMessageIdTracker().size() > 0) {
				TaskQueue.getInstance().enqueue(Packet.createListC(localChannelParser.getMessageIdTracker()));
			}
			this.code = localChannelParser.getErrorCode();
			this.response = localChannelParser;
			// Same limits as 121 (30 items, 34 retries), kept in flagTwo and timeTwo.
			if ((localChannelParser.getMessageIdTracker().size() >= 30) && (MaxValues.flagTwo < 34)) {
			MaxValues.flagTwo += 1;
			MaxValues.timeTwo = System.currentTimeMillis();
			return;
			}
			// Reached by a page of fewer than 30 items, or once flagTwo is 34.
			MaxValues.timeTwo = Long.MAX_VALUE;
			break;
		case 800:
			UserListParser localUserListParser;
			(localUserListParser = new UserListParser()).parse(this.data, true);
			this.code = localUserListParser.getErrorCode();
			this.response = localUserListParser;
			break;
		// Unknown commands are skipped without error, and code and response stay untouched.
		default: 
		break;
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so nothing is checked at run time. At the call in read, T is
		// inferred as RuntimeException, which lets a checked exception pass through with no throws
		// clause.
		throw (T) thrown;
	}
}
