package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: the login request and its reply.
 */
public class SendAuth {

	public static final int TYPE = 10002;
	public static final String KEY_STATE = "_sg_auth_state";
	public static final String KEY_CODE = "_sg_auth_code";

	public static class Req extends BaseReq {

		public String state;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString(KEY_STATE, state);
		}
	}

	public static class Resp extends BaseResp {

		public String code;

		public Resp() {
			super(TYPE);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			code = bundle.getString(KEY_CODE);
		}
	}
}
