/*
 * Starts the launcher activity under Robolectric and checks, through log lines, what each Java
 * entry point hands to Lua and to the channel SDK. The stubbed bridge logs every value sent to a
 * Lua function id under the tag "lua", and the stubbed SDK logs its reports; lua and logged read
 * these back. The @Before step resets Global's static login state and rebuilds the activity before
 * every test. Logins go through openLogin, because the answer arrives by a main-looper post.
 */
package com.norvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvarel.config.Config;
import com.norvarel.global.Global;
import com.norvarel.sdk.GeneralLogin;
import com.norvarel.sdk.GeneralPay;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	private AppActivity activity;

	@Before
	public void launch() {
		// Global's fields are static and survive from one test to the next in the same JVM.
		// Without this reset, an earlier test's signed-in user or switch flag would change the
		// answers of the next one.
		Global.userId = "null";
		Global.ingame = false;
		Global.justSwitchAccountInSilence = false;
		// This is the default account. Tests that want a failed login or another user replace it
		// before calling openLogin.
		SFOnlineHelper.accountOnLoginScreen = new SFOnlineUser("app1", "{CHANNEL}", "u1", "tok1");
		// Resolving the launch intent checks that the manifest names AppActivity as the launcher,
		// so the test starts the app the way a device would.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norvarel");
		assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() runs onCreate, so Global.activity and Config.activing are already set when a
		// test body starts.
		activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
	}

	/** What Lua got in the function with this id, or null. */
	static String lua(int function) {
		// For example, lua(4) returns the JSON text of the message "function 4 <- {...}". Release
		// lines and other ids never match: the arrow and the space after the number keep "function
		// 1 " from matching "function 12 ".
		return logged("lua", "function " + function + " <- ");
	}

	/** The rest of the last message under this tag that starts with the prefix, or null. */
	private static String logged(String tag, String prefix) {
		String rest = null;
		// Each match overwrites the last one, so when an id got two answers, only the later one is
		// returned.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				rest = item.msg.substring(prefix.length());
			}
		}
		return rest;
	}

	/** openLogin's Timer posts from its own thread: wait for the post, then run it. */
	static void openLogin(int onLogin, int onLogout, int onClose) throws InterruptedException {
		GeneralLogin.openLogin(onLogin, onLogout, onClose);
		// This polls at most 200 times, 10 ms apart (about two seconds), until a message is
		// queued. If none arrives, idle() runs nothing and the test's lua() reads stay null.
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startMakesTheLauncherActivityReadyForLua() {
		assertSame(activity, Global.activity);
		assertTrue(Config.activing);
	}

	@Test
	public void configGoesToLuaWithTheManifestsVersionCode() throws Exception {
		Config.configTolua(1);
		JSONObject config = new JSONObject(lua(1));
		assertEquals(1, config.getInt("versionCode"));
		assertEquals(Config.base_url + "index.php?r=Version/Masterver", config.getString("master_url"));
		assertEquals(Config.res_slave, config.getString("res_url_slave"));
	}

	@Test
	public void configAskedBeforeTheActivityIsReadyAnswersOnceItIs() throws Exception {
		Config.activing = false;
		Config.configTolua(2);
		assertNull(lua(2));
		Config.activing = true;
		Config.continueConfigToLua();
		assertEquals("2", new JSONObject(lua(2)).getString("product_id"));
	}

	@Test
	public void loginStoresTheAccountAndSessionGoesToLua() throws Exception {
		openLogin(1, 2, 3);
		assertEquals("SUCCESS", lua(1));
		GeneralLogin.getSdkSid(4);
		// The session maps the account's fields: channel id to sdk, product code to app, token to
		// uin, and channel user id to sess.
		JSONObject sid = new JSONObject(lua(4));
		assertEquals("{CHANNEL}", sid.getString("sdk"));
		assertEquals("app1", sid.getString("app"));
		assertEquals("tok1", sid.getString("uin"));
		assertEquals("u1", sid.getString("sess"));
	}

	@Test
	public void failedLoginAndLogoutAnswerOnLogout() throws Exception {
		// With no account, the login fails, and Lua hears about it on the onLogout id (2), not the
		// onLogin id.
		SFOnlineHelper.accountOnLoginScreen = null;
		openLogin(1, 2, 3);
		assertNull(lua(1));
		assertEquals("SUCCESS", lua(2));
		SFOnlineHelper.accountOnLoginScreen = new SFOnlineUser("app1", "{CHANNEL}", "u1", "tok1");
		openLogin(4, 5, 6);
		// Logout answers the onLogout id registered by the latest openLogin call: 5 here, not 2.
		GeneralLogin.logout(0);
		assertEquals("SUCCESS", lua(5));
	}

	@Test
	public void anotherAccountInGameOnSwitchChannelsLogsOutThenLogsInSilently() throws Exception {
		SFOnlineHelper.accountOnLoginScreen = new SFOnlineUser("app1", Global.M7881_CHANNEL_ID, "u1", "tok1");
		openLogin(1, 2, 3);
		assertEquals("SUCCESS", lua(1));
		SFOnlineHelper.accountOnLoginScreen = new SFOnlineUser("app1", Global.M7881_CHANNEL_ID, "u2", "tok2");
		// A different user, u2, on that channel while u1 is in: onLogin (4) gets nothing and
		// onLogout (5) gets SUCCESS.
		openLogin(4, 5, 6);
		assertNull(lua(4));
		assertEquals("SUCCESS", lua(5));
		// With no account on the screen, the third login still succeeds and Global.userId holds
		// u2. This shows the switched account was kept without a visible login.
		SFOnlineHelper.accountOnLoginScreen = null;
		openLogin(7, 8, 9);
		assertEquals("SUCCESS", lua(7));
		assertEquals("u2", Global.userId);
	}

	@Test
	public void roleReportsReachTheSdk() throws Exception {
		GeneralLogin.submitCreateRoleInfo("z1", "Zone 1", "r1", "Hero", "1");
		GeneralLogin.submitInfo("z1", "Zone 1", "r1", "Hero", "2");
		GeneralLogin.submitLevelupInfo("z1", "Zone 1", "r1", "Hero", "3");
		// Each report is logged as setData under its key, and the levels 1, 2 and 3 passed above
		// are checked in that order.
		String[] reports = {"createrole", "gamestart", "levelup"};
		int level = 1;
		for (String report : reports) {
			JSONObject role = new JSONObject(logged("SFOnlineHelper", "setData " + report + " "));
			assertEquals("r1", role.getString("roleId"));
			assertEquals("Hero", role.getString("roleName"));
			assertEquals(String.valueOf(level++), role.getString("roleLevel"));
			assertEquals("z1", role.getString("zoneId"));
			assertEquals("Zone 1", role.getString("zoneName"));
		}
		// The gamestart report also carries balance, vip and partyName, which are checked against
		// fixed values.
		JSONObject start = new JSONObject(logged("SFOnlineHelper", "setData gamestart "));
		assertEquals("0", start.getString("balance"));
		assertEquals("1", start.getString("vip"));
		assertEquals("无帮派", start.getString("partyName"));
		// The last setRoleData call carries level 2, so it comes from submitInfo. The fields
		// follow the stub's order: roleId, roleName, zoneId, zoneName, roleLevel.
		assertEquals("r1 Hero z1 Zone 1 2", logged("SFOnlineHelper", "setRoleData "));
	}

	@Test
	public void unpaidAnswersFailed() {
		GeneralPay.pay("order1", 600, "gems", 60, "info", "http://notify", 1);
		assertEquals("FAILED", lua(1));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = PaidSdk.class, instrumentedPackages = "com.snowfish")
	public void paidAnswersTheOrderNumber() {
		GeneralPay.pay("order1", 600, "gems", 60, "info", "http://notify", 1);
		// On success, Lua receives the order number passed to pay, not the SDK's context string
		// "paid".
		assertEquals("order1", lua(1));
	}

	/** The SDK as it answers when the player has paid. */
	@Implements(SFOnlineHelper.class)
	public static class PaidSdk {
		@Implementation
		protected static void pay(android.app.Activity activity, int price, String itemName, int count,
				String callBackInfo, String notifyUrl, SFOnlinePayResultListener listener) {
			// This answers synchronously, inside pay, as the stub's own pay does with its failure.
			listener.onSuccess("paid");
		}
	}
}
