/*
 * Checks anti-counterfeit and computed code queries: ManuResultActivity sends the query from its
 * intent extras and shows code and answer, while BarcodeRemoteEngine's ISBN, ID card and company
 * lookups return text for valid and malformed input.
 */
package com.hello.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** ManuResultActivity's query and the BarcodeRemoteEngine queries against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ManuResultTest {

	@Test
	public void antiFakeQueryShowsTheCodeAndTheAnswer() throws Exception {
		// Removing the code's count makes this its first query, which the expected answer reports.
		Waiting.server().data.remove("count.1234567890123456");
		Intent query = new Intent(RuntimeEnvironment.getApplication(), ManuResultActivity.class)
				.putExtra("query_type", 0).putExtra("query_code", "1234567890123456");
		ManuResultActivity result = Robolectric.buildActivity(ManuResultActivity.class, query).setup().get();
		TextView answer = (TextView) result.findViewById(R.id.bar_code_result);
		Waiting.until(() -> answer.getText().length() > 0);
		assertTrue(answer.getText().toString().endsWith("正品：金龙鱼食用调和油 5L。该防伪码首次被查询"));
		assertEquals("1234567890123456", ((TextView) result.findViewById(R.id.bar_code_number)).getText().toString());
	}

	@Test
	public void computedQueriesAnswerValidAndMalformedInputs() throws Exception {
		Waiting.server();
		assertEquals("ISBN有效，出版地区：中国大陆", BarcodeRemoteEngine.query_book_isbn("978-7-04-050440-8"));
		// ISBN-13 weights digits 1, 3, 1, 3 and so on: the first twelve sum to 102, so the check
		// digit is 8 and a final 1 fails.
		assertEquals("ISBN校验位错误", BarcodeRemoteEngine.query_book_isbn("9787040504401"));
		assertEquals("身份证号码有效，地区：北京市东城区，出生日期：1990-03-07，性别：男", BarcodeRemoteEngine.query_id_card("110101199003072316"));
		// No log line may contain the ID number.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, String.valueOf(item.msg).contains("110101199003072316"));
		}
		assertEquals("身份证号码格式错误，应为18位", BarcodeRemoteEngine.query_id_card("11010119900307"));
		assertEquals("生产厂商：康师傅控股有限公司", BarcodeRemoteEngine.queryCompany("6901234567892"));
		// Same rule: the twelve weighted digits sum to 128, check digit 2, so a final 0 fails.
		assertEquals("条码格式或校验位错误", BarcodeRemoteEngine.queryCompany("6901234567890"));
	}
}
