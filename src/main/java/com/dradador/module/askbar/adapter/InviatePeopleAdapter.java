package com.dradador.module.askbar.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.bean.PersionBean;
import com.dradador.module.askbar.doask.AskQuestionFragment;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;

/**
 * People that can be invited. A row's checkbox adds or removes the person in
 * AskQuestionFragment.invitePeople, which the question form reads back.
 */
public class InviatePeopleAdapter extends AbsAdapter<PersionBean> {

	public InviatePeopleAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.askbar_invite_item, parent, false);
		}
		final PersionBean bean = mList.get(position);
		TextView name = ViewHolder.get(convertView, R.id.askbar_invite_name);
		TextView dept = ViewHolder.get(convertView, R.id.askbar_invite_dept);
		CheckBox cb = ViewHolder.get(convertView, R.id.askbar_invite_checkbox);
		name.setText(bean.CnName);
		dept.setText(bean.DepartmentName == null ? "" : bean.DepartmentName);
		// The listener is cleared before the state is set, so a recycled row does not change the
		// previous person's choice.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(AskQuestionFragment.invitePeople.containsKey(bean.ID));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					AskQuestionFragment.invitePeople.put(bean.ID, bean.CnName);
				} else {
					AskQuestionFragment.invitePeople.remove(bean.ID);
				}
			}
		});
		return convertView;
	}
}
