/*
 * Handles callbacks from the chat SDK in a short-lived activity, turns each response into a JSON
 * message with "cmd" and "code" for the Lua side through UtilsCall, then closes. Both onCreate and
 * onNewIntent pass the current intent to the API object from AppActivity, which calls back onResp
 * on this handler.
 */
package cn.com.gardalix.AAQP20171213.sgapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.gardalix.utils.UtilsCall;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.xianliao.im.sdk.api.ISGAPI;
import org.xianliao.im.sdk.api.ISGAPIEventHandler;
import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;
import org.xianliao.im.sdk.modelmsg.SendAuth;

public class SGEntryActivity extends Activity implements ISGAPIEventHandler {

	ISGAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object comes from AppActivity, so that activity must have set it up before this
		// one is launched.
		api = AppActivity.getXLAPI();
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the intent being handled when the
		// activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		// launched from the Xianliao app
		case 10001:
			// Error codes other than 0, -2 and -4 send nothing, but the activity still finishes
			// below.
			if (resp.errCode == 0) {
				onOtherOpreate("XL_OTHER_SUC", 0);
			} else if (resp.errCode == -2) {
				onOtherOpreate("XL_USER_CANCLE", 0);
			} else if (resp.errCode == -4) {
				onOtherOpreate("XL_USER_CANCLE", 2);
			}
			break;

		// login authorization
		case 10002:
			// The cast relies on responses of type 10002 being SendAuth.Resp objects.
			SendAuth.Resp respAuth = (SendAuth.Resp) resp;
			if (resp.errCode == 0) {
				onLogin("XL_LOGIN_SUC", respAuth.code);

			} else if (resp.errCode == -2) {
				onLogin("XL_USER_CANCLE", respAuth.code);

			} else if (resp.errCode == -4) {
				onOtherOpreate("XL_ERROR", 1);
			}
			break;

		default:
			break;
		}
		// Runs for every response type, including unhandled ones, so the activity does not stay
		// open.
		finish();
	}
	
	private void onLogin(String cmd, String code) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("code", code);
			UtilsCall.getInstance().sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: onLogin ");
		}
	}
	
	private void onOtherOpreate(String cmd, int code) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("code", code);
			UtilsCall.getInstance().sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: onOtherOpreate ");
		}
	}
}
