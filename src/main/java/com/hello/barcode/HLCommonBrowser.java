/*
 * Web page viewer opened with "title" and "url" intent extras. Links load inside the same WebView,
 * and the title bar's back button walks the WebView history. A four-state status drives the title
 * progress indicator and the loading overlay. A page start shows both, a finish hides them, and an
 * error keeps the overlay showing network info until the user reloads the last started URL.
 */
package com.hello.barcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HLCommonBrowser extends Activity implements HLNavigationTitleView.HLNavigationTitleViewListener,HLLoadingView.HLLoadingViewListener{

	/**
	 * The status moves from IDLE, LOADED or ERROR to LOADING on page start, then from LOADING to
	 * LOADED on finish or to ERROR on error; all other events leave it unchanged.
	 */
	private enum WEBVEW_STATUS{
		WEBVEW_STATUS_IDLE,
		WEBVEW_STATUS_PAGE_LOADING,
		WEBVEW_STATUS_PAGE_LOADED,
		WEBVEW_STATUS_PAGE_ERROR
	}
	private WEBVEW_STATUS m_webview_status = WEBVEW_STATUS.WEBVEW_STATUS_IDLE;
	
	HLNavigationTitleView	titleView = null;
	HLLoadingView			loadingView = null;
	WebView					webView = null;
	/**
	 * Last URL that started loading, so reload retries the page that failed rather than only the
	 * first one opened.
	 */
	private String m_url = null;
	
	@Override
	public void onTitleLeftButtonClick() {
		// When there is nothing to go back to, the button is hidden instead of leaving the
		// activity.
		if( webView.canGoBack() ){
			webView.goBack();
			
		}else
			titleView.showLeftButton(false);
	}

	@Override
	public void OnTitleRightButtonClick() {
		
	}

	@Override
	public void onReload() {
		webView.loadUrl(m_url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_common_browser_layout);
		titleView   = (HLNavigationTitleView)findViewById(R.id.hl_navi_title);
		loadingView = (HLLoadingView)findViewById(R.id.sqa_loading_status);
		webView     = (WebView)findViewById(R.id.hl_web_view);
		titleView.registerNavigationTitleListener(this);
		loadingView.registerReloadListener(this);
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		titleView.setLeftButtonParams("", R.drawable.main_navigation_back_bg, 0);
		String str_title = "";
		String str_url = "";
		// Missing extras come back as null, which the checks below treat like empty: no title is
		// set and nothing loads.
		try {
			str_title = getIntent().getStringExtra("title");
			str_url = getIntent().getStringExtra("url");
		} catch (Exception e) {
		}
		if( str_title != null && str_title.length() > 0 ){
			titleView.setTitle(str_title);
		}
		if( str_url != null && str_url.length() > 0 ){
			m_url = str_url;
			webView.loadUrl(str_url);
		}
	}
	@Override
	protected void onDestroy() {
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}
	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			if( view.canGoBack() )
				titleView.showLeftButton(true);
			else
				titleView.showLeftButton(false);
		}
		// Loading the URL here and returning true keeps every link in this WebView instead of
		// handing it to another app.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.loadUrl(url);
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			m_url = url;
			// Only a non-loading status shows the overlay, so a page that starts during a load
			// does not restart it.
			switch (m_webview_status) {
			case WEBVEW_STATUS_IDLE:
			case WEBVEW_STATUS_PAGE_LOADED:
			case WEBVEW_STATUS_PAGE_ERROR:
			{
				titleView.showProgress(true);
				loadingView.show();
				loadingView.showLoadingStatus();
				m_webview_status = WEBVEW_STATUS.WEBVEW_STATUS_PAGE_LOADING;
			}
				break;
			default:
				break;
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// onPageFinished still fires after an error, but the status is then ERROR, so the
			// network info stays on screen.
			switch (m_webview_status) {
			case WEBVEW_STATUS_PAGE_LOADING:
			{
				titleView.showProgress(false);
				loadingView.hide();
				m_webview_status = WEBVEW_STATUS.WEBVEW_STATUS_PAGE_LOADED;
			}
			
				break;

			default:
				break;
			}
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			switch (m_webview_status) {
			case WEBVEW_STATUS_PAGE_LOADING:
			{
				titleView.showProgress(false);
				loadingView.showNetworkInfo();
				m_webview_status = WEBVEW_STATUS.WEBVEW_STATUS_PAGE_ERROR;
			}
				break;

			default:
				break;
			}
		}
	};
}
