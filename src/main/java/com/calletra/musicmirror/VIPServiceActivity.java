/*
 * Builds the expert-service screen after super.onCreate: layout, back button, the intent's title,
 * then a committed transaction that puts the fragment into the full-content container.
 */
package com.calletra.musicmirror;

import android.os.Bundle;

import app.ui.TitleActivity;

import com.calletra.musicmirror.frament.VIPAdminFrm;

/**
 * 达人服务：标题取自 "title"，内容是 VIPAdminFrm（它自己读取本页的 "url"）。
 */
public class VIPServiceActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipsetup);
		showBackwardView(R.string.button_backward, true);
		setTitle(getIntent().getStringExtra("title"));
		getSupportFragmentManager().beginTransaction().add(R.id.layout_fullcontent, new VIPAdminFrm()).commit();
	}
}
