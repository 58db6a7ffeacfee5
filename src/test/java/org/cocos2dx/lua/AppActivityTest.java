/*
 * Checks AppActivity's part in the bridge to Lua: the static instance and both APIs after start,
 * and BECOME_ACTIVE on resume. It also checks that messages sent from another thread reach the
 * registered Lua function once the main looper runs. Finally, it checks that game links become
 * MW_MSG, or clipboard text when no Lua function is registered, and that network and battery
 * values arrive.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import cn.com.gardalix.AppTestBase;
import cn.com.gardalix.location.LocationGaode;
import cn.com.gardalix.utils.UtilsCall;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppActivityTest extends AppTestBase {

	@Test
	public void startCreatesTheApisAndSendsBecomeActiveOnResume() throws Exception {
		assertSame(activity, AppActivity.getInstance());
		assertNotNull(AppActivity.getWXAPI());
		assertNotNull(AppActivity.getXLAPI());
		// reply() later demands exactly one message, so starting a location request here must send
		// nothing to Lua by itself.
		LocationGaode.getInstance().sendLocationRequset();
		controller.pause().resume();
		assertEquals("BECOME_ACTIVE", reply().getString("cmd"));
	}

	@Test
	public void replyReachesTheRegisteredLuaFunctionOnTheGlThread() throws Exception {
		// The Lua function id is changed to 42, and luaId must follow, or lua() fails on any
		// message meant for another id.
		UtilsCall.initUtilsCall(42);
		luaId = 42;
		// runOnGLThread posts to the UI thread, so nothing arrives until the main looper is idled.
		Thread other = new Thread(() -> UtilsCall.getInstance().sendMsgTolua("{\"cmd\":\"X\"}"));
		other.start();
		other.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("X", reply().getString("cmd"));
	}

	@Test
	public void gameLinkGoesToLuaOrToTheClipboardBeforeLuaRegisters() throws Exception {
		Intent link = new Intent(app, AppActivity.class).putExtra("gameId", "12").putExtra("roomId", "3456");
		// newIntent delivers the link through onNewIntent on the running activity.
		controller.newIntent(link);
		JSONObject msg = reply();
		assertEquals("MW_MSG", msg.getString("cmd"));
		assertEquals("12", msg.getString("gameId"));
		assertEquals("3456", msg.getString("roomId"));

		// With id 0 no Lua function counts as registered. A newly created activity that gets the
		// link then writes "mlink_12_3456" to the clipboard, built from gameId 12 and roomId 3456.
		UtilsCall.initUtilsCall(0);
		Robolectric.buildActivity(AppActivity.class, link).setup();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("mlink_12_3456", clipboard.getText().toString());
	}

	@Test
	public void netStatusTellsWifiMobileAndNone() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi, then mobile, then no network must give 1, 2 and 0, in call order, all
		// under NET_WORK_TYPE.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		UtilsCall.getNetStatus();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		UtilsCall.getNetStatus();
		shadowOf(cm).setActiveNetworkInfo(null);
		UtilsCall.getNetStatus();
		assertEquals(AppActivity.NET_WIFI, lua().get(0).getInt("value"));
		assertEquals(AppActivity.NET_MOBILE, lua().get(1).getInt("value"));
		assertEquals(AppActivity.NET_NONE, lua().get(2).getInt("value"));
		assertEquals("NET_WORK_TYPE", lua().get(2).getString("cmd"));
	}

	@Test
	public void batteryValueIsThePercent() throws Exception {
		BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
		// The percent 57 must reach Lua unchanged.
		shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
		UtilsCall.getBatteryValue();
		assertEquals("{\"cmd\":\"BATTERY_VALUE\",\"value\":57}", reply().toString());
	}
}
