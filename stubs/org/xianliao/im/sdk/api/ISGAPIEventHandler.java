package org.xianliao.im.sdk.api;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: receives what the Xianliao app sends.
 */
public interface ISGAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
