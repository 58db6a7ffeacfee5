/*
 * Feeds made-up AMap fixes straight into LocationGaode's listener and checks the Lua messages. A
 * fix with error code 0 must give LOCATION_SUCCESS with coordinates and address parts. A non-zero
 * code or a null fix must give LOCATION_FAIL.
 */
package cn.com.gardalix.location;

import static org.junit.Assert.*;

import cn.com.gardalix.AppTestBase;
import cn.com.gardalix.utils.UtilsCall;

import com.amap.api.location.AMapLocation;

import org.json.JSONObject;
import org.junit.Test;

public class LocationGaodeTest extends AppTestBase {

	@Test
	public void fixGivesLocationSuccess() throws Exception {
		// A request is started first, but the fix is then handed in by hand, not by a provider.
		UtilsCall.location();
		AMapLocation fix = new AMapLocation("lbs");
		fix.setErrorCode(0);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		fix.setAddress("addr");
		fix.setProvince("prov");
		fix.setCity("city");
		fix.setDistrict("dist");
		fix.setStreet("street");
		LocationGaode.getInstance().locationListener.onLocationChanged(fix);
		JSONObject msg = reply();
		assertEquals("LOCATION_SUCCESS", msg.getString("cmd"));
		// Longitude is sent as "nx" and latitude as "ny". Both are compared as strings.
		assertEquals("116.4", msg.getString("nx"));
		assertEquals("39.9", msg.getString("ny"));
		assertEquals("addr prov city dist street", msg.getString("details") + " " + msg.getString("province") + " "
				+ msg.getString("city") + " " + msg.getString("district") + " " + msg.getString("street"));
	}

	@Test
	public void failedOrMissingFixGivesLocationFail() throws Exception {
		AMapLocation failed = new AMapLocation("lbs");
		failed.setErrorCode(12);
		failed.setErrorInfo("no permission");
		LocationGaode.getInstance().locationListener.onLocationChanged(failed);
		// A null fix must also produce a failure message and must not throw.
		LocationGaode.getInstance().locationListener.onLocationChanged(null);
		JSONObject fail = lua().get(0);
		assertEquals("LOCATION_FAIL", fail.getString("cmd"));
		assertEquals(failed.getErrorInfo(), fail.getString("errorMessage"));
		// The failure carries only cmd and errorMessage, with no error code.
		assertEquals(2, fail.length());
		assertEquals("LOCATION_FAIL", lua().get(1).getString("cmd"));
		assertEquals(2, lua().size());
	}
}
