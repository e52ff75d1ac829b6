/*
 * Holds the client fields and extra key/value pairs sent with each remote call, and renders them
 * either as a JSON object or as a SOAP 1.2 request body. Both renderings write the six fixed
 * fields first, under the same wire keys, and then every entry of optKeyValues. The SOAP body text
 * comes from the shared HLSOAPUtility instance, which yields an empty string when serialization
 * throws, and executeSOAPRequest then refuses to send.
 */
package com.hello.barcode.engine;

import java.util.HashMap;
import java.util.Map;

import org.json_java.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/*
 * desc: This class implements the HLRemoteRequestParam
 */
public class HLRemoteRequestParam {

	///////////////////////////////
	// Properties data
	///////////////////////////////
	
	public String version = "1.0.1";
	public String client_type = "android";
	public String client_guid = "";
	public String user_keys = "YOUR_USER_KEYS";
	public String user_name = "";
	public String user_eml = "";
	public Map<String, Object> optKeyValues = new HashMap<String, Object>(); 
	
	//////////////////////////////////////////
	// Methods
	//////////////////////////////////////////
	private void mapSetObjectOrNull( Map<String, Object> map, String in_key, Object in_val ) {
		// Null values are skipped, so a null field is left out of the JSON instead of being
		// written as a null member.
		if ( in_val != null ) {
			map.put(in_key, in_val);
		}
	}

	
	public JSONObject toJSONObject() {
		
		Map<String, Object> tmp_map = new HashMap<String, Object>();

		mapSetObjectOrNull( tmp_map, "version", version );
		mapSetObjectOrNull( tmp_map, "clientType", client_type );
		mapSetObjectOrNull( tmp_map, "clientGuid", client_guid);
		mapSetObjectOrNull( tmp_map, "in_username", user_name);
		mapSetObjectOrNull( tmp_map, "in_email", user_eml );
		mapSetObjectOrNull( tmp_map, "inkeys", user_keys);
		
		// Runs after the fixed fields, so an optional key equal to a wire key, such as
		// "clientGuid", replaces the fixed value in the map.
		for ( String key : optKeyValues.keySet()) {
			mapSetObjectOrNull( tmp_map, key, optKeyValues.get(key) );
		}
		
		JSONObject j_obj = new JSONObject(tmp_map);
		
		return j_obj;
	}
	

	/**
	 * get SOAP body by in parameters
	 * @param in_actionName
	 * @param in_name_space
	 * @return
	 */
	public String toSOAPBody( String in_actionName, String in_name_space ){
		
		// The namespace and action name become the element that wraps every property added below.
		SoapObject request = new SoapObject( in_name_space, in_actionName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		
		request.addProperty("version", version );
		request.addProperty("clientType", client_type );
		request.addProperty("clientGuid",  client_guid );
		request.addProperty("in_username",  user_name );
		request.addProperty("in_email",  user_eml );
		request.addProperty("inkeys",  user_keys );			
		

		for ( String key : optKeyValues.keySet()) {
			request.addProperty(key, optKeyValues.get(key) );
		}
		
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.setAddAdornments(false); // avoid add id = "o0" ... 
		envelope.implicitTypes = true;
		
		// Returns an empty string if building the request bytes fails.
		String str_ret = HLSOAPUtility.getSigleton().getSOAPBody(envelope);
		
		return str_ret;
	}
}
