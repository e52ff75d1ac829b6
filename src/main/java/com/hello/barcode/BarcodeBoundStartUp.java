/*
 * Shows the start screen, asks a SOAP service for the latest version number, and then moves on to
 * HLMainActivity. Every path ends in message 0 reaching the handler: a 6000 ms fallback set in
 * onCreate, 500 ms after a failed request, 50 ms when no update is needed, and 10 ms after either
 * dialog button. jumpToMainActivity clears pending messages and cancels the request, so the first
 * message to arrive does the jump.
 */
package com.hello.barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hello.barcode.engine.HLRemoteEngine;
import com.hello.barcode.engine.HLRemoteRequestParam;
import com.hello.barcode.engine.HLRemoteResponse;
import com.hello.barcode.engine.HLSOAPResponseParser;

public class BarcodeBoundStartUp extends Activity implements HLRemoteEngine.HLRemoteEngineListener {

	/**
	 * The one version request in flight; tryCheckVersion and jumpToMainActivity cancel and drop it
	 * before replacing it or leaving the screen.
	 */
	private HLRemoteEngine	m_remote_engine = null;
	
	// Any message leaves the start screen for the main activity
	Handler hander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			jumpToMainActivity();
		};
	}; 
	/**
	 * Offers the update. While the dialog is open, the 6000 ms fallback is swapped for a 4000 ms
	 * one, so the screen moves on even if neither button is pressed.
	 */
	protected void dialog() {  
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setMessage("检测到新的版本，更新吗？");  
        builder.setTitle("提示");  
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	
                dialog.dismiss();  
                // The download is left to UpdateService, which is given the fixed package address;
                // the start screen still moves on 10 ms later.
                Intent intent = new Intent(BarcodeBoundStartUp.this,UpdateService.class);
                intent.putExtra("url",HLApplication.APP_DOWN_LOAD_URL);
                BarcodeBoundStartUp.this.startService(intent);
                hander.sendEmptyMessageDelayed(0, 10);
            }  
        });  
  
		builder.setNegativeButton("取消",  
                new DialogInterface.OnClickListener() {  
                    @Override
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                        hander.sendEmptyMessageDelayed(0, 10); 
                    }  
                });  
        hander.removeMessages(0);
        hander.sendEmptyMessageDelayed(0, 4000);
        builder.create().show();
    }
	private void tryCheckVersion() {
		if( m_remote_engine != null ) {
			m_remote_engine.cancelRequest();
			m_remote_engine = null;
		}
		HLRemoteRequestParam a_param = new HLRemoteRequestParam();
		HLSOAPResponseParser parser = new HLSOAPResponseParser();
		m_remote_engine = new HLRemoteEngine();
		// The result comes back through onHLRemoteEngineOK or onHLRemoteEngineFalied on this
		// activity.
		m_remote_engine.delegate = this;
		m_remote_engine.executeSOAPRequest(this, "http://barcode.example/msc/msc.asmx?op=SysVersions", "SysVersions","http://barcode.example/msc/", a_param, parser);
	}
	@Override
	public void onHLRemoteEngineFalied(HLRemoteEngine in_engine, Error error) {
		hander.sendEmptyMessageDelayed(0, 500);
	}
	@Override
	public void onHLRemoteEngineOK(HLRemoteEngine in_engine, HLRemoteResponse respone) {
		try{
			// The result must be a Double. Any other type, a null response or an unparsable client
			// version throws, and the catch jumps on after 50 ms. Example: server 5.1 against
			// client "5.0" gives 5.0 < 5.1 and shows the dialog, while server 5.0 goes straight
			// on.
			double version = (Double)(respone.resultObject);
			double current_version = Double.parseDouble(HLApplication.application.getClientVersion());
			
			if( current_version < version ) 
				dialog();
			else
				hander.sendEmptyMessageDelayed(0, 50);
		}catch(Exception e)
		{
			hander.sendEmptyMessageDelayed(0, 50);
		}
		
	}
	private void jumpToMainActivity(){
		// Removing message 0 first keeps later timers, such as the 6000 ms fallback, from starting
		// the main activity a second time.
		hander.removeMessages(0);
		if( m_remote_engine != null ) {
			m_remote_engine.cancelRequest();
			m_remote_engine = null;
		}
		Intent it = new Intent(getApplicationContext(), HLMainActivity.class);  
        this.startActivity(it);  
        finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup);
		tryCheckVersion();
		
		// Fallback in case the version check neither succeeds nor fails in time; dialog() replaces
		// it with a 4000 ms timer.
		hander.sendEmptyMessageDelayed(0, 6000);
	}

}
