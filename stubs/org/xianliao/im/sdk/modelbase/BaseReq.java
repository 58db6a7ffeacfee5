package org.xianliao.im.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: a request to the Xianliao app.
 */
public abstract class BaseReq {

	public static final String KEY_TYPE = "_sg_req_type";
	public static final String KEY_TRANSACTION = "_sg_req_transaction";

	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putString(KEY_TRANSACTION, transaction);
	}
}
