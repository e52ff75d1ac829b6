/*
 * Builds the main menu page as a grid whose cells come from the shared menu manager's item list,
 * with each item mapped to an image and a caption. A tap looks the item up again by position in
 * that same list. It then dispatches on the item's menu index to a scanner, a browser, a manual
 * input screen or an OCR capture screen. The host must set parentActivity before any tap that
 * opens the scanner or manual input, because those intents are built and started from it.
 */
package com.hello.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.zxing.client.android.CaptureActivity;
import com.hello.barcode.HLMenuMngr.HLMenuItem;

import edu.privenor.cs.orange.ocr.OCRCaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HLFirstPage extends FrameLayout {
	private RelativeLayout m_root_view = null;
	private GridView m_gridview = null;
	private HLNavigationTitleView m_navi_view = null;
	/**
	 * This is assigned from outside after construction and is null until then.
	 */
	public Activity parentActivity = null;
	
	public HLFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and then added with explicit match-parent
		// params, so its size comes from those params and not from the layout root.
		m_root_view = (RelativeLayout)inflater.inflate(R.layout.hl_first_page_layout, null);
		
		m_gridview = (GridView)m_root_view.findViewById(R.id.gridview);
		m_navi_view = (HLNavigationTitleView) m_root_view.findViewById(R.id.hl_navi_title);
		
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.TOP | Gravity.LEFT;
		addView(m_root_view, param);
		
		m_navi_view.setTitle("码上查 知天下");

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// A grid position equals the index in this list, and the click listener relies on that by
		// indexing the list again, so the list must keep its order between building and clicking.
		List<HLMenuItem> item_list = HLMenuMngr.getSigleton().getMenuItemList();
		for ( HLMenuItem item : item_list ) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", item.resID);
			map.put("ItemText", item.menuName);
			lstImageItem.add(map);
		}
		
		SimpleAdapter saImageItems = new SimpleAdapter(this.getContext(), lstImageItem, R.layout.nine_items, 
				new String[]{"ItemImage", "ItemText"},
				new int[]{R.id.ItemImage, R.id.ItemText}
				);

		// 添加并且显示
		m_gridview.setAdapter(saImageItems);
		m_gridview.setOnItemClickListener(new BarcodeItemListener()); //添加点击

	}
	
	void  handelMenuItemSelect(HLMenuItem menuItem)
	{
		// An index not listed in any case falls through the switch and does nothing.
		switch(menuItem.menuIndex)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 10:
		case 11:
		case 15:
		{
			// All of these indices open the same scanner activity, and they differ only in the
			// "query_type" int extra carrying the menu index.
			Intent it = new Intent(parentActivity, CaptureActivity.class);
			Bundle bd = new Bundle();
			bd.putInt("query_type", menuItem.menuIndex);
			it.putExtras(bd);
			parentActivity.startActivity(it);
		}
		break;
		case 9://kuaidi
		{
	        // This entry uses the view's own context rather than parentActivity and opens the
	        // shared browser with a title and URL extra.
	        Intent it = new Intent(getContext(), HLCommonBrowser.class);
	        it.putExtra("title", "查快递号");
	        it.putExtra("url", "http://m.kuaidi100.com/index_all.html");
	        getContext().startActivity(it);
		}
		break;
		case 12:
		case 13:
		{
			Intent it = new Intent(parentActivity, ManuInputActivity.class);
			it.putExtra("query_type", menuItem.menuIndex);
			parentActivity.startActivity(it);
		}
		break;
		case 14:
		{
            // The activity is started from the application context instead of an activity, which
            // requires FLAG_ACTIVITY_NEW_TASK; without the flag, the platform rejects starting an
            // activity from a non-activity context.
            Intent it = new Intent (HLApplication.application.getApplicationContext(), OCRCaptureActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HLApplication.application.startActivity(it);
		}
		break;
		}
	}
	
	class BarcodeItemListener  implements  OnItemClickListener {
		 @Override
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 List<HLMenuItem> tmp_list = HLMenuMngr.getSigleton().getMenuItemList();
			 HLMenuItem item = tmp_list.get(position);
			 handelMenuItemSelect(item);
		 }
	}

}
