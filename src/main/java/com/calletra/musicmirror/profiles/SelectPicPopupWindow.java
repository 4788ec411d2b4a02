package com.calletra.musicmirror.profiles;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calletra.musicmirror.R;

/**
 * A bottom menu for choosing a picture: "take photo" and "pick photo" go to the given listener, "cancel" closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// The window is full width, wraps its content's height, and is focusable, so it takes key
		// input such as back.
		super(context.getLayoutInflater().inflate(R.layout.alert_dialog, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		// Both picture buttons share one listener, which must tell them apart by view id; only
		// cancel dismisses the window here.
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A non-null background lets touches outside the window close it; color 0 keeps that
		// background transparent.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
