package org.xianliao.im.sdk.api;

import android.content.Intent;

import org.xianliao.im.sdk.modelbase.BaseReq;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: the API that talks to the Xianliao app.
 */
public interface ISGAPI {

	/** Turns a reply intent from the Xianliao app into a response for the handler. */
	boolean handleIntent(Intent intent, ISGAPIEventHandler handler);

	boolean isSGAppInstalled();

	/** Hands the request to the Xianliao app. */
	boolean sendReq(BaseReq req);
}
