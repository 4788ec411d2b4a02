/*
 * Shows a course page from the Intent's "url" extra in this screen's WebView.
 */
package com.calletra.musicmirror;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 教程页：在 WebView 里打开 "url"，链接也留在页面内打开。
 */
public class CourseInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursein);
		WebView web = (WebView) findViewById(R.id.web_coursein);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}

	private class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true marks the link as handled here, after loadUrl has already opened it
			// in this same view.
			return true;
		}
	}
}
