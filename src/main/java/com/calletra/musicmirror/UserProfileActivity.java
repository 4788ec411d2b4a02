/*
 * Fills the profile screen once, in onCreate, from the UserModel singleton, so edits made on the
 * form screen show only when this screen is created again. Rows other than nickname and sign have
 * no action.
 */
package com.calletra.musicmirror;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.TitleActivity;

import com.calletra.musicmirror.model.UserModel;
import com.calletra.musicmirror.profiles.CommonFormActivity;

/**
 * 个人资料：显示当前用户的头像、昵称、签名、肤质、性别、所在地和生日；昵称和签名行打开修改页。
 */
public class UserProfileActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userprofile);
		showBackwardView(R.string.button_backward, true);
		setTitle(R.string.text_user_lable_info);
		UserModel user = UserModel.getInstance();
		// A null or empty avatar is skipped, so the image view keeps its layout default.
		if (user.getAvatar() != null && user.getAvatar().length() > 0)
			UIApplication.imageLoader.displayImage(user.getAvatar(), (ImageView) findViewById(R.id.avatar_ImageView));
		((TextView) findViewById(R.id.nickname_textView)).setText(user.getUsername());
		((TextView) findViewById(R.id.sign_textView)).setText(user.getIntro());
		((TextView) findViewById(R.id.skin_textview)).setText(user.getSkin());
		((TextView) findViewById(R.id.gender_textView)).setText(user.getGender());
		((TextView) findViewById(R.id.location_editText)).setText(user.getLocation());
		((TextView) findViewById(R.id.birthday_textView)).setText(user.getBirthday());
		findViewById(R.id.layout_nickname_row).setOnClickListener(this);
		findViewById(R.id.layout_sign_row).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Passing the click up keeps the bar's back button working.
		super.onClick(v);
		if (v.getId() == R.id.layout_nickname_row || v.getId() == R.id.layout_sign_row) {
			Intent intent = new Intent(this, CommonFormActivity.class);
			// The form screen learns only which field to edit, "nickname" or "sign", through the
			// "fieldname" extra.
			intent.putExtra("fieldname", v.getId() == R.id.layout_nickname_row ? "nickname" : "sign");
			startActivity(intent);
		}
	}
}
