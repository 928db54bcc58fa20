/*
 * Requests the full knowledge catalog list and, on reply, turns the flat Catalog list into a tree
 * with CatalogManager.getTree before posting it to the handler. Parameters go into the inherited
 * params map and are sent under the request name passed to AbsYxtRequest.
 */
package com.dradador.module.findknowledge.request;

import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.findknowledge.CatalogManager;
import com.dradador.module.findknowledge.domain.Catalog;
import com.dradador.module.platform.domain.YxtListResponse;
import com.dradador.module.platform.request.AbsYxtRequest;
import com.dradador.module.util.CommonUtil;

import java.util.List;

/**
 * 获取所有知识目录
 * 
 */
public class GetAllKnowledgeCatalogs extends AbsYxtRequest {

	public GetAllKnowledgeCatalogs(Handler handler) {
		super("GetAllKnowledgeCatalogs", handler);
	}

	@Override
	public void buildRequest() throws CommonException {
		// The account context is always sent, while extInfo "1" is added only when
		// CommonUtil.isEnglish() is true.
		params.put("context", App.getAccountModule().getContext());

		if (CommonUtil.isEnglish()) {
			params.put("extInfo", "1");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleResponse(String res) {
		YxtListResponse<Catalog> resp = JsonUtils.fromJson(res,
				new TypeReference<YxtListResponse<Catalog>>() {
				});

		// A parsed reply posts what 10 with arg1 0, arg2 1 and the catalog tree as obj; a null
		// parse result posts what -19 with no payload.
		if (resp != null) {
			List<Catalog> tempList = resp.Data;
			List<Catalog> result = CatalogManager.getTree(tempList);
			handler.obtainMessage(10, 0, 1,
					result).sendToTarget();
		} else {
			handler.obtainMessage(-19)
					.sendToTarget();
		}
	}

}
