package com.android.video;

/**
 * Stand-in for the video player library's VideoBean (com.android.video.VideoBean). The app only passes it around as
 * null, so it has no members.
 */
public class VideoBean {
}
