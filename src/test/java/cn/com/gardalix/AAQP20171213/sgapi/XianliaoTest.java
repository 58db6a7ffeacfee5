/*
 * Checks the Xianliao path in both directions. UtilsCall's login and share calls must start an
 * intent for the Xianliao package that carries the request type and fields. If the app is absent,
 * no intent may start and Lua must get XL_NOT_INSTALL. Replies delivered to SGEntryActivity must
 * become the matching Lua messages. Requests are read from the next activity start that
 * Robolectric recorded, and replies are built as the intent the Xianliao app would start.
 */
package cn.com.gardalix.AAQP20171213.sgapi;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.com.gardalix.AppTestBase;
import cn.com.gardalix.utils.UtilsCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xianliao.im.sdk.api.SGAPIFactory;
import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;
import org.xianliao.im.sdk.modelmsg.SGGameObject;
import org.xianliao.im.sdk.modelmsg.SGImageObject;
import org.xianliao.im.sdk.modelmsg.SGMediaMessage;
import org.xianliao.im.sdk.modelmsg.SendAuth;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class XianliaoTest extends AppTestBase {

	private Bundle sentToXianliao(int type) {
		// Each call consumes one recorded start. The check fails if that start targets another
		// package or carries another request type, and 0 stands for a missing type extra.
		Intent intent = nextStarted();
		assertEquals(SGAPIFactory.SG_PACKAGE, intent.getPackage());
		assertEquals(type, intent.getIntExtra(BaseReq.KEY_TYPE, 0));
		return intent.getExtras();
	}

	@Test
	public void loginSendsAuthRequest() throws Exception {
		// Without the package, the factory's lookup fails and no request is sent.
		install(SGAPIFactory.SG_PACKAGE);
		UtilsCall.xchatLogin();
		// The auth request's state is expected to be the fixed string "none".
		assertEquals("none", sentToXianliao(SendAuth.TYPE).getString(SendAuth.KEY_STATE));
	}

	@Test
	public void linkShareSendsTheRoom() throws Exception {
		install(SGAPIFactory.SG_PACKAGE);
		// The arguments are, in order, the download URL, title, description, room id and room
		// token. The one URL is expected as both the Android and the iOS link.
		UtilsCall.xchatShearLink("http://dl", "title", "desc", "room7", "tok7");
		Bundle req = sentToXianliao(SendMessageToSG.TYPE);
		// The fields are joined so that a swapped or missing field shows up in a single failure
		// message.
		assertEquals("room7 tok7 http://dl http://dl title desc", req.getString(SGGameObject.KEY_ROOM_ID) + " "
				+ req.getString(SGGameObject.KEY_ROOM_TOKEN) + " " + req.getString(SGGameObject.KEY_ANDROID_URL) + " "
				+ req.getString(SGGameObject.KEY_IOS_URL) + " " + req.getString(SGMediaMessage.KEY_TITLE) + " "
				+ req.getString(SGMediaMessage.KEY_DESCRIPTION));
		// A thumbnail is expected even though the call passes no image.
		assertNotNull(req.getParcelable(SGGameObject.KEY_THUMB));
	}

	@Test
	public void imageShareSendsTheImage() throws Exception {
		install(SGAPIFactory.SG_PACKAGE);
		// A width of 64 checks that the saved file's own pixels arrive.
		UtilsCall.xchatShareScene(pngFile(64, 48));
		Bitmap image = sentToXianliao(SendMessageToSG.TYPE).getParcelable(SGImageObject.KEY_IMAGE);
		assertEquals(64, image.getWidth());
	}

	@Test
	public void missingXianliaoGivesNotInstalled() throws Exception {
		// Nothing is installed here, so all three calls must give up before starting anything, and
		// the image call does so even with a path that does not exist.
		UtilsCall.xchatLogin();
		UtilsCall.xchatShearLink("http://dl", "t", "d", "r", "k");
		UtilsCall.xchatShareScene("/none.png");
		assertNull(nextStarted());
		// There is one message per call, in call order, and all three are the same.
		for (int i = 0; i < 3; i++) {
			assertEquals("{\"cmd\":\"XL_NOT_INSTALL\"}", lua().get(i).toString());
		}
	}

	/** Xianliao's reply, as the Xianliao app starts SGEntryActivity with it. */
	private String reply(int type, int errCode) throws Exception {
		// The auth code "c5" is put on every reply, share and error replies included, to show
		// which messages pass it on.
		Intent intent = new Intent(app, SGEntryActivity.class).putExtra(BaseResp.KEY_TYPE, type)
				.putExtra(BaseResp.KEY_ERR_CODE, errCode).putExtra(SendAuth.KEY_CODE, "c5");
		// The entry activity must finish after handling each reply.
		assertTrue(Robolectric.buildActivity(SGEntryActivity.class, intent).setup().get().isFinishing());
		java.util.List<org.json.JSONObject> messages = lua();
		// Earlier output is kept between replies, so the last message belongs to this reply. The
		// result is null when nothing was sent.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1).toString();
	}

	@Test
	public void replyGivesLoginCode() throws Exception {
		assertEquals("{\"cmd\":\"XL_LOGIN_SUC\",\"code\":\"c5\"}", reply(SendAuth.TYPE, 0));
	}

	@Test
	public void replyCancelErrorAndOtherSuccessOnBothTypes() throws Exception {
		// This pins the mapping. An auth cancel (-2) keeps the string code, and an auth error (-4)
		// sends the number 1. Share replies 0, -2 and -4 send the numbers 0, 0 and 2.
		assertEquals("{\"cmd\":\"XL_USER_CANCLE\",\"code\":\"c5\"}", reply(SendAuth.TYPE, -2));
		assertEquals("{\"cmd\":\"XL_ERROR\",\"code\":1}", reply(SendAuth.TYPE, -4));
		assertEquals("{\"cmd\":\"XL_OTHER_SUC\",\"code\":0}", reply(SendMessageToSG.TYPE, 0));
		assertEquals("{\"cmd\":\"XL_USER_CANCLE\",\"code\":0}", reply(SendMessageToSG.TYPE, -2));
		assertEquals("{\"cmd\":\"XL_USER_CANCLE\",\"code\":2}", reply(SendMessageToSG.TYPE, -4));
		// Five replies give five messages, so each reply sends exactly one.
		assertEquals(5, lua().size());
	}
}
