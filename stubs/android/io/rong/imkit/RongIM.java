package io.rong.imkit;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for RongCloud IMKit's RongIM (io.rong.imkit.RongIM). The IM service is not available here, so the
 * conversation list only says so.
 */
public class RongIM {
	private static final RongIM instance = new RongIM();

	public static RongIM getInstance() {
		return instance;
	}

	public void startConversationList(Context context) {
		Toast.makeText(context, "暂不支持即时消息", Toast.LENGTH_SHORT).show();
	}
}
