/*
 * Shows a pull-to-refresh list of accessories for the "act" extra of the launching intent, and
 * fetches them one page at a time in background tasks. onCreate starts the fetch of page 0. After
 * a two-second delay, a pull to refresh clears the shared list, resets pageNow and bumps listNow,
 * and a pull to load more increments pageNow. Each task reads pageNow and the intent when it runs,
 * then appends its page to the single accessories list that the adapter displays and
 * MyGlobel.accessories points at. Tapping a row opens a video or news detail screen with that
 * item's fields as extras.
 */
package com.calletra.musicmirror;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.ui.TitleActivity;

import com.calletra.musicmirror.adapter.FindListViewAdapter;
import com.calletra.musicmirror.frament.AccessoryFrament;

import core.domain.Accessory;
import core.globel.MyGlobel;
import core.service.GetAccessoryService;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class CollectListActivity extends TitleActivity implements XListView.IXListViewListener {

	private Activity activity;
	private FindListViewAdapter accessoryListViewAdapter;
	private List<Accessory> accessories = new ArrayList<Accessory>();

	private Handler mHandler;

	private XListView mListView;
	private boolean isLoading = false;
	private int pageNow = 0;
	// counts the clears of accessories; a task started before the last clear drops its page
	private int listNow = 0;
	private String myString = null;
	AccessoryFrament.MyViewPagerAdapter viewPagerAdapter;

	private ArrayAdapter<String> mAdapter;// 数据适配器
	private ArrayList<String> items = new ArrayList<String>();

	private int catid;
	private static int refreshCnt = 0;
	private Intent intent;
	private Intent fromIntent;
	private View footView;
	private ListView listView;
	private Handler hand;
	private int lastVisibleIndex;
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		fromIntent = getIntent();
		setContentView(R.layout.activity_collect);
		// The "act" extra must be present, because getStringExtra returns null when it is missing
		// and contains would then throw. A value containing neither "fav" nor "focus" keeps the
		// default title.
		if (fromIntent.getStringExtra("act").contains("fav")) {
			setTitle(R.string.text_user_lable_myfav);
		} else if (fromIntent.getStringExtra("act").contains("focus")) {
			setTitle(R.string.text_user_lable_myfocus);
		}
		showBackwardView(R.string.button_backward, true);
		showForwardView(R.string.button_post, true);

		mListView = (XListView) findViewById(R.id.xListView);

		intent = getIntent();

		accessoryListViewAdapter = new FindListViewAdapter(this, accessories);

		// The task starts before the adapter is attached. This still works because onPostExecute
		// runs on the main thread, which cannot happen until onCreate returns, and by then the
		// adapter is set.
		new MyAsyncTaskGetData().execute("");
		mListView.setAdapter(accessoryListViewAdapter);

		// Load-more stays off until a page of at least 20 items arrives.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// position - 1 maps the list row to an accessories index, treating row 0 as the
				// list's header. A videourl longer than five characters picks the video screen; an
				// empty one has length 0 and picks the news screen.
				if (accessories.get(position - 1).getVideourl().length() > 5) {
					intent = new Intent(CollectListActivity.this, VideoDetailActivity.class);
				} else {
					intent = new Intent(CollectListActivity.this, NewsInActivity.class);
				}
				intent.putExtra("artid", accessories.get(position - 1).getAccessoryID());
				intent.putExtra("title", accessories.get(position - 1).getAccessoryName());
				intent.putExtra("authorname", accessories.get(position - 1).getAuthorname());
				// Concatenating with an empty string sends these numeric fields as strings, so the
				// receiver must read them with getStringExtra.
				intent.putExtra("authorid", "" + accessories.get(position - 1).getAuthorid());
				intent.putExtra("imgurl", accessories.get(position - 1).getImgurl());
				intent.putExtra("avatar", accessories.get(position - 1).getAvatar());
				intent.putExtra("videourl", accessories.get(position - 1).getVideourl());
				intent.putExtra("videotime", accessories.get(position - 1).getVideotime());
				intent.putExtra("isvip", accessories.get(position - 1).getIsvip());
				intent.putExtra("isfocus", accessories.get(position - 1).getIsfocus());
				intent.putExtra("viewcount", "" + accessories.get(position - 1).getViewcount());
				intent.putExtra("replycount", "" + accessories.get(position - 1).getReplycount());
				intent.putExtra("goodcount", "" + accessories.get(position - 1).getGoodcount());

				startActivity(intent);

			}
		});

	}

	public void loadData() {
		new MyAsyncTaskGetData().execute("");
	}

	/**
	 * Ends both the refresh and load-more animations, whichever gesture started, and stamps a
	 * fixed refresh-time label. Callers run it right after starting a task, so the spinner stops
	 * before the new page arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();

		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The delayed Runnable runs on the main-thread Handler, so the clear and the counter
		// changes happen on the same thread as onPostExecute and never interleave with an append.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Clearing and notifying first empties the visible list at once. Bumping listNow
				// then makes any task still in flight discard its older page rather than mix it
				// into the fresh list.
				accessories.clear();
				accessoryListViewAdapter.notifyDataSetChanged();
				pageNow = 0;
				listNow++;
				new MyAsyncTaskGetData().execute("");
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The task reads pageNow when doInBackground runs, not when the task is created.
				pageNow++;

				new MyAsyncTaskGetData().execute("");

				onLoad();
			}
		}, 2000);
	}

	/**
	 * Fetches one page of accessories for the current pageNow and "act" value, and appends it to
	 * the shared list on the main thread, unless the list was cleared since the task started.
	 */
	public class MyAsyncTaskGetData extends AsyncTask<String, String, List<Accessory>> {

		/**
		 * Captured when the task object is constructed on the main thread, which in every caller
		 * is the moment execute is called.
		 */
		final int listAtStart = listNow;

		@Override
		protected List<Accessory> doInBackground(String... params) {

			Log.v("debug2", "--abccc---");
			// The second argument is fixed at 0 and the last at an empty string. The page comes
			// from pageNow and the "act" value from the launching intent.
			return new GetAccessoryService().getAccessories(pageNow, 0,
					fromIntent.getStringExtra("act"), "");
		}

		@Override
		protected void onPostExecute(List<Accessory> tempAccessorys) {
			// Example: a load-more task starts while listNow is 3, then a refresh raises it to 4,
			// so this check drops the stale page.
			if (listAtStart != listNow) return;
			accessories.addAll(tempAccessorys);

			// MyGlobel.accessories is pointed at this same list object, so later clears and
			// appends show through it too.
			MyGlobel.accessories = accessories;
			accessoryListViewAdapter.setAccessories(accessories);
			accessoryListViewAdapter.notifyDataSetChanged();
			isLoading = false;
			// A page shorter than 20 is taken as the last one; 20 items turn load-more on, and 7
			// turn it off.
			if (tempAccessorys.size() < 20) {
				mListView.setPullLoadEnable(false);

			} else {
				mListView.setPullLoadEnable(true);
			}

		}

	}

	/**
	 * Sets isLoading to true when the last row becomes visible and it was false; onPostExecute
	 * sets it back to false. It does not start a fetch itself.
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// First plus visible equals total when the last row is on screen; rows 15 to 19 of 20
			// give 15 + 5 = 20.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {

				if (!isLoading) {
					isLoading = true;

				}

			}
		}

	}

	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);

	}

	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		Intent postintent = new Intent(this, PostActivity.class);
		startActivity(postintent);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
