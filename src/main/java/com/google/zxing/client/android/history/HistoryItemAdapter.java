/*
 * Adapter for the history list. It starts empty and shows the HistoryItem rows added to it,
 * filling one row layout per item and reusing recycled rows.
 */
package com.google.zxing.client.android.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.barcode.HLMenuMngr;
import com.hello.barcode.R;

import java.util.ArrayList;

/**
 * Lists the saved queries, each with its image, query type name, code and answer.
 */
public final class HistoryItemAdapter extends ArrayAdapter<HistoryItem> {

	public HistoryItemAdapter(Context context) {
		super(context, R.layout.history_list_item, new ArrayList<HistoryItem>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflated against the parent without attaching, so the list lays the row out and adds
			// it itself.
			v = LayoutInflater.from(getContext()).inflate(R.layout.history_list_item, parent, false);
		}
		// Every field is set on each call, so a recycled row never keeps the previous item's image
		// or text; a null image clears the view.
		HistoryItem item = getItem(position);
		((ImageView) v.findViewById(R.id.hl_bar_img)).setImageBitmap(item.barImg);
		((TextView) v.findViewById(R.id.hl_q_type)).setText(HLMenuMngr.getSigleton().getItemName(item.queryType));
		((TextView) v.findViewById(R.id.hl_bar_text)).setText(item.text);
		((TextView) v.findViewById(R.id.hl_result_text)).setText(item.queryResult);
		return v;
	}
}
