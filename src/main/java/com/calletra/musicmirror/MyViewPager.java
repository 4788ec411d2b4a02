package com.calletra.musicmirror;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager that reports a tap (a touch that ends within the touch slop of where it began) to its
 * OnSingleTouchListener. Swipes page as usual.
 */
public class MyViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(View v);
	}

	private OnSingleTouchListener onSingleTouchListener;
	private final int touchSlop;
	private float downX, downY;

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The slop is in pixels for this display's density.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	/** Takes every touch from the pages, so a tap is handled once, here, and not also as a click on the page. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && onSingleTouchListener != null
				&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
			onSingleTouchListener.onSingleTouch(this);
		}
		// Every event still reaches ViewPager, so swipes page as usual.
		return super.onTouchEvent(ev);
	}
}
