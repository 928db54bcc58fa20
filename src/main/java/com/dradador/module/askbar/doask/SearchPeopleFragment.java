/*
 * Shows a paged list of people who can be invited, loaded by GetInvitationPeopleRequest and
 * displayed through InviatePeopleAdapter; both share the base fragment's mhandler. Tapping a row
 * toggles its checkbox.
 */
package com.dradador.module.askbar.doask;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.adapter.InviatePeopleAdapter;
import com.dradador.module.askbar.bean.PersionBean;
import com.dradador.module.askbar.request.GetInvitationPeopleRequest;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.URLUtil;

public class SearchPeopleFragment extends AbsFragment<PersionBean> {
	/**
	 * Static search text sent with every page request; it must be set before a search runs.
	 */
	public static String conditon;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox cb = (CheckBox) view
				.findViewById(R.id.askbar_invite_checkbox);
		cb.setChecked(!cb.isChecked());
	}

	@Override
	public void sendRequest(int startIndex) {
		// startIndex comes from the base fragment's paging and is passed on with the current
		// condition.
		GetInvitationPeopleRequest request = new GetInvitationPeopleRequest(
				URLUtil.SERVER_IP + "GetPerson", mhandler, conditon, startIndex);
		request.start();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public AbsAdapter<PersionBean> getAdapter() {
		return new InviatePeopleAdapter(getActivity(), mhandler);
	}
}
