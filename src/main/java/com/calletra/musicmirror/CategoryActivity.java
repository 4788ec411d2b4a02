/*
 * Fetches article categories and lists their names, returning the tapped one to the caller. The
 * screen title comes from the Intent's "title" extra.
 */
package com.calletra.musicmirror;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.ui.TitleActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import core.globel.MyGlobel;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择分类：列出 upid=36 的文章分类，点选后以结果码 10001 带回 "catid" 和 "catname"。
 */
public class CategoryActivity extends TitleActivity {
	/**
	 * Kept parallel to names: entry i of both lists belongs to the same category, which is how a
	 * tapped position finds its id.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_choose);
		showBackwardView(R.string.button_backward, true);
		setTitle(getIntent().getStringExtra("title"));
		ListView list = (ListView) findViewById(R.id.list);
		// The adapter wraps names itself, so appending to names and calling notifyDataSetChanged
		// is all an update needs.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("catid", ids.get(position));
				data.putExtra("catname", names.get(position));
				setResult(10001, data);
				finish();
			}
		});
		// Requested once per screen; if the request fails, the list stays empty and nothing is
		// shown to the user.
		new AsyncHttpClient().get(MyGlobel.server + "/iosapi/API_CATEGORY.php?upid=36", null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONArray cats = response.getJSONArray("ArtCategories");
					for (int i = 0; i < cats.length(); i++) {
						// Each element needs both an "id" and a "name"; a missing key jumps to the
						// catch, so notifyDataSetChanged is skipped.
						ids.add(cats.getJSONObject(i).getString("id"));
						names.add(cats.getJSONObject(i).getString("name"));
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
