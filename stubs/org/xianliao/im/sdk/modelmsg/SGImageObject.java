package org.xianliao.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: an image to share.
 */
public class SGImageObject implements SGMediaMessage.IMediaObject {

	public static final String KEY_IMAGE = "_sg_image";

	private final Bitmap image;

	public SGImageObject(Bitmap image) {
		this.image = image;
	}

	@Override
	public void toBundle(Bundle bundle) {
		bundle.putParcelable(KEY_IMAGE, image);
	}
}
