/*
 * One eagerly created shared instance holds public, mutable scan and query fields that callers
 * read and write directly, with no synchronization.
 */
package com.hello.barcode;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;

public class HLQueryParamMngr {
	public Result scanResult;
	public ResultHandler handler;
	public Bitmap barImg;
	public String barValue;
	public int operationType;
	public String qiyiCode;
	public boolean manu = false;
	public String tel;
	public String result;
	
	public static HLQueryParamMngr getShareInstance(){
		return _instance;
	}
	
	/**
	 * Private, so getShareInstance is the only way to reach an instance.
	 */
	private HLQueryParamMngr() {		
	}
	
	private static HLQueryParamMngr _instance = new HLQueryParamMngr();
}
