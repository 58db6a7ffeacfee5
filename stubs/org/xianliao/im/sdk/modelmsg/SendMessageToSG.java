package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

import org.xianliao.im.sdk.modelbase.BaseReq;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: a share to Xianliao.
 */
public class SendMessageToSG {

	public static final int TYPE = 10001;
	public static final String KEY_SCENE = "_sg_msg_scene";

	public static class Req extends BaseReq {

		public SGMediaMessage mediaMessage;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt(KEY_SCENE, scene);
			mediaMessage.toBundle(bundle);
		}
	}
}
