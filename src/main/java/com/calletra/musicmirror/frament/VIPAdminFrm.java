/*
 * Shows a web page together with a button that toggles a VIP's online or offline status.
 * onActivityCreated loads the "url" extra from the host activity's Intent into a WebView and keeps
 * link taps inside it through the inner WebViewClient. It then labels the button and status from
 * the VIP status: 1 means online, 2 means offline, and other values leave the layout text. Each
 * click flips curstatus between 1 and 2, and changeStatus rewrites the status text.
 */
package com.calletra.musicmirror.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.ui.BaseFragment;

import com.calletra.musicmirror.R;
import com.calletra.musicmirror.model.UserModel;

public class VIPAdminFrm extends BaseFragment {

	private FragmentActivity activity;
	private Intent intent;
	private WebView web;
	private TextView status_text;
	/**
	 * Captured once when the fragment is constructed; any value other than 1 becomes 1 on the
	 * first click, e.g. status 3 changes to 1 (online).
	 */
	int curstatus = UserModel.getInstance().getVip_status();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 返回当前页面布局信息
		return inflater.inflate(R.layout.activity_vipadmin, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		intent=activity.getIntent();
		web = (WebView) activity.findViewById(R.id.web_webView);
		web.loadUrl(intent.getStringExtra("url"));
		web.setWebViewClient(new WebViewClient());
		Button requestbnt = (Button) activity.findViewById(R.id.vip_form_bnt);
		status_text = (TextView) activity.findViewById(R.id.status_textView);
		
		if (UserModel.getInstance().getVip_status() == 1) {
			requestbnt.setText(R.string.text_vip_clickonlline);
			status_text.setText(R.string.text_vip_onlline);
		} else if (UserModel.getInstance().getVip_status() == 2) {
			requestbnt.setText(R.string.text_vip_clickonlline);
			status_text.setText(R.string.text_vip_offline);
		}
		requestbnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curstatus = curstatus == 1 ? 2 : 1;
				changeStatus(curstatus);
			}
		});
		
	}
	
	
	/**
	 * Any status other than 1 is shown as offline.
	 */
	public void changeStatus(int status) {
		if(status==1)
			status_text.setText(R.string.text_vip_onlline);
		else
			status_text.setText(R.string.text_vip_offline);
	}

	private class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
