/*
 * Shows a paged list of accessories for one category and lets the user switch categories, refresh
 * the list and load more. onCreate reads an optional category id from the intent. It then fetches
 * the category list from the server and builds one button per entry. Choosing a category resets
 * pageNow, empties the shared accessories list and calls loadData. Each load runs
 * GetAccessoryService on a background thread and appends its page to accessories, which both the
 * adapter and MyGlobel.accessories reference. listNow ties each load to the list state it started
 * from.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.ui.TitleActivity;

import com.calletra.musicmirror.adapter.FindListViewAdapter;
import com.calletra.musicmirror.frament.AccessoryFrament;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import core.domain.Accessory;
import core.globel.MyGlobel;
import core.service.GetAccessoryService;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindListActivity extends TitleActivity implements XListView.IXListViewListener {

	private XListView mListView;
	private Handler mHandler;

	private ArrayAdapter<String> mAdapter;

	private List<Accessory> accessories = new ArrayList<Accessory>();
	private FindListViewAdapter accessoryListViewAdapter;
	AccessoryFrament.MyViewPagerAdapter viewPagerAdapter;
	/**
	 * Set true by MyScrollListener once the last row is on screen, and reset by each finished
	 * load.
	 */
	private boolean isLoading = false;
	/**
	 * Zero-based page index sent to the service. Refresh and a category change reset it to 0, and
	 * onLoadMore raises it by one.
	 */
	private int pageNow = 0;
	// counts the clears of accessories; a task started before the last clear drops its page
	private int listNow = 0;
	private View footView;
	private ListView listView;
	private int lastVisibleIndex;
	private Handler hand;
	/**
	 * Category sent with each load. 0 means none is chosen yet, and the category callback then
	 * picks the first category.
	 */
	private int catid;
	private Intent intent;
	private Activity activity;
	private String myString = null;
	private ArrayList<String> items = new ArrayList<String>();
	private int start = 0;
	private static int refreshCnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findlist);
		this.setTitle(R.string.text_tab_hot);
		showBackwardView(R.string.button_backward, true);
		showForwardView(R.string.button_post, true);
		
		mListView = (XListView) findViewById(R.id.xListView);
		
		intent = getIntent();
		// Without this extra, catid stays 0. A non-numeric extra makes parseInt throw.
		if (intent.getStringExtra("catid") != null) {
			catid = Integer.parseInt(intent.getStringExtra("catid"));
		}
		
		accessoryListViewAdapter = new FindListViewAdapter(FindListActivity.this, accessories);
		mListView.setAdapter(accessoryListViewAdapter);

		// 设置是否开放下拉与上拉操作
		mListView.setPullLoadEnable(false);

		// 设置监听器
		mListView.setXListViewListener(this);
		// Created on the main thread, so the refresh and load-more runnables posted to it run on
		// that thread, as onPostExecute does.
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				// Positions are shifted by one because the XListView places its pull-to-refresh
				// header at position 0, so list row N maps to accessories index N-1. A video
				// URL longer than five characters opens the video screen, anything else opens the
				// article screen.
				if(accessories.get(position-1).getVideourl().length()>5){
					intent = new Intent(FindListActivity.this,
							VideoDetailActivity.class);
				}else{
					intent = new Intent(FindListActivity.this,
							NewsInActivity.class);
				}
				
				
				intent.putExtra("artid", accessories.get(position - 1)
						.getAccessoryID());
				intent.putExtra("title", accessories.get(position - 1)
						.getAccessoryName());
				intent.putExtra("authorname", accessories.get(position - 1)
						.getAuthorname());
				intent.putExtra("imgurl", accessories.get(position - 1)
						.getImgurl());
				intent.putExtra("avatar", accessories.get(position - 1)
						.getAvatar());
				intent.putExtra("videourl", accessories.get(position - 1)
						.getVideourl());
				intent.putExtra("videotime", accessories.get(position - 1)
						.getVideotime());
					intent.putExtra("isvip", accessories.get(position - 1)
							.getIsvip());
					intent.putExtra("isfocus", accessories.get(position - 1)
							.getIsfocus());
				// The counts are sent as String extras by appending an empty string.
				intent.putExtra("viewcount", accessories.get(position - 1)
						.getViewcount()+"");
				intent.putExtra("replycount", accessories.get(position - 1)
						.getReplycount()+"");
				intent.putExtra("goodcount", accessories.get(position - 1)
						.getGoodcount()+"");
				intent.putExtra("authorid", accessories.get(position - 1)
						.getAuthorid()+"");

				startActivity(intent);
			}
		});

		AsyncHttpClient client = new AsyncHttpClient();

		// The first load is started only from this callback, so the list stays empty until the
		// category request succeeds.
		String url = MyGlobel.server + "/iosapi/API_CATEGORY.php?upid=36";
		client.get(url, null, new JsonHttpResponseHandler() {
			// 当请求成功的时候执行
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
		           
				ArrayList<Button> catButtons = new ArrayList<Button>();
				LinearLayout functionLay = (LinearLayout) findViewById(R.id.category_row);
				try {
					JSONArray jsonArray = (JSONArray) response.get("ArtCategories");

					// All buttons share these pixel params: 150 by 75, with a left margin of 10
					// and a top margin of 15.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							150, 75);
					params.leftMargin = 10;
					params.topMargin = 15;
					JSONObject category;
					int tag;
					for (int i = 0; i < jsonArray.length(); i++) {
						category = (JSONObject) jsonArray.get(i);
						Button tmpbnt = new Button(FindListActivity.this);
						tmpbnt.setWidth(50);
						tmpbnt.setHeight(20);
						tmpbnt.setBackgroundColor(getResources().getColor(
								R.color.main_color));
						tmpbnt.setText(category.getString("name"));
						tmpbnt.setTextColor(getResources().getColor(
								R.color.white));
						tmpbnt.setTextSize(12);
						catButtons.add(tmpbnt);
						
						// The category id becomes the button's view id, which the click handler
						// matches against.
						tag = Integer.parseInt(category.getString("id"));
						tmpbnt.setId(tag);
						// With no catid from the intent, the first category is selected and
						// loaded. Otherwise only the button whose id equals catid is highlighted
						// and loaded, and every other button gets the unselected colours.
						if(catid==0&&i==0){
							pageNow = 0;
							catid = tag;
							
							tmpbnt.setBackgroundColor(getResources().getColor(
									R.color.main_color));
							tmpbnt.setTextColor(getResources().getColor(
									R.color.white));
							loadData();
					}else {
						if(catid==tag) {
							catid = Integer.parseInt(intent.getStringExtra("catid"));
							tmpbnt.setBackgroundColor(getResources().getColor(
									R.color.main_color));
							tmpbnt.setTextColor(getResources().getColor(
									R.color.white));
							loadData();
						} else{
							tmpbnt.setBackgroundColor(getResources().getColor(
									R.color.de_transparent));
							tmpbnt.setTextColor(getResources().getColor(
									R.color.black_textview));
						
					}
						}
						tmpbnt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Walks all the buttons, selecting the tapped one and resetting
								// the others. For the tapped one the list is emptied and listNow
								// is bumped, so a page still in flight for the old category is
								// discarded. Load-more stays off until the new first page shows
								// whether more exist.
								for(int i = 0;i<catButtons.size();i++){
								Button tmpbnt;
							    tmpbnt = catButtons.get(i);
								if(tmpbnt.getId()==v.getId()){
									tmpbnt = (Button)v;
									 catid = tmpbnt.getId();
									 pageNow = 0;
									 accessories.clear();
									 accessoryListViewAdapter.notifyDataSetChanged();
									 listNow++;
								     mListView.setPullLoadEnable(false);
									 tmpbnt.setBackgroundColor(getResources().getColor(
												R.color.main_color));
									 tmpbnt.setTextColor(getResources().getColor(
												R.color.white));
									 Log.v("--catid--","");
									 loadData();
								}else{
									tmpbnt.setBackgroundColor(getResources().getColor(
											R.color.de_transparent));
									tmpbnt.setTextColor(getResources().getColor(
											R.color.black_textview));
								}
								}
							}
						});
						functionLay.addView(tmpbnt, params);
					}

					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}

	/**
	 * Each call starts a new task; nothing cancels an earlier one, so results from overlapping
	 * loads are all appended, except those of tasks started before the list was last cleared.
	 */
	public void loadData() {
		new MyAsyncTaskGetData().execute("");
	}

	public class MyAsyncTaskGetData extends
			AsyncTask<String, String, List<Accessory>> {

		List<Accessory> tempAccessorys = null;
		/**
		 * Captured when the task object is built, which happens when loadData runs and before any
		 * later clear.
		 */
		final int listAtStart = listNow;

		@Override
		protected List<Accessory> doInBackground(String... params) {
			Log.v("debug2", "--abccc---");
			// pageNow and catid are read when the background thread runs, not when loadData was
			// called.
			tempAccessorys = new GetAccessoryService()
					.getAccessories(pageNow, catid, "recommend",
							"");

			return tempAccessorys;

		}

		@Override
		protected void onPostExecute(List<Accessory> results) {

			// Example: a task built while listNow is 2 returns after a category tap has raised it
			// to 3, so its page is dropped.
			if (listAtStart != listNow) return;
			accessories.addAll(results);
			// The global gets the same list object, so later clears and appends show there too.
			MyGlobel.accessories = accessories;

			accessoryListViewAdapter.setAccessories(accessories);
			accessoryListViewAdapter.notifyDataSetChanged();
			isLoading = false;
			// A page of fewer than 20 items is taken as the last one and turns load-more off. A
			// full page turns it on.
			if((tempAccessorys.size()<20)){
				mListView.setPullLoadEnable(false);
			}else{
				mListView.setPullLoadEnable(true);
			}
		}
	}

	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItem, int totalItemCount) {
			if (firstVisibleItem + visibleItem == totalItemCount && !isLoading) {
				isLoading = true;
			}
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, empties the list, returns to page 0 and bumps listNow so that
		// older pending pages are ignored, then loads again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				accessories.clear();
				accessoryListViewAdapter.notifyDataSetChanged();
				pageNow = 0;
				listNow++;
				loadData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances to the next page without changing listNow, so the new page is appended
				// after the current rows.
				pageNow = pageNow + 1;
				loadData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
	}
	
	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		// After the base class handling, the forward button opens PostActivity.
		Intent postintent = new Intent(this,PostActivity.class);
		startActivity(postintent);
	}
	@Override
	 public void onResume() {
	  super.onResume();
	 }

}
