/*
 * Opens the detail screen for a tapped question and asks the server for popular questions one page
 * at a time. The request goes to the GetUserQuestionNew endpoint with the "RMWT" type and the page
 * index, and its reply goes to mhandler. The adapter shares that handler.
 */
package com.dradador.module.askbar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.askbar.adapter.LeastAskAdapter;
import com.dradador.module.askbar.bean.LeastAsk;
import com.dradador.module.askbar.detail.AskDetailActivity;
import com.dradador.module.askbar.request.GetLeastAskRequest;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.PaginationFragment;
import com.dradador.module.common.URLUtil;

/**
 * Popular-questions tab: the same list as the newest tab, of type "RMWT" (most read first).
 */
public class HotAskFragment extends PaginationFragment<LeastAsk> {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows report id -1, so taps on them are skipped. Any other id is used
        // directly as the index into list.
        if (id != -1L) {
            Intent intent = new Intent(getActivity(), AskDetailActivity.class);
            intent.putExtra("ID", list.get((int) id).getID());
            intent.putExtra("name", list.get((int) id).getCreateUserName());
            intent.putExtra("content", list.get((int) id).getTitle());
            intent.putExtra("img", list.get((int) id).getAskUserPhotourl());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void sendRequest(int pageIndex) {
        // Each call starts a new request for just this page.
        GetLeastAskRequest request = new GetLeastAskRequest(URLUtil.SERVER_IP + "GetUserQuestionNew", mhandler, "RMWT", pageIndex);
        request.start();
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public AbsAdapter<LeastAsk> getAdapter() {
        // Each call builds a new adapter that is bound to mhandler.
        return new LeastAskAdapter(getActivity(), mhandler);
    }
}
