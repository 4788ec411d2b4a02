/*
 * A ListView whose header and footer are plain text rows. The header only swaps its hint text,
 * while the library's header grows with the drag and shows an arrow and a spinner. A caller's
 * setOnScrollListener here replaces the list's own end-of-list check; the library keeps that check
 * and passes scroll events on to the caller's listener.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the XListView library (me.maxwin.view.XListView), written from this app's calls only: a ListView
 * with one header row at position 0 (pulling down past it calls onRefresh) and, when setPullLoadEnable(true), a
 * footer row "加载更多" whose click, or scrolling a long list to its end, calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private boolean refreshing, loading, pullLoad, ready;
	private float downY = -1;
	private String time = "";

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		threshold = 6 * pad;
		header = new TextView(context);
		header.setPadding(pad, pad, pad, pad);
		header.setGravity(android.view.Gravity.CENTER);
		addHeaderView(header, null, false);
		LinearLayout box = new LinearLayout(context);
		footer = new TextView(context);
		footer.setPadding(pad, pad, pad, pad);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		box.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(box, null, false);
		setOnScrollListener(this);
		showHeader("下拉刷新");
		footer.setText("加载更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		showHeader("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		this.time = time;
		showHeader("下拉刷新");
	}

	private void showHeader(String hint) {
		header.setText(time.length() > 0 ? hint + "  最近更新: " + time : hint);
	}

	private void loadMore() {
		if (!pullLoad || loading || listener == null)
			return;
		loading = true;
		footer.setText("正在加载...");
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0)
				downY = ev.getRawY();
			boolean past = getFirstVisiblePosition() == 0 && ev.getRawY() - downY > threshold;
			if (!refreshing && past != ready) {
				ready = past;
				showHeader(past ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (ready && !refreshing && listener != null) {
				refreshing = true;
				showHeader("正在加载...");
				listener.onRefresh();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			ready = false;
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// only a list longer than the screen, scrolled to its end; a short list loads on the footer click
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
				&& getLastVisiblePosition() == getCount() - 1)
			loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
