/*
 * Runs keyword searches for points of interest inside a rectangle, one place type (0–6) at a time,
 * and gathers each hit's position into three parallel 70-slot arrays. search() records the
 * requested type in curType and starts an asynchronous bound search, and poiListener receives the
 * answer. The listener converts each hit with CoordinateConverter and stores it in that type's
 * block of ten slots. After a type other than 6 it advances curType and calls midSuccess with the
 * next type, but does not start that search itself. After type 6 it hands the arrays to success,
 * and errors go to failed without advancing curType.
 */
package belvarex.location;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

public class BaiduPoiSearch {

	SearchCallback callback;
	int type;
	/**
	 * Seven types (0–6) times ten slots per type gives the 70 slots.
	 */
	int capacity = 70;
	int curType = 0;
	double lat[] = new double[capacity];
	double lon[] = new double[capacity];
	int typeResult[] = new int[capacity];
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			Log.d("baiduSearch", "searchCallback: " + result.error);
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Log.d("baiduSearch", "未找到结果");
				callback.failed("not found");
				return;
			}

			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> poiResults = result.getAllPoi();
				for (int i = 0; i < poiResults.size(); ++i) {
					Log.d("baiduSearch",
							"address: " + poiResults.get(i).address + " name: "
									+ poiResults.get(i).name);
					LatLng backLatLng = new CoordinateConverter()
							.bdll2Mercator(poiResults.get(i).location);
					// Each type's hits start at slot curType * 10, curType being the type that
					// search() asked for. For example, hit i = 3 of type 2 goes to index 23.
					lat[curType * 10 + i] = backLatLng.latitude;
					lon[curType * 10 + i] = backLatLng.longitude;
					typeResult[curType * 10 + i] = curType;
				}
				// Type 6 is the last keyword. For example, a hit for type 5 moves curType to 6 and
				// calls midSuccess(6), and the next successful search for type 6 ends with
				// success.
				if (curType == 6)
					callback.success(lat, lon, typeResult);
				else
				{
					curType ++;
					callback.midSuccess(curType);
				}
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				Log.d("baiduSearch", "ambiguous keywork");
				callback.failed("ambiguous keyword");
			} else {
				callback.failed(String.valueOf(result.error));
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult detailResult) {
		}
	};

	PoiSearch poiSearch = PoiSearch.newInstance();

	public BaiduPoiSearch(Context context) {
		// The listener is attached once, so every searchInBound call on this instance reports to
		// poiListener.
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
	}

	LatLng mercator2LatLng(LatLng mercator) {
		// Inverse spherical Mercator, turning metres back into degrees. For example, x =
		// 20037508.34 gives 180°, and y = 0 gives atan(e^0) = π/4, then 2·π/4 − π/2 = 0°.
		double x = mercator.longitude / 20037508.34 * 180;
		double y = mercator.latitude / 20037508.34 * 180;
		y = 180 / Math.PI
				* (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);
		return new LatLng(y, x);
	}

	public void close() {
		// Releases the SDK search object, and nothing here creates a new one, so search() should
		// not be called on this instance afterwards.
		poiSearch.destroy();
	}

	public void search(int type, int page, LatLng pointLeft, LatLng pointRight,
			SearchCallback cb) {
		if (cb != null)
			callback = cb;
		this.type = type;
		// curType decides where the listener stores hits, so it has to be set before the request
		// is sent.
		curType = type;
		// The two corners may come in any order, because the builder works out the northeast and
		// southwest corners that are logged below.
		LatLngBounds bounds = new LatLngBounds.Builder().include(pointLeft)
				.include(pointRight).build();

		Log.d("baiduSearch", bounds.northeast.toString() + " : "
				+ bounds.southwest.toString());
		PoiBoundSearchOption option = new PoiBoundSearchOption();
		option.keyword(getContent(type));

		option.bound(bounds);
		// page picks which page of results comes back, but the listener writes every page into the
		// same slots for that type.
		option.pageNum(page);

		poiSearch.searchInBound(option);
	}

	private String getContent(int type) {
		String content;
		switch (type) {
		case 0:
			content = "景点";
			break;
		case 1:
			content = "饭店";
			break;
		case 2:
			content = "学校";
			break;
		case 3:
			content = "旅馆";
			break;
		case 4:
			content = "社区";
			break;
		case 5:
			content = "商城";
			break;
		case 6:
			content = "网吧";
			break;
		// Any value outside 0–6 falls back to the keyword for type 1.
		default:
			content = "饭店";
			break;
		}
		return content;
	}

	private String getAllContent() {
		// Joins all seven keywords with "||" in type order 0–6.
		return new StringBuilder().append(getContent(0)).append("||")
				.append(getContent(1)).append("||").append(getContent(2))
				.append("||").append(getContent(3)).append("||")
				.append(getContent(4)).append("||").append(getContent(5))
				.append("||").append(getContent(6)).toString();
	}

	/**
	 * success receives this object's own arrays, indexed as type * 10 + hit, and midSuccess
	 * receives the next type to search.
	 */
	public interface SearchCallback {
		public void failed(String errMsg);

		public void success(double[] lat, double[] lon, int[] typeResult);
		
		public void midSuccess(int type);
	}

}
