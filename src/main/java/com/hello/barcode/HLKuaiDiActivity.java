/*
 * Loads a fixed web page into a WebView under a titled navigation bar. No WebViewClient is set
 * here, so link handling follows the WebView's default behaviour.
 */
package com.hello.barcode;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HLKuaiDiActivity extends Activity {
	private HLNavigationTitleView titleView = null;
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hl_kuaidi_activity_layout);
		titleView = (HLNavigationTitleView)findViewById(R.id.hl_navi_title);
		titleView.setTitle("查快快递号");
		
		this.webView = (WebView)findViewById(R.id.hl_web_view);
		webView.loadUrl("http://m.kuaidi100.com/index_all.html");
	}
}
