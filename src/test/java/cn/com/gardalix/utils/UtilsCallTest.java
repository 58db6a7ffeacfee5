/*
 * Checks UtilsCall's device helpers against Robolectric's shadows: clipboard copy and paste,
 * contacts read from a content provider, a stable device id, the location-enabled check and
 * starting another app. Each test sets up the system state, calls UtilsCall and reads the Lua
 * messages in call order.
 */
package cn.com.gardalix.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.com.gardalix.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppOpsManager;

public class UtilsCallTest extends AppTestBase {

	@Test
	public void copyPutsTheTextOnTheClipboard() throws Exception {
		UtilsCall.systemCopy("hello");
		assertEquals("hello", clipboard().getText().toString());
	}

	@Test
	public void pasteSendsTheClipboardAndClearsItOnlyWhenAsked() throws Exception {
		clipboard().setText("room 88");
		// false leaves the text in place. true clears it to "", yet both messages carry the text
		// that was read before clearing.
		UtilsCall.getSystemCopy(false);
		assertEquals("room 88", clipboard().getText().toString());
		UtilsCall.getSystemCopy(true);
		assertEquals("", clipboard().getText().toString());
		assertEquals("{\"cmd\":\"GET_SYSTEM_COPY\",\"value\":\"room 88\"}", lua().get(0).toString());
		assertEquals("{\"cmd\":\"GET_SYSTEM_COPY\",\"value\":\"room 88\"}", lua().get(1).toString());
	}

	/**
	 * This is registered under the contacts authority in the test below. It returns the same two
	 * rows for any query, whatever the projection or selection, so UtilsCall's query arguments do
	 * not affect the result.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER });
			// The name contains a space and non-ASCII characters, to show how names are encoded.
			c.addRow(new Object[] { "张 三", "13800000000" });
			// The phone keeps its '+' and space in the output, so phones are sent unencoded.
			c.addRow(new Object[] { "Li", "+86 139" });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void contactsSendsEncodedNamesAndPhones() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		UtilsCall.getContacts();
		// Each row gives the keys name_i and phone_i in cursor order, followed by size. Names are
		// URL-encoded with the space written as '+', and "Li" is unchanged.
		assertEquals("{\"cmd\":\"CONTACT_RETURN\",\"name_0\":\"%E5%BC%A0+%E4%B8%89\",\"phone_0\":\"13800000000\","
				+ "\"name_1\":\"Li\",\"phone_1\":\"+86 139\",\"size\":2}", reply().toString());
	}

	@Test
	public void deviceIdIsTheSameForTheSameDevice() throws Exception {
		UtilsCall.getUUID();
		UtilsCall.getUUID();
		JSONObject first = lua().get(0);
		assertEquals("UUID_RETURN", first.getString("cmd"));
		// 36 characters is the hyphenated text form of a UUID, and the second call must return the
		// same value.
		assertEquals(36, first.getString("uuid").length());
		assertEquals(first.toString(), lua().get(1).toString());
	}

	/** The system's app-ops service, answering the hidden checkOp that UtilsCall calls. */
	@Implements(AppOpsManager.class)
	public static class AppOps extends ShadowAppOpsManager {
		/**
		 * This routes to checkOpNoThrow, so checkOp returns the mode set through setMode instead
		 * of failing.
		 */
		@Implementation
		protected int checkOp(int op, int uid, String packageName) {
			return checkOpNoThrow(op, uid, packageName);
		}
	}

	@Test
	@Config(shadows = AppOps.class)
	public void locationIsOpenUnlessNoProviderIsOnOrAnOpIsDenied() throws Exception {
		// The first check runs with the default state, in which it is expected to report open.
		UtilsCall.checkLocationOpen();
		AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		// Ignoring op 2 for this app's uid makes the second check report closed.
		shadowOf(ops).setMode(2, android.os.Binder.getCallingUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
		UtilsCall.checkLocationOpen();
		// Allowing the op again leaves the providers as the only cause in the third check, with
		// both GPS and network turned off.
		shadowOf(ops).setMode(2, android.os.Binder.getCallingUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		UtilsCall.checkLocationOpen();
		assertEquals("{\"cmd\":\"LOCATION_IS_OPEN\",\"open\":true}", lua().get(0).toString());
		assertFalse(lua().get(1).getBoolean("open"));
		assertFalse(lua().get(2).getBoolean("open"));
	}

	@Test
	public void openAppStartsTheComponentInANewTask() throws Exception {
		// The package and class are used exactly as given, and the start must carry
		// FLAG_ACTIVITY_NEW_TASK.
		UtilsCall.openApp("com.example.game", "com.example.game.Main");
		Intent started = nextStarted();
		assertEquals("com.example.game", started.getComponent().getPackageName());
		assertEquals("com.example.game.Main", started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	private ClipboardManager clipboard() {
		return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
