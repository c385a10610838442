/*
 * Tests AppActivity under Robolectric against the Tencent and PoiSearch classes on the test path.
 * It checks the static methods through their returns, the shared preferences, toasts and the log
 * lines their callbacks write. Those classes keep their user, error and places in static fields,
 * so setUp resets them before each test. Each test builds a fresh activity, whose onCreate
 * replaces AppActivity's static helpers.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import belvarex.location.CoordinateConverter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private Context app;
	private SensorManager sensors;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// A null error clears the user as well, so a login is cancelled unless a test sets a user
		// again.
		Tencent.setError(null);
		PoiSearch.clearPlaces();
		PoiSearch.setError(null);
	}

	/**
	 * setup runs onCreate, so the static methods reach this test's activity.
	 */
	private ActivityController<AppActivity> start() {
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * expires_in 7776000 seconds keeps the session valid for the test, and figureurl_qq_2 is the
	 * URL that getUserInfoSuccess logs.
	 */
	private static void setQQUser() throws Exception {
		Tencent.setUser(new JSONObject().put("openid", "OPENID1").put("access_token", "TOKEN1")
				.put("expires_in", "7776000"), new JSONObject().put("ret", 0).put("figureurl_qq_2", "http://q/100"));
	}

	@Test
	public void qqLoginStoresTheSessionOnceAndLogoutClearsTheFlag() throws Exception {
		start();
		assertFalse(AppActivity.isQQLogin());
		// Before any login, the open id reads as the string "-1".
		assertEquals("-1", AppActivity.getQQOpenID());
		setQQUser();

		AppActivity.qqLogin();
		AppActivity.qqLogin();

		// The login response's openid, access_token and expires_in are stored under those same
		// keys in preferences named WENT0.
		SharedPreferences prefs = app.getSharedPreferences("WENT0", Activity.MODE_PRIVATE);
		assertEquals("OPENID1", prefs.getString("openid", null));
		assertEquals("TOKEN1", prefs.getString("access_token", null));
		assertEquals("7776000", prefs.getString("expires_in", null));
		assertTrue(AppActivity.isQQLogin());
		assertEquals("OPENID1", AppActivity.getQQOpenID());
		// the second call finds the session valid and starts no login
		assertEquals(Arrays.asList("loginSuccess, openid=OPENID1", "complete"), logs("qqlog"));

		assertTrue(AppActivity.qqLogout());
		assertTrue(logs("qqlog").contains("logoutSuccess"));
		assertFalse(AppActivity.isQQLogin());
	}

	@Test
	public void qqLoginFailedOrCancelledLeavesTheFlag() {
		start();
		// Error code -6 gives loginFailed, followed by a line that joins the code, message and
		// detail.
		Tencent.setError(new UiError(-6, "network", "timeout"));
		AppActivity.qqLogin();
		assertEquals(Arrays.asList("loginFailed", "code:-6, msg:network, detail:timeout"), logs("qqlog"));

		Tencent.setError(null);
		// With nothing set, the login is cancelled; that shows a toast, logs "cancel" and leaves
		// the flag false.
		AppActivity.qqLogin();
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("qqlog").contains("cancel"));
		assertFalse(AppActivity.isQQLogin());
	}

	@Test
	public void qqUserInfoReachesGetUserInfoSuccessOnlyAfterALogin() throws Exception {
		start();
		setQQUser();
		// The user is set but no login has happened, so no valid session exists and
		// getUserInfoSuccess is not reached.
		AppActivity.getQQUserInfo();
		assertFalse(logs("qqlog").contains("getUserInfoSuccess: http://q/100"));

		AppActivity.qqLogin();
		AppActivity.getQQUserInfo();
		assertTrue(logs("qqlog").contains("getUserInfoSuccess: http://q/100"));
	}

	@Test
	public void orientationComesFromTheLatestReadingsOfBothSensorsUntilStopped() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		ActivityController<AppActivity> controller = start();
		assertTrue(AppActivity.isSensorEnable());

		// With only a gravity reading, straight down on z, the data stays at 0, 0, 0.
		send(accelerometer, 0, 0, 9.8f);
		assertArrayEquals(new float[] {0, 0, 0}, AppActivity.getSensorData(), 0);
		// lying flat, with the field pointing along x: the top of the device faces west
		send(magnetometer, 20, 0, -40);
		assertArrayEquals(new float[] {-90, 0, 0}, AppActivity.getSensorData(), 0.01f);

		// After destroy, a field along y would turn the result away from -90. An unchanged -90
		// therefore shows that no more readings are taken.
		controller.pause().stop().destroy();
		send(magnetometer, 0, 20, -40);
		assertArrayEquals(new float[] {-90, 0, 0}, AppActivity.getSensorData(), 0.01f);
	}

	@Test
	public void sensorsAreNotEnabledWhenOneIsMissing() {
		// Only the accelerometer is added, with no magnetometer.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();
		assertFalse(AppActivity.isSensorEnable());
	}

	private void send(Sensor sensor, float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).build());
	}

	@Test
	public void locationAccessFollowsTheCoarseGrantOfThisApp() {
		start();
		// The first "access" line is not a permission name, and the three requested permissions
		// follow it in order.
		assertEquals(Arrays.asList("android.permission.INTERNET", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION"), logs("access").subList(1, 4));
		assertTrue(AppActivity.isLocationAccess());

		// Robolectric grants this app whatever it requests, so a denied grant is one that is not held
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Coarse location is removed and fine is kept. The result turns false, so fine location
		// alone does not count.
		info.requestedPermissions = new String[] {"android.permission.INTERNET", "android.permission.ACCESS_FINE_LOCATION"};
		assertFalse(AppActivity.isLocationAccess());
	}

	/**
	 * Index t of this array is search type t, giving seven types numbered 0 to 6.
	 */
	private static final String[] KEYWORDS = {"景点", "饭店", "学校", "旅馆", "社区", "商城", "网吧"};

	private static void addPlaces() {
		for (int type = 0; type < KEYWORDS.length; ++type) {
			// Type t is placed at latitude 39.90 + t × 0.001, so type 6 sits at 39.906.
			PoiSearch.addPlace("北京" + KEYWORDS[type], "东城区", new LatLng(39.90 + type * 0.001, 116.40));
		}
		// This is a second type-0 place inside the box. The one on the next line lies at 40.36
		// north, above the box's top of 39.93, so it must never be hit.
		PoiSearch.addPlace("天坛景点", "天坛路", new LatLng(39.88, 116.41));
		PoiSearch.addPlace("长城景点", "延庆区", new LatLng(40.36, 116.02));
	}

	/**
	 * The expected line runs the location through bdll2Mercator, because the callback logs
	 * Mercator metres with x taken from longitude.
	 */
	private static String hit(int slot, LatLng location, int type) {
		LatLng mercator = new CoordinateConverter().bdll2Mercator(location);
		return "hit " + slot + ": x=" + mercator.longitude + ", y=" + mercator.latitude + ", type=" + type;
	}

	@Test
	public void placeSearchWalksTheTypesAndFilesEachHitUnderItsType() {
		addPlaces();
		start();

		AppActivity.searchPoi(39.87, 116.37, 39.93, 116.43);
		List<String> first = logs("baiduSearch");
		List<String> hits = new ArrayList<String>();
		for (String line : first) {
			if (line.startsWith("hit ")) {
				hits.add(line);
			}
		}
		// There are 8 hits: one per type, plus the second type-0 place. The place outside the box
		// adds none.
		assertEquals(8, hits.size());
		assertEquals(hit(0, new LatLng(39.90, 116.40), 0), hits.get(0));
		// The two type-0 hits take slots 0 and 1 in the order the places were added.
		assertEquals(hit(1, new LatLng(39.88, 116.41), 0), hits.get(1));
		// Type 6's only hit is in slot 60, which fits ten slots per type, matching the page size
		// of 10.
		assertEquals(hit(60, new LatLng(39.906, 116.40), 6), hits.get(7));
		// success comes last, after the chain has passed all seven types.
		assertEquals("success", first.get(first.size() - 1));

		// a second round, as when the player moves, works as the first
		ShadowLog.clear();
		AppActivity.searchPoi(39.87, 116.37, 39.93, 116.43);
		assertEquals(first, logs("baiduSearch"));
	}

	@Test
	public void placeSearchFailsAtATypeWithNoHitsOrAnErrorAndStopsWhenDestroyed() {
		// Only a type-0 place exists, so type 1 finds nothing and the chain ends there without
		// reaching success.
		PoiSearch.addPlace("北京景点", "东城区", new LatLng(39.90, 116.40));
		ActivityController<AppActivity> controller = start();

		AppActivity.searchPoi(39.87, 116.37, 39.93, 116.43);
		List<String> lines = logs("baiduSearch");
		assertEquals("failed: not found", lines.get(lines.size() - 1));
		assertFalse(lines.contains("success"));

		// any other error ends the chain too
		PoiSearch.setError(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD);
		AppActivity.searchPoi(39.87, 116.37, 39.93, 116.43);
		lines = logs("baiduSearch");
		assertEquals("failed: ambiguous keyword", lines.get(lines.size() - 1));

		// After destroy, searches no longer answer, so not even the not-found failure is logged.
		controller.pause().stop().destroy();
		ShadowLog.clear();
		AppActivity.searchPoi(39.87, 116.37, 39.93, 116.43);
		assertFalse(logs("baiduSearch").contains("failed: not found"));
	}
}
