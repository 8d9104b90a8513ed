/*
 * Starts an SDK payment from Lua and reports the result to one Lua callback. pay runs
 * SFOnlineHelper.pay on the UI thread with the amount, item, count, callback info and notify URL.
 * The result listener posts to the GL thread: failure sends "FAILED" and success sends the orderno
 * that Lua passed in. Either outcome releases the callback.
 */
package com.norvarel.sdk;

import android.util.Log;

import com.norvarel.global.Global;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GeneralPay {

	 /**
	  * orderno is never given to the SDK; it only returns to Lua on success to identify the order.
	  */
	 public static void pay(final String orderno,final int money,final String itemName,final int count,final String callBackInfo,final String notifyUrl,final int luaCallbackFunction){
		 
		if ( Global.activity != null){			
			Global.activity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					Log.e("###", "pay success!"); 
					Log.e("###", "money=" + money);
					Log.e("###", "itemName=" + itemName);
					Log.e("###", "count=" + count);
					Log.e("###", "callBackInfo=" + callBackInfo);
					Log.e("###", "notifyUrl=" + notifyUrl);
					
					// 调用充值的方法
					// Snowfish 提供的充值方法
					SFOnlineHelper.pay(Global.activity, money, itemName, count, callBackInfo, notifyUrl,				
										new SFOnlinePayResultListener() {
										
					@Override
					public void onFailed(String context) {
						// 支付失败
			           Global.activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
					            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "FAILED");
					            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
							}
						});
					}

					// Order-number notices are ignored and do not call Lua or release the
					// callback.
					@Override
					public void onOderNo(String context) {
					}

					@Override
					public void onSuccess(String context) {
						// 支付成功，把订单号回传给 Lua
						
			           Global.activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
					            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, orderno);
					            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
							}
						});
					}				
		        });

				}
			});
		}
	 }

}
