/*
 * Loads every knowledge catalog through the AbsYxtRequest flow. handleResponse parses the
 * YxtListResponse and refills the shared static list with the top-level catalogs, giving four
 * fixed catalog names labels from string resources. It then builds the full tree with
 * CatalogManager.getTree and sends it to the handler.
 */
package com.dradador.module.excellent.request;

import android.os.Handler;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.findknowledge.CatalogManager;
import com.dradador.module.findknowledge.domain.Catalog;
import com.dradador.module.platform.domain.YxtListResponse;
import com.dradador.module.platform.request.AbsYxtRequest;

import java.util.ArrayList;
import java.util.List;

public class NewGetAllKnowledgeCatalogs extends AbsYxtRequest {

	/**
	 * This list is static, so all instances share it. Each successful response replaces its
	 * top-level catalogs here.
	 */
	public static List<Catalog> list = new ArrayList<Catalog>();

	public NewGetAllKnowledgeCatalogs(Handler handler) {
		super("GetAllKnowledgeCatalogsNew", handler);
	}

	@Override
	public void buildRequest()throws CommonException {
		params.put("context", App.getAccountModule().getContext());
	}

	@Override
	public void handleResponse(String res) {
		// Fixed values: the success message carries arg1 0 and arg2 1, not counts taken from the
		// response.
		int startIndex = 1;
		int resultCount =  0;
		YxtListResponse<Catalog> resp = JsonUtils.fromJson(res, new TypeReference<YxtListResponse<Catalog>>() {});
		if (resp != null) {
			List<Catalog> tempList = resp.Data;
			// Cleared only after a non-null parse, so a failed response leaves the previous list
			// in place.
			list.clear();
			for (Catalog catalog : tempList) {
				// A null ParentID marks a top-level catalog; the others are skipped here but still
				// go into the tree.
				if (catalog.ParentID == null) {
					// The rename changes the Catalog objects held in tempList, the same objects
					// that are passed to getTree below.
					if ("文章".equals(catalog.CatalogName)) {
						catalog.CatalogName = App.getInstance()
								.getString(R.string.type_Article);
					} else if ("记事本".equals(catalog.CatalogName)) {
						catalog.CatalogName = App.getInstance().getString(
								R.string.type_file);
					} else if ("视频".equals(catalog.CatalogName)) {
						catalog.CatalogName = App.getInstance().getString(
								R.string.type_video);
					} else if ("图片".equals(catalog.CatalogName)) {
						catalog.CatalogName = App.getInstance().getString(
								R.string.type_image);
					}
					// 获取一级目录
					list.add(catalog);
					Log.i("ztetest", catalog.CatalogName);
				}
			}

			// 组装目录树
			List<Catalog> result = CatalogManager.getTree(tempList);
			handler.obtainMessage(10, resultCount, startIndex,result)
					.sendToTarget();
		} else {
			// A null parse sends what -19 alone, with no tree.
			handler.obtainMessage(-19).sendToTarget();
		}
	}

}
