/*
 * Shows finished downloads and, when one is tapped, asks the server whether that course may still
 * be played offline before playback starts. Each resume and each download status or percent event
 * posts message 0 to the handler, which reloads the finished items from the download module into
 * the list view. A tap stores the item in a field and starts a GetIsOfflineRequest. Its reply
 * returns to the same handler as GETISOFFLINE_SUCCESS, and the stored item is the one played. The
 * listener is added in onResume and removed in onPause, so no refresh events arrive while the
 * screen is paused.
 */
package com.dradador.module.download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradador.android.widget.BasePullLoadingListView;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.play.PlayController;
import com.dradador.module.util.Mylog;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseFragment implements
		DownloadModule.DownloadListener {
	private BasePullLoadingListView<DownloadItem> listView = null;
	private List<DownloadItem> list = new ArrayList<DownloadItem>();
	private DownloadedAdapter adapter;
	/**
	 * Read later by the reply handler. If a second row is tapped before the first reply arrives,
	 * either reply plays the second row's item.
	 */
	private DownloadItem item;//本次点击的item.
	public static final int DOWNLOADED_ITEM_DELETE_SUCCESS = 121;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GetIsOfflineRequest.GETISOFFLINE_SUCCESS:
				// A reply after the screen closed has no activity to play in or to show the notice.
				if (getActivity() == null) {
					break;
				}
				String data = (String) msg.obj;
				// "1" plays the stored item and "0" shows the expired notice. A null obj
				// (unparsable response) or any other value does nothing.
				if("1".equals(data)){
					Mylog.getIns().i("播放离线课程: etIsOfflineRequest请求成功, 课程未过期,");
					PlayController.getPlayManager().play(getActivity(), item.id, item.knowledgeID,
							item.recordType, item.knowledgeType, item.fileType, item.url,
							item.title, item.imageURL, item.httpServerFilePath, item.knowledgeName,
							item.createDate, item.createUserName,item.viewUrl,
							item.sourceType, item.content,0);
				}else if("0".equals(data)){
					Toast.makeText(getActivity(), getString(R.string.course_expired), Toast.LENGTH_SHORT).show();
				}
				break;
				
			// Any message other than the offline reply lands here, including the 0 posted by
			// onResume and by both listener callbacks, and the whole finished list is fetched
			// again.
			default:
				listView.setCurrentState(BasePullLoadingListView.State.EMPTY);
				List<DownloadItem> temp = App.getDownloadModule()
						.getAllDownloaded();
				listView.onDataChanged(temp, temp.size());
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tiplistviewlayout, container,
				false);
		// The backing list is filled before the adapter and list view are built, so the first draw
		// already shows the stored records.
		getDownloadedList();
		adapter = new DownloadedAdapter(getActivity(), handler);
		adapter.setList(list);
		listView = (BasePullLoadingListView) view
				.findViewById(R.id.pullloadinglistview);
		listView.init(list, 0, adapter);
		listView.getEmptyView().setImage(R.drawable.empty_studyplan);
		listView.getEmptyView().setText(getString(R.string.nodata));
		listView.setTurnOnPullToRefresh(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows whose id is -1 are ignored. For the rest, the id is used directly as an
				// index into list, so the adapter's ids must match list positions.
				if (id != -1 ) {
					item = list.get((int) id);
					sendRequest(item.knowledgeID);
				}
			} 
		});
		return view;
	}

	
	/**
	 * 向服务器发送请求,判读是否过期
	 * @param knowledgeID 
	 */
	private void sendRequest(String knowledgeID) {
		GetIsOfflineRequest request = new GetIsOfflineRequest(knowledgeID,
				handler);
		request.start();
	
		Mylog.getIns().e("播放离线课程: 请求GetIsOfflineRequest检查是否过期");
	}

	private void getDownloadedList() {
		List<DownloadItem> temp = App.getDownloadModule().getAllDownloaded();
		list.clear();
		list.addAll(temp);
	}

	@Override
	public void onResume() {
		// Posting a reload here catches any changes that happened while the listener was detached
		// in onPause.
		handler.sendEmptyMessage(0);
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
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPercentChanged(DownloadItem item, int percent) {
		// Every percent change also reloads the whole list, not just the changed row.
		handler.sendEmptyMessage(0);
	}
}
