/*
 * Wraps an AMap location client in a lazily created singleton that reports position fixes to Lua.
 * getInstance builds the client on first use, with the options from getDefaultOption and the
 * listener field, and sendLocationRequset starts it. The listener turns each result into a JSON
 * message sent through UtilsCall. A success sends cmd LOCATION_SUCCESS with the coordinates and
 * address parts, and a failure sends LOCATION_FAIL with error text.
 */
package cn.com.gardalix.location;

import cn.com.gardalix.utils.UtilsCall;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class LocationGaode {
	private static LocationGaode _instense;
	private AMapLocationClient locationClient = null;
	
	public static LocationGaode getInstance(){
		// The first call creates and configures the client, so AppActivity's instance must already
		// exist then; later calls reuse the same client.
		if (_instense == null) {
			_instense = new LocationGaode();
			_instense.initLocation();
		}
		return _instense;
	}
	
	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(AppActivity.getInstance()
				.getApplicationContext());
		// 设置定位参数
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}

	/**
	 * 发送定位请求
	 */
	public void sendLocationRequset() {
		// Uses the options set in initLocation; with one-shot mode on, each call is meant to
		// produce a single callback.
		locationClient.startLocation();
	}

	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
		mOption.setGpsFirst(false);
		// 可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
		mOption.setHttpTimeOut(10000);
		// 可选，设置定位间隔。默认为2秒
		mOption.setInterval(2000);
		// 可选，设置是否返回逆地理地址信息。默认是true
		mOption.setNeedAddress(true);
		// 可选，设置是否单次定位。默认是false
		mOption.setOnceLocation(true);
		// 可选，设置是否等待wifi刷新，默认为false.
		// 如果设置为true,会自动变为单次定位，持续定位时不要使用
		mOption.setOnceLocationLatest(false);
		// This setter is static, so the protocol applies to the AMap client class as a whole, not
		// just to mOption.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
		// 可选，设置是否使用传感器。默认是false
		mOption.setSensorEnable(false);
		// 可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
		mOption.setWifiScan(true);
		// 可选，设置是否使用缓存定位，默认为true
		mOption.setLocationCacheEnable(true);
		return mOption;
	}

	/**
	 * Initialised when the instance is constructed, so it is already set when initLocation passes
	 * it to the client.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			try {
				JSONObject obj = new JSONObject();
				if (null != location) {
					// 定位成功回调信息，设置相关消息
					if (location.getErrorCode() == 0) {
						obj.put("cmd", "LOCATION_SUCCESS");
						// Coordinates are sent as strings, built by string concatenation on the
						// double values.
						obj.put("nx", ""+location.getLongitude());
						obj.put("ny", ""+location.getLatitude());
						obj.put("details", location.getAddress());
						obj.put("province", location.getProvince());
						obj.put("city", location.getCity());
						obj.put("district", location.getDistrict());
						obj.put("street", location.getStreet());
						obj.put("errorMessage", "定位成功");
					} else {
						obj.put("cmd", "LOCATION_FAIL");
						obj.put("errorMessage", location.getErrorInfo());
					}
				} else {
					obj.put("cmd", "LOCATION_FAIL");
					obj.put("errorMessage", "无经纬度信息");
				}
				UtilsCall.getInstance().sendMsgTolua(obj.toString());
			} catch (Exception e) {
				System.err.println("ExtensionMessageError:::::::: onLocationChanged ");
			}
		}
	};
}
