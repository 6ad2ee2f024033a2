/*
 * Holds one packet's payload bytes, length, type, flags and owning peer. It also holds a state
 * byte that starts at 0 and is the only value that can change after construction. The Transport
 * argument is not stored.
 */
package unnamed;

final class Packet3 {
		private int type;
		private byte[] data;
		private byte flags;
		private Peer owner;
		private int length;
		private byte state;

		public Packet3(Transport transport, byte[] data, int length, int type, byte flags, Peer owner) {
			this.data = data;
			this.type = type;
			this.flags = flags;
			this.length = length;
			this.owner = owner;
			state = 0;
		}

		public final byte[] getData() {
			return data;
		}

		public final int getType() {
			return type;
		}

		public final byte getFlags() {
			return flags;
		}

		public final int getLength() {
			return length;
		}

        public final void setState(byte state) {
			this.state = state;
		}

		public final byte getState() {
			return state;
		}

        public final Peer getOwner() {
            return owner;
        }
    }
