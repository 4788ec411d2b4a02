package com.android.video.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for the video player library's VideoSuperPlayer (com.android.video.widget.VideoSuperPlayer), written from
 * this app's calls only: a FrameLayout with a SurfaceView on which loadAndPlay plays a URL with the MediaPlayer it is
 * given. The end of the video calls onPlayFinish; close() stops it and calls onCloseVideo once (the callback is
 * dropped first, because the app's onCloseVideo calls close() again).
 */
public class VideoSuperPlayer extends FrameLayout {

	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}

	private final SurfaceView surface;
	private MediaPlayer player;
	private VideoPlayCallbackImpl callback;

	public VideoSuperPlayer(Context context) {
		this(context, null);
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		surface = new SurfaceView(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		surface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (player != null)
					player.setDisplay(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
		this.callback = callback;
	}

	public void loadAndPlay(MediaPlayer player, String url, final int seekTime, boolean isFull) {
		this.player = player;
		try {
			player.reset();
			player.setDataSource(url);
			SurfaceHolder holder = surface.getHolder();
			if (holder.getSurface() != null && holder.getSurface().isValid())
				player.setDisplay(holder);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (seekTime > 0)
						mp.seekTo(seekTime);
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (callback != null)
						callback.onPlayFinish();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopPlay() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		stopPlay();
		player = null;
		VideoPlayCallbackImpl cb = callback;
		callback = null;
		if (cb != null)
			cb.onCloseVideo();
	}
}
