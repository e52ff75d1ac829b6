/*
 * Drives HLRemoteEngine directly with the test as its listener: SOAP NewQueryCode calls go out one
 * at a time and their parsed results are compared, then a plain HTTP request returns JSON that
 * HLPostInfo turns into posts. Each reply is awaited by stepping the main looper with
 * Waiting.until.
 */
package com.hello.barcode.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.hello.barcode.Waiting;

import java.util.ArrayList;
import java.util.List;

import org.json_java.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SOAP and plain-HTTP requests through HLRemoteEngine reach the stand-in through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class RemoteEngineTest implements HLRemoteEngine.HLRemoteEngineListener {
	/**
	 * Successes and errors land in one list in arrival order, so an index identifies each request.
	 */
	private final List<Object> answers = new ArrayList<Object>();

	@Override
	public void onHLRemoteEngineOK(HLRemoteEngine sender, HLRemoteResponse in_reponse) {
		answers.add(in_reponse.resultObject);
	}

	@Override
	public void onHLRemoteEngineFalied(HLRemoteEngine sender, Error in_error) {
		answers.add(in_error);
	}

	/**
	 * Waits until the list grows past its size before the call, so calls never overlap and the new
	 * entry belongs to this code.
	 */
	private Object send(HLRemoteEngine engine, String code) throws Exception {
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		param.optKeyValues.put("in_code", code);
		engine.executeSOAPRequest(RuntimeEnvironment.getApplication(), "http://codecheck.example/msc/msc.asmx?op=NewQueryCode", "NewQueryCode",
				"http://codecheck.example/msc/", param, new HLSOAPResponseParser());
		int count = answers.size();
		Waiting.until(() -> answers.size() > count);
		return answers.get(count);
	}

	@Test
	public void soapQueriesAndPostsComeBackParsed() throws Exception {
		Waiting.server().data.remove("count.1234567890123456");
		HLRemoteEngine engine = new HLRemoteEngine();
		engine.delegate = this;

		Object first = send(engine, "1234567890123456");
		Object again = send(engine, "1234567890123456");
		Object unknown = send(engine, "9999999999999999");
		assertEquals("正品：金龙鱼食用调和油 5L。该防伪码首次被查询", first);
		// The second query of the same code reports a count of 2.
		assertEquals("该防伪码已被查询2次，产品：金龙鱼食用调和油 5L。如非本人查询，谨防假冒", again);
		assertNotEquals(first, unknown);
		assertTrue(unknown instanceof String);

		// A blank URL is refused at once with false, before any listener is set.
		assertFalse(new HLRemoteEngine().executePlainHttpRequestJSONResponse(RuntimeEnvironment.getApplication(), " "));
		assertTrue(engine.executePlainHttpRequestJSONResponse(RuntimeEnvironment.getApplication(), "http://msc.example/msc/GetServerPost.ashx?key=YOUR_API_KEY"));
		// Three SOAP answers plus this JSON reply make four.
		Waiting.until(() -> answers.size() == 4);
		List<HLPostInfo> posts = HLPostInfo.listFromJSONArray(((JSONObject) answers.get(3)).getJSONArray("info"));
		assertEquals(2, posts.size());
		assertEquals("积分兑换活动进行中", posts.get(1).info);
		assertEquals("http://info-site.example/msc/news/2.html", posts.get(1).url);
	}
}
