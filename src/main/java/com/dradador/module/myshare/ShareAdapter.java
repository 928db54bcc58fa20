/*
 * Binds each Share to a row showing its title, file type name, study, view and comment counts and
 * a thumbnail, and gives the row two tap targets. The detail area opens KnowledgeInfoActivity with
 * the item's fields, or shows a toast for knowledge types 4, 5 and 7. The thumbnail plays the item
 * through PlayKnowledgeListHelper. The isMyshare flag, set by each fragment, decides whether the
 * status is shown or its container hidden.
 */
package com.dradador.module.myshare;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.dradador.module.myshare.domain.Share;
import com.dradador.module.play.PlayKnowledgeListHelper;

public class ShareAdapter extends AbsAdapter<Share> {

	// 为显示不同的view
	private boolean isMyshare = true;

	public ShareAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	public void setIsMyShare(boolean isMyshare) {
		this.isMyshare = isMyshare;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// item is final so each click listener captures this row's own Share. The listeners are
		// set again on every bind, so a reused view never acts on an earlier item.
		final Share item = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myshare_itemlayout, null);
		}

		TextView title = ViewHolder.get(convertView, com.zalterix.sdk.ucrop.R.id.title);
		TextView createnameorstatus = ViewHolder.get(convertView,R.id.createnameorstatus);
		TextView view = ViewHolder.get(convertView, R.id.createtime);
		TextView studycount = ViewHolder.get(convertView, R.id.studycount);
		TextView readcount = ViewHolder.get(convertView, R.id.readcount);
		TextView commentcount = ViewHolder.get(convertView, R.id.commentcount);
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		LinearLayout statuscontainer = ViewHolder.get(convertView,R.id.statuscontainer);
		
		//明细
		LinearLayout detail = ViewHolder.get(convertView,R.id.detail);
		detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Types 4, 5 and 7 are not opened; instead a long toast shows the unsupported-type
				// message.
				if(((item.KnowledgeType == 4)||(item.KnowledgeType == 5)||(item.KnowledgeType == 7))){
					Toast.makeText(App.getInstance(), R.string.unsuportTypeToastContent, Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(mContext, KnowledgeInfoActivity.class);
					intent.putExtra("name", item.Title);
					intent.putExtra("id", item.ID);
					intent.putExtra("viewUrl", item.ViewUrl);
					intent.putExtra("KnowledgeType", item.KnowledgeType);
					intent.putExtra("FileType",item.FileType);
					// Same source-type rule as MyShareFragment: knowledge type 6 with file type 12
					// gives 3, anything else gives 0.
					int sourcetype = 0;
					if(item.KnowledgeType == 6&&item.FileType==12){
						sourcetype = 3;
					}
					intent.putExtra("SourceType",sourcetype);
					mContext.startActivity(intent);
				}
			}
		}); 
		
		TextView filetypeandsize = ViewHolder.get(convertView,R.id.filetype);
		// KnowledgeConstants maps the numeric FileType to the display name shown in the filetype
		// view.
		String type_size = KnowledgeConstants.getFileTypeName(item.FileType);
		filetypeandsize.setText(type_size);

		title.setText(item.Title);
		// In my-share mode the status text goes into the shared creator-name/status field. In
		// colleague mode the whole status container is hidden instead.
		if (isMyshare) {
			createnameorstatus.setText(item.Status);
		} else {
			statuscontainer.setVisibility(View.GONE);
		}
		// Each count is shown as the number followed by a localized suffix, for example 12
		// followed by the studied string.
		studycount.setText(item.StudyPersonCount + mContext.getString(R.string.person_studied));
		readcount.setText(item.ReadCount + mContext.getString(R.string.person_view));
		commentcount.setText(item.CommentCount+ mContext.getString(R.string.person_comment));

		item_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int sourcetype = 0;
				if(item.KnowledgeType == 6&&item.FileType==12){
					sourcetype = 3;
				}
				PlayKnowledgeListHelper helper = new PlayKnowledgeListHelper(mContext);
				helper.playKnowledge(mContext, item.ID, item.KnowledgeType,
						item.FileType, item.KnowledgeFileUrl, item.Title,item.ImageUrl,item.HttpServerFilePath,item.CreateDate,item.CreateUserName,item.ViewUrl,sourcetype,item.IsSupportH5);

			}
		});

		// mLoader and mOptions come from AbsAdapter; the thumbnail is loaded from ImageUrl into
		// item_img.
		mLoader.displayImage(item.ImageUrl, item_img, mOptions);

		LinearLayout unsuportlayout = ViewHolder.get(convertView,R.id.unsuportlayout);
		// unsurportTypeOrNot, inherited from AbsAdapter, decides from FileType and IsSupportH5
		// whether the unsupported overlay shows. Visibility is set both ways because a reused view
		// may carry the other state.
		if(unsurportTypeOrNot(item.FileType, item.IsSupportH5)){
			unsuportlayout.setVisibility(View.VISIBLE);
		}else{						
			unsuportlayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
