/*
 * Fetches knowledge items for a catalog through the AbsYxtRequest flow: buildRequest fills params
 * with the search condition serialized to JSON and the account context, and handleResponse parses
 * a YxtListResponse of Knowledge and posts it to the handler.
 */
package com.dradador.module.excellent.request;

import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.findknowledge.domain.Knowledge;
import com.dradador.module.findknowledge.request.CatalogSearchCondition;
import com.dradador.module.platform.domain.YxtListResponse;
import com.dradador.module.platform.request.AbsYxtRequest;

public class GetCourseByCatalogNew extends AbsYxtRequest {
	private CatalogSearchCondition searchCondition; 
	
	public GetCourseByCatalogNew(Handler handler, CatalogSearchCondition searchCondition) {
		super("GetKnowledgesByCatalogNew", handler);
		this.searchCondition = searchCondition;
	}

	@Override
	public void buildRequest() throws CommonException{
		params.put("searchCondition", JsonUtils.toJson(searchCondition));
		params.put("context", App.getAccountModule().getContext());
	}

	@Override
	public void handleResponse(String resData) {
		// Read from the condition that was sent, so the reply carries back in arg2 the start index
		// it answers, with the total count in arg1.
		int startIndex = searchCondition.StartIndex;
		YxtListResponse<Knowledge> res = JsonUtils.fromJson(resData, new TypeReference<YxtListResponse<Knowledge>>() {});
		if (res != null) {
			int resultCount = res.TotalCount;
			handler.obtainMessage(10, resultCount, startIndex, res.Data).sendToTarget();
		} else {
			// A null parse result sends what -19 with no arguments or payload.
			handler.obtainMessage(-19).sendToTarget();
		}
	}
	
}
