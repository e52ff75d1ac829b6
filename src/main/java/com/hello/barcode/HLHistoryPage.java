/*
 * Lists past scan history. On construction it inflates its layout, attaches a history item adapter
 * to the list and fills the adapter from the shared history manager's built item list. refresh
 * rebuilds the items from the manager and replaces the adapter's contents, so the page shows newer
 * entries whenever a caller invokes it.
 */
package com.hello.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.history.HistoryItemAdapter;
import com.google.zxing.client.android.history.HistoryManager;

import java.util.List;

public class HLHistoryPage extends RelativeLayout {
	private HLNavigationTitleView titleView = null;
	private ListView m_history_list = null;
	private HistoryItemAdapter m_history_adapter = null;
	private HistoryManager m_history_mngr = null;
	private LayoutInflater m_inflater = null;
	private ViewGroup m_root_view = null;

	public HLHistoryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init() {
		m_inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and attached to this view with match-parent
		// params.
		m_root_view = (ViewGroup)m_inflater.inflate(R.layout.hl_history_page_layout, null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(m_root_view, params);
		
		this.titleView = (HLNavigationTitleView)m_root_view.findViewById(R.id.hl_navi_title);
		titleView.setTitle("查询历史记录");

		m_history_list = (ListView)m_root_view.findViewById(R.id.hl_listView);
		m_history_adapter = new HistoryItemAdapter(this.getContext());
		m_history_list.setAdapter(m_history_adapter);
		
		m_history_mngr = HistoryManager.getSigletonInstance();
		List<HistoryItem> tmp_list = m_history_mngr.buildHistoryItems();
		for ( HistoryItem item : tmp_list ) {
			m_history_adapter.add(item);
		}
		
		m_history_adapter.notifyDataSetChanged();
	}
	
	public void refresh() {
		List<HistoryItem> tmp_list = m_history_mngr.buildHistoryItems();
		// Clearing first stops the old entries from staying alongside the rebuilt ones as
		// duplicates.
		m_history_adapter.clear();
		for ( HistoryItem item : tmp_list ) {
			m_history_adapter.add(item);
		}
		
		m_history_adapter.notifyDataSetChanged();
	}
	

}
