/*
 * Shows a web page under a title bar inside this RelativeLayout, with a loading view over it. The
 * WebViewClient moves m_webview_status from IDLE to PAGE_LOADING on the first page start after
 * loadURL, then to PAGE_LOADED on finish or PAGE_ERROR on error, so the spinner and loading view
 * react only to that first load. The back button follows WebView history, and the loading view's
 * reload calls loadURL again with the last URL.
 */
package com.hello.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class HLOfficialPage extends RelativeLayout implements HLLoadingView.HLLoadingViewListener, HLNavigationTitleView.HLNavigationTitleViewListener {
	public HLOfficialPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_root_view = (RelativeLayout) inflater.inflate(R.layout.hl_official_page_layout, null);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(m_root_view, param);
		
		m_title_view = (HLNavigationTitleView) m_root_view.findViewById(R.id.hl_navi_title);
		m_title_view.registerNavigationTitleListener(this);
		m_loading_view = (HLLoadingView)m_root_view.findViewById(R.id.sqa_loading_status);
		m_loading_view.registerReloadListener(this);
		m_webview = (WebView) m_root_view.findViewById(R.id.hl_web_view);
		m_webview.getSettings().setJavaScriptEnabled(true);
		
		m_title_view.setTitle("官网");
		// The back button is styled here but stays hidden until doUpdateVisitedHistory finds
		// history to go back to.
		m_title_view.setLeftButtonParams("", R.drawable.main_navigation_back_bg, 0);
		m_title_view.showLeftButton(false);
		
		m_webview.setWebViewClient(m_client);
	}
	
	public void loadURL(String in_url) {
		m_webview.stopLoading();
		// Resetting to IDLE lets the next onPageStarted show progress again, including after an
		// error.
		m_webview_status = WEBVEW_STATUS.WEBVEW_STATUS_IDLE;
		m_webview.loadUrl(in_url);
		m_url = in_url;
	}
	
	private RelativeLayout m_root_view = null;
	private HLNavigationTitleView m_title_view = null;
	private HLLoadingView m_loading_view = null;
	private WebView m_webview = null;
	private enum WEBVEW_STATUS{
		WEBVEW_STATUS_IDLE,
		WEBVEW_STATUS_PAGE_LOADING,
		WEBVEW_STATUS_PAGE_LOADED,
		WEBVEW_STATUS_PAGE_ERROR,
	}
	private WEBVEW_STATUS m_webview_status = WEBVEW_STATUS.WEBVEW_STATUS_IDLE;
	private String m_url = null;
	private WebViewClient m_client = new WebViewClient(){

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links load in this same WebView, and returning true skips the default handling. Once
			// the first page has finished the status is LOADED, so these later pages start without
			// the spinner.
			view.loadUrl(url);
			return true;
		}

		
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			if (view.canGoBack()) {
				m_title_view.showLeftButton(true);
			}else {
				m_title_view.showLeftButton(false);
			}
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only the load that onPageStarted marked as PAGE_LOADING moves to LOADED; finishes in
			// any other state change nothing.
			switch (m_webview_status) {
			case WEBVEW_STATUS_PAGE_LOADING:
				m_title_view.showProgress(false);
				m_loading_view.hide();
				m_webview_status = WEBVEW_STATUS.WEBVEW_STATUS_PAGE_LOADED;
				break;

			default:
				break;
			}
		}


		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			switch (m_webview_status) {
			case WEBVEW_STATUS_IDLE:
				m_title_view.showProgress(true);
				m_loading_view.show();
				m_loading_view.showLoadingStatus();
				m_webview_status = WEBVEW_STATUS.WEBVEW_STATUS_PAGE_LOADING;
				break;

			default:
				break;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			switch (m_webview_status) {
			case WEBVEW_STATUS_PAGE_LOADING:
				m_title_view.showProgress(false);
				// On error the loading view stays visible showing network info, and its reload
				// leads back to onReload.
				m_loading_view.showNetworkInfo();
				m_webview_status = WEBVEW_STATUS.WEBVEW_STATUS_PAGE_ERROR;
				break;

			default:
				break;
			}
		}
	};
	
	// interface of navigation title view delegate
	@Override
	public void onTitleLeftButtonClick() {
		if (m_webview.canGoBack()) {
			m_webview.goBack();
		}else {
			// Reached only when there is no history, so the button is hidden again.
			m_title_view.showLeftButton(false);
		}
	}

	@Override
	public void OnTitleRightButtonClick() {
	}
	
	// interface of loading view delegate
	@Override
	public void onReload() {
		// Reloads the last URL passed to loadURL.
		this.loadURL(m_url);
	}
}
