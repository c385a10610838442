// Stand-in for the Baidu map SDK's PoiDetailResult; the replacement search never gives one.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
