/*
 * Runs AppActivity once under Robolectric and prints what each static method returns, in an order
 * a game might call them. Before the run it supplies a QQ user, seven places and one reading from
 * each of two sensors. Log lines from the activity's callbacks go to standard output as well, so
 * the QQ outcomes and search hits show up between the printed values.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.tencent.tauth.Tencent;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The game's part, run by hand: mvn test -Dtest=AppActivityExample. It gives the stand-ins their
 * input, starts AppActivity and calls each static method once; the log shows what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityExample {

	@Test
	public void run() throws Exception {
		// Without this, the outcomes that only reach Log.d, such as loginSuccess and the search
		// hits, would not be seen at all.
		ShadowLog.stream = System.out;
		// With a user set, login completes at once with open id 5A3C0E1F. An expires_in of 7776000
		// seconds (90 days) keeps the session valid, so getQQUserInfo after the login gets the
		// nickname and picture URL back.
		Tencent.setUser(new JSONObject().put("openid", "5A3C0E1F").put("access_token", "T0K3N")
				.put("expires_in", "7776000"),
				new JSONObject().put("ret", 0).put("nickname", "玩家").put("figureurl_qq_2", "http://q.qlogo.cn/qqapp/5A3C0E1F/100"));
		// The place list is static and outlives a test, so it is emptied first.
		PoiSearch.clearPlaces();
		// There is one place for each keyword ending that AppActivityTest lists. All seven lie
		// inside the box given to searchPoi below, 39.87 to 39.93 north and 116.37 to 116.43 east.
		PoiSearch.addPlace("天坛景点", "东城区天坛路", new LatLng(39.882, 116.406));
		PoiSearch.addPlace("全聚德饭店", "前门大街30号", new LatLng(39.897, 116.397));
		PoiSearch.addPlace("北京学校", "西城区", new LatLng(39.910, 116.380));
		PoiSearch.addPlace("如家旅馆", "崇文门", new LatLng(39.899, 116.417));
		PoiSearch.addPlace("东四社区", "东城区东四", new LatLng(39.925, 116.416));
		PoiSearch.addPlace("王府井商城", "王府井大街", new LatLng(39.914, 116.410));
		PoiSearch.addPlace("极速网吧", "东单", new LatLng(39.908, 116.418));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// Both sensors must exist before the activity starts, because with one missing
		// isSensorEnable is false.
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);

		// setup runs onCreate, which fills the static fields that every static call below uses.
		Robolectric.buildActivity(AppActivity.class).setup();
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 4.9f, 8.5f}).build());
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(magnetometer, new float[] {0f, 22f, -40f}).build());

		System.out.println("isQQLogin: " + AppActivity.isQQLogin());
		AppActivity.qqLogin();
		System.out.println("isQQLogin: " + AppActivity.isQQLogin());
		System.out.println("getQQOpenID: " + AppActivity.getQQOpenID());
		AppActivity.getQQUserInfo();
		System.out.println("isSensorEnable: " + AppActivity.isSensorEnable());
		System.out.println("getSensorData: " + Arrays.toString(AppActivity.getSensorData()));
		System.out.println("isLocationAccess: " + AppActivity.isLocationAccess());
		// Nothing is returned here; the hits appear only as baiduSearch log lines.
		AppActivity.searchPoi(39.87, 116.37, 39.93, 116.43);
		System.out.println("qqLogout: " + AppActivity.qqLogout());
		System.out.println("isQQLogin: " + AppActivity.isQQLogin());
	}
}
