/*
 * Shows a paged user list from GetExpertService in an XListView. users is the one list the adapter
 * shows: each GetUsersTask fetches page pageNow of type for userid in the background and appends
 * it. Refresh clears the list and restarts at page 0, and load-more asks for the next page.
 */
package com.calletra.musicmirror;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.ui.TitleActivity;

import com.calletra.musicmirror.adapter.ExpertListViewAdapter;
import com.calletra.musicmirror.model.UserModel;

import core.domain.Expert;
import core.service.GetExpertService;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 用户列表："act" 为 focus（关注）、fensi（粉丝）或 hotvip（热门达人），"userid" 缺省为当前用户。
 */
public class UserListActivity extends TitleActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private Handler mHandler = new Handler();
	private List<Expert> users = new ArrayList<Expert>();
	private ExpertListViewAdapter adapter;
	private int pageNow = 0;
	private String type;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		showBackwardView(R.string.button_backward, true);
		String act = getIntent().getStringExtra("act");
		userid = getIntent().getStringExtra("userid");
		if (userid == null)
			userid = UserModel.getInstance().getUserid();
		// act maps to the service type: "fensi" to fengsiuser, "hotvip" to hotvip, and anything
		// else, including no extra, to focususer.
		if ("fensi".equals(act)) {
			type = "fengsiuser";
			setTitle("粉丝");
		} else if ("hotvip".equals(act)) {
			type = "hotvip";
			setTitle(R.string.text_tab_hotvip);
		} else {
			type = "focususer";
			setTitle(R.string.text_focus);
		}
		mListView = (XListView) findViewById(R.id.user_xListView);
		adapter = new ExpertListViewAdapter(this, users);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView 的下拉头占第 0 行
				Intent intent = new Intent(UserListActivity.this, HomePageActivity.class);
				intent.putExtra("uid", users.get(position - 1).getUserid());
				startActivity(intent);
			}
		});
		new GetUsersTask().execute();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Both handlers wait two seconds on the main thread, then start the fetch; onLoad ends the
		// pull animation right away, before the task has returned.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				users.clear();
				pageNow = 0;
				new GetUsersTask().execute();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNow += 1;
				new GetUsersTask().execute();
				onLoad();
			}
		}, 2000);
	}

	private class GetUsersTask extends AsyncTask<Void, Void, List<Expert>> {
		@Override
		protected List<Expert> doInBackground(Void... params) {
			// Runs off the main thread and reads pageNow, type and userid as they are when it
			// runs.
			return new GetExpertService().getExperts(pageNow, type, "", userid);
		}

		@Override
		protected void onPostExecute(List<Expert> page) {
			users.addAll(page);
			adapter.notifyDataSetChanged();
			// A page of 20 or more is taken to mean more may follow; a shorter one, such as 7
			// entries, turns load-more off.
			mListView.setPullLoadEnable(page.size() >= 20);
		}
	}
}
