/*
 * Shows a user's exchange history in an embedded web view, taking the user name from the launching
 * intent's "user_name" extra and loading a server page built from it. The navigation bar's back
 * button walks back through web history before it closes the activity. The WebViewClient keeps the
 * title bar's progress indicator and the loading overlay in step with page loads: they are shown
 * when a page starts and hidden when it finishes or fails. Followed links load inside the same
 * view.
 */
package com.hello.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HLExchangeRecordActivity extends Activity implements HLNavigationTitleView.HLNavigationTitleViewListener, HLLoadingView.HLLoadingViewListener {
	private HLNavigationTitleView _navi_title_view = null;
	private WebView _web_view = null;
	private HLLoadingView _loading_view = null;
	private String _user_name = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hl_exchange_recorder_activity_layout);
		Intent intent = this.getIntent();
		// If the extra is absent, the name stays null and the page load further down is skipped.
		try
		{
			_user_name = intent.getStringExtra("user_name");
		}
		catch (Exception e)
		{
			_user_name = null;
		}
		
		_navi_title_view = (HLNavigationTitleView)findViewById(R.id.hl_navi_title);
		_navi_title_view.registerNavigationTitleListener(this);
		
		_loading_view = (HLLoadingView)findViewById(R.id.hl_loading_view);
		_loading_view.registerReloadListener(this);
		
		_web_view = (WebView)findViewById(R.id.hl_web_view);
		_web_view.setWebViewClient(_web_client);
		
		_navi_title_view.setTitle("兑换记录");
		_navi_title_view.setLeftButtonParams("", R.drawable.main_navigation_back_bg, 0);
		_navi_title_view.showLeftButton(true);
		// The name is percent-encoded so that spaces or non-ASCII characters arrive as a single
		// query parameter value.
		String str_url = String.format("http://msc.example/msc/GetExchange.ashx?key=YOUR_API_KEY&user=%s", Uri.encode(_user_name));
		if ( _user_name != null ) {
			_web_view.loadUrl(str_url);
		}
		

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTitleLeftButtonClick() {
		if ( _web_view.canGoBack() ) {
			_web_view.goBack();
		}
		else {
			finish();
		}
	}

	@Override
	public void OnTitleRightButtonClick() {
		
	}

	@Override
	public void onReload() {
			
	}
	
	/**
	 * This is assigned by a field initializer, so it already exists when onCreate passes it to
	 * setWebViewClient.
	 */
	private WebViewClient _web_client = new WebViewClient() {
	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
	        super.onPageFinished(view, url);
	        if (_navi_title_view != null) {
	        	_navi_title_view.showProgress(false);
	        }
	        if ( _loading_view != null ) {
	        	_loading_view.hide();
	        }
	    }
	    
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	    {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	        
	        if (_navi_title_view != null) {
	        	_navi_title_view.showProgress(false);
	        }
		     if ( _loading_view != null ) {
		        	_loading_view.hide();
		     }
	    }
	    
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	        super.onPageStarted(view, url, favicon);
	        if (_navi_title_view != null) {
	        	_navi_title_view.showProgress(true);
	        }
		     if ( _loading_view != null ) {
		        	_loading_view.show();
		        	_loading_view.showLoadingStatus();
		     }
	    }
	    
	    // Loading the URL into this same view and returning true keeps every followed link inside
	    // this activity.
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	view.loadUrl(url);  
	    	return true;
	    }
  
	};
}
