/*
 * Runs one remote barcode query off the UI thread and shows the result. onCreate reads the type
 * and code from the intent extras and posts a request message to RemoteQueryHandler. On the UI
 * thread, the handler opens a non-cancellable progress dialog and starts BarcodeRemoteQueryThread.
 * The thread calls BarcodeRemoteEngine (the anti-fake query for type 0, query_wl_code for type 1),
 * stores the text in mQueryResult and posts an OK or FAIL message back. The handler then dismisses
 * the dialog and shows the result, or clears the text on failure.
 */
package com.hello.barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class ManuResultActivity extends Activity 
{	
	/**
	 * Message codes sent from onCreate and the worker thread to RemoteQueryHandler.
	 */
	private final int EVT_BARCODE_QUERY_REQ = 0;
	private final int EVT_BARCODE_QUERY_OK = 1;
	private final int EVT_BARCODE_QUERY_FAIL = 2;
	
	/** 文本：查询条码 */
	private TextView mTextViewCode = null;
	/** 文本：查询结果 */
	private TextView mTextViewResult = null;
	
	/** 当前查询类型 */
	private int mQueryType = -1;
	/** 当前查询字符串 */
	private String mQueryCode = "";
	private String mQueryQiCode = "";
	/** 查询返回内容 */
	private String mQueryResult = "";
	/** 提示框 */
	private ProgressDialog mAlertDlg = null;
	
	/**
	 * 远端查询句柄
	 */
	RemoteQueryHandler queryHandler = new RemoteQueryHandler();
	/**
	 * 远端查询线程
	 */
	BarcodeRemoteQueryThread queryThread = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.manu_result);
		
		mTextViewCode = (TextView)findViewById(R.id.bar_code_number);
		mTextViewResult = (TextView)findViewById(R.id.bar_code_result);
		
		Bundle bd = getIntent().getExtras();
		// Any exception while reading extras, including a null bundle, is swallowed, leaving the
		// defaults -1 and "".
		try {
			mQueryType = bd.getInt("query_type");
			mQueryCode = bd.getString("query_code");
			mQueryQiCode = bd.getString("");
			
			// Replacing null with "" means setText and the query never receive null.
			if (mQueryCode == null) {
				mQueryCode = "";
			}
			
			if (mQueryQiCode == null) {
				mQueryQiCode = "";
			}
			
		} catch (Exception e) {
			
		}
		
		// 开始发送查询
		Message msg = queryHandler.obtainMessage();
		// Posting the request defers the dialog and thread start until the handler runs after
		// onCreate returns.
		msg.what = EVT_BARCODE_QUERY_REQ;
		queryHandler.sendMessage(msg);
	}
	
	private void HandleQueryMessage(Message msg)
	{
		switch (msg.what)
		{
			case EVT_BARCODE_QUERY_REQ:
			{
				// 显示提示框
				if(mAlertDlg == null)
				{
					// A non-null mAlertDlg means a query is running, so a second request message
					// starts no second thread.
					mAlertDlg = ProgressDialog.show(this, "", "", true, false);
					queryThread = new BarcodeRemoteQueryThread(mQueryType, mQueryCode);
					queryThread.start();
			    }
			}
			break;
			
			case EVT_BARCODE_QUERY_OK:
			{
				// 取消提示框
				if(mAlertDlg != null)
				{
					mAlertDlg.dismiss();
					mAlertDlg = null;
				}
				
				// For type 1, the code view keeps its layout text and only the result is filled
				// in.
				if (mQueryType != 1) {
					mTextViewCode.setText(mQueryCode);
				}
				
				mTextViewResult.setText("\ufffd\ufffd\u046f\ufffd\ufffd\ufffd: \r\n" + mQueryResult);
			}
			break;
			
			case EVT_BARCODE_QUERY_FAIL:
			{
				// 取消提示框
				if(mAlertDlg != null)
				{
					mAlertDlg.dismiss();
					mAlertDlg = null;
				}
				
				// On failure the result view is emptied and the code view is left unchanged.
				mTextViewResult.setText("");
			}
			break;
		}
	}
	
	/**
	 * 远端查询条码句柄
	 */
	private class RemoteQueryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built while the activity is constructed on the main thread, so this
			// runs there and may touch views.
			HandleQueryMessage(msg);
		}
	}
	
	/**
	 * 远端查询条码线程
	 */
	private class BarcodeRemoteQueryThread extends Thread
	{
		private int mType = -1;
		private String mBarcode = "";
		
		public BarcodeRemoteQueryThread(int queryType, String in_barcode)
		{
			mType = queryType;
			mBarcode = in_barcode;
		}
		
		public void run()
		{
			// A type other than 0 or 1 posts no message back.
			switch (mType) {
			case 0: {
				try {
					// mQueryResult is written before the OK message is sent, so the handler reads
					// it only after the query returned.
					mQueryResult = BarcodeRemoteEngine.queryAntiFakeBarCode(mBarcode);
					Message msg = queryHandler.obtainMessage();
					msg.what = EVT_BARCODE_QUERY_OK;
					queryHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception from the engine call becomes a FAIL message rather than ending
					// the thread silently.
					Message msg = queryHandler.obtainMessage();
					msg.what = EVT_BARCODE_QUERY_FAIL;
					queryHandler.sendMessage(msg);
				}
			}
				break;

			case 1: {
				
				// The enclosing activity's intent extras are read again here on the worker thread.
				String qy_no = getIntent().getExtras().getString("");
				Integer.parseInt(qy_no);
				
				try {
					mQueryResult = BarcodeRemoteEngine.query_wl_code(mBarcode, qy_no, "");
					Message msg = queryHandler.obtainMessage();
					msg.what = EVT_BARCODE_QUERY_OK;
					queryHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = queryHandler.obtainMessage();
					msg.what = EVT_BARCODE_QUERY_FAIL;
					queryHandler.sendMessage(msg);
				}
			}
				break;
			} // end switch
		}
	}
	
}
