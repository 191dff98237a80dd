package com.evlevio.bestpaylite;

import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

class SdCard {
	static boolean isSdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Checks the card before a download of fileSize KB: returns -1 when the card is there with room
	 * for it; otherwise tells the handler (MSG_SD_NOTEXIST, the free KB as arg1) and returns the free KB.
	 */
	static int sdCardOperaThreadMsg(Handler handler, int fileSize) {
		int freeKb = 0;
		if (isSdCardExist()) {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			freeKb = (int) Math.min(Integer.MAX_VALUE, fs.getAvailableBytes() / 1024);
			if (freeKb > fileSize) {
				return -1;
			}
		}
		handler.sendMessage(handler.obtainMessage(MessageCode.MSG_SD_NOTEXIST, freeKb, 0));
		return freeKb;
	}
}
