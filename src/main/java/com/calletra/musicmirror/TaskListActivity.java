/*
 * Builds a one-row task list in memory and shows it with a SimpleAdapter, which binds each key to
 * the view id at the same position: "img" to coin_img, "name" to taskname_textView, "desc" to
 * task_desc_textView.
 */
package com.calletra.musicmirror;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.ui.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金币任务：列出可以赚金币的任务（目前只有每日签到）。
 */
public class TaskListActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasklist);
		showBackwardView(R.string.button_backward, true);
		setTitle(R.string.text_title_task);
		List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
		Map<String, Object> sign = new HashMap<String, Object>();
		// SimpleAdapter treats an Integer bound to an ImageView as a drawable resource id.
		sign.put("img", android.R.drawable.star_big_on);
		sign.put("name", "每日签到");
		sign.put("desc", "每天签到一次，奖励金币");
		tasks.add(sign);
		ListView list = (ListView) findViewById(R.id.listview_task);
		list.setAdapter(new SimpleAdapter(this, tasks, R.layout.listview_task, new String[] { "img", "name", "desc" },
				new int[] { R.id.coin_img, R.id.taskname_textView, R.id.task_desc_textView }));
	}
}
