/*
 * Holds the numeric codes of the device protocol and the fixed-layout records that BluzClient
 * reads from and writes into payloads. Queries in the 0x51xx range pair with answers in the 0x41xx
 * range sharing their low byte, and the player-event query 0x5100 pairs with the 0x4100 notify.
 * Each record class parses from a byte array at a given offset by walking a pos cursor through
 * fixed-width fields, with multi-byte integers going through ByteUtils; several also encode
 * themselves with toBytes. Reads do no length checks, so an array too short for a record makes
 * parsing throw an index exception. The listener interfaces are the callbacks BluzClient delivers
 * parsed records through.
 */
package bluz.transport;

import java.util.List;

import bluz.transport.BluzPackets.ByteUtils;

public final class BluzProtocol {
	/**
	 * Command codes lie in the 0x43xx, 0x50xx and 0x53xx ranges.
	 */
	public static final int CMD_POWER			= 0x5310;
	public static final int CMD_BRIGHTNESS		= 0x5311;
	public static final int CMD_NEXT_FS_ITEM	= 0x432D;
	public static final int CMD_NEXT_PATH		= 0x432C;
	public static final int CMD_PAYLOAD			= 0x5312;
	public static final int CMD_ALARM			= 0x5330;
	public static final int CMD_CLOCK_STATE		= 0x5331;
	public static final int CMD_DEVICE_VERSION	= 0x5332;
	public static final int CMD_RDS_TIME		= 0x5301;
	
	public static final int CMD_UNKNOWN			= 0x4327;
	public static final int CMD_PLAY			= 0x430B;
	public static final int CMD_STOP			= 0x430D;
	public static final int CMD_PAUSE			= 0x430C;
	public static final int CMD_NEXT			= 0x430E;
	public static final int CMD_PREV			= 0x4318;
	public static final int CMD_SHUFFLE			= 0x5320;
	public static final int CMD_REPEAT			= 0x5321;
	public static final int CMD_SETTINGS		= 0x5300;
	public static final int CMD_AUDIO_SETTINGS	= 0x5302;
	/**
	 * Sub-selectors sent as the first argument beside CMD_SETTINGS or CMD_AUDIO_SETTINGS; values
	 * repeat (VOLUME and AUDIOMODE are both 0x01, MUTE and ALL both 0x00), so a selector only has
	 * meaning together with its command.
	 */
	public static final int SETTINGS_VOLUME		= 0x01;
	public static final int SETTINGS_MUTE		= 0x00;
	public static final int SETTINGS_AUDIOMODE	= 0x01;
	public static final int SETTINGS_EQ			= 0x02;
	public static final int SETTINGS_PARAMS		= 0x03;
	public static final int SETTINGS_DATA		= 0x04;
	public static final int SETTINGS_ALL		= 0x00;
	
	public static final int CMD_DOCK			= 0x5012;
	public static final int CMD_AUX				= 0x500E;
	public static final int CMD_RADIO			= 0x5015;
	public static final int CMD_SUBWOOFER		= 0x5013;
	public static final int CMD_SPEAKER			= 0x5014;
	public static final int CMD_IDLE			= 0x5011;
	public static final int CMD_CALL_IN			= 0x500C;
	public static final int CMD_CALL_OUT		= 0x500D;
	public static final int CMD_MUSIC			= 0x500F;
	public static final int CMD_RECORD			= 0x5010;
	public static final int CMD_BT				= 0x500A;
	/**
	 * Mode commands are this base plus a mode byte; BluzClient.sendMode adds the low byte of
	 * unlisted modes to it.
	 */
	public static final int CMD_BASE			= 0x5000;
	
	/**
	 * Values of ResponseHeader.command that choose the event body in BluzClient; any other value
	 * is parsed as a TimerConfig.
	 */
	public static final int EVENT_PLAYER_NOTIFY	= 0x4100;
	public static final int NOTIFY_SHORT_INFO	= 0x0005;
	public static final int NOTIFY_DEVICE_STATE	= 0x0004;
	public static final int NOTIFY_NEW_INFO		= 0x0003;
	public static final int NOTIFY_CONNECTED	= 0x000D;
	public static final int NOTIFY_DISCONNECTED	= 0x0015;
	
	public static final int QUE_FIRMWARE_VERSION= 0x5133;
	public static final int QUE_SUPPORT_FEATURE	= 0x5102;
	public static final int QUE_ALL_TRACKS		= 0x5120;
	public static final int QUE_STATUS_PACK		= 0x5112;
	/**
	 * These three queries sit in the 0x43xx range and have no answer code in this class.
	 */
	public static final int QUE_STATUS			= 0x4323;
	public static final int QUE_PLAY_STATE		= 0x4324;
	public static final int QUE_PLAYER_EVENT	= 0x5100;
	public static final int QUE_RESET			= 0x4312;
	public static final int QUE_ALARMS			= 0x5130;
	public static final int QUE_ITEM_LIST		= 0x5131;
	public static final int QUE_ITEM			= 0x5132;
	public static final int QUE_MUSIC_FOLDER	= 0x5103;
	public static final int QUE_PROFILE			= 0x5110;
	public static final int QUE_LT_DATA			= 0x5111;
	
	public static final int ANS_FIRMWARE_VERSION= 0x4133;
	public static final int ANS_MUSIC_FOLDER	= 0x4103;
	public static final int ANS_ALL_TRACKS		= 0x4120;
	public static final int ANS_PLAYER_PROFILE	= 0x4110;
	public static final int ANS_STATUS_PACK		= 0x4112;
	public static final int ANS_ITEM_LIST		= 0x4131;
	public static final int ANS_ALARMS			= 0x4130;
	public static final int ANS_ITEM			= 0x4132;
	public static final int ANS_PLAYER_DATA		= 0x4111;
	public static final int ANS_SUPPORT_FEATURE	= 0x4102;

	/**
	 * size() reserves 24 bytes, and BluzClient starts event bodies at that offset, but the parsing
	 * constructor reads only 22 bytes from index: command, code, status and data0 to data18.
	 * reserved is never filled from the array.
	 */
	public static class ResponseHeader {
		public byte[] reserved = new byte[2];
		public byte command;
		public byte code;
		public byte status;
		public byte data0;
		public byte data1;
		public byte data2;
		public byte data3;
		public byte data4;
		public byte data5;
		public byte data6;
		public byte data7;
		public byte data8;
		public byte data9;
		public byte data10;
		public byte data11;
		public byte data12;
		public byte data13;
		public byte data14;
		public byte data15;
		public byte data16;
		public byte data17;
		public byte data18;
		public static int size() {
			return 24;
		}
		public ResponseHeader() {
			// A locally built header starts with RESULT_OK as its code.
			code = RESULT_OK; status = 0;
		}
		public ResponseHeader(byte[] bytes, int index) {
			int pos = index;
			// Masking with 0xFF then casting back to byte leaves the value unchanged, so bytes
			// above 0x7F stay negative in these fields; mask again with 0xFF to use them as 0 to
			// 255.
			command = (byte) (bytes[pos++] & 0xff);
			code = (byte) (bytes[pos++] & 0xff);
			status = (byte) (bytes[pos++] & 0xff);
			data0 = (byte) (bytes[pos++] & 0xff);
			data1 = (byte) (bytes[pos++] & 0xff);
			data2 = (byte) (bytes[pos++] & 0xff);
			data3 = (byte) (bytes[pos++] & 0xff);
			data4 = (byte) (bytes[pos++] & 0xff);
			data5 = (byte) (bytes[pos++] & 0xff);
			data6 = (byte) (bytes[pos++] & 0xff);
			data7 = (byte) (bytes[pos++] & 0xff);
			data8 = (byte) (bytes[pos++] & 0xff);
			data9 = (byte) (bytes[pos++] & 0xff);
			data10 = (byte) (bytes[pos++] & 0xff);
			data11 = (byte) (bytes[pos++] & 0xff);
			data12 = (byte) (bytes[pos++] & 0xff);
			data13 = (byte) (bytes[pos++] & 0xff);
			data14 = (byte) (bytes[pos++] & 0xff);
			data15 = (byte) (bytes[pos++] & 0xff);
			data16 = (byte) (bytes[pos++] & 0xff);
			data17 = (byte) (bytes[pos++] & 0xff);
			data18 = (byte) (bytes[pos++] & 0xff);
		}
	}

	/**
	 * Occupies 24 bytes: seven single bytes, one skipped byte at offset 7, then four 4-byte
	 * integers at offsets 8, 12, 16 and 20.
	 */
	public static class TimerConfig {
		public byte mode, unit, hour, minute;
		public byte second;
		public byte enabled, flag;
		public int value;
		public int duration;
		public int begin, finish;

		/**
		 * Defaults for a locally built timer; mode, hour, minute, second, flag and value stay 0.
		 */
		public TimerConfig() {
			begin = 0; finish = 10; duration = 300000; unit = 2; enabled = 1;
		}
		public TimerConfig(byte[] bytes, int index) {
			int pos = index;
			mode = (byte) (bytes[pos++] & 0xFF);
			unit = (byte) (bytes[pos++] & 0xFF);
			hour = (byte) (bytes[pos++] & 0xFF);
			minute = (byte) (bytes[pos++] & 0xFF);
			second = (byte) (bytes[pos++] & 0xFF);
			enabled = (byte) (bytes[pos++] & 0xFF);
			flag = (byte) (bytes[pos++] & 0xFF);
			pos++;
			value = ByteUtils.readInt(bytes, pos); pos += 4;
			duration = ByteUtils.readInt(bytes, pos); pos += 4;
			begin = ByteUtils.readInt(bytes, pos); pos += 4;
			finish = ByteUtils.readInt(bytes, pos); pos += 4;
		}
	}
	
	/**
	 * 8 bytes: status at offset 0, mode at 1, flags at 3 and a 4-byte value from 4.
	 */
	public static class DeviceState {
		public byte status, mode, flags;
		public int value;

		public DeviceState() { }
		public DeviceState(byte[] bytes, int index) {
			int pos = index;
			status = (byte) (bytes[pos++] & 0xFF);
			mode = (byte) (bytes[pos++] & 0xFF);
			// byte 2 is skipped
			pos++;
			flags = (byte) (bytes[pos++] & 0xFF);
			value = ByteUtils.readInt(bytes, pos); pos += 4;
		}
	}
	
	/**
	 * 4 bytes: kind at offset 0, then three reserved bytes that are skipped, not copied into
	 * reserved.
	 */
	public static class NotifyInfo {
		public byte[] reserved = new byte[3];
		public byte kind;
		public NotifyInfo(){}
		public NotifyInfo(byte[] bytes, int index) {
			int pos = index;
			kind = (byte) (bytes[pos++] & 0xFF);
			pos += reserved.length;
		}
	}

	/**
	 * 8 bytes: a 2-byte address read through ByteUtils.readShort, channel, rate and level as 0 to
	 * 255 ints, then three skipped bytes. Parsed for both the connected and disconnected
	 * notifications.
	 */
	public static class ConnectionInfo {
		public int address;
		public int channel;
		public int rate;
		public int level;
		public byte[] reserved = new byte[3];
		public ConnectionInfo(byte[] bytes, int index) {
			int pos = index;
			address = ByteUtils.readShort(bytes, pos);
			pos += 2;
			channel = bytes[pos++] & 0xFF;
			rate = bytes[pos++] & 0xFF;
			level = bytes[pos++] & 0xFF;
			pos += reserved.length;
		}
	}

	/**
	 * Same 4-byte layout as NotifyInfo.
	 */
	public static class ShortInfo {
		public byte kind;
		public byte[] reserved = new byte[3];
		public ShortInfo() { }
		public ShortInfo(byte[] bytes, int index) {
			int pos = index;
			kind = (byte) (bytes[pos++] & 0xFF);
			pos += reserved.length;
		}
	}

	public static class VersionInfo {
		public byte major, minor, patch;
		public byte[] reserved = new byte[1];
		public VersionInfo() { }
		/**
		 * Each int keeps only its low 8 bits, e.g. 258 becomes 2.
		 */
		public VersionInfo(int major, int minor, int patch) {
			this.major = (byte) major;
			this.minor = (byte) minor;
			this.patch = (byte) patch;
		}
		public VersionInfo(byte[] bytes, int index) {
			int pos = index;
			major = (byte) (bytes[pos++] & 0xFF);
			minor = (byte) (bytes[pos++] & 0xFF);
			patch = (byte) (bytes[pos++] & 0xFF);
			pos += reserved.length;
		}
		/**
		 * Always 4 bytes; the last byte stays 0 because reserved is not copied.
		 */
		public byte[] toBytes() {
			byte[] bytes = new byte[3+reserved.length];
			bytes[0] = major;
			bytes[1] = minor;
			bytes[2] = patch;
			return bytes;
		}
	}

	public static class SettingsBlock {
		public byte mode, volume, eq, repeat;
		public byte shuffle, backlight, power;
		/**
		 * 8 bytes with fields in declaration order at offsets 0 to 6; offset 7 stays 0.
		 */
		public byte[] toBytes() {
			byte[] bytes = new byte[7+1];
			bytes[0] = mode;
			bytes[1] = volume;
			bytes[2] = eq;
			bytes[3] = repeat;
			bytes[4] = shuffle;
			bytes[5] = backlight;
			bytes[6] = power;
			return bytes;
		}
	}

	/**
	 * A fixed 9-byte block: command byte at 0, parameter or flag at 1, optional values at 2 to 8;
	 * unset bytes stay 0 and only the low 8 bits of command are kept.
	 */
	public static class CommandData {
		byte[] data = new byte[]{0,0,0,0,0,0,0,0,0};
		public CommandData(int command) {
			data[0] = (byte)command;
		}
		public CommandData(int command, byte par) {
			data[0] = (byte)command;
			data[1] = par;
		}
		public CommandData(int command, int par) {
			data[0] = (byte)command;
			data[1] = (byte)par;
		}
		/**
		 * pars must hold at least 7 values; only pars[0] to pars[6] are used, each cut to 8 bits.
		 */
		public CommandData(int command, int flag, int[] pars) {
			data[0] = (byte)command;
			data[1] = (byte)flag;
			for (int i = 2; i < data.length; i++)
				data[i] = (byte)pars[i-2];
		}
		/**
		 * Returns the internal array itself, so changing it changes this object.
		 */
		public byte[] toBytes() { return data; }
	}
	/**
	 * 7 bytes, each the low 8 bits of the matching entry of p, which must have at least 7 entries.
	 */
	public static class ParamData {
		byte[] data = new byte[3+4];
		public ParamData(int[] p) {
			for (int i = 0; i < data.length; i++)
				data[i] = (byte)p[i];
		}
		public byte[] toBytes() { return data; }
	}

	/**
	 * Wire layout of 44 bytes: a 32-byte name, eight single-byte fields at offsets 32 to 39 and a
	 * 4-byte time at offset 40.
	 */
	public static class AlarmInfo {
		/** zero terminated string */
		public byte[] name;
		public byte enabled, hour, minute, repeat;
		public byte volume, snooze, days, mode;
		public int time;
		public AlarmInfo() {
			// The stub name is 10 bytes, so toBytes puts its terminator at offset 10; hour and
			// days stay 0.
			name = new String("Alarm Stub").getBytes();
			enabled = 1; minute = 0; repeat = 127; volume = 10; snooze = 30; mode = 3; time = 0;
		}
		public AlarmInfo(byte[] bytes, int index) {
			// The whole 32-byte name field is copied, terminator and padding included.
			name = new byte[32];
			System.arraycopy(bytes, index, name, 0, name.length);
			int pos = index + name.length;
			enabled = (byte) (bytes[pos++] & 0xFF);
			hour = (byte) (bytes[pos++] & 0xFF);
			minute = (byte) (bytes[pos++] & 0xFF);
			repeat = (byte) (bytes[pos++] & 0xFF);
			volume = (byte) (bytes[pos++] & 0xFF);
			snooze = (byte) (bytes[pos++] & 0xFF);
			days = (byte) (bytes[pos++] & 0xFF);
			mode = (byte) (bytes[pos++] & 0xFF);
			time = ByteUtils.readInt(bytes, pos); pos += 4;
		}
		public static int size() {
			return 32+8+4;
		}
		/**
		 * Bytes between the name's terminator and offset 31 stay 0 from the new array; the
		 * fixed-offset writes that follow assume the name is shorter than 32 bytes so its
		 * terminator stays inside the name field.
		 */
		public byte[] toBytes() {
			byte[] bytes = new byte[size()];
			System.arraycopy(name, 0, bytes, 0, name.length);
			bytes[name.length] = 0; // zero terminated string
			bytes[32] = enabled;
			bytes[33] = hour;
			bytes[34] = minute;
			bytes[35] = repeat;
			bytes[36] = volume;
			bytes[37] = snooze;
			bytes[38] = days;
			bytes[39] = mode;
			ByteUtils.writeInt(bytes, 40, time);
			return bytes;
		}
	}

	
	/**
	 * Code given to locally built ResponseHeaders.
	 */
	public static final int RESULT_OK			= 0x1F;
	
	/**
	 * Receives each player event; BluzClient sets at most one of the five body arguments, and none
	 * when the event has no body.
	 */
	public static interface EventListener {
		void onEvent(ResponseHeader header, TimerConfig timer, DeviceState state,
				NotifyInfo notifyInfo, ConnectionInfo connectInfo, ShortInfo shortInfo);
	}
	public static interface AlarmListListener {
		void onAlarms(List<AlarmInfo> items);
	}
	public static interface ItemListListener {
		void onItems(List<ListItem> items);
	}
	public static interface FolderListener {
		void onFolders(List<FolderItem> folders);
	}
	public static interface TrackListListener {
		void onTracks(List<TrackId> items);
	}
	public static interface InfoListener {
		void onInfo(VersionInfo info);
	}
	public static interface ProfileListener {
		void onProfile(ProfileInfo info);
	}
	
	/**
	 * Gets the code, both arguments and the payload unparsed.
	 */
	public static interface ResponseListener {
		void onResponse(int code, int arg0, int arg1, byte[] payload);
	}
	
	public static interface SimpleDataListener {
		void onData(int par, byte[] data);
	}
	
	/**
	 * Gets a whole packet re-encoded as one byte array.
	 */
	public static interface RawDataListener {
		void onData(byte[] data);
	}
	
	public static interface StatusListListener {
		void onStatus(List<DeviceStatus> items);
	}
	
	/**
	 * 32 bytes: flags comes first at offset 0 and id at 1, the reverse of the field declaration,
	 * then a 30-byte name.
	 */
	public static class FolderItem {
		public byte id, flags;
		public byte[] name = new byte[30];
		public static int size() {
			return 2+30;
		}
		public FolderItem(byte[] bytes, int index) {
			int pos = index;
			flags = (byte) (bytes[pos++] & 0xFF);
			id = (byte) (bytes[pos++] & 0xFF);
			System.arraycopy(bytes, pos, name, 0, name.length); pos += name.length;
		}
	}

	/**
	 * A single 4-byte integer read through ByteUtils.
	 */
	public static class TrackId {
		public int id;
		public static int size() {
			return 4;
		}
		public TrackId() { }
		public TrackId(byte[] bytes, int index) {
			id = ByteUtils.readInt(bytes, index); index += 4;
		}
	}
	
	/**
	 * 64 bytes: type at offset 0, two skipped bytes at 1 and 2, flags at 3 and 60 bytes of text
	 * from 4.
	 */
	public static class ListItem {
		public byte type, flags;
		public byte[] reserved = new byte[2];
		public byte[] text = new byte[60];
		public static int size() {
			return 2+2+60;
		}
		public ListItem(byte[] bytes, int index) {
			int pos = index;
			type = (byte) (bytes[pos++] & 0xFF);
			pos += reserved.length;
			flags = (byte) (bytes[pos++] & 0xFF);
			System.arraycopy(bytes, pos, text, 0, text.length); pos += text.length;
		}
	}
	
	/**
	 * Reads 318 bytes: index and type, a 64-byte name, then four pairs of a single byte followed
	 * by blocks of 92, 52, 52 and 52 bytes. With no size method, an answer is parsed as one record
	 * at offset 0.
	 */
	public static class ProfileInfo {
		public byte index;
		public byte type;
		public byte level;
		public byte flags;
		public byte section;
		public byte count;
		public byte[] name = new byte[64];
		public byte[] description = new byte[16+76];
		public byte[] summary = new byte[52];
		public byte[] details = new byte[52];
		public byte[] extra = new byte[52];
		public ProfileInfo() { }
		public ProfileInfo(byte[] bytes, int index) {
			int pos = index;
			this.index = bytes[pos++];
			type = (byte) (bytes[pos++] & 0xFF);
			System.arraycopy(bytes, pos, name, 0, name.length); pos += name.length;
			level = (byte) (bytes[pos++] & 0xFF);
			System.arraycopy(bytes, pos, description, 0, description.length); pos += description.length;
			flags = (byte) (bytes[pos++] & 0xFF);
			System.arraycopy(bytes, pos, summary, 0, summary.length); pos += summary.length;
			section = (byte) (bytes[pos++] & 0xFF);
			System.arraycopy(bytes, pos, details, 0, details.length); pos += details.length;
			count = (byte) (bytes[pos++] & 0xFF);
			System.arraycopy(bytes, pos, extra, 0, extra.length); pos += extra.length;
		}
	}
	
	/**
	 * A variable-length record: a 4-byte position and a state byte, then up to five optional
	 * blocks, each a flag byte plus a fixed-size array, present when bits 24 to 28 of the fields
	 * mask are set.
	 */
	public static class DeviceStatus {
		public int position;
		public byte state;
		public byte[] titleA = null;
		public byte[] titleB = null;
		public byte[] artistA = null;
		public byte[] artistB = null;
		public byte[] albumA = null;
		public byte flagsA, flagsB, flagsC, flagsD, flagsE;
		/**
		 * Must match the constructor's walk: fields 0x05000000 sets bits 24 and 26, giving 5 + 65
		 * + 53 = 123 bytes, while -1 sets all five bits and gives 322.
		 */
		public static int size(int fields) {
			int size = 4+1;
			if ((fields & 0x01000000) != 0)
				size += 1 + 64;
			if ((fields & 0x02000000) != 0)
				size += 1 + 92;
			if ((fields & 0x04000000) != 0)
				size += 1 + 52;
			if ((fields & 0x08000000) != 0)
				size += 1 + 52;
			if ((fields & 0x10000000) != 0)
				size += 1 + 52;
			return size;
		}
		/**
		 * Blocks are read in bit order 24 to 28; arrays of absent blocks stay null and their flags
		 * stay 0.
		 */
		public DeviceStatus(byte[] bytes, int index, int fields) {
			int pos = index;
			position = ByteUtils.readInt(bytes, pos); pos += 4;
			state = (byte) (bytes[pos++] & 0xFF);
			if ((fields & 0x01000000) != 0) {
				flagsA = (byte) (bytes[pos++] & 0xFF);
				titleA = new byte[64];
				System.arraycopy(bytes, pos, titleA, 0, titleA.length); pos += titleA.length;
			}
			if ((fields & 0x02000000) != 0) {
				flagsB = (byte) (bytes[pos++] & 0xFF);
				titleB = new byte[92];
				System.arraycopy(bytes, pos, titleB, 0, titleB.length); pos += titleB.length;
			}
			if ((fields & 0x04000000) != 0) {
				flagsC = (byte) (bytes[pos++] & 0xFF);
				artistA = new byte[52];
				System.arraycopy(bytes, pos, artistA, 0, artistA.length); pos += artistA.length;
			}
			if ((fields & 0x08000000) != 0) {
				flagsD = (byte) (bytes[pos++] & 0xFF);
				artistB = new byte[52];
				System.arraycopy(bytes, pos, artistB, 0, artistB.length); pos += artistB.length;
			}
			if ((fields & 0x10000000) != 0) {
				flagsE = (byte) (bytes[pos++] & 0xFF);
				albumA = new byte[52];
				System.arraycopy(bytes, pos, albumA, 0, albumA.length); pos += albumA.length;
			}
		}
	}

}
