package com.hello.barcode.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json_java.JSONArray;
import org.json_java.JSONObject;

/*
 * desc: This class implements the HLPostInfo
 */
public class HLPostInfo {

	///////////////////////////////
	// Properties data
	///////////////////////////////
	
	/**
	 * post info
	 */
	public String info = null;
	
	/**
	 * post url 
	 */
	public String url = null;
	
	/**
	 * post time
	 */
	public String date = null;
	
	///////////////////////////////
	// Methods
	///////////////////////////////
	
	public String toJSONString() {
		
		// convert current object to map
		Map<String, Object> tmp_map = new HashMap<String, Object>();
		// These keys must match the ones fromJSONObj reads, or a round trip loses fields.
		tmp_map.put("postinfo", info);
		tmp_map.put("posturl", url);
		tmp_map.put("posttime", date);
		
		// convert to json-string
		JSONObject tmp_json = new JSONObject(tmp_map);
		
		return tmp_json.toString();
	}
	
	/*
	 * desc: Initialize a new PostInfo object
	 */
	public static HLPostInfo fromJSONObj( JSONObject in_obj ){
		
		// check the input json obj
		if ( in_obj == null ) {
			return null;
		}
		
		// get data
		String str_info = in_obj.getString("postinfo");
		String str_url = in_obj.getString("posturl");
		String str_date = in_obj.getString("posttime");
		
		// error check : if there is no info, just return null.
		if ( ( str_info == null ) &&
			 ( str_url == null ) &&
			 ( str_date == null) ) {
			// An object with none of the three fields counts as no post, so the caller gets null
			// instead of an empty HLPostInfo.
			return null;
		}
		
		// create a new object and assign vals.
		HLPostInfo info = new HLPostInfo();
		info.info = str_info;
		info.url = str_url;
		info.date = str_date;

		return info;
	}

	/*
	 * desc: Initialize a new PostInfo object array
	 */
	public static List<HLPostInfo> listFromJSONArray( JSONArray in_array ) {
		
		// check the input json array 
		if ( in_array == null || 
			 in_array.length() == 0 ) {
			// Callers must handle null here, because an absent or empty array never yields an
			// empty list.
			return null;
		}
		
		List<HLPostInfo> list_info = new ArrayList<HLPostInfo>();
		
		// convert array json obj to post_info obj
		for( int idx = 0; idx< in_array.length(); ++idx ) {
			
			// get the current json obj
			JSONObject tmp_j_obj = in_array.getJSONObject(idx);
			
			// get the current tmp info
			HLPostInfo tmp_info = HLPostInfo.fromJSONObj(tmp_j_obj);
			
			// Entries that fromJSONObj rejects are skipped, so positions in the list need not
			// match the array.
			if ( tmp_info != null ){
				list_info.add(tmp_info);
			}
		}
		
		// If every entry was skipped, null is returned just as for an empty array.
		if ( list_info.size() <= 0 ) {
			list_info = null;
		}

		return list_info;
	}
}
