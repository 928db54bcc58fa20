package com.dradador.module.platform.domain;

/**
 * 云校通分页查询条件（StartIndex 从 1 开始，每页 SearchCount 条），以 JSON 字符串发送
 */
public class SearchCondition {

	public int StartIndex = 1;
	public int SearchCount = 10;
}
