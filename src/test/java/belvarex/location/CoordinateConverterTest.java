/*
 * Checks bdll2Mercator at a fixed edge, where longitude 180 at latitude 0 gives x 20037508.34 and
 * y = log(tan(π/4)) = 0. It also checks a round trip of two points in opposite hemispheres through
 * mercator2LatLng, to within 1e-9 degrees.
 */
package belvarex.location;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

public class CoordinateConverterTest {

	@Test
	public void bdll2MercatorIsTheInverseOfMercator2LatLng() {
		LatLng edge = new CoordinateConverter().bdll2Mercator(new LatLng(0, 180));
		assertEquals(20037508.34, edge.longitude, 1e-6);
		assertEquals(0, edge.latitude, 1e-6);

		BaiduPoiSearch search = new BaiduPoiSearch(null);
		for (LatLng point : new LatLng[] {new LatLng(39.915, 116.404), new LatLng(-33.86, -151.2)}) {
			LatLng back = search.mercator2LatLng(new CoordinateConverter().bdll2Mercator(point));
			assertEquals(point.latitude, back.latitude, 1e-9);
			assertEquals(point.longitude, back.longitude, 1e-9);
		}
	}
}
