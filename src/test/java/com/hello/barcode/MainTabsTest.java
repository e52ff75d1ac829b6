/*
 * Exercises the main activity's five tabs and the browser activity with Robolectric: tab buttons
 * switch which page and navigation title are shown, grid and more-page items start HLCommonBrowser
 * with a title and URL, the back key exits only on a second press within 800 ms, and the browser's
 * back button, error and reload states and layouts are checked. Pages never really load here, so
 * the tests read the shadow WebView's last loaded URL or call the browser's WebViewClient
 * directly.
 */
package com.hello.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs, back key, grid and more page, and the browser pages they open. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/**
	 * Titles and page ids line up by index with the tab buttons button1 to button5 used below.
	 */
	private static final String[] TITLES = { "码上查 知天下", "我的码头", "官网", "查询历史记录", "更多" };
	private static final int[] PAGES = { R.id.hl_first_page, R.id.hl_home_page, R.id.hl_official_page, R.id.hl_history_page, R.id.hl_more_page };

	@Test
	public void eachTabShowsOnlyItsPageAndTheOfficialPageLoadsItsSite() throws Exception {
		Waiting.server();
		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		assertEquals(16, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		// Walks from the last tab to the first, so every click changes the visible page, including
		// the first tab, which starts out shown.
		for (int tab = buttons.length - 1; tab >= 0; tab--) {
			main.findViewById(buttons[tab]).performClick();
			for (int page = 0; page < PAGES.length; page++) {
				// Exactly the clicked tab's page is visible and the other four are hidden.
				assertEquals(page == tab, main.findViewById(PAGES[page]).getVisibility() == View.VISIBLE);
			}
			TextView title = (TextView) main.findViewById(PAGES[tab]).findViewById(R.id.sqa_navigation_title);
			assertEquals(TITLES[tab], title.getText().toString());
		}
		WebView site = (WebView) main.findViewById(R.id.hl_official_page).findViewById(R.id.hl_web_view);
		assertEquals("http://www.official-site.example", shadowOf(site).getLastLoadedUrl());
	}

	@Test
	public void backTwiceWithin800msExitsAndASlowerSecondPressDoesNot() throws Exception {
		// firstTime is static, so it is reset to make the first press open a fresh window.
		HLMainActivity.firstTime = 0;
		Waiting.server();
		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		// 900 ms exceeds the 800 ms window, so the second press opens a new window and is consumed
		// without finishing; the third, right after it, finishes.
		Thread.sleep(900);
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertFalse(main.isFinishing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void courierItemAndMoreLinksOpenTheBrowserWithTheirTitleAndPage() throws Exception {
		Waiting.server();
		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 11, 11); // 查快递号
		assertBrowser(shadowOf(main).getNextStartedActivity(), "查快递号", "http://m.kuaidi100.com/index_all.html");

		ListView more = (ListView) main.findViewById(R.id.hl_more_page).findViewById(R.id.hl_listView);
		String[][] links = { { "使用帮助", "use" }, { "关于", "about" }, { "免责申明", "liability" } };
		// More-list positions 1 to 3 open help, about and disclaimer pages named by base + key +
		// .html; position 0 clears the history, as ManualEntryTest shows.
		for (int i = 0; i < links.length; i++) {
			more.performItemClick(null, i + 1, i + 1);
			assertBrowser(shadowOf(main).getNextStartedActivity(), links[i][0], "http://info-site.example/msc/" + links[i][1] + ".html");
		}
		HLKuaiDiActivity courier = Robolectric.buildActivity(HLKuaiDiActivity.class).setup().get();
		assertEquals("http://m.kuaidi100.com/index_all.html", shadowOf((WebView) courier.findViewById(R.id.hl_web_view)).getLastLoadedUrl());
	}

	@Test
	public void browserBackButtonFollowsTheWebViewHistory() throws Exception {
		Intent page = new Intent().putExtra("title", "关于").putExtra("url", "http://info-site.example/msc/about.html");
		HLCommonBrowser browser = Robolectric.buildActivity(HLCommonBrowser.class, page).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.hl_web_view);
		// With web history the left title button goes back once in the WebView; without it the
		// goBack count stays at 1 and the button stays invisible.
		shadowOf(web).setCanGoBack(true);
		browser.onTitleLeftButtonClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		browser.onTitleLeftButtonClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(View.INVISIBLE, browser.findViewById(R.id.sqa_navigation_left_button).getVisibility());
	}

	@Test
	public void browserShowsLoadingAgainWhenAFailedPageIsReloaded() throws Exception {
		String url = "http://info-site.example/msc/about.html";
		HLCommonBrowser browser = Robolectric.buildActivity(HLCommonBrowser.class, new Intent().putExtra("url", url)).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.hl_web_view);
		View error = browser.findViewById(R.id.network_error_info_container);
		// The callbacks are called by hand in the order a real failed load produces them.
		browser.webViewClient.onPageStarted(web, url, null);
		browser.webViewClient.onReceivedError(web, -2, "offline", url);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Reload clears the error state: the next page start shows the loading view and hides the
		// error view, and finishing hides the loading status.
		browser.findViewById(R.id.reload_button).performClick();
		browser.webViewClient.onPageStarted(web, url, null);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.loading_info_container).getVisibility());
		assertEquals(View.INVISIBLE, error.getVisibility());
		browser.webViewClient.onPageFinished(web, url);
		assertEquals(View.INVISIBLE, browser.findViewById(R.id.sqa_loading_status).getVisibility());
	}

	@Test
	public void titleAndLoadingViewsFillThemselvesAtAnOffset() {
		HLCommonBrowser browser = Robolectric.buildActivity(HLCommonBrowser.class, new Intent()).setup().get();
		for (int id : new int[] { R.id.hl_navi_title, R.id.sqa_loading_status }) {
			ViewGroup view = (ViewGroup) browser.findViewById(id);
			// Measured at exactly 300 by 100, then laid out from (20, 40) to (320, 140), the same
			// size at an offset.
			view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
			view.layout(20, 40, 320, 140);
			View child = view.getChildAt(0);
			// The child fills the parent from (0, 0) in parent coordinates; passing layout's
			// offset through would put it at left 20, top 40.
			assertEquals(0, child.getLeft());
			assertEquals(0, child.getTop());
			assertEquals(300, child.getWidth());
			assertEquals(100, child.getHeight());
		}
	}

	/**
	 * Checks that the intent targets HLCommonBrowser, then starts it and reads the title and
	 * loaded URL it took from that intent.
	 */
	private static void assertBrowser(Intent intent, String title, String url) {
		assertEquals(HLCommonBrowser.class.getName(), intent.getComponent().getClassName());
		HLCommonBrowser browser = Robolectric.buildActivity(HLCommonBrowser.class, intent).setup().get();
		assertEquals(title, ((TextView) browser.findViewById(R.id.sqa_navigation_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.hl_web_view)).getLastLoadedUrl());
	}
}
