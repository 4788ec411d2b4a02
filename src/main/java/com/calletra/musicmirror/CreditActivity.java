/*
 * Runs WebActivity's setup first, then recolours its title bar from two Intent extras.
 */
package com.calletra.musicmirror;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 积分商城：同 WebActivity，标题栏用 "navColor" 作底色、"titleColor" 作文字颜色。
 */
public class CreditActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = (TextView) findViewById(R.id.text_title);
		((View) title.getParent()).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
		title.setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
	}
}
