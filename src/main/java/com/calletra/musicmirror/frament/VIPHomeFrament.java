/*
 * Shows a pull-to-refresh list of "vipshow" accessories with a hot-VIP header section.
 * onActivityCreated creates the adapter, starts loading the first page with MyAsyncTaskGetData,
 * and separately requests up to 10 hot VIP users, whose "UserList" array goes to the adapter.
 * Refresh clears the list and resets pageNow to 0, while load more increments pageNow; both wait 2
 * seconds on the main Handler before starting a task. Each finished task appends its page,
 * publishes the list to MyGlobel.accessories, and enables load-more only when the page held at
 * least 20 rows.
 */
package com.calletra.musicmirror.frament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.ui.BaseFragment;

import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UserListActivity;
import com.calletra.musicmirror.adapter.VIPHomeAdapter;
import com.calletra.musicmirror.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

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

//主版块推荐 列表
public class VIPHomeFrament extends BaseFragment implements XListView.IXListViewListener  {
	

	private FragmentActivity activity;
	
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private ListView listView;
	private VIPHomeAdapter vipHomeAdapter;
	private boolean isLoading = false;
	
	private int pageNow=0;	
	private String industry = "";	
	private ArrayAdapter<String> mAdapter;	
	private ArrayList<String> items = new ArrayList<String>();	
	private int start = 0;
	private DisplayImageOptions options;
	private Handler mHandler;
	private XListView mListView;
	private int catid;
	private static int refreshCnt = 0;
	private LinearLayout hotviplayout;
	private View footView;
	private JSONArray vipsectionarry;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("---debug0---", "--init expert---");
		activity = getActivity();
		return inflater
				.inflate(R.layout.frament_viphome, container, false);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		


		hotviplayout = new LinearLayout(activity);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(60))
		.build();
		
		mListView = (XListView)activity.findViewById(R.id.vip_xListView);		
		// Load-more stays off until a page of 20 or more rows arrives.
		mListView.setPullLoadEnable(false);
		
		// vipsectionarry is still null here; the adapter receives the real array later from the
		// HTTP callback or from the next onPostExecute.
		vipHomeAdapter = new VIPHomeAdapter(activity, accessories,vipsectionarry);
		loadData();

		mListView.setAdapter(vipHomeAdapter);
		
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only list position 2 responds to taps, opening the hot-VIP user list.
				if(position==2)
				{
					Intent focusIntent = new Intent(activity, UserListActivity.class);
					focusIntent.putExtra("act", "hotvip");
										
					activity.startActivity(focusIntent);
				}	
			}	
		});
		
		// 获取热门VIP列表
		final AsyncHttpClient client = new AsyncHttpClient();
		String url = MyGlobel.server + "/iosapi/API_USER_LIST.php?num=10&type=hotvip";
		client.get(url, null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {

						hotviplayout = (LinearLayout) activity
								.findViewById(R.id.vip_head_row);

						try {
							// 取得对应type的item数组
							vipsectionarry = (JSONArray) jsonObject
									.get("UserList");
							// Only hands the array to the adapter without notifyDataSetChanged, so
							// it appears when the list next redraws, for example after a page
							// finishes loading.
							vipHomeAdapter.setVipsectionarry(vipsectionarry);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
		
	}
	
	//普通标签读取数据
	public void loadData() {

		MyAsyncTaskGetData getAccessoryTask = new MyAsyncTaskGetData();
		getAccessoryTask.execute("");	
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		// onLoad runs right after the task starts, so the refresh indicator stops before the new
		// data arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				accessories.clear();
				pageNow=0;
				MyAsyncTaskGetData getAccessoryTask = new MyAsyncTaskGetData();
				getAccessoryTask.execute("");																			
				onLoad();
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {								
				// Incremented before the task starts, because doInBackground reads pageNow when it
				// runs.
				pageNow++;
				MyAsyncTaskGetData getAccessoryTask = new MyAsyncTaskGetData();
				getAccessoryTask.execute("");			
				onLoad();
			}
		}, 2000);		
		
	}	
	
	public class MyAsyncTaskGetData extends
			AsyncTask<String, String, List<Accessory>> {

		@Override
		protected List<Accessory> doInBackground(String... params) {
			Log.v("debug2","--abccc---");
			// Requests the current page for the "vipshow" type with the fixed number 151 and the
			// signed-in user's id.
			return new GetAccessoryService()
					.getAccessories(pageNow, 151, "vipshow",UserModel.getInstance().getUserid());
		}

		@Override
		protected void onPostExecute(List<Accessory> tempAccessorys) {
			//循环加载列表行
			accessories.addAll(tempAccessorys);			
			// Assigns the same list object, not a copy, so later refreshes that clear accessories
			// also change the global list.
			MyGlobel.accessories=accessories;

			// An empty result leaves the adapter and the load-more state unchanged.
			if(accessories.size()>0)
			{												
				vipHomeAdapter.setAccessorys(accessories);
				vipHomeAdapter.setVipsectionarry(vipsectionarry);
				vipHomeAdapter.notifyDataSetChanged();
				isLoading = false;
				// For example, a page of 20 rows enables load-more and a page of 7 rows disables
				// it.
				if(tempAccessorys.size()<20){

					mListView.setPullLoadEnable(false);
				}
				else
				{
					mListView.setPullLoadEnable(true);
				}
			}
		}

	}
}
