/*
 * Bridges Lua login, logout and role reporting to SFOnlineHelper. openLogin stores the Lua
 * callback handles, then waits 100 ms on a timer. It either replays a pending silent account
 * switch as a login success, or registers a login listener and opens the login dialog on the UI
 * thread. The listener writes the session into Global, chooses between login and logout by channel
 * and the ingame flag, and posts the chosen Lua callback to the GL thread, releasing it after one
 * call. getSdkSid later reads those Global fields back to Lua, and the submit methods fill
 * Global.roleInfo and pass it to SFOnlineHelper.setData under different event keys.
 */
package com.norvarel.sdk;

import android.util.Log;

import com.norvarel.global.Global;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralLogin {
	
	/**
	 * Lua function handles saved by openLogin, 0 until then. Each is released after it fires once,
	 * so a fresh openLogin is needed to register new ones.
	 */
	protected static int luaCallbackOnLogin = 0;
	protected static int luaCallbackOnLogout = 0;
	protected static int luaCallbackOnClose = 0;
	
	public static void delayOpenLogin(){
		if ( Global.activity != null){			
			Global.activity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					// The listener is set before login is called below, so the result of that
					// login has a handler.
					SFOnlineHelper.setLoginListener(Global.activity, new SFOnlineLoginListener() {
						@Override
						public void onLoginSuccess(SFOnlineUser user, Object arg1) {
							
							Global.appId = user.getProductCode();
							Global.reg_channel = user.getChannelId();
							Global.token  = user.getToken();
							
							Log.e("--appId--", Global.appId);
							Log.e("--reg_channel--", Global.reg_channel);
							Log.e("--token--", Global.token == null ? "null" : "***");
							
							// Only the three listed channels get the switch check. For them, a
							// success that arrives while ingame, with a different and already
							// recorded userId, counts as an account switch. Example: userId "a"
							// recorded, ingame true, new user "b" takes the logout path; with
							// userId still "null" the same success is a normal login.
							if (Global.PYW_CHANNEL_ID.equals(Global.reg_channel)
									|| Global.M7881_CHANNEL_ID.equals(Global.reg_channel)
									|| Global.M4399_CHANNEL_ID.equals(Global.reg_channel)) {
								// 判断是否是在游戏内，同时userId不一致
								if (Global.ingame
										&& !Global.userId.equals(user
												.getChannelUserId())
										&& !Global.userId.equals("null")) { // --在游戏中，切换了账号
										Global.userId = user.getChannelUserId();
										Log.e("--登录&切换：--> 账号差异，切换账号",
												Global.userId);
										// Consumed by the next openLogin: after Lua handles this
										// logout and calls openLogin again, the timer sees the
										// flag and reports login success without reopening the
										// dialog.
										Global.justSwitchAccountInSilence = true; 
										
										// Cleared here and set back to true by openLogin when it
										// consumes the switch flag.
										Global.ingame = false;
										Global.activity.runOnGLThread(new Runnable() {
											@Override
											public void run() {
												Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackOnLogout, "SUCCESS");
												Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackOnLogout);
											}
										});
								} else {
									// --非游戏中切换账号、跨渠道、 或者游戏中切换账号，但是回调中两个userId，保持一致，正常往下走
									Global.userId = user.getChannelUserId();
									Log.e("--登录&切换：--> 账号相同，不处理",
											Global.userId);
									// A same-user success, an unrecorded user, or a success
									// outside the game all end here as a normal login.
									Global.ingame = true;
									Global.activity.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackOnLogin, "SUCCESS");
											Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackOnLogin);
										}
									});
								}
							} else {
								// Every other channel takes the new user as a plain login, with no
								// switch check.
								Global.userId = user.getChannelUserId();
								Log.e("--正常流程:userId--", Global.userId);
								Global.ingame = true;
								Global.activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackOnLogin, "SUCCESS");
										Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackOnLogin);
									}
								});
							}
							
						}
		
						@Override
						public void onLoginFailed(String arg0, Object arg1) {
							// 登录失败
							Log.e("--delayOpenLogin--", "onLoginFailed");
							// Failure and channel logout both reach Lua through the logout
							// callback with "SUCCESS"; there is no separate failure callback.
							Global.ingame = false;
							GeneralLogin.onLogout();
						}
		
						@Override
						public void onLogout(Object arg0) {
							// 渠道返回登出，
							Log.e("--delayOpenLogin--", "onLogout");
							Global.ingame = false;
							GeneralLogin.onLogout();
						}
					});
		
					// 调用登陆的方法，弹出登陆框
					SFOnlineHelper.login(Global.activity, "Login");
				}
			});
		}
	}
	
	/**
	 * Hops to the UI thread and then to the GL thread, so the JSON reflects the Global values at
	 * the moment the GL task runs. Before the first login success appId, reg_channel and token are
	 * null, and org.json drops a key whose value is null, while sess holds the string "null".
	 */
	public static void getSdkSid(final int luaCallbackFunction){
		if ( Global.activity != null){			
			Global.activity.runOnUiThread(new Runnable() {							
				
				@Override
				public void run() {

					Global.activity.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							try {						
								JSONObject object = new JSONObject();				
								object.put("sdk", Global.reg_channel);				
								object.put("app", Global.appId);			
								object.put("uin", Global.token);			
								object.put("sess", Global.userId);		
								
								Log.e("-=-=getSdkSid=> sdk=", Global.reg_channel);
								Log.e("-=-=getSdkSid=> app=", Global.appId);
								Log.e("-=-=getSdkSid=> uin=", Global.token == null ? "null" : "***");
								Log.e("-=-=getSdkSid=> sess=", Global.userId);
								
					            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, object.toString());
					            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * Lua is not called here; any logout notice reaches Lua through the listener's onLogout.
	 */
	public static void logout(int i){
		if ( Global.activity != null){			
			Global.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SFOnlineHelper.logout(Global.activity, "LoginOut");
					Log.e("--从游戏中退出--", "-调用了logout-");
				}
			});
		}
	}
	/**
	 * Shared by the listener's onLoginFailed and onLogout; it always sends "SUCCESS" to the logout
	 * callback.
	 */
	public static void onLogout(){
		if ( Global.activity != null){			
			Global.activity.runOnGLThread(new Runnable() {	
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackOnLogout, "SUCCESS");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackOnLogout);

				}
			});
		}
		
		
		
	}
	
	public static void openLogin(final int luaCallbackOnLogin,final int luaCallbackOnLogout,final int luaCallbackOnClose){
		
		// Handles are stored before the timer starts, so both branches below read the new values.
		GeneralLogin.luaCallbackOnLogin = luaCallbackOnLogin;
		GeneralLogin.luaCallbackOnClose = luaCallbackOnClose;
		GeneralLogin.luaCallbackOnLogout = luaCallbackOnLogout;
		
		final Timer timer = new Timer(); 
		// The task runs once on the Timer's own thread after 100 ms. SDK work is routed to the UI
		// thread through delayOpenLogin and Lua calls to the GL thread, and the timer is cancelled
		// after this single run.
		timer.schedule(new TimerTask(){
			
			public void run(){
				// Set only by the listener's switch branch; resetting it first makes the replayed
				// success happen once.
				if(Global.justSwitchAccountInSilence){
					Global.justSwitchAccountInSilence = false;
					
					Global.ingame = true;
					Global.activity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GeneralLogin.luaCallbackOnLogin, "SUCCESS");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(GeneralLogin.luaCallbackOnLogin);
						}
					});
				}else{
					delayOpenLogin();
				}
				timer.cancel();
			}
		},100);

	}
	
	/**
	 * Overwrites five keys in the shared Global.roleInfo, so keys set by earlier calls, such as
	 * balance from submitInfo, are still in the object sent here.
	 */
	public static void submitCreateRoleInfo(final String zoneId,final String zoneName,final String roleId,final String roleName,final String grade) {
		if ( Global.activity != null){			
			Global.activity.runOnUiThread(new Runnable() {			
			
				@Override
				public void run() {
					try {
						Log.e("-=submitLevelupInfo-= 上传信息", "success");
						Log.e("-=-=zoneId ,上传信息",zoneId);			
						Log.e("-=-=zoneName ,上传信息",zoneName);		
						Log.e("-=-=roleId ,上传信息",roleId);		
						Log.e("-=-=roleName ,上传信息",roleName);		
						Log.e("-=-=grade ,上传信息",grade);	
									
						Global.roleInfo.put("roleId", roleId);
						Global.roleInfo.put("roleName", roleName);					
						Global.roleInfo.put("roleLevel", grade);					
						Global.roleInfo.put("zoneId", zoneId);				
						Global.roleInfo.put("zoneName", zoneName);
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even if a put failed, sending whatever roleInfo holds at that point.
					SFOnlineHelper.setData(Global.activity, "createrole", Global.roleInfo.toString());
				}
			});
		}

	}

	/**
	 * Besides the five role fields, this adds fixed balance, vip and partyName values, then
	 * reports the role to the SDK in three calls.
	 */
	public static void submitInfo(final String zoneId,final String zoneName,final String roleId,final String roleName,final String grade) {
		if ( Global.activity != null){			
			Global.activity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					try {
						Log.e("-=-=submitInfo ,上传信息","success");	
						Log.e("-=-=zoneId ,上传信息",zoneId);				
						Log.e("-=-=zoneName ,上传信息",zoneName);		
						Log.e("-=-=roleId ,上传信息",roleId);		
						Log.e("-=-=roleName ,上传信息",roleName);
						Log.e("-=-=grade ,上传信息",grade);	
						
						Global.roleInfo.put("roleId", roleId);
						Global.roleInfo.put("roleName", roleName);					
						Global.roleInfo.put("roleLevel", grade);					
						Global.roleInfo.put("zoneId", zoneId);			
						Global.roleInfo.put("zoneName", zoneName);
						Global.roleInfo.put("balance", "0");					
						Global.roleInfo.put("vip", "1");					
						Global.roleInfo.put("partyName", "无帮派");			

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Role fields go to the SDK directly as well as inside the JSON sent under
					// "gamestart".
					SFOnlineHelper.setRoleData(Global.activity, roleId, roleName, zoneId, zoneName, grade);
					SFOnlineHelper.setData(Global.activity, "gamestart", Global.roleInfo.toString());	
					SFOnlineHelper.setData(Global.activity, "onStart ", "");
				}
			});
		}

	}

	/**
	 * Same fields as submitCreateRoleInfo, sent under the "levelup" event key.
	 */
	public static void submitLevelupInfo(final String zoneId,final String zoneName,final String roleId,final String roleName,final String grade) {
		if ( Global.activity != null){			
			Global.activity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					try {
						Log.e("-=submitLevelupInfo-= 上传信息","success");
						Log.e("-=-=zoneId ,上传信息",zoneId);			
						Log.e("-=-=zoneName ,上传信息",zoneName);	
						Log.e("-=-=roleId ,上传信息",roleId);	
						Log.e("-=-=roleName ,上传信息",roleName);		
						Log.e("-=-=grade ,上传信息",grade);	
									
	
						Global.roleInfo.put("roleId", roleId);
						Global.roleInfo.put("roleName", roleName);					
						Global.roleInfo.put("roleLevel", grade);					
						Global.roleInfo.put("zoneId", zoneId);				
						Global.roleInfo.put("zoneName", zoneName);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SFOnlineHelper.setData(Global.activity, "levelup", Global.roleInfo.toString());
				}
			});
		}

	}

}
