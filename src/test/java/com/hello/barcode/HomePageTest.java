/*
 * Logs in on the main activity's home page against the server from Waiting.server() and checks
 * what follows: a three-row user list whose first row scrolls through posts and whose third shows
 * score and records, each row opening its own page. Other cases cover a blank name, a wrong
 * password, a failed login recovered by reload, a Chinese name, and a new number logging in with
 * its registration password. Waiting.until steps the main looper until each asynchronous result
 * appears.
 */
package com.hello.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login on the "我的码头" tab, the user's list with the posts, records and score, and registration. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Types the name and password into the home page's fields and clicks login without switching
	 * tabs, so the home page's views are reached even while hidden. Returns the home page so
	 * callers look up result views inside it.
	 */
	private static View login(HLMainActivity main, String name, String password) {
		View home = main.findViewById(R.id.hl_home_page);
		((EditText) home.findViewById(R.id.hl_user_name)).setText(name);
		((EditText) home.findViewById(R.id.hl_user_passwd)).setText(password);
		home.findViewById(R.id.hl_btn_login).performClick();
		return home;
	}

	/**
	 * Builds a fresh view for row 0 with no recycled view, so each poll in Waiting.until reads the
	 * post the ticker layout currently shows rather than a stale row.
	 */
	private static TextView postsRow(ListView list) {
		View row = list.getAdapter().getView(0, null, list);
		return (TextView) ((ScrollTextViewLayout) row.findViewById(R.id.mutil_text_layout)).getCurrentView();
	}

	@Test
	public void knownUserSeesScoreAndPostsAndIsRemembered() throws Exception {
		Waiting.server();
		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		View home = login(main, "13800138000", "123456");
		ListView list = (ListView) home.findViewById(R.id.hl_userinfo_list);
		// The list fills only after the server answers; three rows means the login went through.
		Waiting.until(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, home.findViewById(R.id.hl_userinfo_container).getVisibility());
		View score = list.getAdapter().getView(2, null, list);
		assertEquals("120", ((TextView) score.findViewById(R.id.hl_jf_txt_view)).getText().toString());
		assertEquals("3", ((TextView) score.findViewById(R.id.hl_recorder_view)).getText().toString());

		Waiting.until(() -> postsRow(list).getText().length() > 0);
		assertEquals("新版码上查上线，扫码更快", postsRow(list).getText().toString());
		list.performItemClick(null, 0, 0);
		// getNextStartedActivity removes the intent from the queue, so each later click is checked
		// against its own intent.
		Intent postPage = shadowOf(main).getNextStartedActivity();
		HLPostInfoActivity post = Robolectric.buildActivity(HLPostInfoActivity.class, postPage).setup().get();
		assertEquals("http://info-site.example/msc/news/1.html", shadowOf((WebView) post.findViewById(R.id.hl_web_view)).getLastLoadedUrl());
		((ScrollTextViewLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.mutil_text_layout)).run(); // the next post scrolls in
		list.performItemClick(null, 0, 0);
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("info").contains("news/2.html"));
		// Position 2 is the score row; its page receives the user name and appends it to the score
		// URL.
		list.performItemClick(null, 2, 2);
		Intent scorePage = shadowOf(main).getNextStartedActivity();
		assertEquals(HLScoreActivity.class.getName(), scorePage.getComponent().getClassName());
		assertEquals("13800138000", scorePage.getStringExtra("user_name"));
		HLScoreActivity scoreActivity = Robolectric.buildActivity(HLScoreActivity.class, scorePage).setup().get();
		assertTrue(shadowOf((WebView) scoreActivity.findViewById(R.id.hl_web_view)).getLastLoadedUrl().endsWith("&user=13800138000"));

		// A new main activity built after the login pre-fills the name, and the application's
		// stored userInfo holds it, so the login outlives the activity.
		HLMainActivity next = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		assertEquals("13800138000", ((EditText) next.findViewById(R.id.hl_home_page).findViewById(R.id.hl_user_name)).getText().toString());
		assertTrue(HLApplication.application.getStringValue("userInfo").contains("13800138000"));
	}

	@Test
	public void blankNameAndWrongPasswordAreToldApart() throws Exception {
		Waiting.server();
		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		// A name of one space is refused before any request: the toast is read at once without
		// waiting, so whitespace counts as empty.
		login(main, " ", "123456");
		assertEquals("请输入用户手机号码", ShadowToast.getTextOfLatestToast());

		login(main, "13800138000", "000000");
		// Two toasts in all, the blank-name one and the server's answer, which is shown verbatim
		// with its 0| status prefix.
		Waiting.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("0|密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postsWithoutTheirListAreIgnoredAndAFailedLoginIsReloaded() throws Exception {
		Waiting.server();
		String port = System.getProperty("http.proxyPort");
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> { // the posts come back as {}, a SOAP post fails with 500
			// Every GET gets 200 and the 2-byte body {}, which holds no posts list; any other
			// method, such as a SOAP POST, gets 500 with the same body.
			exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 200 : 500, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		broken.start();
		// The app's requests follow http.proxyPort, so pointing it here sends them to the failing
		// server.
		System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
		HLMainActivity main;
		try {
			main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
			View error = login(main, "13800138000", "123456").findViewById(R.id.network_error_info_container);
			Waiting.until(() -> error.getVisibility() == View.VISIBLE);
		} finally {
			System.setProperty("http.proxyPort", port);
			broken.stop(0);
		}
		View home = main.findViewById(R.id.hl_home_page);
		// With the proxy restored, reload repeats the login and the list fills.
		home.findViewById(R.id.reload_button).performClick();
		ListView list = (ListView) home.findViewById(R.id.hl_userinfo_list);
		Waiting.until(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void aNameInChineseLogsIn() throws Exception {
		Waiting.server().data.setProperty("user.张三", "口令|7|1|zs@mail.example");
		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		ListView list = (ListView) login(main, "张三", "口令").findViewById(R.id.hl_userinfo_list);
		Waiting.until(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void aNewNumberRegistersAndThenLogsInWithItsPassword() throws Exception {
		Waiting.server();
		HLUserRegisterActivity register = Robolectric.buildActivity(HLUserRegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.hl_user_name)).setText("13912345678");
		((EditText) register.findViewById(R.id.hl_user_eml)).setText("new@mail.example");
		register.findViewById(R.id.hl_btn_register).performClick();
		TextView message = (TextView) register.findViewById(R.id.txt_msg_tips);
		Waiting.until(() -> message.getVisibility() == View.VISIBLE);
		String confirmation = message.getText().toString();
		assertTrue(confirmation, confirmation.startsWith("1|注册成功，初始密码："));

		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		// indexOf('：') + 1 skips the full-width colon, so a tip ending in ：ab12 yields the
		// password ab12.
		ListView list = (ListView) login(main, "13912345678", confirmation.substring(confirmation.indexOf('：') + 1)).findViewById(R.id.hl_userinfo_list);
		Waiting.until(() -> list.getAdapter().getCount() == 3);
	}
}
