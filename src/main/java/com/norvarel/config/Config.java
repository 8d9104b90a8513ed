/*
 * Holds the endpoint and channel settings as static strings and hands them to Lua as one JSON
 * string. Lua calls configTolua with a callback handle. On the UI thread that handle is parked in
 * callbackOnGetConfig, and only when activing is true does continueConfigToLua build the JSON and
 * post the Lua call to the GL thread. The handle is taken and reset to -1 before the work, so each
 * registered callback is invoked and released at most once.
 */
package com.norvarel.config;

import android.content.pm.PackageManager;
import android.os.Build;

import com.norvarel.global.Global;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {
	
	public static String product_id = "2";
	
	
	public static String base_url = "http://ws.uac.game.example/";
	public static String res_url = "http://ws.mres.game.example/";
	public static String res_slave = "http://ws.sres.game.example/";
	public static String track_url = "http://ws.track.game.example";
	
	public static String qudao_code = "";
	public static String dev_mode = "false";
	public static String is_sdk_login = "false";
	public static String is_sdk_exit = "false";
	
	
	
	/**
	 * Lua function handle waiting for the config; -1, or any value not above zero, means nothing
	 * is pending.
	 */
	public static int callbackOnGetConfig = -1;
	public static boolean activing = false;
	
	public static void configTolua(final int finishFunction){
		if ( Global.activity != null){			
			Global.activity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					
					callbackOnGetConfig = finishFunction;
					if(activing)continueConfigToLua();
		
				}
			});
		}
	}
	public static void continueConfigToLua(){

			// The handle is copied and cleared before the JSON is built, so a repeated call finds
			// -1 and does nothing.
			if(callbackOnGetConfig>0){
				final int finishFunction = callbackOnGetConfig;
				callbackOnGetConfig = -1;
						

				try {
					final JSONObject configJson  = new JSONObject();
					configJson.put("qudao_code", qudao_code);
					configJson.put("dev_mode", dev_mode);		
					configJson.put("model", Build.MODEL);		
					configJson.put("version_release", Build.VERSION.RELEASE);		
					configJson.put("product_id", product_id);
					configJson.put("base_url", base_url);
					configJson.put("res_url", res_url);
					configJson.put("res_url_slave", res_slave);
					configJson.put("track_url", track_url);
					// Derived rather than stored: base_url with the version query appended, so
					// base_url needs its trailing slash to form a valid path.
					configJson.put("master_url", base_url + "index.php?r=Version/Masterver");					
					configJson.put("is_sdk_login", is_sdk_login);
					configJson.put("is_sdk_exit", is_sdk_exit);
					// If a put or this package lookup throws, the GL-thread post below is skipped
					// and Lua gets no reply.
					configJson.put("versionCode", Global.activity.getPackageManager().getPackageInfo(Global.activity.getPackageName(), 0).versionCode);
						Global.activity.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								// The handle is released right after its single use, so it must
								// not be called again.
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishFunction, configJson.toString());
								Cocos2dxLuaJavaBridge.releaseLuaFunction(finishFunction);
							}
						});
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				
			}
	}

}
