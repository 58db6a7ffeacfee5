package org.xianliao.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for the Xianliao SDK, which no registry serves: a game room invitation.
 */
public class SGGameObject implements SGMediaMessage.IMediaObject {

	public static final String KEY_THUMB = "_sg_game_thumb";
	public static final String KEY_ROOM_ID = "_sg_game_room_id";
	public static final String KEY_ROOM_TOKEN = "_sg_game_room_token";
	public static final String KEY_ANDROID_URL = "_sg_game_android_url";
	public static final String KEY_IOS_URL = "_sg_game_ios_url";

	private final Bitmap thumb;
	public String roomId;
	public String roomToken;
	public String androidDownloadUrl;
	public String iOSDownloadUrl;

	public SGGameObject(Bitmap thumb) {
		this.thumb = thumb;
	}

	@Override
	public void toBundle(Bundle bundle) {
		bundle.putParcelable(KEY_THUMB, thumb);
		bundle.putString(KEY_ROOM_ID, roomId);
		bundle.putString(KEY_ROOM_TOKEN, roomToken);
		bundle.putString(KEY_ANDROID_URL, androidDownloadUrl);
		bundle.putString(KEY_IOS_URL, iOSDownloadUrl);
	}
}
