/*
 * Shows a one-field profile form whose title comes from the "fieldname" intent extra, with back
 * and submit buttons shown through the TitleActivity base. onCreate stores the launching intent
 * before setupViews reads it, and clicks and back presses go straight to the base class.
 */
package com.calletra.musicmirror.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.TitleActivity;

import com.calletra.musicmirror.R;

public class CommonFormActivity extends TitleActivity{
	
	private static final String TAG = CommonFormActivity.class
			.getSimpleName();

	
	/**
	 * Set in onCreate before setupViews runs, because setupViews reads the extra from it.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = this.getIntent();
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_common_profile);
		// The intent must carry a "fieldname" extra, since contentEquals is called on its value; a
		// value other than "nickname" or "sign" keeps the default title.
		if (intent.getStringExtra("fieldname").contentEquals("nickname")) {
			setTitle(R.string.text_nickname);
		} else if(intent.getStringExtra("fieldname").contentEquals("sign")) {
			setTitle(R.string.tpl_key_user_sign);			
		}
		this.showBackwardView(R.string.button_backward, true);
		this.showForwardView(R.string.button_submit, true);
		
	}
	
	@Override
	public void onClick(View v) {
		// The switch has no cases, so every click is handled only by the base class.
		super.onClick(v);

		switch (v.getId()) {
		
		}
	}
	
	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
	}

	
}
