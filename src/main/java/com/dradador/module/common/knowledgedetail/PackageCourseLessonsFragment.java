/*
 * Lists the lessons of a course package and plays the tapped one. The list reloads whenever
 * KnowledgeInfoProvider reports new info, fetching lessons by the info's SourceID and the
 * activity's viewUrl extra. Each download status or progress change refreshes the adapter through
 * a handler. The provider listener lives from onCreateView to onDestroyView, and the download
 * listener only from onResume to onPause.
 */
package com.dradador.module.common.knowledgedetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.KnowledgeInfoProvider;
import com.dradador.module.common.knowledgedetail.adapter.CoursePackgeLessonsAdapter;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.common.knowledgedetail.domain.PackageKnowledgeInfo;
import com.dradador.module.common.knowledgedetail.request.GetPackageKnowledgesRequest;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.play.PlayKnowledgeListHelper;

/**
 * 课程下载列表 fragment
 */
public class PackageCourseLessonsFragment extends AbsFragment<PackageKnowledgeInfo>
        implements DownloadModule.DownloadListener, KnowledgeInfoProvider.GetKnowledgeInfoListener {
    /**
     * Every message, whatever its what, just refreshes the adapter. Posting here moves download
     * callbacks onto the thread whose looper this handler bound to when the fragment was
     * constructed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PackageCourseLessonsFragment.this.adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 注册观察者
        KnowledgeInfoProvider.getInstance().AddGetKnowledgeInfoListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        KnowledgeInfoProvider.getInstance().RemoveGetKnowledgeInfoListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        App.getDownloadModule().addListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        App.getDownloadModule().removeListener(this);
        super.onPause();
    }

    @Override
    public void onStatusChanged(DownloadItem item) {
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onPercentChanged(DownloadItem item, int percent) {
        mHandler.sendEmptyMessage(0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // An id of -1 is ignored. Otherwise the id, not the position, indexes list, so adapter
        // item ids must match list indices.
        if (id == -1)
            return;

        PackageKnowledgeInfo item = this.list.get((int) id);

        int sourcetype = 0;

        // 云放视频套件
        if (item.KnowledgeType == 6 && item.FileType == 12) {
            sourcetype = 3;
        }



        PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
        // Create date and user name are passed as empty strings. sourcetype is 3 only for the type
        // pair checked above and 0 for every other item.
        mHelper.playKnowledge(getActivity(), item.ID, item.KnowledgeType, item.FileType, item.KnowledgeFileUrl, item.Title, item.ImageUrl, item.HttpServerFilePath, "", "", item.ViewUrl, sourcetype, item.IsSupportH5);
    }

    @Override
    public void sendRequest(int startIndex) {
        // 获取课程套件课时列表
        KnowledgeInfo info = KnowledgeInfoProvider.getInstance().getknowledgeInfo();
        if (info != null) {
            // startIndex is ignored: the whole lesson list is requested in one call, and nothing
            // is sent while the provider has no info. Results go to mhandler, not to mHandler
            // above.
            String viewUrl = getActivity().getIntent().getStringExtra("viewUrl");

            GetPackageKnowledgesRequest request = new GetPackageKnowledgesRequest(info.SourceID, viewUrl, mhandler);
            request.start();
        }
    }

    @Override
    public int getType() {
        return 0;
    }


    /**
     * 课程套件 适配器
     */
    @Override
    public AbsAdapter<PackageKnowledgeInfo> getAdapter() {
        // The adapter receives mhandler, the same handler that is given to the lesson request.
        return new CoursePackgeLessonsAdapter(getActivity(), mhandler);
    }


    @Override
    public void getKnowledgeInfoSuccess() {
        // Clearing and showing loading first keeps the previous item's lessons off screen while
        // the new list loads from index 0.
        this.list.clear();
        listView.showLoading();
        this.sendRequest(0);
    }
}
