package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: the message a share carries.
 */
public class SGMediaMessage {

	public static final String KEY_TITLE = "_sg_msg_title";
	public static final String KEY_DESCRIPTION = "_sg_msg_description";

	/** What a message shows: a game invitation or an image. */
	public interface IMediaObject {
		void toBundle(Bundle bundle);
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;

	void toBundle(Bundle bundle) {
		bundle.putString(KEY_TITLE, title);
		bundle.putString(KEY_DESCRIPTION, description);
		mediaObject.toBundle(bundle);
	}
}
