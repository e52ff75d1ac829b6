/*
 * Logistics form fed by the shared HLQueryParamMngr. onCreate fills the waybill field from it, and
 * onQueryClick writes all three fields back before opening the result screen.
 */
package com.hello.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Logistics form: the waybill from the scan or the manual entry, with the company number and phone.
 */
public class WLQueryActivity extends Activity {
	private EditText m_ed_wl_no = null;
	private EditText m_ed_qiyi_no = null;
	private EditText m_ed_phone_no = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wl_query_layout);

		m_ed_wl_no = (EditText) findViewById(R.id.ed_wl_no);
		m_ed_qiyi_no = (EditText) findViewById(R.id.ed_qiyi_no);
		m_ed_phone_no = (EditText) findViewById(R.id.ed_phone_no);

		HLQueryParamMngr mngr = HLQueryParamMngr.getShareInstance();
		// manu picks the field the code came in through: barValue for manual entry, result for a
		// scan.
		m_ed_wl_no.setText(mngr.manu ? mngr.barValue : mngr.result);
	}

	/**
	 * v is not read, so it may be null, as ScanTest passes it.
	 */
	public void onQueryClick(View v) {
		HLQueryParamMngr mngr = HLQueryParamMngr.getShareInstance();
		String str_wl_no = m_ed_wl_no.getText().toString().trim();
		if (mngr.manu) {
			// Written back to the same field it was read from, so an edit replaces the code.
			mngr.barValue = str_wl_no;
		} else {
			mngr.result = str_wl_no;
		}
		mngr.qiyiCode = m_ed_qiyi_no.getText().toString().trim();
		mngr.tel = m_ed_phone_no.getText().toString().trim();

		startActivity(new Intent(this, HLResultActivity.class));
		finish();
	}
}
