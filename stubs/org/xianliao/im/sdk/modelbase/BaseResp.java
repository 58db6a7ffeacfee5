package org.xianliao.im.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: the Xianliao app's reply.
 */
public class BaseResp {

	public static final String KEY_TYPE = "_sg_resp_type";
	public static final String KEY_ERR_CODE = "_sg_resp_err_code";

	public int errCode;

	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
	}
}
