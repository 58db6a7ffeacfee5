/*
 * Bridges the Cocos2d-x Lua layer to Android services and to two chat SDKs (WeChat and the one
 * reached through getXLAPI). Static methods read the clipboard, network type, battery level,
 * contacts, a device-derived UUID and the location settings, or start login, payment and sharing
 * requests. Each result is built as a JSON string whose "cmd" key tells Lua what it is, and every
 * such message goes through sendMsgTolua. sendMsgTolua posts the message to the GL thread and
 * calls the Lua function whose id initUtilsCall stored. initUtilsCall has to run before any method
 * that sends, since most of them call _instense directly and the id stays 0 until then.
 */
package cn.com.gardalix.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.AppOpsManagerCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;

import cn.com.gardalix.AAQP20171213.R;
import cn.com.gardalix.location.LocationGaode;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.xianliao.im.sdk.modelmsg.SGGameObject;
import org.xianliao.im.sdk.modelmsg.SGImageObject;
import org.xianliao.im.sdk.modelmsg.SGMediaMessage;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class UtilsCall {
	
	/**
	 * Lazily created by getInstance and used only to reach sendMsgTolua; all other state is
	 * static.
	 */
	private static UtilsCall _instense;
	
	/**
	 * Id of the registered Lua callback; 0 until initUtilsCall runs, and sendMWMsgToLua treats 0
	 * as "no callback yet".
	 */
	private static int _luaFunctionId;
	
	public static UtilsCall getInstance() {
		
		if(null == _instense) { 
			_instense = new UtilsCall();
		}
		
		return _instense;
	}
	
	/**
	 * Creating the instance first makes _instense non-null before any later call sends a message
	 * with it.
	 */
	public static void initUtilsCall(int mCallBackFun) {
		
		getInstance();
		
		_luaFunctionId = mCallBackFun;
	}	
	
	/**
	 * 将内容拷贝到系统剪切板
	 * @param content
	 */
	public static void systemCopy(final String content) {
	    
	    // The clipboard is written on the UI thread, so the text is set some time after this
	    // method returns.
	    AppActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ClipboardManager cmb = (ClipboardManager)AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);  
			    cmb.setText(content);
			}
		});
	}
	
	/**
	 * get system copy to lua callback
	 */
	public static void getSystemCopy(final boolean isClear) {
		
		System.err.println("======?>>>>>>>>>>>>>>>");
		
		// The clipboard is read on the UI thread, and the reply is then posted on to the GL thread
		// by sendMsgTolua.
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					ClipboardManager cmb = (ClipboardManager) AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);  
				    
					JSONObject obj = new JSONObject();
					obj.put("cmd", "GET_SYSTEM_COPY");
					obj.put("value", cmb.getText());
					
					// Clearing runs after the text has been placed in the JSON, so the value sent
					// is the one from before clearing.
					if(isClear) { cmb.setText(""); }
					
					_instense.sendMsgTolua(obj.toString());
					
				} catch (Exception e) {
					
					System.err.println("ExtensionMessageError:::::::: getNetStatus ");
					System.err.println("SomeThingWrongWithThisProgram");
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Runs on the calling thread; only the delivery to Lua is moved to the GL thread.
	 */
	public static void getNetStatus() {
		
		try {
		
			JSONObject obj = new JSONObject();
			obj.put("cmd", "NET_WORK_TYPE");
			obj.put("value", AppActivity.getInstance().getNetworkType());
			_instense.sendMsgTolua(obj.toString());
			
		} catch (Exception e) {
			
			System.err.println("ExtensionMessageError:::::::: getNetStatus ");
		}
	}
	
	public static void getBatteryValue() {
		
		try {
			
			int value = AppActivity.getInstance().getBatteryValue();
			JSONObject obj = new JSONObject();
			obj.put("cmd", "BATTERY_VALUE");
			obj.put("value", value);
			_instense.sendMsgTolua(obj.toString());
			
		} catch (Exception e) {
			
			System.err.println("ExtensionMessageError:::::::: getBatteryValue ");
		}
	}

	public static void wchatLogin(String key, String scope){
		
		// When WeChat is missing, Lua gets a WCHAT_ERROR message and no auth request is sent.
		if(!UtilsCall.checkWchtInstall()){
			return;
		}

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        // key becomes the auth state, and scope is passed through unchanged.
        req.state = key;
		
		AppActivity.getWXAPI().sendReq(req);
	}

	/**
	 * Returns true when WeChat is installed. Otherwise it sends WCHAT_ERROR with "data" =
	 * "WECHAT_NOT_IINSTALL" and returns false, and the calling share or login method then stops.
	 */
	private static boolean checkWchtInstall(){

		if(!AppActivity.getWXAPI().isWXAppInstalled()){

			try {
				JSONObject obj = new JSONObject();
				obj.put("cmd", "WCHAT_ERROR");
				obj.put("data", "WECHAT_NOT_IINSTALL");
				_instense.sendMsgTolua(obj.toString());

			} catch (Exception e) {

				System.err.println("ExtensionMessageError:::::::: wchatLogin ");
			}
			return false;
		}

		return true;
	}

	/**
	 * Unlike the share and login calls, this does not check that WeChat is installed. The
	 * parameter names differ from the PayReq fields: mch_id becomes partnerId and prepay becomes
	 * prepayId.
	 */
	public static void wchatPay( String appId, String nonce_str, String sign, String timeStamp, String prepay, String mch_id){
		PayReq request = new PayReq();
		request.appId = appId;
		request.partnerId = mch_id;
		request.prepayId = prepay;
		request.packageValue="Sign=WXPay";
		request.nonceStr = nonce_str;
		request.timeStamp = timeStamp;
		request.sign = sign;

		AppActivity.getWXAPI().sendReq(request);
	}

	public static void shearLink(String path, String title, String description, int scene) {

		if(!UtilsCall.checkWchtInstall()){
			return;
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = path;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The thumbnail is the app icon scaled to 120x120. The full-size icon is recycled as soon
		// as the scaled copy exists.
		Bitmap thumb = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.icon);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
		thumb.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Only scene 1 posts to the timeline; any other value, such as 0 or 2, sends to a chat
		// session.
		if(scene == 1){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		
		AppActivity.getWXAPI().sendReq(req);
	}

	/**
	 * Any failure, including the install check, ends the call with no message to Lua.
	 */
	public static void shareScene(String path, String title, String description, int scene){

		try {
			if(!UtilsCall.checkWchtInstall()){
				return;
			}
			Bitmap bmp = BitmapFactory.decodeFile(path);
			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// bmp is recycled right after the thumbnail is made, so the WXImageObject must already
			// have taken what it needs from it in its constructor.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "img" + System.currentTimeMillis();
			req.message = msg;
			if(scene == 1){
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}else{
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			AppActivity.getWXAPI().sendReq(req);
		} catch (Exception e) {
			
		}
	}
	public static void location() {
		LocationGaode.getInstance().sendLocationRequset();
	}
	
	public static void getContacts() {
		// index counts the phone rows read and names the keys for each one.
		int index = 0;
		
		try {
			
			JSONObject obj = new JSONObject();
			obj.put("cmd", "CONTACT_RETURN");
			
			Context context = AppActivity.getInstance().getContext();
			// The query covers all rows of the phone table, which has one row per number, so a
			// contact with two numbers appears twice.
			Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
	        try {
	        while (c.moveToNext()) {
	            String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	            String phone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	            
	            // Keys are indexed from 0 (name_0, phone_0, name_1, ...) and "size" holds the
	            // count. With no contacts only "cmd" and "size" = 0 are sent. Names are
	            // URL-encoded and phone numbers are not; a row with no name sends "".
	            obj.put("name_"+index, URLEncoder.encode(name == null ? "" : name));
	            obj.put("phone_"+index, phone);
	            ++index;
	        }
	        } finally {
	        // Closed even when reading a row throws.
	        c.close();
	        }
	        
	        // size is written last, so it equals the number of name_/phone_ pairs.
	        obj.put("size", index);
	        
			_instense.sendMsgTolua(obj.toString());
		} catch (Exception e) {
			
			System.err.println("ExtensionMessageError:::::::: getContacts ");
		}
	}
	public static void becomeActive()
	{
		try 
		{
			// When the instance has not been created yet, nothing is sent and no exception is
			// raised.
			if (_instense != null)
			{
				JSONObject obj = new JSONObject();
				obj.put("cmd", "BECOME_ACTIVE");
				_instense.sendMsgTolua(obj.toString());
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void getUUID() {
		
		try
		{
			TelephonyManager tm = (TelephonyManager) AppActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			// Each source that returns null adds 0 to the hashes below.
			int subscriberIdHash = 0;
			String subscriberId = tm.getSubscriberId();
			if (subscriberId != null)
			{
				subscriberIdHash = subscriberId.hashCode();
			}
			
			int machineIdHash = 0;
			String tmDevice = "" + tm.getDeviceId();
			String tmSerial = "" + tm.getSimSerialNumber();
			String androidId = "" + android.provider.Settings.Secure.getString(AppActivity.getInstance().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			// The "" + prefix turns a null id into the text "null", so hashCode never throws here.
			UUID machineUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			String machineId = machineUuid.toString();
			if (machineId != null)
			{
				machineIdHash = machineId.hashCode();
			}
			int macHash = 0;
			WifiManager wifi = (WifiManager) AppActivity.getInstance().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String macAddress = info.getMacAddress();
			if (macAddress != null)
			{
				macHash = macAddress.hashCode();
			}
			
			// The result packs three hashes into a UUID. For example, subscriberIdHash 0,
			// machineIdHash 1 and macHash 2 give the bits 0 and 0x0000000100000002, which print as
			// "00000000-0000-0000-0000-000100000002".
			UUID deviceUuid = new UUID(subscriberIdHash, ((long) machineIdHash << 32)
					| macHash);
			String uuid = deviceUuid.toString();
			if (uuid == null || uuid.equals("")) {
				uuid = UUID.randomUUID().toString();
			}
			
			JSONObject obj = new JSONObject();
			obj.put("cmd", "UUID_RETURN");
			obj.put("uuid", uuid);
			_instense.sendMsgTolua(obj.toString());
			
		} catch (Exception e) {
			
			System.err.println("ExtensionMessageError:::::::: getContacts ");
		}
	}
	
	/**
	 * 闲聊登陆
	 */
	public static void xchatLogin() {
		
		try {
			
			// Login only starts when the app is installed; otherwise Lua receives XL_NOT_INSTALL,
			// which carries no "data" field.
			if (AppActivity.getXLAPI().isSGAppInstalled()) {
				final org.xianliao.im.sdk.modelmsg.SendAuth.Req req = new org.xianliao.im.sdk.modelmsg.SendAuth.Req();
				req.state = "none";
				AppActivity.getXLAPI().sendReq(req);
			} else {
				
				JSONObject obj = new JSONObject();
				obj.put("cmd", "XL_NOT_INSTALL");
				_instense.sendMsgTolua(obj.toString());
			}
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: xchatLogin ");
		}
	}

	/**
	 * 分享给闲聊
	 */
	public static void xchatShearLink(String path, String title, String description, String roomId, String roomToken) {
		
		try {
			
			if (!AppActivity.getXLAPI().isSGAppInstalled()) {
				
				JSONObject obj = new JSONObject();
				obj.put("cmd", "XL_NOT_INSTALL");
				_instense.sendMsgTolua(obj.toString());
				
				return;
			}
			
			// Unlike the WeChat link share, the icon is passed at full size and is not recycled.
			Bitmap thumb = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.icon);   
			
			SGGameObject gameObject = new SGGameObject(thumb);
			gameObject.roomId = roomId;
			gameObject.roomToken = roomToken;
			gameObject.androidDownloadUrl = path;
			// path serves as the download URL for both platforms, and roomId and roomToken go into
			// the shared game object.
			gameObject.iOSDownloadUrl = path;
			
			SGMediaMessage msg = new SGMediaMessage();
			msg.mediaObject = gameObject;
			msg.title = title;
			msg.description = description;
			
			SendMessageToSG.Req req = new SendMessageToSG.Req();
			req.transaction = "t_game";
			req.mediaMessage = msg;
			req.scene = 0;
			 
			AppActivity.getXLAPI().sendReq(req);
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: xchatShearLink ");
		}
	}

	/**
	 * 分享闲聊图片
	 */
	public static void xchatShareScene(String path) {
		
		try {
			
			if (!AppActivity.getXLAPI().isSGAppInstalled()) {
				
				JSONObject obj = new JSONObject();
				obj.put("cmd", "XL_NOT_INSTALL");
				_instense.sendMsgTolua(obj.toString());
				
				return;
			}
			
			// The decoded bitmap is handed to SGImageObject without any thumbnail or scaling.
			Bitmap bmp = BitmapFactory.decodeFile(path);

			SGImageObject imageObject = new SGImageObject(bmp);

			SGMediaMessage msg = new SGMediaMessage();
			msg.mediaObject = imageObject;

			SendMessageToSG.Req req = new SendMessageToSG.Req();
			req.transaction = "t_image";
			req.mediaMessage = msg;
			req.scene = 0;

			AppActivity.getXLAPI().sendReq(req);
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: xchatShareScene ");
		}
	}
	
	/**
	 * 马甲包进入对应的游戏
	 * @param gameId
	 */
	public void sendMWMsgToLua(String gameId, String roomId) {
		try {
		
			// For example, gameId "5" with roomId "88" puts "mlink_5_88" on the clipboard, which
			// getSystemCopy can later return to Lua.
			if(_luaFunctionId == 0) { 
				// lua 回调尚未注册时先放入剪切板
				systemCopy("mlink_" + gameId + "_" + roomId);
				
			} else {
				JSONObject obj = new JSONObject();
				obj.put("cmd", "MW_MSG");
				obj.put("gameId", gameId);
				obj.put("roomId", roomId);
				
				_instense.sendMsgTolua(obj.toString());
			}
			
		} catch (Exception e) {
			
			System.err.println("ExtensionMessageError:::::::: sendMWMsgToLua ");
		}
	}
	
	/**
	 * 发送消息到lua
	 */
	public void sendMsgTolua(final String msg) {
		// _luaFunctionId is read when the runnable runs, not when it is posted, so a later
		// initUtilsCall changes the target of messages still queued.
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			public void run() {
				
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, msg);
			}
		});
	}
	
	/**
	 * 打开应用
	 * @param packageName
	 * @param className
	 */
	public static void openApp(String packageName, String className) {
		// The target is an explicit component. NEW_TASK lets it start outside this activity's
		// task, and a missing activity throws out of this method.
		ComponentName componet = new ComponentName(packageName, className);
		   Intent intent = new Intent();
		   intent.setComponent(componet);
		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   AppActivity.getInstance().startActivity(intent);
	}

	/**
	 * 定位信息是否可用
	 * @param context
	 * @return true 可用
	 */
	public static boolean isLocServiceEnable(Context context) {
		// Location counts as enabled when either the GPS provider or the network provider is on.
		LocationManager locationManager
				= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}

	/**
	 *
	 * @param context
	 * @param op
	 * @param opString
	 * @return -1获取不到该信息，MODE_ALLOWED = 0允许，MODE_IGNORED = 1禁止
	 */
	public static int checkOp(Context context, int op, String opString) {
		// The AppOps service's checkOp is found by reflection with the signature (int, int,
		// String) and called with the calling uid and this package name. Below KITKAT the method
		// returns -1 at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Object object = context.getSystemService("appops");
			Class c = object.getClass();
			try {
				Class[] cArg = new Class[3];
				cArg[0] = int.class;
				cArg[1] = int.class;
				cArg[2] = String.class;
				Method lMethod = c.getDeclaredMethod("checkOp", cArg);
				return (Integer) lMethod.invoke(object, op, Binder.getCallingUid(), context.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
				// If reflection fails on M or later, the result comes from
				// AppOpsManagerCompat.noteOp with opString. If it fails between KITKAT and M, the
				// method falls through to -1.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					return AppOpsManagerCompat.noteOp(context, opString, context.getApplicationInfo().uid, context.getPackageName());
				}
			}
		}
		return -1;
	}

	public static void checkLocationOpen(){
		boolean isOpen = true;
		Context context = AppActivity.getInstance().getContext();
		boolean locSev = isLocServiceEnable(context);
		if (!locSev){
			isOpen = false;
		}
		else{
			// 任一定位权限被禁止(MODE_IGNORED = 1)就视为未开启
			int ret = UtilsCall.checkOp(context, 2, "android:fine_location");
			int ret2 = UtilsCall.checkOp(context, 1, "android:fine_location");
			// A result of -1 (unknown) or MODE_ALLOWED leaves isOpen true; only a disabled
			// provider or an ignored op makes it false.
			if (AppOpsManagerCompat.MODE_IGNORED == ret || AppOpsManagerCompat.MODE_IGNORED == ret2){
				isOpen = false;
			}
		}


		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "LOCATION_IS_OPEN");
			obj.put("open", isOpen);
			_instense.sendMsgTolua(obj.toString());

		} catch (Exception e) {

			System.err.println("ExtensionMessageError:::::::: checkLocationOpen ");
		}

	}
	
}
