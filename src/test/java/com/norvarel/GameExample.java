/*
 * Plays one session in the order the Lua scripts use: launch, config, login, session, the three
 * role reports, pay and logout. Nothing is asserted, so the run passes unless a call throws; the
 * printed log is what to read.
 */
package com.norvarel;

import com.norvarel.config.Config;
import com.norvarel.sdk.GeneralLogin;
import com.norvarel.sdk.GeneralPay;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: launches the game's activity and calls what the Lua scripts call,
 * printing the log, where "lua" lines show what each Lua function id receives.
 * Run with: mvn -q -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// This must be set before logging in: with null the login fails, and its answer goes to
		// the onLogout id 3 instead of onLogin id 2.
		SFOnlineHelper.accountOnLoginScreen = new SFOnlineUser("1001", "{CHANNEL-DEMO}", "player42", "token-42");
		Robolectric.buildActivity(AppActivity.class).setup();
		Config.configTolua(1);
		GameJobsTest.openLogin(2, 3, 4);
		GeneralLogin.getSdkSid(5);
		GeneralLogin.submitCreateRoleInfo("1", "Zone 1", "r42", "Hero", "1");
		GeneralLogin.submitInfo("1", "Zone 1", "r42", "Hero", "1");
		GeneralLogin.submitLevelupInfo("1", "Zone 1", "r42", "Hero", "2");
		// The stubbed SDK always answers unpaid, so id 6 receives FAILED.
		GeneralPay.pay("order-1", 600, "gems", 60, "r42", "http://ws.uac.game.example/notify", 6);
		GeneralLogin.logout(0);
	}
}
