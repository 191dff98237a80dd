/*
 * Records microphone audio as 16-bit stereo PCM at 8000 Hz through an AudioRecord. beginRecording
 * releases any leftover recorder, builds a new one with the platform minimum buffer size and
 * starts it. stopRecording stops and releases it. The recording flag is static, so it is shared by
 * every instance.
 */
package com.telmerex.imusic.controller.search.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telmerex.net.Log;

public class AudioRecordUtils {
	
	// 录音对象
	private AudioRecord audioRecord;
	private boolean stopped = false;
	private Context context;
	private RecordListener listener;
	
	/**
	 * 是否正在录音
	 */
	private static boolean recording = false;
	
	/**
	 * 音频来源为手机麦克风
	 */
	private final int audioSource = MediaRecorder.AudioSource.MIC; 
	
	/**
	 * 录制采样频率
	 */
	private final int sampleRate = 8000;
	
	/**
	 * 双声道
	 */
	private final int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	
	/**
	 * 音频格式
	 */
	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	
	/**
	 * 每次录制数据数据长度
	 */
	private int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	
	public interface RecordListener {
		public void notifyOnIdentifying(byte[] data);
	}
	
	public AudioRecordUtils(Context context) {
		this.context = context;
	}
	
	public boolean getRecordState() {
		return recording;
	}
	
	/**
	 * 开始录音
	 */
	public void beginRecording() {
		// Because recording is static, a session started through any instance makes this call
		// return without doing anything.
		if (recording)
			return;
		
		// A recorder left from an earlier attempt is stopped and released first; errors from
		// stopping one that never started are only printed.
		if(audioRecord != null){
			try{
				audioRecord.stop();
				audioRecord.release();
			}catch(Exception e){
				e.printStackTrace();
			}
			audioRecord = null;
		}
		
		try {
			audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
			byte[] buffer = new byte[bufferSize];
			
			audioRecord.startRecording();
			
			// The flags are set only after startRecording returns, so a failure in the constructor
			// or in start leaves recording false and a later call can retry.
			recording = true;
			stopped = false;
			Log.error("开始录制音频...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止录音
	 */
	public void stopRecording(){	
		// Acts only when a recorder exists and the shared flag is set; otherwise the call does
		// nothing.
		if (null != audioRecord && recording) {
			try{
				audioRecord.stop();
				stopped = true;
				recording = false;
				audioRecord.release();
			}catch(Exception e){
				e.printStackTrace();
			}
			audioRecord = null;
			Log.error("录音已停止...");
		}
	}
	
	public void setOnIdentifyingListener(RecordListener listener) {
		this.listener = listener;
	}
}
