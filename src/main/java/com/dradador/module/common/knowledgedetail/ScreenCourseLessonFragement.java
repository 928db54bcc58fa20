/*
 * Lists the reference materials of the current knowledge item. A request is sent by the provider
 * info's SourceID whenever the provider reports new info. Results, errors and download updates all
 * arrive at one handler, which turns them into list state or an adapter refresh. Tapping a row
 * does nothing here.
 */
package com.dradador.module.common.knowledgedetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradador.android.widget.BasePullLoadingListView;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.KnowledgeInfoProvider;
import com.dradador.module.common.knowledgedetail.adapter.ScreenCourseLessonAdapter;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.common.knowledgedetail.domain.ReferenceDataInfo;
import com.dradador.module.common.knowledgedetail.request.GetReferenceDatasRequest;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

import java.util.ArrayList;
import java.util.List;

public class ScreenCourseLessonFragement extends AbsFragment implements DownloadModule.DownloadListener, KnowledgeInfoProvider.GetKnowledgeInfoListener {

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Codes -18 and -10 both empty the list. -18 always shows the network error toast,
			// while -10 shows msg.obj only when it is non-empty and does not contain '暂无数据'. Code
			// 54452 needs msg.obj to be a non-null List of ReferenceDataInfo, since size() is
			// called on it. Every other code, including the 0 sent by the download callbacks, only
			// refreshes the adapter.
			switch (msg.what) {
			case -18:
				listView.onDataChanged(new ArrayList<KnowledgeInfo>(), 0);
				Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
				break;

			case -10:
				listView.onDataChanged(new ArrayList<KnowledgeInfo>(), 0);
				String errormsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errormsg) && !errormsg.contains("暂无数据")) {
					Toast.makeText(App.getContext(), errormsg, Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 54452:
				List<ReferenceDataInfo> temp = (List<ReferenceDataInfo>) msg.obj;
				
				// The state is set to EMPTY before the data is handed over, and the count passed
				// is this batch's size.
				listView.setCurrentState(BasePullLoadingListView.State.EMPTY);
				listView.onDataChanged(temp, temp.size());
				
				break;
			
			default:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@SuppressWarnings("rawtypes")
	@Override
	public AbsAdapter getAdapter() {
		// The adapter receives this same handler, so any message it sends goes through the switch
		// above.
		return new ScreenCourseLessonAdapter(getActivity(), handler);
	}

	@Override
	public void onResume() {
		App.getDownloadModule().addListener(this);
		// Refreshing before super.onResume picks up download changes made while paused, when no
		// download listener was registered.
		this.adapter.notifyDataSetChanged(); // 最新数据
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		KnowledgeInfoProvider.getInstance().AddGetKnowledgeInfoListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		KnowledgeInfoProvider.getInstance().RemoveGetKnowledgeInfoListener(this);
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		App.getDownloadModule().removeListener(this);
		super.onPause();
	}

	@Override
	public void onStatusChanged(DownloadItem item) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPercentChanged(DownloadItem item, int percent) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	@Override
	public void sendRequest(int startIndex) {
		// 开始下获取参考资料数据
		KnowledgeInfo info = KnowledgeInfoProvider.getInstance().getknowledgeInfo();
		if (info != null) {
			// startIndex is ignored, and nothing is requested while the provider has no info.
			GetReferenceDatasRequest request = new GetReferenceDatasRequest(info.SourceID, handler);
			request.start();
		}
	}
	
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void getKnowledgeInfoSuccess() {
		// Clears the old rows and shows loading before fetching the new item's materials from
		// index 0.
		this.list.clear();
		listView.showLoading();
		this.sendRequest(0);
	}
}
