package org.xianliao.im.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;
import org.xianliao.im.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: creates the ISGAPI. Requests go to the
 * Xianliao app as an intent with the request's fields as extras; the app replies by starting the
 * caller's SGEntryActivity with the response's fields (BaseResp.KEY_TYPE, errCode, auth code).
 */
public class SGAPIFactory {

	public static final String SG_PACKAGE = "org.xianliao";
	public static final String ACTION_REQ = "org.xianliao.im.sdk.ACTION_REQ";
	public static final String KEY_APP_ID = "_sg_app_id";
	public static final String KEY_CALLER = "_sg_caller_package";

	public static ISGAPI createSGAPI(final Context context, final String appId) {
		return new ISGAPI() {

			@Override
			public boolean isSGAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(SG_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isSGAppInstalled()) {
					return false;
				}
				Bundle extras = new Bundle();
				req.toBundle(extras);
				Intent intent = new Intent(ACTION_REQ).setPackage(SG_PACKAGE).putExtras(extras)
						.putExtra(KEY_APP_ID, appId).putExtra(KEY_CALLER, context.getPackageName())
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, ISGAPIEventHandler handler) {
				Bundle extras = intent.getExtras();
				if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
					return false;
				}
				int type = extras.getInt(BaseResp.KEY_TYPE);
				BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp(type);
				resp.fromBundle(extras);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
