// Stand-in for the Baidu map SDK's OnGetPoiSearchResultListener: only what BaiduPoiSearch implements.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	public void onGetPoiResult(PoiResult result);

	public void onGetPoiDetailResult(PoiDetailResult result);
}
