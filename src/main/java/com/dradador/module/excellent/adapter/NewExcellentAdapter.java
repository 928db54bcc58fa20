/*
 * Binds ExcellentCourse items into new_excellent_item cards whose cover image also starts
 * playback. Each getView rewrites the title, the study count, the file type, the unsupported
 * banner, and a price area whose icon, text and color depend on IsFree. The default text color is
 * captured once from the first inflated row and restored on every bind, because the free case
 * paints the text green. Tapping the cover calls the inherited mHelper with the source type rule
 * the course fragments use.
 */
package com.dradador.module.excellent.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.excellent.bean.ExcellentCourse;
import com.dradador.module.util.Mylog;

public class NewExcellentAdapter extends AbsAdapter<ExcellentCourse> {
	/**
	 * Used only for the color lookup in the free case; mContext from the base class serves every
	 * string.
	 */
	private Context context;
	/**
	 * Null until the first row is inflated, then holds that row's original text_need colors for
	 * the rest of the adapter's life.
	 */
	private ColorStateList needDefaultColor;
	public NewExcellentAdapter(Context context, Handler handler) {
		super(context, handler);
		this.context=context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ExcellentCourse item=mList.get(position);
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.new_excellent_item,null);
			if(needDefaultColor==null){ needDefaultColor=((TextView) convertView.findViewById(R.id.text_need)).getTextColors(); }
		}

		ImageView item_img = (ImageView) ViewHolder.get(convertView, R.id.item_img);
		LinearLayout unsuportlayout = (LinearLayout) ViewHolder.get(convertView, R.id.excellent_unsuportlayout);
		TextView course_name_txt = (TextView) ViewHolder.get(convertView,R.id.excellent_name_txt);
		ImageView imgNeed=(ImageView) ViewHolder.get(convertView,R.id.img_need);//免费的时候，显示标准学习时间，收费的时候，显示收费的金币或者现金或者积分
		TextView tvNeed=(TextView) ViewHolder.get(convertView,R.id.text_need);
		TextView tvReadCount=(TextView) ViewHolder.get(convertView,R.id.text_readcount);
		TextView tv_filetype = (TextView) ViewHolder.get(convertView, R.id.filetype);
		//添加课程标题
		course_name_txt.setText(item.Title);
		//添加学习人数
		tvReadCount.setText(""+item.StudyPersonCount);

		// Resetting here undoes the green set by case 0 when a recycled free row is reused for a
		// paid course.
		if(needDefaultColor!=null){ tvNeed.setTextColor(needDefaultColor); }
		switch (item.IsFree) {
			case 0:  //表示免费
				imgNeed.setVisibility(View.VISIBLE);
				imgNeed.setImageResource(R.drawable.img_clock_dh);
				// Free items show the standard study time followed by the minute string in place
				// of a price.
				tvNeed.setText(item.StandardStudyHours+mContext.getString(R.string.common_munite));
				tvNeed.setTextColor(context.getResources().getColor(R.color.my_green));
				break;
			case 1: //表示人民币
				imgNeed.setVisibility(View.GONE);
				// Same dot split as ExcellentAdapter: 99.0 shows ¥99 and 99.5 shows ¥99.5; the
				// first substring is only logged.
				String ss=item.NeedCoinorPoints + "";
				String substring=ss.substring(ss.indexOf("."),ss.length());
				Log.i("ztetest", substring);
				String substring2=ss.substring(ss.indexOf(".")+1,ss.length());
				if(substring2.equals("0")){
					tvNeed.setText("¥"+ss.substring(0,ss.indexOf(".")));
				}else{
					tvNeed.setText("¥"+item.NeedCoinorPoints);
				}
				break;
			case 2: //表示金币
				imgNeed.setVisibility(View.VISIBLE);
				imgNeed.setImageResource(R.drawable.icon_jinbi);
				String sss=item.NeedCoinorPoints + "";
				// Case 2 amounts keep only the digits before the dot, then a space and the scores
				// string, so 50.0 gives 50 plus the suffix.
				tvNeed.setText(sss.substring(0,sss.indexOf("."))+" "+mContext.getString(R.string.scores));
				break;
			default:
				break;
		}

		String knowledgeType=KnowledgeConstants.getFileTypeName(item.FileType);
		tv_filetype.setText(knowledgeType);

		//不支持的课程，统一显示该布局
		if(unsurportTypeOrNot(item.FileType,item.IsSupportH5)){
			unsuportlayout.setVisibility(View.VISIBLE);
		}else{
			unsuportlayout.setVisibility(View.GONE);
		}
		item_img.setImageResource(com.dradador.R.drawable.ic_item_default);
		mLoader.displayImage(item.ImageUrl.replace("T", ""), item_img, mOptions);
		// A new listener is set on each bind so the click plays the item this recycled row
		// currently shows; KnowledgeType 6 with FileType 12 again maps to source type 3, every
		// other course to 0.
		item_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sourcetype=0;
				if(item.KnowledgeType==6&&item.FileType==12){
					sourcetype=3;
				}
				mHelper.playKnowledge(mContext, item.ID, item.KnowledgeType, item.FileType, item.KnowledgeFileUrl, item.Title, item.ImageUrl, item.HttpServerFilePath, item.CreateDate, item.CreateUserName, item.ViewUrl,sourcetype,item.IsFree,item.NeedCoinorPoints,item.IsSupportH5);
				Mylog.getIns().i("播放: mHelper.playKnowledge");
			}
		});

		return convertView;
	}

}
