/*
 * Keeps the current user in memory and stores it as JSON under the key userInfo through
 * HLApplication. The single instance is created when the class is first used and loads the stored
 * user at that moment. If HLApplication.application is still null then, or nothing is stored, the
 * current user stays null until setCurrentUserInfo is called. Passing null logs the user out and
 * stores an empty string, which loadUserInfo reads as no user.
 */
package com.hello.barcode;

public class HLUserMngr
{
	private static HLUserMngr _mngr = new HLUserMngr();
	private HLUserInfo _userInfo = null;
	
	private HLUserMngr()
	{
		this._userInfo = loadUserInfo();
	}
	
	public static HLUserMngr getSingletonInstance()
	{
		return HLUserMngr._mngr;
	}
	
	public HLUserInfo getCurrentUserInfo()
	{
		return this._userInfo;
	}
	
	public void setCurrentUserInfo( HLUserInfo in_user )
	{
		if ( in_user != null ) {
			this._userInfo = in_user;
			saveUserInfo( this._userInfo );
		}
		else {
			this._userInfo = null;
			HLApplication.application.setStringValue( "userInfo", "" );
		}
	}
	
	private HLUserInfo loadUserInfo()
	{
		HLUserInfo userinfo = null;
		HLApplication application = HLApplication.application;
		if ( application != null ) {
			String str_user_json = application.getStringValue( "userInfo" );
			if ( str_user_json != null && str_user_json.length() > 0 ) {
				userinfo = new HLUserInfo();
				userinfo.fromJSONString( str_user_json );
			}
		}
		
		return userinfo;
	}
	
	/**
	 * Returns false without storing when no application is available; setCurrentUserInfo ignores
	 * the result, so the in-memory user is set either way.
	 */
	private boolean saveUserInfo( HLUserInfo info )
	{
		boolean ret = false;
		
		HLApplication application = HLApplication.application;
		do {
			if ( application == null ) { break; }
			
			String str_json = info.toJSONString();
			application.setStringValue( "userInfo", str_json );
			ret = true;
		} while (false);
		
		return ret;
	}
}
