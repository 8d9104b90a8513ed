// Stand-in for the channel SDK (sign-in and billing), which is not rebuilt here.
// Login signs in the account put on its login screen (accountOnLoginScreen), or fails
// when there is none; logout answers onLogout; reports are logged; pay answers unpaid.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.util.Log;

public class SFOnlineHelper {

	private static final String TAG = "SFOnlineHelper";

	/** The account that the player enters on the SDK's login screen; none: the login fails. */
	public static SFOnlineUser accountOnLoginScreen;

	private static SFOnlineLoginListener loginListener;

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	/**
	 * The listener is answered at once, inside login. The channel SDK answers only after the
	 * player has finished on its login screen.
	 */
	public static void login(Activity activity, Object customParams) {
		if (accountOnLoginScreen == null) {
			loginListener.onLoginFailed("no account entered", customParams);
		} else {
			loginListener.onLoginSuccess(accountOnLoginScreen, customParams);
		}
	}

	public static void logout(Activity activity, Object customParams) {
		if (loginListener != null) {
			loginListener.onLogout(customParams);
		}
	}

	public static void setData(Activity activity, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String zoneId, String zoneName, String roleLevel) {
		Log.i(TAG, "setRoleData " + roleId + " " + roleName + " " + zoneId + " " + zoneName + " " + roleLevel);
	}

	public static void pay(Activity activity, int price, String itemName, int count, String callBackInfo, String notifyUrl, SFOnlinePayResultListener listener) {
		Log.i(TAG, "pay " + price + " for " + count + " x " + itemName + " (" + callBackInfo + ", " + notifyUrl + "): unpaid");
		listener.onFailed("unpaid");
	}
}
