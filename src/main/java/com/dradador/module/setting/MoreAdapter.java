/*
 * Renders rows of a settings list from MoreDomain items. Each row shows an icon, a title, a
 * subtext, and either an arrow or a switch. A switch row is tied to a preference by comparing its
 * title with localized strings; the stored value sets the switch, and a toggle writes the new
 * value back. The row whose title equals the fixed Chinese offline-cache label also shows a badge
 * with the number of running downloads.
 */
package com.dradador.module.setting;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.android.widget.Switch;
import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

import java.util.List;

public class MoreAdapter extends AbsAdapter<MoreDomain> {

	private PrefModule prefModule;
	public MoreAdapter(Context context, Handler handler) {
		super(context, handler);
		prefModule = App.getPrefModule();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so each visibility is set on both branches below; otherwise
		// state from an earlier item would show in this one.
		final MoreDomain item = mList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.more_list_item, null);
		}
		
		final ImageView icon = ViewHolder.get(convertView, R.id.icon);
		final TextView title = ViewHolder.get(convertView, R.id.title);
		TextView subtext = ViewHolder.get(convertView, R.id.subtext);
		ImageView rightarrow = ViewHolder.get(convertView, R.id.rightarrow);
		Switch switchbutton = ViewHolder.get(convertView, R.id.switchbutton);
		final TextView download_number = ViewHolder.get(convertView,R.id.download_number);

		icon.setImageResource(item.iconid);
		if (item.showSwitch) {
			switchbutton.setVisibility(View.VISIBLE);
			rightarrow.setVisibility(View.GONE);
			// The old listener is removed before setChecked, so loading the stored value into a
			// recycled switch does not fire the previous row's listener and overwrite its
			// preference.
			switchbutton.setOnCheckedChangeListener(null);
			if(item.title.equals(mContext.getResources().getString(R.string.setting_auto_update_string)))
			   switchbutton.setChecked(prefModule.isUpdateAuto());
			else if(item.title.equals(mContext.getResources().getString(R.string.setting_push_message_string)))
				switchbutton.setChecked(prefModule.isShowMsg());
		    // The listener keeps this row's item and checks the title again on each toggle, so
		    // only the two known titles write a preference.
		    switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(item.title.equals(mContext.getResources().getString(R.string.setting_auto_update_string)))
						prefModule.setUpdateAuto(isChecked);
					else if(item.title.equals(mContext.getResources().getString(R.string.setting_push_message_string)))
						prefModule.setShowMsg(isChecked);
				}});
		} else {
			switchbutton.setVisibility(View.GONE);
			rightarrow.setVisibility(View.VISIBLE);
		}
		
		subtext.setText(item.subtext);
		title.setText(item.title);
		if(item.title.equals("离线缓存")){
			download_number.setVisibility(View.VISIBLE);
			DownloadModule downloadModule=App.getDownloadModule();
			List<DownloadItem> downloadings=downloadModule.getAllDownloading();
			// A null or empty download list hides the badge; with 3 running downloads the badge
			// reads "3".
			if(downloadings!=null)
			{
				if(downloadings.size()<=0)
					download_number.setVisibility(View.GONE);
				else{
					download_number.setVisibility(View.VISIBLE);
					download_number.setText(""+downloadings.size());
				}
			}
			else
				download_number.setVisibility(View.GONE);
		}else download_number.setVisibility(View.GONE);
		return convertView;
	}
	

}
