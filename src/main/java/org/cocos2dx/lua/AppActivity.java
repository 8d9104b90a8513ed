/*
 * Starts the game's activity. After the engine's onCreate, it publishes itself in Global, marks
 * Config active, and sends Lua any config request that was held until now.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.norvarel.config.Config;
import com.norvarel.global.Global;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.activity = this;
		Config.activing = true;
		Config.continueConfigToLua();
	}
}
