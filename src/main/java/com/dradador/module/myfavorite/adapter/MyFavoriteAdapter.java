/*
 * Binds each favorite to a list row and reuses row views through a ViewHolder kept in the view
 * tag. It reads the same list object it was given, so callers change the rows by editing that list
 * and calling notifyDataSetChanged. Each row shows an image, a title, a file type name and a
 * progress line. Tapping the detail area opens KnowledgeInfoActivity unless KnowledgeType is 4, 5
 * or 7, and tapping the image starts playback.
 */
package com.dradador.module.myfavorite.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.util.MathsUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.dradador.module.myfavorite.domain.MyFravorite;
import com.dradador.module.play.PlayKnowledgeListHelper;
import com.dradador.module.util.CommonTimeUtil;

import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {

	private List<MyFravorite> list ;
	private LayoutInflater layoutInflater;
	private Context context;

	public MyFavoriteAdapter(Context context, List<MyFravorite> list) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, which MyFavoriteListFragment uses directly as an index into the
		// shared list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row inflates the layout and caches its views in a holder, while a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.myfavorite_list_item, null);
			holder.ivTitle = (ImageView) convertView
					.findViewById(R.id.item_img);
			holder.tvTitle = (TextView) convertView
					.findViewById(com.dradador.R.id.text_title);
			holder.tvSub = (TextView) convertView
					.findViewById(com.dradador.R.id.text_sub);
			
			holder.tvStatus = (TextView) convertView.findViewById(R.id.filetype);
			
			holder.detail = (LinearLayout) convertView.findViewById(R.id.detail);
			holder.unsuportlayout = (LinearLayout) convertView.findViewById(R.id.unsuportlayout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyFravorite item = (MyFravorite) getItem(position);

		App.getImageModule().displayImage(item.KnowledgeImageUrl, holder.ivTitle);	
		
		// Listeners are set on every bind because a recycled row would otherwise keep a listener
		// that holds an earlier item.
		holder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.KnowledgeType == 4
						|| item.KnowledgeType == 5
						|| item.KnowledgeType == 7) {
					Toast.makeText(App.getInstance(), R.string.unsuportTypeToastContent,
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(context, KnowledgeInfoActivity.class);
				intent.putExtra("name", item.KnowledgeTitle);// 标题
				intent.putExtra("id", item.KnowledgeID);// ID
				intent.putExtra("viewUrl", item.ViewUrl);
				intent.putExtra("KnowledgeType", item.KnowledgeType);// KnowledgeType
				intent.putExtra("FileType", item.FileType);// FileType
				// KnowledgeType为6且FileType为12时SourceType设为3，其他情况设为0
				if (item.KnowledgeType == 6
						&& item.FileType == 12) {
					intent.putExtra("SourceType", 3);
				}else {
					intent.putExtra("SourceType", 0);
				}
				context.startActivity(intent);
			}
		});

		holder.ivTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sourcetype is 3 only for KnowledgeType 6 with FileType 12, matching the rule in
				// the detail listener above.
				int sourcetype = 0;
				if (item.KnowledgeType == 6
						&& item.FileType == 12)
					sourcetype = 3;
				PlayKnowledgeListHelper playKnowledgeHelper = new PlayKnowledgeListHelper(context);
				playKnowledgeHelper.playKnowledge(context, item.KnowledgeID,
						item.KnowledgeType, item.FileType,
						item.KnowledgeFileUrl, item.KnowledgeTitle,
						item.KnowledgeImageUrl, item.HttpServerFilePath,
						item.CreateDate, item.CreateUserName, item.ViewUrl, sourcetype, item.IsSupportH5);
			}
		});
		holder.tvStatus.setText(KnowledgeConstants.getFileTypeName(item.FileType));
		holder.tvTitle.setText(item.KnowledgeTitle);
		// Integer.parseInt needs schedule to be a whole-number string. For example, "30" gives the
		// progress label, then "30% - ", then the relative last-study time, while "0" ends with
		// the unlearned text instead.
		String schedule = MathsUtils.subZeroAndDot(item.StudySchedule);
		holder.tvSub.setText(App.getInstance().getString(R.string.progress)
				+ schedule
				+ "% - "
				+ (Integer.parseInt(schedule) > 0 ? CommonTimeUtil
						.getTimeForNewsFeed(item.LastStudyTime) : context
						.getString(R.string.unlearned)));
		// The overlay is set both ways because a recycled row may still show it from an earlier
		// item.
		if (unsurportTypeOrNot(item.FileType)) {
			holder.unsuportlayout.setVisibility(View.VISIBLE);
		} else {
			holder.unsuportlayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * The holder keeps the row's looked-up views so that findViewById runs only when a row is
	 * first inflated.
	 */
	class ViewHolder {
		public ImageView ivTitle;
		public TextView tvStatus;
		public TextView tvTitle;
		public TextView tvSub;
		public LinearLayout detail;
		public LinearLayout unsuportlayout;
	}
	
	/**
	 * Returns true only for file types 10, 11, 13, 14, 16 and 17, and false for all others.
	 */
	protected boolean unsurportTypeOrNot(int filetype) {
		switch (filetype) {
		case 10:
		case 11:
		case 13:
		case 14:
		case 16:
		case 17:
			return true;
		default:
			return false;
		}
	}
}
