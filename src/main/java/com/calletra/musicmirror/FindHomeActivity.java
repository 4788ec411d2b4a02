/*
 * Shows a pull-to-refresh list of experts of type "hotvip", and gives the adapter two JSON arrays
 * as well: hot VIP users and article categories. onCreate sets up the list and fires two
 * asynchronous HTTP requests. The VIP response hands its UserList array to the adapter and only
 * then starts the first page fetch. The category response hands ArtCategories to the adapter on
 * its own. Pages come from a background task that reads pageNow and appends to the experts list
 * shared by the adapter and MyGlobel.experts. After a two-second delay, refresh clears that list
 * and resets pageNow, and load more increments it.
 */
package com.calletra.musicmirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.ui.TitleActivity;

import com.calletra.musicmirror.adapter.FindHomeAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.domain.Expert;
import core.globel.MyGlobel;
import core.service.GetExpertService;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindHomeActivity extends TitleActivity implements XListView.IXListViewListener {

	private FragmentActivity activity;
	private FindHomeAdapter findHomeAdapter;
	private List<Expert> experts = new ArrayList<Expert>();

	private Handler mHandler;

	private XListView mListView;
	private boolean isLoading = false;
	private int pageNow = 0;
	private String industry = "";
	private JSONArray vipsectionarry;
	private JSONArray catsectionarry;
	private LinearLayout hotviplayout;

	private View footView;
	private DisplayImageOptions options;
	private Intent intent;
	private ListView listView;

	private ArrayAdapter<String> mAdapter;// 数据适配器
	private ArrayList<String> items = new ArrayList<String>();

	private int catid;
	private static int refreshCnt = 0;

	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findhome);

		intent = getIntent();

		setTitle(R.string.text_function_5);
		showBackwardView(R.string.button_backward, true);

		
	   // Replaced by the vip_head_row view once the VIP request succeeds.
	   hotviplayout = new LinearLayout(this);
		
		// Images shown with these options get corners of radius 60 and are cached on disk as
		// RGB_565. Fixed drawables stand in when the URI is empty or the load fails.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(60)).build();

		mListView = (XListView) findViewById(R.id.findhome_xListView);

		mListView.setPullLoadEnable(false);

		// Both JSON arrays are still null here; the adapter gets them later through its setters
		// from the HTTP callbacks.
		findHomeAdapter = new FindHomeAdapter(this, experts, vipsectionarry, catsectionarry);
		mListView.setAdapter(findHomeAdapter);

		mListView.setXListViewListener(this);
		mHandler = new Handler();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only position 2 reacts, opening UserListActivity in "focus" mode. position
				// counts rows of the whole list view, header included, so it is not an index into
				// experts.
				if (position == 2) {
					Intent focusIntent = new Intent(FindHomeActivity.this, UserListActivity.class);
					focusIntent.putExtra("act", "focus");
					startActivity(focusIntent);

				}
			}
		});

		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyGlobel.server + "/iosapi/API_USER_LIST.php?num=10&type=hotvip";
		// The callback runs on the main thread, so it can touch views and the adapter directly.
		// The first page is requested only from here, so if the VIP request fails, no expert page
		// loads until the user pulls to refresh.
		client.get(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				hotviplayout = (LinearLayout) findViewById(R.id.vip_head_row); 
				try {
					// A missing UserList key throws JSONException. It is only logged, and loadData
					// is then skipped.
					vipsectionarry = (JSONArray) jsonObject.get("UserList");
					findHomeAdapter.setVipsectionarry(vipsectionarry);
					
					loadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		String urlcat = MyGlobel.server + "/iosapi/API_CATEGORY.php?upid=36";
		// The category request runs in parallel with the VIP request, and its response can arrive
		// in either order. It has its own client: one client's requests share one HTTP context,
		// and two at once can make the VIP request fail.
		new AsyncHttpClient().get(urlcat, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				
				try {
					// A missing ArtCategories key is logged, and the setter is not called.
					catsectionarry = (JSONArray) jsonObject.get("ArtCategories");
					findHomeAdapter.setCatsectionarry(catsectionarry);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void loadData() {
		new MyAsyncTaskGetData().execute("");
	}

	/**
	 * Stops both pull animations as soon as a task has been started, not when its page arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();

		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// The list is cleared without notifying the adapter; the view updates when the new
				// page's onPostExecute calls notifyDataSetChanged.
				experts.clear();
				pageNow = 0;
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
				// The task reads pageNow in doInBackground, so successive loads ask for pages 1,
				// 2, 3 after the initial 0.
				pageNow++;

				new MyAsyncTaskGetData().execute("");

				onLoad();
			}
		}, 2000);
	}

	public class MyAsyncTaskGetData extends AsyncTask<String, String, List<Expert>> {

		@Override
		protected List<Expert> doInBackground(String... params) {

			Log.v("debug2", "--abcccd---pageNow:" + pageNow);
			// Runs on a worker thread and fetches "hotvip" experts for pageNow, with the last two
			// arguments empty.
			return new GetExpertService().getExperts(pageNow, "hotvip", "", "");
		}

		@Override
		protected void onPostExecute(List<Expert> tempExperts) {
			// onPostExecute runs on the main thread, as does the clear in onRefresh through
			// mHandler, so the append and the clear never interleave.
			experts.addAll(tempExperts);

			MyGlobel.experts = experts;
			findHomeAdapter.setExperts(experts);
			findHomeAdapter.notifyDataSetChanged();
			isLoading = false;
			// Fewer than 20 items is treated as the end: 12 disables load more, and 20 enables it.
			if (tempExperts.size() < 20) {
				mListView.setPullLoadEnable(false);

			} else {
				mListView.setPullLoadEnable(true);
			}

		}

	}

}
