package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x Lua bridge, which is not rebuilt here: in place of the Lua VM it
 * prints each message with the Lua function id it is meant for on stdout.
 */
public class Cocos2dxLuaJavaBridge {

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("lua(" + luaFunctionId + ") <- " + value);
		return 0;
	}
}
