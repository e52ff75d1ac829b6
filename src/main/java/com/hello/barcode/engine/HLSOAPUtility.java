package com.hello.barcode.engine;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/*
 * desc: This class implements the HLSOAPUtility
 */
public class HLSOAPUtility extends HttpTransportSE {
	
	///////////////////////////////////
	// Properties data
	///////////////////////////////////
	private static HLSOAPUtility m_instance = new HLSOAPUtility("http://www.google.com");
	
	///////////////////////////////////
	// Methods
	///////////////////////////////////
	/**
	 * Just for access parent constructor
	 * @param url
	 */
	private HLSOAPUtility(String url) {
		// The URL only feeds the parent constructor, because getSOAPBody just serializes an
		// envelope and sends nothing.
		super(url);
	}

	public static HLSOAPUtility getSigleton(){
		return m_instance;
	}
	
	/**
	 * get soap body
	 * @param in_evelope
	 * @return
	 */
	public String getSOAPBody( SoapEnvelope in_evelope) {
		String str_result = "";
		
		// Any failure yields an empty string, never null.
		try {
			byte[] requestData = createRequestData(in_evelope, "UTF-8");
			str_result = new String(requestData);
			
		} catch (Exception e) {}
		
		return str_result;
	}

}
