// Stand-in for the Cocos2d-x Lua bridge: no Lua runs here, so it logs (tag "lua")
// each value handed to a Lua function id, and each release.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("lua", "function " + luaFunctionId + " <- " + value);
		// This is always 0, whereas the engine's native call returns what the Lua function
		// returned.
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i("lua", "function " + luaFunctionId + " released");
		return 0;
	}
}
