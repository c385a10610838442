package belvarex.location;

import com.baidu.mapapi.model.LatLng;

/**
 * Turns Baidu coordinates into spherical Web Mercator metres. The result's longitude holds x and
 * its latitude holds y, as BaiduPoiSearch.mercator2LatLng expects.
 */
public class CoordinateConverter {

	/**
	 * The inverse of BaiduPoiSearch.mercator2LatLng: degrees times 20037508.34 / 180 become metres,
	 * so longitude 180 gives x = 20037508.34. Latitude goes through the Gudermannian first.
	 */
	public LatLng bdll2Mercator(LatLng location) {
		double x = location.longitude * 20037508.34 / 180;
		double y = Math.log(Math.tan((90 + location.latitude) * Math.PI / 360)) / (Math.PI / 180);
		y = y * 20037508.34 / 180;
		return new LatLng(y, x);
	}
}
