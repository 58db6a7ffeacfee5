/*
 * Checks the WeChat path. UtilsCall's login, pay and share calls must start WeChat with requests
 * the SDK can read. If WeChat is missing, nothing may start and Lua must get an error. Replies
 * that WeChat sends to WXEntryActivity must become the matching Lua messages and finish the
 * activity. Requests are rebuilt from the started intent's extras with the SDK's own classes, so
 * the field names follow the SDK.
 */
package cn.com.gardalix.AAQP20171213.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.com.gardalix.AppTestBase;
import cn.com.gardalix.utils.UtilsCall;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WeChatTest extends AppTestBase {

	private static final String WECHAT = "com.tencent.mm";

	/**
	 * Registers WeChat with Robolectric's package manager, including an application info with a
	 * meta-data bundle that holds a pay entry class name.
	 */
	private void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = WECHAT;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = WECHAT;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private Bundle sentToWeChat() {
		Intent intent = nextStarted();
		// WeChat requests are matched by the component's package, while Xianliao requests are
		// matched by the intent's package.
		assertEquals(WECHAT, intent.getComponent().getPackageName());
		return intent.getExtras();
	}

	@Test
	public void loginSendsAuthRequest() throws Exception {
		installWeChat();
		// The arguments are the state and then the scope, as the asserts show.
		UtilsCall.wchatLogin("k1", "snsapi_userinfo");
		SendAuth.Req req = new SendAuth.Req(sentToWeChat());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("k1", req.state);
	}

	@Test
	public void missingWeChatGivesErrorAndNoRequest() throws Exception {
		// Each of the three calls sends one message. Only the last, from the image share, has its
		// text checked.
		UtilsCall.wchatLogin("k1", "snsapi_userinfo");
		UtilsCall.shearLink("http://g", "t", "d", 0);
		UtilsCall.shareScene("/none.png", "t", "d", 0);
		assertNull(nextStarted());
		assertEquals(3, lua().size());
		assertEquals("{\"cmd\":\"WCHAT_ERROR\",\"data\":\"WECHAT_NOT_IINSTALL\"}", lua().get(2).toString());
	}

	@Test
	public void paySendsTheGivenFields() throws Exception {
		installWeChat();
		// The arguments are, in order, the app id, nonce, sign, timestamp, prepay id and partner
		// id. packageValue is not passed in and must come out as the fixed "Sign=WXPay".
		UtilsCall.wchatPay("wxapp", "nonce", "sign", "1700000000", "prepay1", "mch1");
		PayReq req = new PayReq();
		req.fromBundle(sentToWeChat());
		assertEquals("wxapp nonce sign 1700000000 prepay1 mch1 Sign=WXPay", req.appId + " " + req.nonceStr + " "
				+ req.sign + " " + req.timeStamp + " " + req.prepayId + " " + req.partnerId + " " + req.packageValue);
	}

	@Test
	public void linkShareGoesToTimelineOnlyForScene1() throws Exception {
		installWeChat();
		// Scene 1 selects the timeline. Scene 2, like scene 0 in the image test, selects the chat
		// session.
		UtilsCall.shearLink("http://game/1", "title", "desc", 1);
		SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://game/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("title desc", req.message.title + " " + req.message.description);
		assertThumb120(req.message.thumbData);
		// This share is a second request, so it consumes the next recorded start.
		UtilsCall.shearLink("http://game/1", "title", "desc", 2);
		assertEquals(SendMessageToWX.Req.WXSceneSession, new SendMessageToWX.Req(sentToWeChat()).scene);
	}

	@Test
	public void imageShareSendsTheFileWithItsThumbnail() throws Exception {
		installWeChat();
		// A 300×200 screenshot is shared with scene 0, which goes to the session.
		UtilsCall.shareScene(pngFile(300, 200), "t", "d", 0);
		SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
		assertThumb120(req.message.thumbData);
	}

	/**
	 * The thumbnail must decode as exactly 120×120, so a 300×200 source does not keep its aspect
	 * ratio.
	 */
	private static void assertThumb120(byte[] thumbData) {
		Bitmap thumb = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
		assertEquals(120, thumb.getWidth());
		assertEquals(120, thumb.getHeight());
	}

	/** WeChat's reply, as the WeChat app starts WXEntryActivity with it. */
	private ActivityController<WXEntryActivity> reply(BaseResp resp) {
		Bundle extras = new Bundle();
		// The response's own fields go in through toBundle. The other extras form the envelope the
		// SDK checks before it accepts an intent as a reply from WeChat.
		resp.toBundle(extras);
		Intent intent = new Intent(app, WXEntryActivity.class).putExtras(extras)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_appPackage", WECHAT)
				.putExtra("_mmessage_sdkVersion", Build.SDK_INT)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, WECHAT))
				.putExtra("_wxapi_command_type", resp.getType());
		// setup runs create, start and resume, so the reply has been handled by the time it
		// returns.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	@Test
	public void replyGivesAuthCodeAndFinishes() throws Exception {
		// errCode stays at its default of 0, which makes this a successful auth.
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "code9";
		assertTrue(reply(resp).get().isFinishing());
		JSONObject msg = reply();
		assertEquals("WCHAT_AUTH_SUCCESS", msg.getString("cmd"));
		// This is AppActivity.WX_APP_ID, added to the message alongside the code.
		assertEquals("YOUR_WECHAT_APP_ID", msg.getString("appid"));
		assertEquals("code9", msg.getString("code"));
	}

	@Test
	public void replyErrorCodesAndOtherSuccess() throws Exception {
		// The two arrays are paired by index. -99 stands for any code that has no name of its own
		// and gives ERROR_UNKNOWN.
		int[] codes = { -2, -4, -3, -5, -1, -99 };
		String[] reasons = { "ERROR_USER_CANCEL", "ERROR_AUTH_DENIED", "ERROR_SENT_FAILED", "ERROR_UNSUPPORT",
				"ERROR_COMMON", "ERROR_UNKNOWN" };
		for (int i = 0; i < codes.length; i++) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = codes[i];
			assertTrue(reply(resp).get().isFinishing());
			// Each reply adds one message, so index i belongs to reply i.
			assertEquals("{\"cmd\":\"WCHAT_ERROR\",\"data\":\"" + reasons[i] + "\"}", lua().get(i).toString());
		}
		// A non-auth response with errCode 0 gives WCHAT_OTHER_SUCCESS with no data, at index 6.
		assertTrue(reply(new SendMessageToWX.Resp()).get().isFinishing());
		assertEquals("{\"cmd\":\"WCHAT_OTHER_SUCCESS\"}", lua().get(codes.length).toString());
	}
}
