// Stand-in for the Baidu map SDK's PoiBoundSearchOption: what to search for, where, and which page.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {

	String keyword;
	LatLngBounds bound;
	int pageNum;

	public PoiBoundSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiBoundSearchOption bound(LatLngBounds bound) {
		this.bound = bound;
		return this;
	}

	public PoiBoundSearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
