package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.gardalix.AppTestBase;
import cn.com.gardalix.utils.UtilsCall;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: launches AppActivity in Robolectric as Android would, registers Lua
 * function 1 and makes the Lua engine's calls given in -Dcalls ("name arg arg; name arg"),
 * printing what Lua receives. Run with -Dtest=GameRun (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

	@Test
	public void run() throws Exception {
		AppTestBase.grantManifestPermissions(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(AppActivity.class).setup();
		UtilsCall.initUtilsCall(1);
		// An empty calls property gives one empty entry, which the isEmpty check skips.
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			if (!words[0].isEmpty()) {
				System.out.println("call " + call.trim());
				invoke(words);
				// Runs posted tasks, so each call's replies print before the next call.
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static void invoke(String[] words) throws Exception {
		for (Method m : UtilsCall.class.getMethods()) {
			// The first static method with that name and argument count wins; overloads with equal
			// counts are not told apart.
			if (m.getName().equals(words[0]) && Modifier.isStatic(m.getModifiers())
					&& m.getParameterCount() == words.length - 1) {
				Class<?>[] types = m.getParameterTypes();
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String word = words[i + 1];
					// Only int and boolean parameters are converted. A bad int throws, any word
					// but "true" gives false, and words cannot contain spaces.
					args[i] = types[i] == int.class ? Integer.valueOf(word)
							: types[i] == boolean.class ? Boolean.valueOf(word) : word;
				}
				m.invoke(null, args);
				return;
			}
		}
		throw new IllegalArgumentException("no UtilsCall method " + words[0] + " with " + (words.length - 1) + " arguments");
	}
}
