/*
 * Builds the More tab: it inflates a layout with a title bar and a list, sets the title, and fills
 * the list with four fixed text rows. Tapping row 0 clears the scan history and shows a toast.
 * Rows 1 to 3 open the in-app browser activity, passing a title and a page address as extras.
 */
package com.hello.barcode;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.client.android.history.HistoryItemAdapter;
import com.google.zxing.client.android.history.HistoryManager;

public class HLMorePage extends RelativeLayout {

	private HLNavigationTitleView titleView = null;
	private ListView m_more_list = null;
	private HistoryItemAdapter m_history_adapter = null;	
	private HistoryManager m_history_mngr = null;
	private LayoutInflater m_inflater = null;
	private ViewGroup m_root_view = null;
	
	public HLMorePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init()
	{
		m_inflater = (LayoutInflater)(getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added with MATCH_PARENT parameters so it fills this
		// layout.
		m_root_view = (ViewGroup)m_inflater.inflate(R.layout.hl_more_page_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(m_root_view, params);
		
		titleView = (HLNavigationTitleView) m_root_view.findViewById(R.id.hl_navi_title);
		titleView.setTitle("更多");
		
		// Looked up on this view rather than on m_root_view. This works only because the root was
		// added as a child just above, so the addView call must stay first.
		m_more_list = (ListView)findViewById(R.id.hl_listView);
		m_more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions follow the row order in strs below; reordering that array without
				// changing these cases would attach the wrong action to a row.
				switch (position) {
				case 0:
					//删除历史记录
					HistoryManager.getSigletonInstance().clearHistory();
					Toast.makeText(getContext(), "历史记录已经清除", Toast.LENGTH_LONG).show();
					break;
				case 1:
					{
						//使用帮助
						Intent it = new Intent(getContext(), HLCommonBrowser.class);
						it.putExtra("title", "使用帮助");
						it.putExtra("url", "http://info-site.example/msc/use.html");
						getContext().startActivity(it);
					}
					break;
				case 2:
					{
						//关于
						Intent it = new Intent(getContext(), HLCommonBrowser.class);
						it.putExtra("title", "关于");
						it.putExtra("url", "http://info-site.example/msc/about.html");
						getContext().startActivity(it);
					}
					break;
				case 3:
					{
						//免责申明
						Intent it = new Intent(getContext(), HLCommonBrowser.class);
						it.putExtra("title", "免责申明");
						it.putExtra("url", "http://info-site.example/msc/liability.html");
						getContext().startActivity(it);
					}
					break;

				default:
					break;
				}
			}
		});
		
		final String[] strs= new String[]{
			"清空历史记录",
			"使用帮助",
			"关于我们",
			"免责声明"
		};
		
		// Each row is inflated from simple_list_item, and its text goes into the sqa_body_txt_item
		// view.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item, R.id.sqa_body_txt_item, strs); 
		m_more_list.setAdapter(adapter);
	}

}
