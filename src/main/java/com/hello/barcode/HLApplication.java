/*
 * Application subclass that exposes its instance through a static field, reports a fixed client
 * version, and reads and writes string settings in one private preferences file.
 */
package com.hello.barcode;

import android.app.Application;
import android.content.SharedPreferences;

public class HLApplication extends Application {

	/**
	 * Null until onCreate runs, so callers reaching it earlier get a NullPointerException.
	 */
	public static HLApplication application = null;
	public static final String APP_DOWN_LOAD_URL = "http://barcode.example/msc/mashangcha.apk";
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}
	
	/**
	 * Fixed version text that the start screen parses as a double and compares with the server's
	 * number.
	 */
	public String getClientVersion(){
		return "5.0"; 
	}
	
	public String getStringValue(String in_settingName){
		 SharedPreferences sp = getSharedPreferences("SETTING_Infos", MODE_PRIVATE); 
		 // A missing setting returns the empty string rather than null.
		 String str_ret = sp.getString(in_settingName, "");
		 return str_ret;
	}
	public void setStringValue(String in_settingName,String in_val){
		SharedPreferences sp = getSharedPreferences("SETTING_Infos", MODE_PRIVATE); 
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(in_settingName, in_val);
		// commit writes the change before returning; its success flag is ignored.
		ed.commit();
	}
}
