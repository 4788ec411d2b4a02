package com.android.video.widget;

import android.media.MediaPlayer;

/**
 * Stand-in for the video player library's MediaHelp (com.android.video.widget.MediaHelp): one shared MediaPlayer,
 * created when first asked for and dropped by release().
 */
public class MediaHelp {
	private static MediaPlayer player;

	public static MediaPlayer getInstance() {
		if (player == null)
			player = new MediaPlayer();
		return player;
	}

	public static void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
