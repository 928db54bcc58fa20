/*
 * Lists live classes page by page and opens the matching screen for a tapped class. sendRequest
 * starts GetMeetingroomInfoRequest with "0" and the page index, replies come back through
 * mhandler, and LiveClassAdapter draws the rows; onItemClick routes by the item's Status.
 */
package com.dradador.module.livecourse;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradador.common.util.StringUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.PaginationFragment;
import com.dradador.module.livecourse.adapter.LiveClassAdapter;
import com.dradador.module.livecourse.bean.LiveClassBean;
import com.dradador.module.livecourse.request.GetMeetingroomInfoRequest;

public class LiveClassDoingFragment extends
		PaginationFragment<LiveClassBean> {
	/**
	 * Server Status values compared with LiveClassBean.Status; any status other than the first two
	 * takes the replay path.
	 */
	public static final String LIVE_STATUS_PROCESSING= "Processing";// 直播中
	public static final String LIVE_STATUS_NOTSTART = "Approved";			// 未开始
	public static final String LIVE_STATUS_FINISHED = "Finished";			// 已结束
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, not the position, indexes list; a null entry or empty Status is ignored.
		LiveClassBean entity = list.get((int) id);
		if (entity != null && !TextUtils.isEmpty(entity.Status)) {
			if (entity.Status.equals(LIVE_STATUS_NOTSTART)) {
				Toast.makeText(App.getInstance(), "抱歉，直播未开始", Toast.LENGTH_SHORT)
						.show();
			} else if (entity.Status.equals(LIVE_STATUS_PROCESSING)) {
				Intent intent = new Intent(getActivity(),
						HTMLVideoActivity.class);
				intent.putExtra("address", entity.MeetingRoomAddress);
				intent.putExtra("RID", entity.ID);
				getActivity().startActivity(intent);
			} else {
				// Replay needs IsNeedPlayBack true, IsUploadOrReply non-zero and a non-empty
				// BroadcastFilePath; the first check that fails picks the toast shown.
				if (entity.IsNeedPlayBack) {
					if (entity.IsUploadOrReply == 0) {
						Toast.makeText(App.getInstance(), "抱歉，视频上传中",
								Toast.LENGTH_SHORT).show();
					} else {
						if (StringUtils.isEmpty(entity.BroadcastFilePath)) {
							Toast.makeText(App.getInstance(), "此课堂不支持观看录像",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(getActivity(),
									PlayVideoActivity.class); // 播放录像地址
							intent.putExtra("path", entity.BroadcastFilePath);
							getActivity().startActivity(intent);
						}
					}
				} else {
					Toast.makeText(App.getInstance(), "此课堂不支持观看录像",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void sendRequest(int pageIndex) {
		GetMeetingroomInfoRequest request=new GetMeetingroomInfoRequest(mhandler,"0",pageIndex);
		request.start();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public AbsAdapter<LiveClassBean> getAdapter() {
		return new LiveClassAdapter(getActivity(), mhandler);
	}

}
