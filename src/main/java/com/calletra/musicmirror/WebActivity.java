/*
 * Loads the launching intent's page in a WebView whose client reloads every requested link in
 * place.
 */
package com.calletra.musicmirror;

import android.os.Bundle;
import android.webkit.WebView;

import app.ui.TitleActivity;

/**
 * 网页：标题取自 "title"，在 WebView 里打开 "url"，链接也留在页面内打开。
 */
public class WebActivity extends TitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		showBackwardView(R.string.button_backward, true);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.web_webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps each link tap inside this WebView
			// instead of letting the system hand it to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
