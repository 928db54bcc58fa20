/*
 * Paged list of the newest questions, built on PaginationFragment. sendRequest asks the server's
 * GetUserQuestionNew endpoint for a page, with type "ZXWT". A tap opens the question detail with
 * the question's id, asker name, title and photo. When AskQuestionFragment.SUBSUCC is set,
 * onResume clears the list, shows loading, reloads from page 1 and resets the flag.
 */
package com.dradador.module.askbar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.askbar.adapter.LeastAskAdapter;
import com.dradador.module.askbar.bean.LeastAsk;
import com.dradador.module.askbar.detail.AskDetailActivity;
import com.dradador.module.askbar.doask.AskQuestionFragment;
import com.dradador.module.askbar.request.GetLeastAskRequest;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.PaginationFragment;
import com.dradador.module.common.URLUtil;

public class LeastAskFragment extends PaginationFragment<LeastAsk> {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with id -1 are ignored; any other id is used directly as an index into list.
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
        GetLeastAskRequest request = new GetLeastAskRequest(URLUtil.SERVER_IP + "GetUserQuestionNew", mhandler, "ZXWT", pageIndex);
        request.start();
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public AbsAdapter<LeastAsk> getAdapter() {
        return new LeastAskAdapter(getActivity(), mhandler);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if(AskQuestionFragment.SUBSUCC) {
            list.clear();
            listView.showLoading();
            pageIndex = 1;
            sendRequest(pageIndex);
            // Resetting the flag after the reload lets later resumes keep the pages already
            // loaded.
            AskQuestionFragment.SUBSUCC = false;
        }
    }
    
}
