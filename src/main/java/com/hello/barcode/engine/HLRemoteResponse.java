package com.hello.barcode.engine;

/*
 * desc: This class implements the HLRemoteResponse
 * 
 */
public class HLRemoteResponse {

	
	/**
	 * the result object
	 */
	public Object resultObject = null;
}
