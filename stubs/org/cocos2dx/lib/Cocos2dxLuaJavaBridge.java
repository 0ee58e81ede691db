// Stand-in for the cocos2d-x engine's Lua bridge: there is no Lua VM, so each call is logged with the
// function id and the value that the script would get. A released id is not called again.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";
	private static final Set<Integer> released = new HashSet<>();

	public static synchronized void callLuaFunctionWithString(int luaFunctionId, String value) {
		if (released.contains(luaFunctionId)) {
			Log.w(TAG, "function " + luaFunctionId + " was released");
			return;
		}
		Log.i(TAG, "function " + luaFunctionId + " gets \"" + value + "\"");
	}

	public static synchronized void releaseLuaFunction(int luaFunctionId) {
		released.add(luaFunctionId);
		Log.i(TAG, "function " + luaFunctionId + " released");
	}
}
