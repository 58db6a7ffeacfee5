/*
 * Holds the command names used as the "cmd" value of JSON messages passed to the Lua side. Each
 * constant's value is the same as its name, and several match the literals sent by the entry
 * activities and the location listener.
 */
package cn.com.gardalix.utils;

public class GameCmd {
	//小蜜命令
	public static final String MW_MSG = "MW_MSG";
	public static final String BATTERY_VALUE = "BATTERY_VALUE";
	public static final String GET_SYSTEM_COPY = "GET_SYSTEM_COPY";
	public static final String NET_WORK_TYPE = "NET_WORK_TYPE";
	public static final String BECOME_ACTIVE = "BECOME_ACTIVE";
	//UUID
	public static final String UUID_RETURN = "UUID_RETURN";
	//定位命令
	public static final String LOCATION_SUCCESS = "LOCATION_SUCCESS";
	public static final String LOCATION_FAIL = "LOCATION_FAIL";
	public static final String LOCATION_IS_OPEN = "LOCATION_IS_OPEN";
	//社会化分享命令
	public static final String CONTACT_RETURN = "CONTACT_RETURN";
	//语聊房间信息返回命令
	public static final String GET_ROOM_INFO = "GET_ROOM_INFO";
	//闲聊登录返回值
	public static final String XL_LOGIN_SUC = "XL_LOGIN_SUC";
	/**
	 * Values reported for the chat SDK's login and other results.
	 */
	public static final String XL_NOT_INSTALL = "XL_NOT_INSTALL";
	public static final String XL_OTHER_SUC = "XL_OTHER_SUC";
	public static final String XL_USER_CANCLE = "XL_USER_CANCLE";
	public static final String XL_ERROR = "XL_ERROR";
	// 微信返回值
	public static final String WCHAT_ERROR="WCHAT_ERROR";
	/**
	 * WeChat results; errors carry their detail in a separate "data" field.
	 */
	public static final String WCHAT_AUTH_SUCCESS="WCHAT_AUTH_SUCCESS";
	public static final String WCHAT_OTHER_SUCCESS="WCHAT_OTHER_SUCCESS";
}
