/*
 * Lets the user type a code by hand instead of scanning it, then passes it on through the shared
 * HLQueryParamMngr. The query type from the starting intent sets the title and picks the next
 * screen: type 1 opens WLQueryActivity, and every other type opens HLResultActivity.
 */
package com.hello.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class ManuInputActivity extends Activity {
	private int mQueryType = -1;
	private EditText mEtInput = null;
	private HLNavigationTitleView titleView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manu_input);
		titleView = (HLNavigationTitleView) findViewById(R.id.hl_navi_title);

		mEtInput = (EditText) findViewById(R.id.et001);
		Bundle bd = getIntent().getExtras();

		// If the key is missing, getInt returns 0, which takes the default branch in
		// onAcceptClick.
		mQueryType = bd.getInt("query_type");
		String str_tmp = HLMenuMngr.getSigleton().getItemName(mQueryType);
		if (mQueryType == 1) {
			str_tmp += "";
		} else {
			str_tmp += "";
		}
		titleView.setTitle(str_tmp);
	}

	public void onAcceptClick(View v) {
		HLQueryParamMngr mngr = HLQueryParamMngr.getShareInstance();
		String str_input = mEtInput.getText().toString();
		str_input = str_input.trim();
		// Blank input does nothing and the screen stays open.
		if (str_input.length() != 0) {
			mngr.manu = true;
			mngr.operationType = mQueryType;
			mngr.scanResult = null;
			// With no scan, scanResult is null and the no_picture drawable fills the image field.
			mngr.barImg = BitmapFactory.decodeResource(getResources(), R.drawable.no_picture);
			mngr.barValue = str_input;
			mngr.qiyiCode = "";
			mngr.tel = "";

			switch (mQueryType) {
			case 1: {
				Intent it = new Intent(this, WLQueryActivity.class);
				startActivity(it);
				// Finishing here keeps this screen off the back stack behind the result screen.
				ManuInputActivity.this.finish();
			}
				break;
			default: {
				Intent it = new Intent(this, HLResultActivity.class);
				startActivity(it);
				ManuInputActivity.this.finish();
			}
				break;
			}
		}

	}

	public void onCancelClick(View v) {
		finish();
	}

}
