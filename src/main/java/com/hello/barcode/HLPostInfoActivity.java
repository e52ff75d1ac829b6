/*
 * Opens a web page for a post whose JSON arrives in the intent extra "info" and is parsed into
 * HLPostInfo. The WebViewClient keeps no status: it shows the progress spinner and loading view on
 * every page start and hides both on every finish or error. The title bar's back button steps back
 * through WebView history and closes the activity once none remains.
 */
package com.hello.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hello.barcode.engine.HLPostInfo;

import org.json_java.JSONObject;

public class HLPostInfoActivity extends Activity implements HLNavigationTitleView.HLNavigationTitleViewListener, HLLoadingView.HLLoadingViewListener {
	private HLNavigationTitleView _navi_title_view = null;
	private WebView _web_view = null;
	private HLLoadingView _loading_view = null;
	
	private HLPostInfo _post_info = null;
	private WebViewClient _web_client = new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (_navi_title_view != null) {
				_navi_title_view.showProgress(false);
			}
			if (_loading_view != null) {
				_loading_view.hide();
			}
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (_navi_title_view != null) {
				_navi_title_view.showProgress(false);
			}
			if (_loading_view != null) {
				// Errors hide the loading view rather than showing a network message, and onReload
				// does nothing.
				_loading_view.hide();
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (_navi_title_view != null) {
				_navi_title_view.showProgress(true);
			}
			if (_loading_view != null) {
				_loading_view.show();
				_loading_view.showLoadingStatus();
			}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Followed links load inside this WebView instead of leaving the activity.
			view.loadUrl(url);
			return true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_postinfo_activity_layout);
		Intent intent = getIntent();
		// Any exception while reading or parsing the extra leaves _post_info null, and then no
		// page is loaded below.
		try {
			String str_param = intent.getStringExtra("info");
			JSONObject j_obj = new JSONObject(str_param);
			
			_post_info = HLPostInfo.fromJSONObj(j_obj);
		} catch (Exception e) {
			_post_info = null;
		}
		
		_navi_title_view = (HLNavigationTitleView) findViewById(R.id.hl_navi_title);
		_navi_title_view.registerNavigationTitleListener(this);
		
		_loading_view = (HLLoadingView) findViewById(R.id.hl_loading_view);
		
		_web_view = (WebView) findViewById(R.id.hl_web_view);
		_web_view.setWebViewClient(_web_client);
		
		_navi_title_view.setTitle("码消息"); // set title
		_navi_title_view.setLeftButtonParams("", R.drawable.main_navigation_back_bg, 0);
		// The back button is always shown here because, with no history, it finishes the activity.
		_navi_title_view.showLeftButton(true);
		
		if (_post_info != null) {
			_web_view.loadUrl(_post_info.url);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	// interface of HLNavigationTitleViewListener
	@Override
	public void onTitleLeftButtonClick() {
		// Back walks the WebView history first; finish runs only when no earlier page exists.
		if (_web_view.canGoBack()) {
			_web_view.goBack();
		}
		else {
			finish();
		}
	}

	@Override
	public void OnTitleRightButtonClick() {
		
	}

	// implementation of HLLoadingViewListener
	@Override
	public void onReload() {

	}
}
