/*
 * Stand-in for the cocos2d-x engine's Lua-Java bridge: instead of calling the Lua function, it logs
 * what that function would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "lua function " + luaFunctionId + " <- " + value);
        return 0;
    }
}
