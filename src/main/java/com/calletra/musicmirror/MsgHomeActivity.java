/*
 * A message screen on the title-bar base; only the fans row has its own action.
 */
package com.calletra.musicmirror;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.TitleActivity;

/**
 * 消息：粉丝消息行打开粉丝列表。
 */
public class MsgHomeActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		showBackwardView(R.string.button_backward, true);
		setTitle(R.string.text_tab_message);
		findViewById(R.id.layout_fensi_row).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Passing the click up first keeps the bar's back button working, since this class is also
		// that button's listener.
		super.onClick(v);
		if (v.getId() == R.id.layout_fensi_row) {
			Intent intent = new Intent(this, UserListActivity.class);
			intent.putExtra("act", "fensi");
			startActivity(intent);
		}
	}
}
