/*
 * Runs the game's main activity. onCreate stores the activity and its WeChat and Xianliao API
 * objects in static fields, which other code reads through the static getters. A game link (gameId
 * and roomId extras) is passed to UtilsCall both from the launch intent and from intents delivered
 * later, and UtilsCall is told on every resume. getNetworkType and getBatteryValue answer from the
 * system's connectivity and battery services.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;

import cn.com.gardalix.utils.UtilsCall;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.xianliao.im.sdk.api.ISGAPI;
import org.xianliao.im.sdk.api.SGAPIFactory;

/**
 * The game's main activity. It owns the WeChat and Xianliao APIs and hands game links and
 * activation to UtilsCall.
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * The WeChat id goes both to the factory and to registerApp, and the Xianliao id goes to its
	 * factory. WeChatTest expects the WeChat id back as "appid" in an auth success message.
	 */
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String XL_APP_ID = "YOUR_XIANLIAO_APP_ID";

	/** Values of getNetworkType. */
	public static final int NET_NONE = 0;
	public static final int NET_WIFI = 1;
	public static final int NET_MOBILE = 2;

	/**
	 * These are set in onCreate, so the getters return null until the first activity is created,
	 * and each later onCreate replaces all three.
	 */
	private static AppActivity _instance;
	private static IWXAPI _wxApi;
	private static ISGAPI _xlApi;

	public static AppActivity getInstance() {
		return _instance;
	}

	public static IWXAPI getWXAPI() {
		return _wxApi;
	}

	public static ISGAPI getXLAPI() {
		return _xlApi;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before the API calls and the link hand-off, so getInstance() already returns
		// this activity for the rest of onCreate.
		_instance = this;
		// Without the signature check: it only asks that the WeChat package is installed.
		_wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		_wxApi.registerApp(WX_APP_ID);
		_xlApi = SGAPIFactory.createSGAPI(this, XL_APP_ID);
		// A link can come with the launch intent itself, and onNewIntent only fires for intents
		// delivered to an already running instance.
		sendGameLink(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this newest intent instead of the launch
		// intent.
		setIntent(intent);
		sendGameLink(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, the first one after onCreate included.
		UtilsCall.becomeActive();
	}

	private void sendGameLink(Intent intent) {
		String gameId = intent.getStringExtra("gameId");
		String roomId = intent.getStringExtra("roomId");
		// Both extras must be present, so an intent without them, such as a plain launcher start,
		// sends nothing. For example, gameId "12" and roomId "3456" reach Lua as MW_MSG.
		if (gameId != null && roomId != null) {
			UtilsCall.getInstance().sendMWMsgToLua(gameId, roomId);
		}
	}

	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active. A network that is present
		// but not connected also counts as NET_NONE.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// Any connected type other than Wi-Fi is reported as NET_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	public int getBatteryValue() {
		BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
		// The capacity is the remaining charge in percent. For example, 57 reaches Lua as
		// BATTERY_VALUE 57.
		return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
	}
}
