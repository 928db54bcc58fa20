/*
 * Paged list of knowledge-search results for one keyword and category. The hosting screen must
 * call setSearchKey and setSearchType before the fragment loads. PaginationFragment then calls
 * sendRequest with each start index, and the request posts its result to mhandler. Tapping a row
 * passes the item's fields to PlayKnowledgeListHelper to open it.
 */
package com.dradador.module.home;

import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.BaseSearchCondition;
import com.dradador.module.base.PaginationFragment;
import com.dradador.module.common.URLUtil;
import com.dradador.module.home.adapter.SearchAdapter;
import com.dradador.module.home.domain.SearchBean;
import com.dradador.module.home.request.SearchKnowledgesRequest;
import com.dradador.module.play.PlayKnowledgeListHelper;

public class SearchResultFragment extends PaginationFragment<SearchBean> {

    private String searchKey;

    private String searchType;

    /**
     * A public no-argument constructor is needed so that Android can re-create the fragment; the
     * search values are not included when it does so.
     */
    public SearchResultFragment() {
    }

    public void setSearchKey(String key) {
        searchKey = key;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id != -1) {
            // The row id is used as the index into the loaded list, so an id of -1 is skipped.
            SearchBean item = list.get((int) id);
            // sourcetype is 3 only when KnowledgeType is 6 and FileType is 12. For example, (6,
            // 12) gives 3, (6, 5) gives 0, and any other KnowledgeType also gives 0.
            int sourcetype = 0;
            if (item.KnowledgeType == 6) {
                if (item.FileType == 12) {
                    sourcetype = 3;
                } else {
                    sourcetype = 0;
                }
            }

            PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
            mHelper.playKnowledge(getActivity(), item.ID, item.KnowledgeType, item.FileType,
                    item.KnowledgeFileUrl, item.Title, item.ImageUrl, item.HttpServerFilePath, item.CreateDate,
                    item.CreateUserName, item.ViewUrl, sourcetype, item.IsFree, item.NeedCoinorPoints, item.IsSupportH5);
        }
    }

    @Override
    public void sendRequest(int startIndex) {
        // startIndex is the paging offset supplied by PaginationFragment, the type comes from
        // getType (always 0 here), and the keyword is the one set before loading.
        BaseSearchCondition conditions = new BaseSearchCondition(getType(), startIndex, searchKey);
        conditions.setSortField(0);
        // The category key travels as a separate request argument next to the serialized
        // conditions, and the response is delivered through mhandler.
        SearchKnowledgesRequest request = new SearchKnowledgesRequest(URLUtil.SERVER_IP + "GetKnowledgesforSearch", mhandler, conditions.toString(), searchType);
        request.start();
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public AbsAdapter<SearchBean> getAdapter() {
        // A new adapter is created on each call, sharing the fragment's handler.
        return new SearchAdapter(getActivity(), mhandler);
    }
}
