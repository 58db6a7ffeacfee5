/*
 * Handles WeChat SDK callbacks in a short-lived activity and forwards their outcome to Lua as JSON
 * strings through UtilsCall. onCreate and onNewIntent hand the intent to the API from AppActivity,
 * which calls onResp or onReq on this handler. onResp branches first on the error code and then,
 * for success, on the response type, and every path calls finish. A successful login sends
 * WCHAT_AUTH_SUCCESS with the app id and code, and any other success sends WCHAT_OTHER_SUCCESS. A
 * failure sends WCHAT_ERROR with one of the string constants below as "data".
 */
package cn.com.gardalix.AAQP20171213.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.gardalix.utils.UtilsCall;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/** 微信未安装 */
    public static final String WECHAT_NOT_IINSTALL = "WECHAT_NOT_IINSTALL";
    /** 未知错误  */
    public static final String ERROR_UNKNOWN="ERROR_UNKNOWN";
    /** 普通错误类型  */
    public static final String ERROR_COMMON="ERROR_COMMON";
    /** 发送失败 */
    public static final String ERROR_SENT_FAILED="ERROR_SENT_FAILED";
    /** 授权失败 */
    public static final String ERROR_AUTH_DENIED="ERROR_AUTH_DENIED";
    /** 用户取消 */
    public static final String ERROR_USER_CANCEL="ERROR_USER_CANCEL";
    /** 不支持错误 */
    public static final String ERROR_UNSUPPORT="ERROR_UNSUPPORT";
    /** 参数错误 未知错误  */
    public static final String ERROR_INVALID_PARAMETERS="ERROR_INVALID_PARAMETERS";
    /** 微信分享消息  未安装微信 */
    public static final String ERROR_WECHAT_NOT_INSTALLED="ERROR_WECHAT_NOT_INSTALLED";
    
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        AppActivity.getWXAPI().handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent consistent with the intent just handled when
		// the activity is reused.
		setIntent(intent);
		AppActivity.getWXAPI().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are not processed; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		
		case BaseResp.ErrCode.ERR_OK:
			// Each inner branch finishes and returns, so the success case never falls through into
			// the ERR_USER_CANCEL case.
			switch (resp.getType()) {
            // login authorization
            case ConstantsAPI.COMMAND_SENDAUTH:
                sendAuthSuccess(resp);
                finish();
                return;
            default:
            	sendOtherSuccess();
                finish();
                return;
        }
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			sendWchatErrorMsg(ERROR_USER_CANCEL);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			sendWchatErrorMsg(ERROR_AUTH_DENIED);
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			sendWchatErrorMsg(ERROR_SENT_FAILED);
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			sendWchatErrorMsg(ERROR_UNSUPPORT);

			break;
		case BaseResp.ErrCode.ERR_COMM:
			sendWchatErrorMsg(ERROR_COMMON);
			break;
		// Any error code not listed above is reported as ERROR_UNKNOWN.
		default:
			sendWchatErrorMsg(ERROR_UNKNOWN);
			break;
		}
		finish();
		return;
	}

	protected void sendAuthSuccess(BaseResp resp) {
		// The cast holds because this method is only called when the response type is
		// COMMAND_SENDAUTH.
		SendAuth.Resp res = (SendAuth.Resp) resp;

		
		try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", "WCHAT_AUTH_SUCCESS");
            // The Lua side receives the app id together with the code taken from the auth
            // response.
            obj.put("appid", AppActivity.WX_APP_ID);
            obj.put("code", res.code);
            UtilsCall.getInstance().sendMsgTolua(obj.toString());
        } catch (Exception e) {
        	System.err.println("ExtensionMessageError:::::::: sendWchatErrorMsg ");
        }
	}

	protected void sendOtherSuccess() {
		try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", "WCHAT_OTHER_SUCCESS");
            UtilsCall.getInstance().sendMsgTolua(obj.toString());
        } catch (Exception e) {
        	System.err.println("ExtensionMessageError:::::::: sendOtherSuccess ");
        }
	}
	private void sendWchatErrorMsg(String errorMsg){
		try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", "WCHAT_ERROR");
            obj.put("data", errorMsg);
            UtilsCall.getInstance().sendMsgTolua(obj.toString());
        } catch (Exception e) {
        	System.err.println("ExtensionMessageError:::::::: sendWchatErrorMsg ");
        }
	}
}
