/*
 * Shows a pull-to-refresh list of makeup-show accessories, fetched page by page for the current
 * user. Each fetch is a MyAsyncTaskGetData that reads pageNow in the background, appends its page
 * to accessories on the main thread and publishes the list to MyGlobel.accessories. Refresh clears
 * the list, resets pageNow and bumps listNow, while load more increments pageNow, and both wait
 * two seconds first. Pull-up loading stays enabled only while a page returns at least 20 items.
 * The forward button opens PostActivity.
 */
package com.calletra.musicmirror;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.ui.TitleActivity;

import com.calletra.musicmirror.adapter.ClubPhotoAdapter;
import com.calletra.musicmirror.model.UserModel;

import core.domain.Accessory;
import core.globel.MyGlobel;
import core.service.GetAccessoryService;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class ClubPhotoActivity extends TitleActivity implements XListView.IXListViewListener {
	
	private XListView mListView;
	private Handler mHandler;
	private ClubPhotoAdapter clubPhotoAdapter;
	
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**
	 * Read by doInBackground on the worker thread, so a task fetches the page number current when
	 * it runs, not when it was queued.
	 */
	private int pageNow = 0;
	// counts the clears of accessories; a task started before the last clear drops its page
	private int listNow = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frament_viphome);
		
		setTitle(R.string.text_tab_makeupshow);
		showBackwardView(R.string.button_backward, true);
		showForwardView(R.string.button_post, true);
		
		mListView = (XListView) findViewById(R.id.vip_xListView);
		// Stays off until a fetched page proves full.
		mListView.setPullLoadEnable(false);
		clubPhotoAdapter = new ClubPhotoAdapter(this, accessories);
		
		loadData();
		mListView.setAdapter(clubPhotoAdapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {// 点击列表
				
			}
		});
	}
	

	
	public void loadData() {
		new MyAsyncTaskGetData().execute("");
	}
	
	/**
	 * Stops both indicators right after a task is started, not when its data arrives.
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
				// Empties the list at once, before the new first page is fetched.
				accessories.clear();
				clubPhotoAdapter.notifyDataSetChanged();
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
				pageNow ++;
				new MyAsyncTaskGetData().execute("");
				
				onLoad();
			}
		}, 2000);
	}
	
	public class MyAsyncTaskGetData extends AsyncTask<String, String, List<Accessory>> {

		/**
		 * Captured when the task is constructed on the main thread, just before execute.
		 */
		final int listAtStart = listNow;

		@Override
		protected List<Accessory> doInBackground(String... params) {
			Log.v("debug2", "--abcccd---pageNow:" + pageNow);
			return new GetAccessoryService().getAccessories(pageNow, 151, "makeupshow", UserModel.getInstance().getUserid());
		}
		
		@Override
		protected void onPostExecute(List<Accessory> tempAccessorys) {
			// Example: a load-more task captures 0, then a refresh raises listNow to 1, so the
			// older page is dropped instead of being appended to the fresh list.
			if (listAtStart != listNow) return;
			accessories.addAll(tempAccessorys);
			MyGlobel.accessories = accessories;
			clubPhotoAdapter.setAccessorys(accessories);
			clubPhotoAdapter.notifyDataSetChanged();
			// Fewer than 20 items marks the last page.
			if( tempAccessorys.size() < 20 ){
				mListView.setPullLoadEnable(false);
			}else {
				mListView.setPullLoadEnable(true);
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
		Intent postintent = new Intent(this,PostActivity.class);
		startActivity(postintent);
	}
	
	
	
	
}
