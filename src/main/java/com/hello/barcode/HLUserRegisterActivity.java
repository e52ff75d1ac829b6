/*
 * Collects a user name and email, and once both are non-blank after trimming, sends them as a SOAP
 * UserControl request through HLRemoteEngine. The activity is the engine's delegate: each callback
 * stops the title progress indicator, and the loading view then shows either the server's message
 * or network info. The loading view's reload callback reruns the same validation and request. At
 * most one engine is held at a time: a new attempt cancels the previous one, and onDestroy clears
 * the delegate and cancels.
 */
package com.hello.barcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hello.barcode.engine.HLRemoteEngine;
import com.hello.barcode.engine.HLRemoteRequestParam;
import com.hello.barcode.engine.HLRemoteResponse;
import com.hello.barcode.engine.HLSOAPResponseParser;

public class HLUserRegisterActivity extends Activity implements HLNavigationTitleView.HLNavigationTitleViewListener, HLRemoteEngine.HLRemoteEngineListener, HLLoadingView.HLLoadingViewListener {
	private HLNavigationTitleView navigation_title = null;
	private HLLoadingView m_loading_v = null;
	private EditText m_ed_user_name = null;
	private EditText m_ed_user_eml = null;
	
	private Button m_register_button = null;
	/**
	 * Holds the request in flight; it is replaced on each attempt and released in onDestroy.
	 */
	private HLRemoteEngine remote_engine = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hl_register_activity_layout);
		
		navigation_title = (HLNavigationTitleView)findViewById(R.id.hl_navi_title);
		navigation_title.registerNavigationTitleListener(this);
		navigation_title.setTitle("");
		navigation_title.setLeftButtonParams("", R.drawable.main_navigation_back_bg, 0);
		navigation_title.showLeftButton(true);
		
		m_ed_user_name = (EditText)findViewById(R.id.hl_user_name);
		m_ed_user_eml = (EditText)findViewById(R.id.hl_user_eml);
		
		
		m_register_button = (Button)findViewById(R.id.hl_btn_register);
		m_register_button.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				register_action();
			}
		});
		
		m_loading_v = (HLLoadingView)findViewById(R.id.sqa_loading_status); 
		m_loading_v.registerReloadListener(this);
		// Stays hidden until tryRegisterUser shows it for a request.
		m_loading_v.hide();
	}
	
	@Override
	protected void onDestroy() {
		if (remote_engine != null) {
			// The delegate is cleared before cancelling so the engine keeps no reference back to
			// this activity.
			remote_engine.delegate = null;
			remote_engine.cancelRequest();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same slide-out animation as the title back button, so both exits look alike.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	public void onTitleLeftButtonClick() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 
	}

	public void OnTitleRightButtonClick() {
		
	}
	
	private void register_action() {
		String str_user_name = m_ed_user_name.getText().toString();
		String str_user_eml = m_ed_user_eml.getText().toString();

		// After trimming, input made only of spaces counts as empty and is rejected below.
		str_user_name = str_user_name.trim();
		str_user_eml = str_user_eml.trim();
		
		if (str_user_name.length() == 0) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		} else if (str_user_eml.length() == 0) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		} else  {
			tryRegisterUser(str_user_name, str_user_eml);
		}
	}

	/**
	 * in_tel receives the user name field; the result is always false and the caller ignores it.
	 */
	private boolean tryRegisterUser(String in_tel, String in_eml) {
		// Cancelling the earlier engine leaves only one request able to report back.
		if (remote_engine != null) {
			remote_engine.cancelRequest();
			remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		param.user_name = in_tel;
		param.user_eml = in_eml;
		// These fixed keys are sent with every registration request along with the name and email.
		param.optKeyValues.put("in_type", "1");
		param.optKeyValues.put("in_password", "");
		
		HLSOAPResponseParser parser = new HLSOAPResponseParser();
		String name_space = "http://service.example/msc/";
		remote_engine = new HLRemoteEngine();
		remote_engine.delegate = this;
		// Both engine callbacks switch this progress indicator off again.
		navigation_title.showProgress(true);

		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		remote_engine.executeSOAPRequest(this, "http://service.example/msc/msc.asmx?op=UserControl", "UserControl", name_space, param, parser);
		return false;
	}

	public void onHLRemoteEngineFalied(HLRemoteEngine in_engine, Error error) {
		navigation_title.showProgress(false);
		m_loading_v.showNetworkInfo();
	}

	public void onHLRemoteEngineOK(HLRemoteEngine in_engine, HLRemoteResponse respone) {
		navigation_title.showProgress(false);
		// The parser's resultObject is read as a String and shown directly as the message.
		String str_msg = (String)respone.resultObject;
		m_loading_v.showMessageInfo(str_msg);
	}
	
	/**
	 * Reload repeats validation on the fields' current contents, so edits made after a failure are
	 * sent.
	 */
	public void onReload() {
		register_action();
	}
}
