/*
 * Records microphone audio as AMR-NB into one growing cache file, index 0, and cuts it into
 * numbered pieces 1 to 8. Each piece holds the bytes appended since the previous cut.
 * getFileFromAll resets the byte offset for piece 1, then extractNewAudio copies from that offset
 * to the current end of file 0 and advances the offset. backupRecordFile joins pieces 1 to 8 into
 * one md5-named file on external storage. isRecording is static, so it is shared by every
 * instance.
 */
package com.telmerex.imusic.controller.search.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import com.telmerex.net.Log;

import java.io.File;
import java.io.RandomAccessFile;

public class VoiceRecorder {

	/**
	 * 第一次录音等待时间 秒
	 */
	public static final int FirstlimitTime = 1;

	/**
	 * 每次录音时间 秒
	 */
	public static final int CommonlimitTime = 1;

	/**
	 * 最后一次录音等待时间  秒
	 */
	public static final int LastlimitTime = 2;

	/**
	 * Inclusive bounds of piece indices; index 0 is the live recording, not a piece.
	 */
	public static final int FILE_FIRST = 1;
	public static final int FILE_LAST = 8;

	private Context context;
	private MediaRecorder mediaRecorder;
	public static boolean isRecording = false;
	/**
	 * Byte position in file 0 where the next piece starts; previousCopyOffset only feeds the log
	 * line.
	 */
	private int copyOffset = 0;
	private int previousCopyOffset = 0;
	/**
	 * 用来存放录音文件
	 */
	private File recordDir;

	public VoiceRecorder(Context context) {
		this.context = context;
		recordDir = new File(context.getCacheDir(), "/voiceSearch/");
	}

	/**
	 * Only builds the path for the piece with this index; it does not check whether the file
	 * exists.
	 */
	public File getRecordFile(final int index) {
		File file = null;
		try {
			file = new File(recordDir, "IMusic_Source_File_" + index + ".amr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Returns true only when all eight pieces were appended; a read error inside one piece is
	 * logged and the merge ends with false.
	 */
	public synchronized boolean backupRecordFile(final String md5) {
		boolean success = false;
		if (TextUtils.isEmpty(md5))
			return false;
		// Backups need mounted external storage; without it nothing is written and false is
		// returned.
		boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!isSDCardExist) {
			return false;
		}
		File backupRecordDir = new File(Environment.getExternalStorageDirectory() + "/IMusic_Record_Backup/");
		if (!backupRecordDir.exists()) {
			backupRecordDir.mkdirs();
		}
		File backupFile = new File(backupRecordDir, "IMusic_Backup_File_" + md5 + ".amr");
		// A "rw" RandomAccessFile does not truncate, so an older, longer backup would keep its
		// tail after the new bytes; deleting it first prevents that.
		if (backupFile.exists()) {
			backupFile.delete();
		}

		RandomAccessFile write = null;
		try {
			write = new RandomAccessFile(backupFile, "rw");
			for (int i = FILE_FIRST; i <= FILE_LAST; i++) {
				File temp = new File(recordDir, "IMusic_Source_File_" + i + ".amr");
				if (!temp.exists()) {
					// 源文件不全时只记录已合成的部分，返回 false
					Log.error("成功合成前 " + (i-1) + " 个音频源文件：IMusic_Backup_File_" + md5 + ".amr，大小：" + backupFile.length());
					// Returning here still runs the outer finally, so the backup file is closed
					// holding only the earlier pieces.
					return success;
				}
				RandomAccessFile read = null;
				try {
					read = new RandomAccessFile(temp, "r");
					byte[] bys = new byte[2048];
					boolean isFinish = true;
					// Copies in 2048-byte chunks until read reports end of file with -1.
					while (isFinish) {
						int len = read.read(bys);
						if (len > 0) {
							write.write(bys, 0, len);
							bys = new byte[2048];
						} else {
							isFinish = false;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					return success;
				} finally {
					if (read != null) {
						try {
							read.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return success;
		} finally {
			if (write != null) {
				try {
					write.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Log.error("成功合成所有音频源文件：IMusic_Backup_File_" + md5 + ".amr，大小："
				+ backupFile.length());
		success = true;
		return success;
	}

	/**
	 * Copies the bytes of file 0 from copyOffset to its current end into piece index. It returns
	 * null when file 0 is missing or nothing new was written.
	 */
	private File extractNewAudio(final int index) {
		File file = new File(recordDir, "IMusic_Source_File_0.amr");
		if (!file.exists()) {
			return null;
		}
		File requiredFile = new File(recordDir, "IMusic_Source_File_" + index + ".amr");
		if (requiredFile.exists()) {
			requiredFile.delete();
		}
		int fileLength = (int) file.length();
		// Example: file 0 is 5000 bytes and copyOffset is 1000, so 4000 bytes are needed; the
		// first pass copies 2048, the second copies the remaining 1952, and copyOffset becomes
		// 5000.
		int requiredFileLength = fileLength - copyOffset;
		// When no new bytes arrived, null is returned and the offsets stay unchanged.
		if (requiredFileLength <= 0) {
			return null;
		}
		RandomAccessFile read = null;
		RandomAccessFile write = null;
		try {
			read = new RandomAccessFile(file, "r");
			write = new RandomAccessFile(requiredFile, "rw");
			read.seek(copyOffset);
			write.seek(0);
			boolean isFinish = true;
			while (isFinish) {
				byte[] bys = new byte[2048];
				int len;
				if (requiredFileLength >= 2048) {
					len = read.read(bys);
					write.write(bys, 0, len);
				} else {
					len = read.read(bys, 0, requiredFileLength);
					write.write(bys, 0, len);
				}
				requiredFileLength -= len;
				if (requiredFileLength <= 0) {
					isFinish = false;
				}
			}
			// The offsets advance only after the loop finishes, so a failed copy leaves copyOffset
			// where it was and the next piece starts from the same byte.
			previousCopyOffset = copyOffset;
			copyOffset = fileLength;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (read != null) {
				try {
					read.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (write != null) {
				try {
					write.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Log.error("成功拷贝录音文件IMusic_Source_File_" + index + ".amr"+"  位置"+previousCopyOffset+"-"+copyOffset+"  大小" + requiredFile.length());
		return requiredFile;
	}

	/**
	 * Piece 1 restarts at byte 0; any other index continues from where the last piece ended, so
	 * pieces must be requested in order 1, 2, 3 and so on.
	 */
	public File getFileFromAll(final int index) {
		if (index == FILE_FIRST) {
			copyOffset = 0;
		}
		return extractNewAudio(index);
	}

	/**
	 * 开始录音
	 */
	public int beginRecording() {
		// Returns 0 when recording started, 1 if a recording is already running on any instance,
		// and 2 if setup failed.
		if (isRecording)
			return 1;
		try {
			if (!recordDir.exists()) {
				recordDir.mkdirs();
			}
			// A recorder left from an earlier session is stopped, reset and released before a new
			// one is built; errors are only printed.
			if(mediaRecorder != null){
				try{
					mediaRecorder.stop();
					mediaRecorder.reset();
					mediaRecorder.release();
				}catch(Exception e){
					e.printStackTrace();
				}
				mediaRecorder = null;
			}
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);				//设置录音音频的来源为麦克风
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);			//设置录制音频的输出格式
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);			//设置音频的编码
			// The old file 0 is removed so the new session starts empty and matches copyOffset
			// restarting at 0.
			File file = new File(recordDir, "IMusic_Source_File_0.amr");
			if (file.exists()) {
				file.delete();
			}
			mediaRecorder.setOutputFile(file.getAbsolutePath());						//设置录制音频保存的路径
			// MediaRecorder needs source, format, encoder and output path set before prepare, and
			// prepare before start.
			mediaRecorder.prepare();
			mediaRecorder.start();
			isRecording = true;
			Log.error("开始录制音频...");
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 0;
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		if (null != mediaRecorder && isRecording) {
			try{
				// Cleared before stop() so a failed stop still lets beginRecording start again.
				isRecording = false;
				mediaRecorder.stop();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Reset and release run in finally, so the recorder is freed even when stop
				// throws, as it does when too little audio was captured.
				mediaRecorder.reset();
				mediaRecorder.release();
			}
			mediaRecorder = null;
			Log.error("录音已停止...");
		}
	}

	private void deleteRecordFile(final int index) {
		File file = getRecordFile(index);
		if (file != null) {
			file.delete();
		}
	}

	public void deleteAllRecordFile() {
		// Starts at FILE_FIRST-1, so the live file 0 is deleted along with pieces 1 to 8.
		for (int i = FILE_FIRST-1; i <= FILE_LAST; i++) {
			deleteRecordFile(i);
		}
		Log.error("删除所有音频源文件！");
	}
}
