/*
 * Wraps a BluzTransceiver so callers drive the device through named methods and get parsed answers
 * through typed listeners. Every outgoing call funnels through sendRaw2 into transport.send, with
 * Integer.MIN_VALUE filling any argument slot the caller did not supply. Incoming packets reach
 * onPacket: three answer codes (music folder, item, support feature) are handled at once on the
 * thread that calls onPacket, and all others are posted to a Handler and parsed in handleMessage.
 * Most set...Listener methods store the listener and then send the matching query, and most answer
 * handlers clear that listener after one delivery, so it must be set again for each request. The
 * support-feature answer is kept in featureResult and later decides the record size used to parse
 * status packs.
 */
package bluz.transport;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.factory.IBluzIO;

import java.util.ArrayList;

import bluz.transport.BluzPackets.PacketBuilder;

/**
 * Serves as the transceiver's packet listener; each listener field below holds at most one pending
 * callback per answer kind.
 */
public class BluzClient implements Transceiver.PacketListener {
	private static final String TAG = "BluzClient";
	
	/**
	 * While a listener field is null, the matching answer is skipped without a callback.
	 */
	private BluzProtocol.TrackListListener trackListener = null;
	private BluzProtocol.AlarmListListener alarmListener = null;
	private BluzProtocol.ItemListListener itemListener = null;
	private BluzProtocol.InfoListener infoListener = null;
	private BluzProtocol.FolderListener folderListener = null;
	private BluzProtocol.EventListener eventListener = null;
	private BluzProtocol.ProfileListener profileListener = null;
	private BluzProtocol.SimpleDataListener dataListener = null;
	private BluzProtocol.StatusListListener statusListener = null;
	/**
	 * Not cleared after its answer, unlike most listeners here.
	 */
	private BluzProtocol.ResponseListener featureListener = null;
	/**
	 * Receives every packet code that handleMessage has no case for, and stays set until replaced.
	 */
	private BluzProtocol.ResponseListener customInfoListener = null;
	
	/**
	 * Sees the same unhandled packets as customInfoListener, re-encoded as one byte array.
	 */
	private BluzProtocol.RawDataListener otaListener = null;
	private BluzTransceiver transport = null;
	/**
	 * Stays -1 until a support-feature answer arrives; -1 has every bit set, so DeviceStatus.size
	 * counts all five optional blocks, 322 bytes per status record.
	 */
	private int featureResult = -1;
	/**
	 * Order matters: the listener is registered before initHandler runs, so a packet reaching
	 * onPacket in between finds handler null and is dropped with a warning. The Handler is created
	 * on the thread running this constructor, which must have a Looper, and all Handler-routed
	 * answers are parsed on that thread.
	 */
	public BluzClient(IBluzIO alternateIO) {
		transport = new BluzTransceiver(alternateIO);
		transport.start2();
		transport.setListener(this);
		initHandler();
	}
	/**
	 * These overloads fill unused argument slots with Integer.MIN_VALUE and a missing payload with
	 * null before handing off to sendRaw2.
	 */
	private void sendCommand(int code) {
		sendRaw2(code, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
	}
	private void sendCommand(int code, byte[] payload) {
		sendRaw2(code, Integer.MIN_VALUE, Integer.MIN_VALUE, payload);
	}
	private void sendCommand(int code, int arg0) {
		sendRaw2(code, arg0, Integer.MIN_VALUE, null);
	}
	private void sendCommand(int code, int arg0, int arg1) {
		sendRaw2(code, arg0, arg1, null);
	}
	private void sendCommand(int code, int arg0, byte[] payload) {
		sendRaw2(code, arg0, Integer.MIN_VALUE, payload);
	}
	/**
	 * The single path to transport.send for every coded command in this class.
	 */
	private void sendRaw2(int code, int arg0, int arg1, byte[] payload) {
		transport.send(code, arg0, arg1, payload);
	}
	/**
	 * Public entry for codes that have no named method here.
	 */
	public void sendRaw(int code, int arg0, int arg1, byte[] payload) {
		sendRaw2(code, arg0, arg1, payload);
	}
	/**
	 * Only forwards to the transceiver's segment mode; its effect is defined there.
	 */
	public void setEnabled(boolean enabled) {
		transport.setSegmentMode(enabled);
	}
	/**
	 * The listener is stored before the query goes out so the EVENT_PLAYER_NOTIFY reply finds it;
	 * it is never cleared, so it keeps receiving later notifications.
	 */
	public void setEventListener(BluzProtocol.EventListener listener) {
		eventListener = listener;
		sendCommand(BluzProtocol.QUE_PLAYER_EVENT);
	}
	public void sendSettings(BluzProtocol.SettingsBlock settings) {
		sendCommand(BluzProtocol.CMD_SETTINGS, BluzProtocol.SETTINGS_ALL, settings.toBytes());
	}
	/**
	 * Listed modes map to fixed command codes; any other mode adds its low byte to CMD_BASE, e.g.
	 * mode 6 gives 0x5006, while mode 0x10A gives 0x500A, the same code mode 0 sends.
	 */
	public void sendMode(int mode) {
		int command;
		switch (mode) {
			case 0:
				command = BluzProtocol.CMD_BT;
				break;
			case 1:
				command = BluzProtocol.CMD_MUSIC;
				break;
			case 2:
				command = BluzProtocol.CMD_RECORD;
				break;
			case 8:
				command = BluzProtocol.CMD_AUX;
				break;
			case 9:
				command = BluzProtocol.CMD_DOCK;
				break;
			case 10:
				command = BluzProtocol.CMD_IDLE;
				break;
			case 13:
				command = BluzProtocol.CMD_SUBWOOFER;
				break;
			case 21:
				command = BluzProtocol.CMD_SPEAKER;
				break;
			case 3:
				command = BluzProtocol.CMD_CALL_IN;
				break;
			case 4:
				command = BluzProtocol.CMD_CALL_OUT;
				break;
			case 5:
				command = BluzProtocol.CMD_RADIO;
				break;
			default:
				command = BluzProtocol.CMD_BASE + (mode & 0xff);
		}
		sendCommand(command);
	}
	/**
	 * Volume and audio mode share sub-code 0x01 but go under CMD_SETTINGS and CMD_AUDIO_SETTINGS
	 * respectively, so the command code decides which setting changes.
	 */
	public void setVolume(int value) {
		sendCommand(BluzProtocol.CMD_SETTINGS, BluzProtocol.SETTINGS_VOLUME, value);
	}
	public void reset() {
		sendCommand(BluzProtocol.QUE_RESET);
	}
	public void setMute(int value) {
		sendCommand(BluzProtocol.CMD_AUDIO_SETTINGS, BluzProtocol.SETTINGS_MUTE, value);
	}
	public void setAudioMode(int value) {
		sendCommand(BluzProtocol.CMD_AUDIO_SETTINGS, BluzProtocol.SETTINGS_AUDIOMODE, value);
	}
	public void setEq(int value) {
		sendCommand(BluzProtocol.CMD_SETTINGS, BluzProtocol.SETTINGS_EQ, value);
	}
	public void sendParams(BluzProtocol.ParamData params) {
		sendCommand(BluzProtocol.CMD_SETTINGS, BluzProtocol.SETTINGS_PARAMS, params.toBytes());
	}
	/**
	 * Unlike sendParams, passes 0 rather than MIN_VALUE as the second argument, alongside the
	 * fixed 9-byte CommandData block.
	 */
	public void sendCommandData(BluzProtocol.CommandData cmdData) {
		sendRaw2(BluzProtocol.CMD_SETTINGS, BluzProtocol.SETTINGS_DATA, 0, cmdData.toBytes());
	}
	public void setFolderListener(BluzProtocol.FolderListener listener) {
		folderListener = listener;
		sendCommand(BluzProtocol.QUE_MUSIC_FOLDER);
	}
	/**
	 * ANS_SUPPORT_FEATURE bypasses the Handler, so onResponse runs on the thread calling onPacket;
	 * the listener stays set afterwards.
	 */
	public void setFeatureListener(BluzProtocol.ResponseListener listener) {
		featureListener = listener;
		Log.i(TAG,"send QUE_SUPPORT_FEATURE");
		sendCommand(BluzProtocol.QUE_SUPPORT_FEATURE);
	}
	/**
	 * Only stores the listener; no query is sent.
	 */
	public void setCustomInfoListener(BluzProtocol.ResponseListener listener) {
		customInfoListener = listener;
	}
	
	public void setOtaListener(BluzProtocol.RawDataListener otaListener) {
		this.otaListener = otaListener;
	}
	
	
	public void setAlarmListListener(BluzProtocol.AlarmListListener listener) {
		alarmListener = listener;
		sendCommand(BluzProtocol.QUE_ALARMS);
	}
	/**
	 * flag travels as 1 or 0 in the second argument; a null alarm sends no payload, otherwise the
	 * 44-byte AlarmInfo encoding is sent.
	 */
	public void sendAlarm(int index, boolean flag, BluzProtocol.AlarmInfo alarm) {
		byte[] bytes = alarm == null ? null : alarm.toBytes();
		sendRaw2(BluzProtocol.CMD_ALARM, index, flag ? 1 : 0, bytes);
	}
	public void setAlarmState(int index) {
		sendCommand(BluzProtocol.CMD_CLOCK_STATE, index);
	}
	public void setItemListListener(BluzProtocol.ItemListListener listener) {
		itemListener = listener;
		sendCommand(BluzProtocol.QUE_ITEM_LIST);
	}
	public void requestFolders() {
		sendCommand(BluzProtocol.CMD_NEXT_PATH);
	}
	public void requestNext() {
		sendCommand(BluzProtocol.CMD_NEXT_FS_ITEM);
	}
	public void sendVersion(BluzProtocol.VersionInfo version) {
		sendRaw2(BluzProtocol.CMD_DEVICE_VERSION, 0, 0, version.toBytes());
	}
	/**
	 * Shares folderListener with setFolderListener: ANS_ITEM is parsed into FolderItems exactly
	 * like ANS_MUSIC_FOLDER, so a second call before the answer replaces the first listener.
	 */
	public void setFolderListenerPending(BluzProtocol.FolderListener listener) {
		folderListener = listener;
		sendCommand(BluzProtocol.QUE_ITEM, -1);
	}
	public void setInfoListener(BluzProtocol.InfoListener listener) {
		infoListener = listener;
		sendCommand(BluzProtocol.QUE_FIRMWARE_VERSION);
	}
	public void setTrackListener(BluzProtocol.TrackListListener listener) {
		trackListener = listener;
		sendCommand(BluzProtocol.QUE_ALL_TRACKS);
	}
	public void setRepeat(int mode) {
		sendCommand(BluzProtocol.CMD_REPEAT, mode);
	}
	public void requestStatus() {
		sendCommand(BluzProtocol.QUE_STATUS);
	}
	public void requestPlayState() {
		sendCommand(BluzProtocol.QUE_PLAY_STATE);
		
	}
	public void requestDevice() {
		sendCommand(BluzProtocol.CMD_UNKNOWN);
	}
	public void setShuffle(int value) {
		sendCommand(BluzProtocol.CMD_SHUFFLE, value);
	}
	public void requestTime() {
		sendCommand(BluzProtocol.CMD_RDS_TIME, 0);
	}
	public void setBacklight(int val) {
		sendCommand(BluzProtocol.CMD_BRIGHTNESS, val);
	}
	public void play() {
		sendCommand(BluzProtocol.CMD_PLAY);
	}
	public void pause() {
		sendCommand(BluzProtocol.CMD_PAUSE);
	}
	public void stop() {
		sendCommand(BluzProtocol.CMD_STOP);
	}
	public void next() {
		sendCommand(BluzProtocol.CMD_NEXT);
	}
	/**
	 * The power value goes in the second argument; the first is fixed at 0.
	 */
	public void setPower(int val) {
		sendCommand(BluzProtocol.CMD_POWER, 0, val);
	}
	public void setProfileListener(BluzProtocol.ProfileListener listener) {
		profileListener = listener;
		sendCommand(BluzProtocol.QUE_PROFILE);
	}
	public void setDataListener(BluzProtocol.SimpleDataListener listener) {
		dataListener = listener;
		sendCommand(BluzProtocol.QUE_LT_DATA);
	}
	/**
	 * id and count travel as the two arguments; the listener is not cleared after an answer, so
	 * later ANS_STATUS_PACK packets reach it too.
	 */
	public void setStatusListener(int id, int count, BluzProtocol.StatusListListener listener) {
		statusListener = listener;
		sendCommand(BluzProtocol.QUE_STATUS_PACK, id, count);
	}
	public void sendPayload(byte[] payload) {
		sendCommand(BluzProtocol.CMD_PAYLOAD, payload);
	}
	public void previous() {
		sendCommand(BluzProtocol.CMD_PREV);
	}
	/**
	 * Sends the same codes as next and previous.
	 */
	public void fastForward() {
		sendCommand(BluzProtocol.CMD_NEXT);
	}
	public void rewind() {
		sendCommand(BluzProtocol.CMD_PREV);
	}
	public void requestStatusRefresh() {
		sendCommand(BluzProtocol.QUE_STATUS);
	}
	/**
	 * Goes through writeBytes instead of send, so no code or argument packing is applied, unlike
	 * every other method here.
	 */
	public void sendBytes(byte[] payload) {
		transport.writeBytes(payload);
	}
	
	/**
	 * Returns false for exactly the three answer codes that dealNonMainThread handles directly;
	 * every other code goes through the Handler.
	 */
	private boolean isValidCommand(int code) {
		return (code != BluzProtocol.ANS_MUSIC_FOLDER &&
				code != BluzProtocol.ANS_ITEM &&
				code != BluzProtocol.ANS_SUPPORT_FEATURE);
	};
	
	private void dealNonMainThread(int code, int arg0, int arg1, byte[] payload) {
		switch(code) {
			case BluzProtocol.ANS_MUSIC_FOLDER:
			case BluzProtocol.ANS_ITEM:
			{
				Log.i(TAG,"ANS_MUSIC_FOLDER :"+arg0);
				if (folderListener != null) {
					ArrayList<BluzProtocol.FolderItem> folders = new ArrayList<BluzProtocol.FolderItem>();
					// The count is the smaller of arg0 and the number of whole 32-byte records:
					// arg0 = 5 with a 100-byte payload yields 3 folders; a null payload still
					// calls onFolders with an empty list.
					int folderCount = payload == null ? 0 : Math.min(arg0, payload.length / BluzProtocol.FolderItem.size());
					for (int i = 0; i < folderCount; i++)
						folders.add(new BluzProtocol.FolderItem(payload, i*BluzProtocol.FolderItem.size()));
					folderListener.onFolders(folders);
					// Cleared after one delivery, so a later folder or item answer is ignored
					// until a listener is set again.
					folderListener = null;
				}
				break;
			}
			case BluzProtocol.ANS_SUPPORT_FEATURE:
			{
				Log.i(TAG,"Ans_SUPPORT_FEATURE :"+arg0);
				if (featureListener != null) {
					// Saved before the callback so that status-pack parsing uses this value as its
					// field mask.
					featureResult = arg0;
					featureListener.onResponse(code, arg0, arg1, payload);
				}
				break;
			}
			default:
			{
				Log.w(TAG, "invalid command in non main thread:"+code);
			}
		}
	}
	
	/**
	 * The message carries code as what, param0 as arg1 and param1 as arg2, so the item and status
	 * counts read from arg1 in handleMessage come from the packet's first argument.
	 */
	@Override
	public void onPacket(int code, int param0, int param1, byte[] payload) {
		if(isValidCommand(code)) {
			if(handler != null) {
				Message msg = handler.obtainMessage(code, param0, param1, payload);
				handler.sendMessage(msg);
			} else {
				Log.w(TAG, "Handler not ready yet");
			}
		} else {
			Log.i(TAG,"notify dealNonMainThread");
			dealNonMainThread(code, param0, param1, payload);
		}
	}
	
	private Handler handler = null;
	
	/**
	 * The no-argument Handler binds to the Looper of the calling thread, here the constructor's
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				byte[] bytes = (byte[]) msg.obj;
				if (msg.what != BluzProtocol.EVENT_PLAYER_NOTIFY) {
					Log.v(TAG, "msg what:" + msg.what);
				}
				switch (msg.what) {
					case BluzProtocol.EVENT_PLAYER_NOTIFY:
					{
						// The first 24 bytes are the ResponseHeader; a body is parsed only when
						// the packet is longer than that, and header.command picks one of five
						// body types, leaving the rest null. Any command not listed is read as a
						// TimerConfig.
						if (eventListener != null) {
							BluzProtocol.ResponseHeader header = new BluzProtocol.ResponseHeader(bytes, 0);
							int pos = BluzProtocol.ResponseHeader.size();
							BluzProtocol.TimerConfig timer = null;
							BluzProtocol.NotifyInfo notify = null;
							BluzProtocol.DeviceState state = null;
							BluzProtocol.ConnectionInfo connection = null;
							BluzProtocol.ShortInfo shortInfo = null;
							if (bytes.length > pos) {
								switch (header.command) {
								case BluzProtocol.NOTIFY_SHORT_INFO:
									shortInfo = new BluzProtocol.ShortInfo(bytes, pos);
									break;
								case BluzProtocol.NOTIFY_DEVICE_STATE:
									state = new BluzProtocol.DeviceState(bytes, pos);
									break;
								case BluzProtocol.NOTIFY_NEW_INFO:
									notify = new BluzProtocol.NotifyInfo(bytes, pos);
									break;
								case BluzProtocol.NOTIFY_CONNECTED:
								case BluzProtocol.NOTIFY_DISCONNECTED:
									connection = new BluzProtocol.ConnectionInfo(bytes, pos);
									break;
								default:
									timer = new BluzProtocol.TimerConfig(bytes, pos);
									break;
								}
							}
							// Called for every event, including those with no body, where all five
							// body arguments are null.
							eventListener.onEvent(header, timer, state, notify, connection, shortInfo);
						}
						break;
					}
					case BluzProtocol.ANS_ALL_TRACKS:
						if (trackListener != null) {
							ArrayList<BluzProtocol.TrackId> tracks = new ArrayList<BluzProtocol.TrackId>();
							// Only whole 4-byte records are read: a 10-byte payload gives 2 tracks
							// and the last 2 bytes are ignored.
							for (int i = 0; i + BluzProtocol.TrackId.size() <= bytes.length; i += BluzProtocol.TrackId.size())
								tracks.add(new BluzProtocol.TrackId(bytes, i));
							trackListener.onTracks(tracks);
							trackListener = null;
						}
						break;
					case BluzProtocol.ANS_FIRMWARE_VERSION:
					{
						if (infoListener != null) {
							BluzProtocol.VersionInfo version = new BluzProtocol.VersionInfo(bytes, 0);
							infoListener.onInfo(version);
							infoListener = null;
						}
						break;
					}
					case BluzProtocol.ANS_ITEM_LIST:
					{
						if (itemListener != null) {
							ArrayList<BluzProtocol.ListItem> items = new ArrayList<BluzProtocol.ListItem>();
							// Count is min(arg1, whole 64-byte records): arg1 = 3 with a 150-byte
							// payload yields 2 items; a null payload gives an empty list.
							int itemCount = bytes == null ? 0 : Math.min(msg.arg1, bytes.length / BluzProtocol.ListItem.size());
							for (int i = 0; i < itemCount; i++)
								items.add(new BluzProtocol.ListItem(bytes, i*BluzProtocol.ListItem.size()));
							itemListener.onItems(items);
							itemListener = null;
						}
						break;
					}
					case BluzProtocol.ANS_ALARMS:
						if (alarmListener != null) {
							ArrayList<BluzProtocol.AlarmInfo> items = new ArrayList<BluzProtocol.AlarmInfo>();
							// Reads whole 44-byte alarm records; a trailing partial record is
							// ignored.
							for (int i = 0; i + BluzProtocol.AlarmInfo.size() <= bytes.length; i += BluzProtocol.AlarmInfo.size())
								items.add(new BluzProtocol.AlarmInfo(bytes, i));
							alarmListener.onAlarms(items);
							alarmListener = null;
						}
						break;
					case BluzProtocol.ANS_PLAYER_DATA:
						if (dataListener != null) {
							// Passes the packet's first argument and the payload unparsed.
							dataListener.onData(msg.arg1, bytes);
							dataListener = null;
						}
						break;
					case BluzProtocol.ANS_PLAYER_PROFILE:
						if (profileListener != null) {
							BluzProtocol.ProfileInfo info = new BluzProtocol.ProfileInfo(bytes, 0);
							profileListener.onProfile(info);
							profileListener = null;
						}
						break;
					case BluzProtocol.ANS_STATUS_PACK:
						if (statusListener != null) {
							ArrayList<BluzProtocol.DeviceStatus> items = new ArrayList<BluzProtocol.DeviceStatus>();
							// Record size follows featureResult: with 0x01000000 it is 70 bytes,
							// with the initial -1 it is 322.
							int statusSize = BluzProtocol.DeviceStatus.size(featureResult);
							int statusCount = bytes == null ? 0 : Math.min(msg.arg1, bytes.length / statusSize);
							for (int i = 0; i < statusCount; i++)
								items.add(new BluzProtocol.DeviceStatus(bytes,
										i * BluzProtocol.DeviceStatus.size(featureResult), featureResult));
							// statusListener is left set, so repeated status packs keep reaching
							// the same callback.
							statusListener.onStatus(items);
						}
						break;
					default:
						if(customInfoListener != null) { //在自定义的参数监听set时
							Log.i(TAG, "OnCustomInfoListener");
							customInfoListener.onResponse(msg.what, msg.arg1, msg.arg2, (byte[]) msg.obj);
						}
						// Both listeners may receive the same packet; the OTA listener gets it
						// rebuilt into one array by PacketBuilder.build from the code, both
						// arguments and the payload.
						if(otaListener!=null){
							Log.v(TAG, "handle ota" + msg.what);
							otaListener.onData(PacketBuilder.build(msg.what, msg.arg1, msg.arg2, (byte[]) msg.obj));
							
						}
						
						break;
				}
			}
		};
	}
}
