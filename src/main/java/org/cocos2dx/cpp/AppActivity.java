/*
 * Bridges the game's static calls to four helper objects that onCreate builds and keeps in static
 * fields, so each static method needs onCreate to have run first and reaches the helpers of the
 * most recently created activity. QQ outcomes come back through the QQLogin overrides, and
 * place-search outcomes come back through searchCallback. A place search runs as a chain:
 * searchPoi stores the box corners and asks for type 0, and each midSuccess asks for the type it
 * is handed over the same stored box. onDestroy stops the sensor and closes the search so that
 * later calls find them shut.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import belvarex.location.BaiduPoiSearch;
import belvarex.util.AccessManager;
import belvarex.util.GravitySensor;

/**
 * The start. The game's C++ side calls the public static methods, one for each job, and each hands
 * on to the objects that onCreate makes. Outcomes are logged; the game draws the screen.
 */
public class AppActivity extends Activity {

	private static QQLoginBase qqLogin;
	private static GravitySensor gravitySensor;
	private static AccessManager accessManager;
	private static BaiduPoiSearch baiduPoiSearch;
	/**
	 * These corners are shared by every step of a search chain, so a searchPoi call made while a
	 * chain is running changes the box for the rest of that chain.
	 */
	private static LatLng pointLeft, pointRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qqLogin = new QQLogin(this);
		gravitySensor = new GravitySensor(this);
		accessManager = new AccessManager(this);
		baiduPoiSearch = new BaiduPoiSearch(this);
		// The permission names this logs under the "access" tag are what AppActivityTest reads
		// back.
		accessManager.logAllAccess();
	}

	@Override
	protected void onDestroy() {
		// After this, AppActivityTest sees getSensorData keep its last value and searchPoi produce
		// no log lines at all.
		gravitySensor.stopSensor();
		baiduPoiSearch.close();
		super.onDestroy();
	}

	public static void qqLogin() {
		qqLogin.login();
	}

	public static boolean qqLogout() {
		return qqLogin.logout();
	}

	public static boolean isQQLogin() {
		return qqLogin.getLoginStatus();
	}

	public static String getQQOpenID() {
		return qqLogin.getOpenID();
	}

	public static void getQQUserInfo() {
		qqLogin.getUserInfo();
	}

	public static float[] getSensorData() {
		return gravitySensor.getSensorData();
	}

	public static boolean isSensorEnable() {
		return gravitySensor.isSensorEnable();
	}

	public static boolean isLocationAccess() {
		return accessManager.isLocationAccess();
	}

	/**
	 * Searches types 0 to 6 in turn over the box of the two corners; searchCallback walks the types.
	 */
	public static void searchPoi(double leftLat, double leftLng, double rightLat, double rightLng) {
		pointLeft = new LatLng(leftLat, leftLng);
		pointRight = new LatLng(rightLat, rightLng);
		baiduPoiSearch.search(0, 0, pointLeft, pointRight, searchCallback);
	}

	private static class QQLogin extends QQLoginBase {

		QQLogin(Activity context) {
			super(context);
		}

		@Override
		public void getUserInfoSuccess(String url) {
			Log.d("qqlog", "getUserInfoSuccess: " + url);
		}

		@Override
		public void loginSuccess() {
			Log.d("qqlog", "loginSuccess, openid=" + getOpenID());
		}

		@Override
		public void logoutSuccess() {
			Log.d("qqlog", "logoutSuccess");
		}

		@Override
		public void loginFailed() {
			Log.d("qqlog", "loginFailed");
		}
	}

	private static final BaiduPoiSearch.SearchCallback searchCallback = new BaiduPoiSearch.SearchCallback() {

		@Override
		public void failed(String errMsg) {
			Log.d("baiduSearch", "failed: " + errMsg);
		}

		@Override
		public void success(double[] lat, double[] lon, int[] typeResult) {
			// lat, lon and typeResult are parallel arrays indexed by slot, and the values are
			// Mercator metres laid out as CoordinateConverter makes them, so lon is logged as x.
			for (int i = 0; i < lat.length; ++i) {
				// empty slots stay at 0, 0
				if (lat[i] != 0 || lon[i] != 0) {
					Log.d("baiduSearch", "hit " + i + ": x=" + lon[i] + ", y=" + lat[i] + ", type=" + typeResult[i]);
				}
			}
			Log.d("baiduSearch", "success");
		}

		@Override
		public void midSuccess(int type) {
			// The given type is searched over the stored corners, and no callback is passed here.
			baiduPoiSearch.search(type, 0, pointLeft, pointRight, null);
		}
	};
}
