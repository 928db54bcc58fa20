/*
 * Builds a paged query condition and turns it into a JSON string through toString; every
 * constructor chains to the two-argument one, so ID and SearchKey default to empty strings and
 * SortField to 0.
 */
package com.dradador.module.base;

import com.dradador.common.util.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分页查询条件，以 JSON 字符串作为请求参数 searchCondition 发送：
 * {"ID","Type","StartIndex"（页码，从 1 开始；0 同 1）,"SearchCount"（每页条数）,"SearchKey","SortField"}
 */
public class BaseSearchCondition {

	public static final int DEFAULT_SEARCH_COUNT = 10;

	private String id = "";
	private int type;
	private int startIndex;
	public int searchCount = DEFAULT_SEARCH_COUNT;
	public String searchKey = "";
	private int sortField;

	public BaseSearchCondition(int type, int startIndex) {
		this.type = type;
		this.startIndex = startIndex;
	}

	public BaseSearchCondition(int type, int startIndex, String searchKey) {
		this(type, startIndex);
		this.searchKey = searchKey;
	}

	/** 按主体 ID 查询（如某知识的评论） */
	public BaseSearchCondition(String id, int type, int index) {
		this(type, index);
		this.id = id;
	}

	public void setSortField(int sortField) {
		this.sortField = sortField;
	}

	@Override
	public String toString() {
		// A LinkedHashMap keeps the keys in the order they are put, so the JSON lists them in that
		// order.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("ID", id);
		map.put("Type", type);
		map.put("StartIndex", startIndex);
		map.put("SearchCount", searchCount);
		// A null searchKey is sent as an empty string, so the key is always present.
		map.put("SearchKey", searchKey == null ? "" : searchKey);
		map.put("SortField", sortField);
		return JsonUtils.toJson(map);
	}
}
