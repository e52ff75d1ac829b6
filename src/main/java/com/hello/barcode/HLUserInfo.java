/*
 * Holds a user's name and password and converts them to and from JSON with the keys user_name and
 * user_password, the form in which HLUserMngr stores them.
 */
package com.hello.barcode;

import java.util.HashMap;
import java.util.Map;

import org.json_java.JSONObject;

public class HLUserInfo
{
	public String userName;
	public String userPasswd;
	
	/**
	 * Empty strings rather than null, so a new instance already serializes both keys.
	 */
	public HLUserInfo()
	{
		this.userName = "";
		this.userPasswd = "";
	}
	
	public String toJSONString()
	{
		Map<String,Object> tmp_map = new HashMap<String,Object>();
		tmp_map.put( "user_name", this.userName );
		tmp_map.put( "user_password", this.userPasswd );
		
		JSONObject j_obj = new JSONObject( tmp_map );
		
		return j_obj.toString();
	}
	
	/**
	 * Overwrites both fields from the given text, reading both keys with getString, so the text is
	 * expected to hold both.
	 */
	public void fromJSONString( String in_json )
	{
		JSONObject j_obj = new JSONObject( in_json );
		if ( j_obj != null ) {
			this.userName = j_obj.getString( "user_name" );
			this.userPasswd = j_obj.getString( "user_password" );
		}
	}
}
