/*
 * Handles its two rows in its own onClick, after passing each click to the title bar's handler.
 */
package com.calletra.musicmirror;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.TitleActivity;

import com.calletra.musicmirror.model.UserModel;

/**
 * 设置：个人资料行打开 UserProfileActivity，退出登录行注销当前用户并回到重新建立的启动页
 * （我的页在 onResume 里只在有值时更新金币、关注数和头像，旧的我的页会留着上一个用户的数据）。
 */
public class SettingActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		showBackwardView(R.string.button_backward, true);
		setTitle("设置");
		findViewById(R.id.layout_userprofile_row).setOnClickListener(this);
		findViewById(R.id.layout_logout_row).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_userprofile_row) {
			startActivity(new Intent(this, UserProfileActivity.class));
		} else if (v.getId() == R.id.layout_logout_row) {
			UserModel.signOut(this);
			// signOut runs first, so the start screen is built with no user signed in; CLEAR_TOP
			// without a single-top flag finishes an existing StartActivity and everything above
			// it, then starts it again.
			startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}
}
