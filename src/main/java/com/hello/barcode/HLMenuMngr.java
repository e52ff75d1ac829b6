/*
 * Keeps one shared list of menu entries, each holding a display name, a drawable id and a numeric
 * index. The private constructor fills the list once, when the class initializes, and getSigleton
 * hands out that single instance. Callers either read the whole list or look up a name by index.
 */
package com.hello.barcode;

import java.util.ArrayList;
import java.util.List;

public class HLMenuMngr {
	
	/**
	 * menuIndex is a key chosen per entry, not the entry's position in the list: the second entry
	 * has index 14.
	 */
	public class HLMenuItem
	{
		public String menuName;
		public int    resID;
		public int    menuIndex;
	}
	
	/**
	 * Entries keep the order in which the constructor adds them, sixteen in all.
	 */
	private List<HLMenuItem> _menuItemList = new ArrayList<HLMenuItem>();
	/**
	 * Created during class initialization, so the list is filled before any caller can reach it.
	 */
	private static HLMenuMngr _menuMngr = new HLMenuMngr();
	
	private HLMenuMngr()
	{
		// Indices are neither contiguous nor ordered: 6, 10 and 12 are unused.
		HLMenuItem item = new HLMenuItem();
		
		item.menuName = "扫描查防伪";
		item.resID = R.drawable.fangwei_01;
		item.menuIndex = 0;
		_menuItemList.add(item);
		
		HLMenuItem photoItem = new HLMenuItem();
		photoItem.menuName = "拍码查防伪";
		photoItem.resID = R.drawable.take_picture;
		photoItem.menuIndex = 14;
		_menuItemList.add(photoItem);
		
		HLMenuItem erWeiMaItem = new HLMenuItem();
		erWeiMaItem.menuName = "二维码扫描";
		erWeiMaItem.resID = R.drawable.erweima;
		erWeiMaItem.menuIndex = 15;
		_menuItemList.add(erWeiMaItem);
		
		HLMenuItem shangpinmaItem = new HLMenuItem();
		shangpinmaItem.menuName = "商品码识别";
		shangpinmaItem.resID = R.drawable.shangpinma;
		shangpinmaItem.menuIndex = 8;
		_menuItemList.add(shangpinmaItem);
		
		HLMenuItem wuliuItem = new HLMenuItem();
		wuliuItem.menuName = "查物流";
		wuliuItem.resID = R.drawable.wuliu_01;
		wuliuItem.menuIndex = 1;
		_menuItemList.add(wuliuItem);
		
		HLMenuItem changshangItem = new HLMenuItem();
		changshangItem.menuName = "查厂商";
		changshangItem.resID = R.drawable.changshang_01;
		changshangItem.menuIndex = 2;
		_menuItemList.add(changshangItem);
		
		HLMenuItem chandiItem = new HLMenuItem();
		chandiItem.menuName = "查产地";
		chandiItem.resID = R.drawable.chandi_01;
		chandiItem.menuIndex = 3;
		_menuItemList.add(chandiItem);
		
		HLMenuItem priceItem = new HLMenuItem();
		priceItem.menuName = "查价格";
		priceItem.resID = R.drawable.price;
		priceItem.menuIndex = 11;
		_menuItemList.add(priceItem);
		
		HLMenuItem shengchanriqiItem = new HLMenuItem();
		shengchanriqiItem.menuName = "查生产期";
		shengchanriqiItem.resID = R.drawable.shengchanriqi_01;
		shengchanriqiItem.menuIndex = 4;
		_menuItemList.add(shengchanriqiItem);
		
		HLMenuItem baozhiqiItem = new HLMenuItem();
		baozhiqiItem.menuName = "查保质期";
		baozhiqiItem.resID = R.drawable.baozhiqi_01;
		baozhiqiItem.menuIndex = 5;
		_menuItemList.add(baozhiqiItem);
		
		HLMenuItem shukanhaoItem = new HLMenuItem();
		shukanhaoItem.menuName = "查书刊号";
		shukanhaoItem.resID = R.drawable.shukanhao_01;
		shukanhaoItem.menuIndex = 7;
		_menuItemList.add(shukanhaoItem);
		
		HLMenuItem kuaidihaoItem = new HLMenuItem();
		kuaidihaoItem.menuName = "查快递号";
		kuaidihaoItem.resID = R.drawable.kuaidihao;
		kuaidihaoItem.menuIndex = 9;
		_menuItemList.add(kuaidihaoItem);
		
		//扩展
		HLMenuItem discountItem = new HLMenuItem();
		// Three of the last four entries use negative indices; getItemName matches them like any
		// other int.
		discountItem.menuName = "查打折码";
		discountItem.resID = R.drawable.chaxunjilu;
		discountItem.menuIndex = -10;
		_menuItemList.add(discountItem);
		
		HLMenuItem  trainItem = new HLMenuItem();
		trainItem.menuName = "查火车票";
		trainItem.resID = R.drawable.qunhao_01;
		trainItem.menuIndex = -33;
		_menuItemList.add(trainItem);
		
		HLMenuItem  planeItem = new HLMenuItem();
		planeItem.menuName = "查飞机票";
		planeItem.resID = R.drawable.youbian_01;
		planeItem.menuIndex = -22;
		_menuItemList.add(planeItem);
		
		HLMenuItem  identityItem = new HLMenuItem();
		identityItem.menuName = "查身份证";
		identityItem.resID = R.drawable.shengfenzheng;
		identityItem.menuIndex = 13;
		_menuItemList.add(identityItem);
		
	}
	
	public static HLMenuMngr getSigleton()
	{
		return _menuMngr;
	}
	
	/**
	 * Returns the shared list itself, so a change made by one caller is seen by every other user
	 * of the singleton.
	 */
	public List<HLMenuItem> getMenuItemList()
	{
		return _menuItemList;
	}
	
	/**
	 * Scans in list order and stops at the first match. Example: getItemName(11) returns the price
	 * entry's name, while getItemName(6) matches no entry and returns null, so callers must handle
	 * null.
	 */
	public String getItemName(int index)
	{
		String menuName = null;
		for(HLMenuItem item : _menuItemList)
		{
			if(item.menuIndex == index)
			{
				menuName = item.menuName;
				break;
			}
		}
		return menuName;
	}
	
}
