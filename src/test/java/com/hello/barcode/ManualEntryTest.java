/*
 * Follows an ID card query typed by hand from the main grid to its result page, then checks that
 * the query appears on the history tab and that the more page's first item empties that history.
 */
package com.hello.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Manual entry from the grid to the result, then the history page and its clearing on the more page. */
@RunWith(RobolectricTestRunner.class)
public class ManualEntryTest {

	@Test
	public void idCardEntryIsAnsweredListedInTheHistoryAndClearedFromTheMorePage() throws Exception {
		Waiting.server();
		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 15, 15); // 查身份证
		Intent entry = shadowOf(main).getNextStartedActivity();
		ManuInputActivity input = Robolectric.buildActivity(ManuInputActivity.class, entry).setup().get();

		// With nothing typed, accepting starts no activity.
		input.onAcceptClick(null);
		assertNull(shadowOf(input).getNextStartedActivity());

		((EditText) input.findViewById(R.id.et001)).setText(" 11010519491231002X ");
		// Surrounding spaces are accepted; the history row later shows the number trimmed.
		input.onAcceptClick(null);
		HLResultActivity shown = Robolectric.buildActivity(HLResultActivity.class, shadowOf(input).getNextStartedActivity()).setup().get();
		TextView answer = (TextView) shown.findViewById(R.id.result_txt);
		Waiting.until(() -> answer.getText().length() > 0);
		assertEquals("身份证号码有效，地区：北京市，出生日期：1949-12-31，性别：女", answer.getText().toString());

		// button4 is the history tab; this query is its only entry.
		main.findViewById(R.id.button4).performClick();
		ListView history = (ListView) main.findViewById(R.id.hl_history_page).findViewById(R.id.hl_listView);
		assertEquals(1, history.getAdapter().getCount());
		android.view.View row = history.getAdapter().getView(0, null, history);
		assertEquals("查身份证", ((TextView) row.findViewById(R.id.hl_q_type)).getText().toString());
		assertEquals("11010519491231002X", ((TextView) row.findViewById(R.id.hl_bar_text)).getText().toString());

		main.findViewById(R.id.button5).performClick();
		ListView more = (ListView) main.findViewById(R.id.hl_more_page).findViewById(R.id.hl_listView);
		more.performItemClick(null, 0, 0); // 清空历史记录
		// Re-selecting the history tab reloads the list, so the same ListView then has no rows.
		main.findViewById(R.id.button4).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}
}
