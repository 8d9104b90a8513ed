/*
 * Process-wide static state shared by the login, pay and config bridges. It holds the activity
 * that every call posts to, the session fields written on login success, and the flags
 * GeneralLogin uses to detect an in-game account switch.
 */
package com.norvarel.global;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class Global {
		/**
		 * 登录时的相关属性 
		 */
		public static String userId = "null";// 渠道用户id，"null"表示尚未记录
		
		// 游戏中退出，需要处理的渠道id：
		public static String PYW_CHANNEL_ID = "{B2E86127-33F723DA}";
		public static String M7881_CHANNEL_ID = "{8300D7FD-B402F76E}";
		public static String M4399_CHANNEL_ID = "{4CB4C42B-71641CB3}";
		
		
		public static String appId;
		public static String reg_channel;
		public static String token;
		public static boolean ingame = false;//判断玩家是否在游戏内的标识（用来做渠道检测及登录时的判断）
		public static boolean justSwitchAccountInSilence = false;//后台默默切换账户的标记（用来处理在游戏中切换帐号的问题）
		/**
		 * 创建角色时的相关属性
		 */
		public static JSONObject roleInfo = new JSONObject();
		
		/**
		 * Most bridge methods check this for null and do nothing while it is unset.
		 */
		public static Cocos2dxActivity activity;

}
