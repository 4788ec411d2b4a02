/*
 * Shows a fixed shop page in a full-screen WebView with no title bar, and keeps every followed
 * link inside that view.
 */
package com.calletra.musicmirror;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class GoodBuyActivity extends Activity {
    
	private WebView goodbuyWeb;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goodbuy);
		findViewById();
		setListener();
		
	}
	private void setListener() {
		goodbuyWeb.setWebViewClient(new WebViewClient());   
	}
	/**
	 * 获取ID
	 */
	private void findViewById() {
		goodbuyWeb = (WebView)findViewById(R.id.goodbuy_webView);
		goodbuyWeb.loadUrl("http://shop.example/goodbuy");
	}
	private class WebViewClient extends android.webkit.WebViewClient {
	    
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Loading the link here and returning true keeps navigation in this WebView instead of
	        // handing it to another browser.
	        view.loadUrl(url);
	        return true;
	    }
	}
}
