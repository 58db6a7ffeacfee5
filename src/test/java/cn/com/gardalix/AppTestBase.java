package cn.com.gardalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import cn.com.gardalix.utils.UtilsCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches AppActivity with the manifest's permissions granted and Lua registered, and reads what
 * the Lua stand-in receives on stdout.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final int LUA_ID = 7;

	/** The Lua function that every message read by lua() must be for. */
	protected int luaId = LUA_ID;

	/**
	 * Kept so System.out can be restored after each test, since Lua messages are printed there.
	 */
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected Application app;
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void launch() throws Exception {
		// Autoflush, so each println reaches out at once.
		System.setOut(new PrintStream(out, true));
		app = RuntimeEnvironment.getApplication();
		grantManifestPermissions(app);
		// Lua is registered before the launch, so a link in the launching intent goes to Lua
		// rather than the clipboard.
		UtilsCall.initUtilsCall(LUA_ID);
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		// Drops what the launch printed, so lua() sees only the test's own messages.
		out.reset();
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	public static void grantManifestPermissions(Application app) throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
	}

	/** Every message Lua has received since the launch, each checked to be for luaId. */
	protected List<JSONObject> lua() throws Exception {
		List<JSONObject> messages = new ArrayList<>();
		// Lines that do not start with lua( are other output and are skipped.
		for (String line : out.toString("UTF-8").split("\n")) {
			if (line.startsWith("lua(")) {
				if (!line.startsWith("lua(" + luaId + ") <- ")) {
					throw new AssertionError("message for another Lua function: " + line);
				}
				// The JSON is everything after the first "<- ".
				messages.add(new JSONObject(line.substring(line.indexOf("<- ") + 3)));
			}
		}
		return messages;
	}

	/** The one message Lua has received. */
	protected JSONObject reply() throws Exception {
		List<JSONObject> messages = lua();
		if (messages.size() != 1) {
			throw new AssertionError("expected one message to Lua, got " + messages);
		}
		return messages.get(0);
	}

	/**
	 * Only a bare package entry, which is enough for an installed check by package name.
	 */
	protected void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The path of a new PNG file of that size, as a screenshot the game saved. */
	protected String pngFile(int width, int height) throws Exception {
		// Always the same file name, so each call overwrites the previous file.
		File png = new File(app.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png.getPath();
	}

	protected Intent nextStarted() {
		// Gives null when no activity was started; each call consumes one intent.
		return shadowOf(app).getNextStartedActivity();
	}
}
