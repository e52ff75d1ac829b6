/*
 * Hosts five pages in one layout and switches among them with five radio buttons, showing one page
 * and hiding the rest. onCreate looks up the buttons and pages and gives every button one shared
 * checked-change listener. It then hands this activity to the home and first pages, starts
 * fetching post info on the home page and loads a fixed address in the official page. Two back
 * presses within 800 ms finish the activity.
 */
package com.hello.barcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

public class HLMainActivity extends Activity {

	/**
	 * Time in ms of the last back press that showed the prompt. It is static, so it outlives a
	 * single activity instance. It starts at 0, so the first press always shows the prompt.
	 */
	static long firstTime = 0;
	
	private RadioButton first_page_radio_button = null;
	private RadioButton home_page_radio_button = null;
	private RadioButton official_page_radio_button = null;
	private RadioButton history_page_radio_button = null;
	private RadioButton more_page_radio_button = null;

	private HLFirstPage m_firstPage = null;
	private HLHomePage m_homePage = null;
	private HLOfficialPage m_officialPage = null;
	private HLHistoryPage m_historyPage = null;
	private HLMorePage m_morePage = null;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Example: the prompt is shown at t=10000 and the next press comes at 10500. The gap
			// of 500 is not above 800, so the activity finishes and then falls through to
			// super.onKeyUp. A press at 11000 instead shows the prompt again and resets the time.
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT)
						.show();
				firstTime = secondTime;
				// Returning true consumes the key, so the default back handling does not run.
				return true;
			} else {
				this.finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	private enum HL_PAGE {
		HL_PAGE_FIRST, HL_PAGE_HOME, HL_PAGE_OFFICIAL, HL_PAGE_HISTORY, HL_PAGE_MORE
	}

	/**
	 * The first two cases hide the other pages with GONE and the last three with INVISIBLE, which
	 * keeps them laid out but not drawn. Switching to history also calls refresh every time that
	 * page is shown.
	 */
	private void showPage(HL_PAGE in_page) {
		switch (in_page) {
		case HL_PAGE_FIRST: {
			m_firstPage.setVisibility(View.VISIBLE);
			m_homePage.setVisibility(View.GONE);
			m_officialPage.setVisibility(View.GONE);
			m_historyPage.setVisibility(View.GONE);
			m_morePage.setVisibility(View.GONE);
		}
			break;
		case HL_PAGE_HOME: {
			m_firstPage.setVisibility(View.GONE);
			m_homePage.setVisibility(View.VISIBLE);
			m_officialPage.setVisibility(View.GONE);
			m_historyPage.setVisibility(View.GONE);
			m_morePage.setVisibility(View.GONE);
		}
			break;
		case HL_PAGE_OFFICIAL: {
			m_firstPage.setVisibility(View.INVISIBLE);
			m_homePage.setVisibility(View.INVISIBLE);
			m_officialPage.setVisibility(View.VISIBLE);
			m_historyPage.setVisibility(View.INVISIBLE);
			m_morePage.setVisibility(View.INVISIBLE);
		}
			break;
		case HL_PAGE_HISTORY: {
			m_firstPage.setVisibility(View.INVISIBLE);
			m_homePage.setVisibility(View.INVISIBLE);
			m_officialPage.setVisibility(View.INVISIBLE);
			m_historyPage.setVisibility(View.VISIBLE);
			m_morePage.setVisibility(View.INVISIBLE);
			m_historyPage.refresh();
		}
			break;
		case HL_PAGE_MORE: {
			m_firstPage.setVisibility(View.INVISIBLE);
			m_homePage.setVisibility(View.INVISIBLE);
			m_officialPage.setVisibility(View.INVISIBLE);
			m_historyPage.setVisibility(View.INVISIBLE);
			m_morePage.setVisibility(View.VISIBLE);
		}
			break;
		default:
			break;
		}
	}

	private CompoundButton.OnCheckedChangeListener cc_listener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The listener fires on uncheck as well. Those events are ignored, so only a newly
			// checked button switches pages.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.button1:
					showPage(HL_PAGE.HL_PAGE_FIRST);
					break;
				case R.id.button2:
					showPage(HL_PAGE.HL_PAGE_HOME);
					break;
				case R.id.button3:
					showPage(HL_PAGE.HL_PAGE_OFFICIAL);
					break;
				case R.id.button4:
					showPage(HL_PAGE.HL_PAGE_HISTORY);
					break;
				case R.id.button5:
					showPage(HL_PAGE.HL_PAGE_MORE);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_main_activity_layout);

		first_page_radio_button = (RadioButton) findViewById(R.id.button1);
		home_page_radio_button = (RadioButton) findViewById(R.id.button2);
		official_page_radio_button = (RadioButton) findViewById(R.id.button3);
		history_page_radio_button = (RadioButton) findViewById(R.id.button4);
		more_page_radio_button = (RadioButton) findViewById(R.id.button5);

		// One listener serves all five buttons and tells them apart by view id.
		first_page_radio_button.setOnCheckedChangeListener(cc_listener);
		home_page_radio_button.setOnCheckedChangeListener(cc_listener);
		official_page_radio_button.setOnCheckedChangeListener(cc_listener);
		history_page_radio_button.setOnCheckedChangeListener(cc_listener);
		more_page_radio_button.setOnCheckedChangeListener(cc_listener);

		m_firstPage = (HLFirstPage) findViewById(R.id.hl_first_page);
		m_homePage = (HLHomePage) findViewById(R.id.hl_home_page);
		m_officialPage = (HLOfficialPage) findViewById(R.id.hl_official_page);
		m_historyPage = (HLHistoryPage) findViewById(R.id.hl_history_page);
		m_morePage = (HLMorePage) findViewById(R.id.hl_more_page);
		
		// Both back-references are set right after the lookups and before either page is asked to
		// do any work below.
		m_homePage.activity = this;
		m_firstPage.parentActivity = this;

		// 下载最新促销信息
		m_homePage.tryGetPostInfos();
		m_officialPage.loadURL("http://www.official-site.example");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
