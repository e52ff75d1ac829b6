package com.hello.barcode.engine;

import org.json_java.JSONObject;
import org.json_java.XML;

/*
 * desc: This class implements the HLSOAPResponseParser
 *       Parser SOAP XML using json-java XML parse
 */
public class HLSOAPResponseParser {

	/**
	 * parser soap xml response into HLRemoteResponse
	 * @param in_soapAction
	 * @param in_soapResult
	 * @return
	 */
	public HLRemoteResponse parserSOAPXML( String in_soapAction, String in_soapResult ) {
		
		// define return of function and assign null value as default
		HLRemoteResponse res = null;
		
		// xml to json
		JSONObject j_obj = XML.toJSONObject(in_soapResult);
		
		// get soap:Envelope
		if ( j_obj != null ) {

			// The walk goes soap:Envelope, soap:Body, then <action>Response and <action>Result, so
			// for action "GetItem" it is GetItemResponse, then GetItemResult.
			j_obj = j_obj.getJSONObject("soap:Envelope");
			if ( j_obj != null ) {
				
				// get soap:Body obj
				j_obj = j_obj.getJSONObject("soap:Body");
				
				// generate action response string | Result obj name
				String str_action_response = in_soapAction + "Response";
				String str_action_result = in_soapAction + "Result";
				
				// get the [ in_soapAction Response ] obj
				j_obj = j_obj.getJSONObject(str_action_response);
				if ( j_obj != null ) {
					
					// get [ in_soapAction Result ] obj
					// !!! NOTE: the returned value will be XML-String or JSONObject
					Object tmp_obj = j_obj.opt(str_action_result);
					// Null is returned when a level or the result is absent, and the engine passes
					// that null on to onHLRemoteEngineOK.
					if ( tmp_obj != null ) {
						res = new HLRemoteResponse();
						res.resultObject = tmp_obj;
					}
				}
			}
		}
		
		return res;
	}
}
