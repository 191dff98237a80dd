package com.telmerex.imusic.controller.diy.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ShareManager {
	public static Handler feedBackHandler;

	public static void sendMessage(String source) {
		// Does nothing while no handler is registered. Receivers get what == 1 and read the
		// "source" string from the message data.
		if (feedBackHandler != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("source", source);
			msg.setData(b);
			msg.what = 1;
			feedBackHandler.sendMessage(msg);
		}
	}
}
