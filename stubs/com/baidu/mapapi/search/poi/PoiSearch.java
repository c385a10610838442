// Replacement for the Baidu map SDK's PoiSearch, whose server can't be had here. It searches the
// places that the run gives it (addPlace) and answers the listener at once on the caller's thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_SIZE = 10;
	private static final List<PoiInfo> places = new ArrayList<PoiInfo>();
	private static SearchResult.ERRORNO error;

	private OnGetPoiSearchResultListener listener;

	public static void addPlace(String name, String address, LatLng location) {
		PoiInfo place = new PoiInfo();
		place.name = name;
		place.address = address;
		place.location = location;
		places.add(place);
	}

	/**
	 * While an error is set, every search answers it, as the server does when it can't search.
	 */
	public static void setError(SearchResult.ERRORNO searchError) {
		error = searchError;
	}

	public static void clearPlaces() {
		places.clear();
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the places whose name holds the keyword and whose location lies inside the bound, and
	 * answers page pageNum of them: NO_ERROR with that page, or RESULT_NOT_FOUND when it is empty.
	 */
	public boolean searchInBound(PoiBoundSearchOption option) {
		if (listener == null) {
			return false;
		}
		if (error != null) {
			listener.onGetPoiResult(new PoiResult(error, new ArrayList<PoiInfo>()));
			return true;
		}
		LatLngBounds bound = option.bound;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo place : places) {
			LatLng at = place.location;
			if (place.name.contains(option.keyword)
					&& at.latitude >= bound.southwest.latitude && at.latitude <= bound.northeast.latitude
					&& at.longitude >= bound.southwest.longitude && at.longitude <= bound.northeast.longitude) {
				found.add(place);
			}
		}
		int from = Math.min(option.pageNum * PAGE_SIZE, found.size());
		List<PoiInfo> page = found.subList(from, Math.min(from + PAGE_SIZE, found.size()));
		listener.onGetPoiResult(new PoiResult(page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, page));
		return true;
	}

	/**
	 * After this no search answers.
	 */
	public void destroy() {
		listener = null;
	}
}
