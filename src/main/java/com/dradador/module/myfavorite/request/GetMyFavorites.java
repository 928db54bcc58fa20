/*
 * Fetches one page of favourites from the platform: buildRequest sends the search condition as
 * JSON together with the account context, and handleResponse reads the list reply and posts the
 * result to the handler.
 */
package com.dradador.module.myfavorite.request;

import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.myfavorite.domain.MyFravorite;
import com.dradador.module.platform.domain.SearchCondition;
import com.dradador.module.platform.domain.YxtListResponse;
import com.dradador.module.platform.request.AbsYxtRequest;

/**
 * 我的收藏: a page of favourites from StartIndex (1-based row). Replies 10 with arg1 = TotalCount,
 * arg2 = the StartIndex sent and obj = the rows; -19 when the reply cannot be read.
 */
public class GetMyFavorites extends AbsYxtRequest {

	private SearchCondition searchCondition;

	public GetMyFavorites(Handler handler, SearchCondition searchCondition) {
		super("GetMyFavorites", handler);
		this.searchCondition = searchCondition;
	}

	@Override
	public void buildRequest() throws CommonException {
		params.put("searchCondition", JsonUtils.toJson(searchCondition));
		// getContext may throw CommonException, which buildRequest passes on to its caller instead
		// of sending without a context.
		params.put("context", App.getAccountModule().getContext());
	}

	@Override
	public void handleResponse(String resData) {
		// Read from the condition object, so arg2 echoes the page asked for; with 10 rows a page,
		// the second page has StartIndex 11.
		int startIndex = searchCondition.StartIndex;
		YxtListResponse<MyFravorite> res = JsonUtils.fromJson(resData,
				new TypeReference<YxtListResponse<MyFravorite>>() {
				});
		// A reply that cannot be parsed (null) and a reply without Data both end in -19; an empty
		// Data list still counts as success.
		if (res != null && res.Data != null) {
			handler.obtainMessage(10, res.TotalCount, startIndex, res.Data).sendToTarget();
		} else {
			handler.obtainMessage(-19).sendToTarget();
		}
	}
}
