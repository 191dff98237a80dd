package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * <p><b>功能</b>：为方便描述，该类列出FM发射器的控制命令、问询命令与反馈命令</p>
 */
public class BluetoothDeviceFmSenderCommandProtocol {
	
	/**
	 * FM发射器控制命令
	 */
	public static class Control {
		/** OX01 开/关 FM发射器 & 反馈 */
		public static final int ON_OFF = 0x01;
		/** OX02 控制发射频率 */
		public static final int FREQUENCY = 0x02;
		/** OX03 发送短消息 */
		public static final int MESSAGE = 0x03;
		/** OX04 开/关 FM发射器语音播报功能 & 反馈 */
		public static final int ON_OFF_VOICE_PROMPT = 0x04;
		/** OX05 开/关 FM发射器发射PLAY/PAUSE按键码 & 反馈 */
		public static final int ON_OFF_PLAY_KEY_SENDING = 0x05;
	}
	
	/**
	 * FM发射器相关问询命令
	 */
	public static class Inquiry {
		/** OX05 读取播放按键发送状态 */
		public static final int ON_OFF_PLAY_KEY_SENDING = 0x05;
		/** OX02 读取频率范围 */
		public static final int BAND_RANGE = 0x02;
		/** OX03 读取FM 发射机的发送频率 & 发射状态 */
		public static final int STATUS = 0x03;
		/** OX04 读取语音提示播放状态 */
		public static final int ON_OFF_VOICE_PROMPT = 0x04;
	}
	
	/**
	 * FM发射器返回命令
	 */
	public static class Feedback {
		/**
		 * Feedback codes are matched only after type byte 4, so sharing values with Inquiry codes
		 * causes no clash.
		 */
		public static final int STATUS = 0x01; // 返回FM发射机的运行状态
		public static final int ALBUM_SWITCH = 0x02; // 返回FM发射机的切歌状态
		public static final int WAKE_UP = 0x03; // 唤醒FM发射机
		public static final int ON_OFF_VOICE_PROMPT = 0x04; // 返回语音提示播放状态
        /**
         * Feedback reuses the control codes 0x04 and 0x05 for the voice prompt and play key
         * states, so their replies use the same 1 on, 2 off values.
         */
        public static final int ON_OFF_PLAY_KEY_SENDING = 0x05; // 返回播放按键发送状态
	}
}
